/*
 * Builds a chip's memory image from the chip description: FLASH and DATA are split into FF-filled
 * sectors, plus byte buffers for the protection word, debug flag and calibration table. Sizes and
 * start addresses are hex strings that are parsed again on each use. A signature lays the sector
 * bytes inside an address range over an FF buffer and hashes it with MD5. SectorElementVaule
 * reuses the same helpers for its per-sector signatures.
 */
package com.cylano.hex.core;

import com.cylano.hex.core.util.IConfigurationProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个芯片的存储映像: 要下载, 校验或读出的FLASH和DATA区, 加密字和调试标志, 校准表缓冲
 * <p>
 * 签名(signature): 芯片硬件的签名算法不在这些代码里, 这里用的是: 区域内各字节(不在任何扇区里的地址为FF)的MD5,
 * 16个字节按摘要顺序写成32位十六进制(大写). 编程器(和它的替身)用同样的算法, 并按低字节在前发送(即摘要倒序).
 */
public class Memory {
	/** 擦除后的芯片里加密字的值: 不加密 */
	public static final String PROTECT_DEFAULT = "5A5AA5A5"; //$NON-NLS-1$
	/** 擦除后的芯片里调试标志的值 */
	public static final String DEBUG_DEFAULT = "78563412"; //$NON-NLS-1$

	/** 差异下载: 只下载变化的扇区 */
	public boolean is_different_download = false;
	/** 自动找出变化的扇区 */
	public boolean isAutoRangeDown = false;
	/** 自动选出的扇区 */
	public List<?> autoDown_ele_Size = new ArrayList<Object>();
	/** 手动选的下载范围(含结束地址), -1为不用 */
	public long noAuto_Start1 = -1, noAuto_Stop1 = -1;
	public long noAuto_Start2 = -1, noAuto_Stop2 = -1;
	public long noAuto_Start3 = -1, noAuto_Stop3 = -1;
	public long noAuto_Start4 = -1, noAuto_Stop4 = -1;

	private IConfigurationProvider configurationProvider;
	private SectorElementVaule[] flashElement;
	private SectorElementVaule[] dataElement;
	private AddrVauleData[] protectflagDatas;
	private AddrVauleData[] debugprogramflagDatas;
	private AddrVauleData[] otherDates;

	/**
	 * 按芯片描述新建一个空映像: FLASH和DATA区按扇区大小分成扇区, 每个字节为"FF";
	 * 加密字和调试标志为擦除后的值; 校准表缓冲的长度为芯片的校准表长度
	 */
	public Memory(IConfigurationProvider provider) {
		// Assigned first, because the start-address getters used just below read it.
		configurationProvider = provider;
		// Every provider value is parsed as plain hex digits; a non-hex value makes parseInt throw
		// and no image is built.
		int elementSize = Integer.parseInt(provider.getElementSize(), 16);
		flashElement = sectors(getFlashStartAddr(), Integer.parseInt(provider.getFlashsize(), 16), elementSize);
		dataElement = sectors(getDataStartAddr(), Integer.parseInt(provider.getUsersize(), 16), elementSize);
		protectflagDatas = flag(PROTECT_DEFAULT, Integer.parseInt(provider.getProtectsize(), 16));
		debugprogramflagDatas = flag(DEBUG_DEFAULT, Integer.parseInt(provider.getDebugProgramFlagsize(), 16));
		otherDates = flag("", Integer.parseInt(provider.getCalVauleLen(), 16)); //$NON-NLS-1$
	}

	/**
	 * Splits an area into sectors of elementSize, with the last one shorter; e.g. start 0x1000,
	 * size 0x500 and elementSize 0x200 give sectors at 0x1000 and 0x1200 of 0x200 bytes and one at
	 * 0x1400 of 0x100. Size 0 gives no sectors; elementSize must be positive or the loop never
	 * advances.
	 */
	private static SectorElementVaule[] sectors(int start, int size, int elementSize) {
		List<SectorElementVaule> list = new ArrayList<SectorElementVaule>();
		for (int addr = 0; addr < size; addr += elementSize) {
			list.add(new SectorElementVaule(start + addr, Math.min(elementSize, size - addr)));
		}
		return list.toArray(new SectorElementVaule[0]);
	}

	/** 按地址顺序的字节, 不足的部分为"FF" */
	private static AddrVauleData[] flag(String vaule, int len) {
		AddrVauleData[] datas = new AddrVauleData[len];
		for (int i = 0; i < len; i++) {
			// Byte i takes characters 2i and 2i+1, so "5A5AA5A5" with len 6 gives 5A 5A A5 A5 FF
			// FF, and a string of no characters gives all FF.
			datas[i] = new AddrVauleData(2 * i + 2 <= vaule.length() ? vaule.substring(2 * i, 2 * i + 2) : "FF"); //$NON-NLS-1$
		}
		return datas;
	}

	public IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	public SectorElementVaule[] getFlashElement() {
		return flashElement;
	}

	public SectorElementVaule[] getDataElement() {
		return dataElement;
	}

	public int getFlashStartAddr() {
		return Integer.parseInt(configurationProvider.getFlashStartAddr(), 16);
	}

	public int getDataStartAddr() {
		return Integer.parseInt(configurationProvider.getUserStartAddr(), 16);
	}

	public AddrVauleData[] getProtectflagDatas() {
		return protectflagDatas;
	}

	public AddrVauleData[] getDebugprogramflagDatas() {
		return debugprogramflagDatas;
	}

	public AddrVauleData[] getOtherDates() {
		return otherDates;
	}

	/** 整个FLASH区的签名 */
	public String getHexFlashSumVaule() {
		return getHexFlashSumVaule(getFlashStartAddr(),
				getFlashStartAddr() + (long) Integer.parseInt(configurationProvider.getFlashsize(), 16));
	}

	/** FLASH区[start, end)的签名, 地址为绝对地址 */
	public String getHexFlashSumVaule(long start, long end) {
		return signature(start, end, flashElement);
	}

	/** 整个DATA区的签名 */
	public String getHexUserSumVaule() {
		return signature(getDataStartAddr(),
				getDataStartAddr() + (long) Integer.parseInt(configurationProvider.getUsersize(), 16), dataElement);
	}

	/** EEPROM区的签名 (映像里没有EEPROM数据, 全为FF) */
	public String getHexEEpromSumVaule() {
		return signature(empty(Integer.parseInt(configurationProvider.getEEpromsize(), 16)));
	}

	/**
	 * end minus start sets the buffer length, so the range must fit an int and end must not be
	 * below start; sector bytes outside the range are skipped. E.g. the range 0x1100 to 0x1300
	 * over one sector at 0x1000 of 0x200 bytes copies the sector's upper half to buffer 0..0xFF
	 * and leaves the rest FF.
	 */
	private static String signature(long start, long end, SectorElementVaule[] elements) {
		byte[] bytes = empty((int) (end - start));
		for (SectorElementVaule ele : elements) {
			for (int i = 0; i < ele.getLen(); i++) {
				long addr = ele.getAddress() + i;
				if (addr >= start && addr < end) {
					bytes[(int) (addr - start)] = (byte) Integer.parseInt(ele.getContent().get(i).getVaule(), 16);
				}
			}
		}
		return signature(bytes);
	}

	static byte[] empty(int len) {
		byte[] bytes = new byte[len];
		Arrays.fill(bytes, (byte) 0xFF);
		return bytes;
	}

	static String signature(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) { //$NON-NLS-1$
				// Masking keeps each digest byte in 0..255, so every byte prints as exactly two
				// digits and the result is 32 characters.
				sb.append(String.format("%02X", b & 0xFF)); //$NON-NLS-1$
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
