/*
 * Holds static device state that DeviceManager writes: whether a programmer was found, its port
 * name and whether a port is open for work, plus one eagerly created instance.
 */
package com.cylano.util.communicate;

public class Device {
	public static boolean isDeviceExist = false;

	public static String DevicePortName = "";

	public static String DeviceUSBName = "";

	public static boolean isWorkState = false;

	private static Device device = null;

	private Device() {
	};

	/**
	 * 获取实例
	 * @return
	 */
	public static Device getUniqueInstance() {
		if (device == null)
			device = new Device();
		return device;
	}

	/**
	 * 关闭串口
	 */
	public static void close() {
		DeviceManager.getUniqueInstance();
		DeviceManager.close();
	}

	static {
		if (device == null)
			device = new Device();
	}

}
