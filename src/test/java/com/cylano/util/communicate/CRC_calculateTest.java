/*
 * Checks that CRC_calculate's table-driven and bitwise results both equal java.util.zip.CRC32 over
 * the same hex byte strings, starting from 0xFFFFFFFF.
 */
package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

/** Both ways give the standard CRC-32, bytes >= 0x80 included. */
public class CRC_calculateTest {

	@Test
	public void standardCrc32OfHexBytes() {
		// "80" and "ff" cover bytes at or above 0x80, and the one-digit "0" parses as zero.
		List<String> bytes = List.of("31", "32", "33", "80", "ff", "0");
		CRC32 crc = new CRC32();
		for (String b : bytes)
			crc.update(Integer.parseInt(b, 16));
		assertEquals(crc.getValue(), CRC_calculate.getCrcTable(0xFFFFFFFFL, bytes));
		assertEquals(crc.getValue(), CRC_calculate.getCrcCal(0xFFFFFFFFL, bytes));
	}
}
