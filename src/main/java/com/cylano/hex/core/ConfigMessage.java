/*
 * Carries one configuration entry as plain fields set one by one; no field is derived from another
 * and nothing is checked when a value is set.
 */
package com.cylano.hex.core;

/**
 * 芯片xml里configsetconfig的一项配置位
 */
public class ConfigMessage {
	private String name;
	private long configaddr;
	private byte bytes;
	private String remark;
	/**
	 * element and configvaule are stored as separate arrays; the class itself does not tie their
	 * lengths or indexes together.
	 */
	private String[] element;
	private long[] configvaule;
	private int defaultselid;
	private String selelementtext;
	/**
	 * Arrays are kept and returned as the same references, so a caller that changes a returned
	 * array changes this entry too.
	 */
	private byte[] mask_High;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getConfigaddr() {
		return configaddr;
	}

	public void setConfigaddr(long configaddr) {
		this.configaddr = configaddr;
	}

	public void setBytes(byte bytes) {
		this.bytes = bytes;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String[] getElement() {
		return element;
	}

	public void setElement(String[] element) {
		this.element = element;
	}

	public long[] getConfigvaule() {
		return configvaule;
	}

	public void setConfigvaule(long[] configvaule) {
		this.configvaule = configvaule;
	}

	public void setDefaultselid(int defaultselid) {
		this.defaultselid = defaultselid;
	}

	public void setSelelementtext(String selelementtext) {
		this.selelementtext = selelementtext;
	}

	public byte[] getMask_High() {
		return mask_High;
	}

	public void setMask_High(byte[] mask_High) {
		this.mask_High = mask_High;
	}
}
