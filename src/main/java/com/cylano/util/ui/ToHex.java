package com.cylano.util.ui;

/**
 * Static conversions between binary, hexadecimal and decimal digit strings, each working on plain
 * strings without a prefix.
 */
public class ToHex {
	public static String binaryToHex(String binaryValue) {
		String num[] = { "0000", "0001", "0010", "0011", "0100", "0101",
				"0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101",
				"1110", "1111" };
		// Left-pads with zeros to a multiple of four, e.g. "101" becomes "0101" and gives "5".
		while (binaryValue.length() % 4 != 0) {
			binaryValue = "0" + binaryValue;
		}
		// 定义的字符串，保存转换后的16进制结果
		String hexValue = "";
		for (int i = 0; i < binaryValue.length(); i = i + 4) {
			// 声明临时字符串变量
			String temp = binaryValue.substring(i, i + 4);

			// 循环遍历二进制与16进制的对应表，temp与num[]中的某个元素相同时，就会记录那个元素的下标
			for (int j = 0; j < num.length; j++) {
				// The group's index in the table equals its digit value, so "1010" is index 10 and
				// appends 'a'; output digits are lowercase.
				if (temp.equals(num[j])) {
					// 循环判断的下角标
					switch (j) {
					case 0:
						hexValue += '0';
						break;
					case 1:
						hexValue += '1';
						break;
					case 2:
						hexValue += '2';
						break;
					case 3:
						hexValue += '3';
						break;
					case 4:
						hexValue += '4';
						break;
					case 5:
						hexValue += '5';
						break;
					case 6:
						hexValue += '6';
						break;
					case 7:
						hexValue += '7';
						break;
					case 8:
						hexValue += '8';
						break;
					case 9:
						hexValue += '9';
						break;
					case 10:
						hexValue += 'a';
						break;
					case 11:
						hexValue += 'b';
						break;
					case 12:
						hexValue += 'c';
						break;
					case 13:
						hexValue += 'd';
						break;
					case 14:
						hexValue += 'e';
						break;
					case 15:
						hexValue += 'f';
						break;
					}
				}
			}
		}
		return hexValue;
	}

	public static int sixToTen(String hexString) { // 十六进制转为十进制
		hexString = hexString.toUpperCase();
		int decimal = 0, ch = 0;
		for (int i = 0; i < hexString.length(); i++) {
			char hexChar = hexString.charAt(i);
			// 如果是A，B，C，D，E或F
			if (hexChar >= 'A' && hexChar <= 'F') {
				// Letters give 10 to 15 and other characters their offset from '0'; each step
				// shifts the total by one digit, e.g. "1F" gives 1*16+15 = 31.
				ch = hexChar - 'A' + 10;
			} else {
				ch = hexChar - '0';
			}
			decimal = decimal * 16 + ch;
		}
		return decimal;
	}

	public static String tenToSix(String hexString) { // 十进制转为十六进制
		String hex = "";
		int decimal = Integer.parseInt(hexString);
		do {
			// Unsigned arithmetic makes a negative input come out as its 32-bit two's-complement
			// form, e.g. "-1" gives "FFFFFFFF"; digits are built from the lowest, in uppercase.
			int hexValue = Integer.remainderUnsigned(decimal, 16);
			char ch;
			if (hexValue <= 9 && hexValue >= 0) {
				// 转换为整数数字字符
				ch = (char) (hexValue + '0');
			} else {
				// 转换为相对应的大写字母, A-F
				ch = (char) (hexValue - 10 + 'A');
			}
			hex = ch + hex;
			decimal = Integer.divideUnsigned(decimal, 16);
		} while (decimal != 0);
		return hex;
	}
}
