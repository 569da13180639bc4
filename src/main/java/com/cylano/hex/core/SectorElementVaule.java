/*
 * Holds one sector's start address and its bytes as hex strings, created FF-filled; its length is
 * the size of that list. Its signatures parse those bytes and hash them with Memory's MD5 helper,
 * so they agree with Memory's signature of the same bytes.
 */
package com.cylano.hex.core;

import com.cylano.hex.core.util.ByteConvertor;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储区的一个扇区(页): 起始地址(含偏移地址), 长度, 每个字节的值
 */
public class SectorElementVaule {
	private int address;
	private List<AddrVauleData> content = new ArrayList<AddrVauleData>();
	private boolean isCanWrite = true;
	private boolean isCanRead = true;

	/**
	 * 新建一个空扇区, 每个字节为"FF"
	 */
	public SectorElementVaule(int address, int len) {
		this.address = address;
		for (int i = 0; i < len; i++) {
			content.add(new AddrVauleData("FF")); //$NON-NLS-1$
		}
	}

	public int getAddress() {
		return address;
	}

	/** 起始地址, 8位十六进制 (SWD 按字节取它的各两位) */
	public String getAddressHexValue() {
		// Pads the address to eight hex digits, e.g. 0x1200 gives "00001200"; toHexString writes
		// lower case, so any letters stay lower case.
		return ByteConvertor.toEight(Integer.toHexString(address));
	}

	public int getLen() {
		return content.size();
	}

	public List<AddrVauleData> getContent() {
		return content;
	}

	public boolean getIsCanWrite() {
		return isCanWrite;
	}

	public boolean getIsCanRead() {
		return isCanRead;
	}

	/**
	 * 本扇区内容的签名 (算法见Memory)
	 */
	public String Get_SigCode(int chipRange) {
		byte[] bytes = new byte[content.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(content.get(i).getVaule(), 16);
		}
		return Memory.signature(bytes);
	}

	/**
	 * 本扇区擦除后(全"FF")的签名
	 */
	public String Get_SigCode_Empty(int chipRange) {
		return Memory.signature(Memory.empty(content.size()));
	}
}
