package com.cylano.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Binary to hex (left-padded to whole digits), hex to decimal and decimal to hex (a negative one in two's complement). */
public class ToHexTest {

	@Test
	public void converts() {
		// 11 bits are left-padded to 12: 0101 1111 1010 gives 5fa, in lower case.
		assertEquals("5fa", ToHex.binaryToHex("10111111010"));
		assertEquals(4003, ToHex.sixToTen("fA3"));
		assertEquals("FA3", ToHex.tenToSix("4003"));
		assertEquals("0", ToHex.tenToSix("0"));
		// 32-bit two's complement: 100000000 - FA3 = FFFFF05D, in upper case.
		assertEquals("FFFFF05D", ToHex.tenToSix("-4003"));
	}
}
