/*
 * Computes a reflected 32-bit CRC with polynomial 0xEDB88320 over bytes given as hex strings,
 * either through a lazily built lookup table or bit by bit; both take the running register from
 * the caller, then mask it to 32 bits and invert it.
 */
package com.cylano.util.communicate;

import com.cylano.hex.core.util.ByteConvertor;

import java.util.List;

/**
 * 校验工具
 * 
 */
public class CRC_calculate {
	/**
	 * Only indices 0..255 are filled, by outtable32.
	 */
	public static long Crc32Table[] = new long[257];
	public static long Crc32Value = 0L;

	public static void outtable32(String initCrcMask) {
		int i, j;
		Long value;
		String outv;
		Long CRCMASK = Long.parseLong(initCrcMask, 16);

		for (i = 0; i < 256; i++) {
			value = (long) i;
			for (j = 0; j < 8; j++) {
				if ((value % 2) == 1) {
					value = value >> 1;
					value = value ^ CRCMASK;
				} else {
					value = value >> 1;
				}
			}
			// Keeping the last eight hex digits holds the entry to 32 bits.
			outv = Long.toHexString(value);
			outv = "000000000" + outv;
			outv = outv.substring(outv.length() - 8);
			Crc32Table[i] = Long.parseLong(outv, 16);
		}
	}

	public static long getCrcTable(long preCrc32value, List<String> datas) {
		long XORVALUE0XFFFFFFFF = Long.parseLong("FFFFFFFF", 16);
		long cal32;
		int i = 0;
		int length = 0;
		byte buf;

		// Entry 1 is non-zero once built, so zero here means the table is still empty.
		if (Crc32Table[1] == 0)
			outtable32("edb88320"); // 初始化表格
		length = datas.size();
		for (i = 0; i < length; i++) {
			buf = ByteConvertor.hexToByte(datas.get(i));
			// Masking with 0xFF discards the sign extension of buf.
			cal32 = (preCrc32value ^ buf) & 0xFF;
			preCrc32value = preCrc32value >> 8 ^ Crc32Table[(int) cal32];
		}
		preCrc32value &= XORVALUE0XFFFFFFFF;
		return preCrc32value ^ XORVALUE0XFFFFFFFF;
	}

	public static long getCrcCal(long preCrc32value, List<String> datas) {
		int i, j;
		int length = 0;
		byte buf;
		length = datas.size();
		for (i = 0; i < length; i++) {
			buf = ByteConvertor.hexToByte(datas.get(i));
			preCrc32value ^= buf & 0xFF;
			for (j = 0; j < 8; j++) {
				if ((preCrc32value & 0x1) > 0) {
					preCrc32value = (preCrc32value >> 1) ^ 0xEDB88320L;
				} else {
					preCrc32value >>= 1;
				}
			}
		}
		preCrc32value &= Long.parseLong("FFFFFFFF", 16);
		return preCrc32value ^ Long.parseLong("FFFFFFFF", 16);
	}
}
