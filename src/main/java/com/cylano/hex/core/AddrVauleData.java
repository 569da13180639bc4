/*
 * Holds one memory byte as a mutable hex string that callers replace in place.
 */
package com.cylano.hex.core;

/**
 * 存储区里一个字节的值: 两位十六进制, "FF"为空
 */
public class AddrVauleData {
	private String vaule;

	public AddrVauleData(String vaule) {
		this.vaule = vaule;
	}

	public String getVaule() {
		return vaule;
	}

	public void setVaule(String vaule) {
		this.vaule = vaule;
	}
}
