/*
 * Static helpers that turn hex or bit strings into bytes and pad hex strings to a fixed width,
 * plus a frame checksum.
 */
package com.cylano.hex.core.util;

/**
 * 十六进制字符串与字节之间的转换, 以及帧的校验和
 */
public class ByteConvertor {

	/**
	 * 十六进制字符串(1~2位, 大小写均可)转成字节; 更长的字符串只保留低8位
	 */
	public static byte hexToByte(String hex) {
		return (byte) (Long.parseLong(hex.trim(), 16) & 0xFF);
	}

	/**
	 * 帧的校验和: 最后三个字节(校验和, 校验和取反, 16)之前所有字节之和的低8位
	 */
	public static byte format(byte[] frame) {
		int sum = 0;
		// Summing signed bytes still gives the right low 8 bits: 0x80 and 0x90 add to -240, and
		// (byte) -240 is 0x10. A frame of fewer than three bytes gives 0.
		for (int i = 0; i < frame.length - 3; i++) {
			sum += frame[i];
		}
		return (byte) sum;
	}

	/** 左补0到8位十六进制(32位值); 更长时保留最后8位 */
	public static String toEight(String hex) {
		return toLength(hex, 8);
	}

	/** 左补0到4位十六进制(16位值) */
	public static String toFour(String hex) {
		return toLength(hex, 4);
	}

	/** 低字节的2位十六进制 */
	public static String toTwo(String hex) {
		return toLength(hex, 2);
	}

	/**
	 * 8位'0'/'1'字符串转成十六进制
	 */
	public static String binary2Hex(String bits) {
		return toHex((byte) Integer.parseInt(bits, 2));
	}

	/** 字节转成2位大写十六进制 */
	public static String toHex(byte b) {
		return String.format("%02X", b & 0xFF); //$NON-NLS-1$
	}

	/**
	 * Drops a 0x prefix, pads with zeros and keeps the last length characters: toFour("0x1A") is
	 * "001A", toTwo("1234") is "34".
	 */
	private static String toLength(String hex, int length) {
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
			s = s.substring(2);
		}
		while (s.length() < length) {
			s = "0" + s; //$NON-NLS-1$
		}
		return s.substring(s.length() - length);
	}
}
