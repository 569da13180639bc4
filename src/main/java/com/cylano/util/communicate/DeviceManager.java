/*
 * Drives a programmer over a serial port through RXTX, keeping one port, its streams, line
 * settings and read timeout in static fields that every method shares. getDevice scans the system
 * ports, skips the ones the Bluetooth filter names, opens each, probes it with a version request,
 * records every responder in proNameList and the first in portName, and closes each port again.
 * open then reopens portName with the configured settings, after which the command methods write
 * fixed frames and read fixed-length replies parsed by Frame. read polls the stream until the
 * requested bytes arrive or timeoutset milliseconds pass.
 */
package com.cylano.util.communicate;

import com.cylano.hex.core.util.ByteConvertor;
import com.cylano.util.frame.Frame;
import com.cylano.util.frame.IFrame;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * 设备管理工具
 * 
 */
public class DeviceManager {
	// 编程器工作模式
	public static boolean isProModeICSP = true;

	public static boolean isProModeSWD = false;

	public static boolean isProModeISP = false;

	/**
	 * When true, getDevice drops the ports FilterPortLikeBluetooth returns before probing.
	 */
	public static boolean Do_bluetooth_Filter = true;

	private static DeviceManager serialTool = null;

	/**
	 * Set by getDevice when at least one probed port answered the version request.
	 */
	public static boolean isFindSetFlag = false;

	public static int portBaut = 230400; // 串口连接使用设置的波特率

	public static int portDataBits = 8;

	public static int portStopBits = SerialPort.STOPBITS_1;

	public static int portStopBitsTry = SerialPort.STOPBITS_2;

	public static int portParity = 0; // 0 无校验 1奇 2偶，没有设定

	/**
	 * Limit in milliseconds for a whole read call; getDevice lowers it to 100 and leaves it there.
	 */
	public static long timeoutset = 1000;

	public static long ISP_TIME_OUT_VALUE = 2000;

	public static int inputStreamSize = 1024 * 4; // 4K

	public static int outputStreamSize = 1024 * 4; // 4K

	public static String portName = "COM1";// 当前使用的串口号码

	/**
	 * Rebuilt by getDevice as all system ports minus filtered ones; null if enumeration fails.
	 */
	public static List<String> commList = null;// 保存串口列表

	/**
	 * Ports that answered the probe in the last getDevice scan.
	 */
	public static List<String> proNameList = null;// 保存有效串口列表

	/**
	 * The one open port; null means closed, and read returns -1 while it is null.
	 */
	private static SerialPort serialPort = null;

	public static InputStream in = null;// 串口使用流

	public static OutputStream out = null;// 串口使用流

	/**
	 * VarMess1 to VarMess6 hold the six version data bytes, as hex strings, from the last
	 * successful getDeviceVer.
	 */
	public static String VarMess1 = "00";

	public static String VarMess2 = "00";

	public static String VarMess3 = "00";

	public static String VarMess4 = "00";

	public static String VarMess5 = "00";

	public static String VarMess6 = "00";

	public static boolean PortSetType = false;

	static {
		// Creates the instance when the class loads and presets portName; the catch leaves the
		// same default.
		try {
			if (serialTool == null) {
				serialTool = new DeviceManager();
				portName = "COM1";
			}
		} catch (Exception e) {
			portName = "COM1";
		}
	}

	private DeviceManager() {
	};

	/**
	 * 获取实例
	 * @return
	 */
	public static DeviceManager getUniqueInstance() {
		if (serialTool == null)
			serialTool = new DeviceManager();
		return serialTool;
	}

	/**
	 * 是否windows环境
	 * @return
	 */
	private static boolean isWindows() {
		return Platform.getOS().equals(Platform.OS_WIN32) ? true : false;
	}

	/**
	 * 串口是否打开
	 * @return
	 */
	public static boolean hasDevice() {
		// Reports only whether a port is currently held open, not whether a programmer was found.
		if (serialPort != null)
			return true;
		return false;

	}

	/**
	 * 获取有效的串口列表
	 * @return 有效的串口列表
	 */
	public static List<String> getExistALLPortList() {
		return commList;
	}

	/**
	 * 获取串口列表
	 * @return 有效的串口列表
	 */
	public static List<String> getExistALLProList() {
		return proNameList;
	}

	/**
	 * 获取串口列表
	 * @return 有效的串口列表
	 */
	public static List<String> getALLPortList() {
		// Unlike getExistALLPortList this rescans, closing any open port and replacing portName.
		getDevice();
		return commList;
	}

	/**
	 * 获取串口列表
	 * @return 有效的串口列表
	 */
	public static List<String> getALLProList() {
		return proNameList;
	}

	/**
	 * 设置设备
	 * @param name
	 */
	public static void SelDevice(String name) {
		portName = name;
	}

	/**
	 * 获取当前版本
	 * @return
	 */
	public static String getDeviceVer() {
		byte[] buffer;
		byte[] revdate;
		Frame frame;

		// The release sequence goes first, then a 16 ms pause, before the version frame is sent.
		DriverExitUsart();

		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Frame layout: 0x68 start, command, two zero length bytes, check byte, its complement,
		// 0x16 end; here 0x68+0xE4=0x14C gives check byte 0x4C, and 0xFF-0x4C gives 0xB3.
		buffer = new byte[] { ByteConvertor.hexToByte("68"), ByteConvertor.hexToByte("E4"),
				ByteConvertor.hexToByte("00"), ByteConvertor.hexToByte("00"), ByteConvertor.hexToByte("4C"),
				ByteConvertor.hexToByte("B3"), ByteConvertor.hexToByte("16") };
		write(buffer);

		revdate = new byte[13];
		// Success rests on Frame.isSuccess over whatever bytes reached revdate, not on the value
		// read returns.
		read(revdate);

		frame = new Frame(revdate);
		// On success the first six data bytes become VarMess1 to VarMess6, joined with "-" after
		// "Ver:"; otherwise null, which getDevice treats as no programmer.
		if (frame.isSuccess()) {
			VarMess1 = frame.getData().get(0);
			VarMess2 = frame.getData().get(1);
			VarMess3 = frame.getData().get(2);
			VarMess4 = frame.getData().get(3);
			VarMess5 = frame.getData().get(4);
			VarMess6 = frame.getData().get(5);

			return "Ver:" + VarMess1 + "-" + VarMess2 + "-" + VarMess3 + "-" + VarMess4 + "-" + VarMess5 + "-" + VarMess6;
		}
		return null;
	}


	/**
	 * 脱机软复位
	 * @return
	 */
	public static boolean DriverSetRst() {
		byte[] buffer;
		byte[] revdate;
		Frame frame;

		// Same layout with command 0xF0: 0x68+0xF0 gives check byte 0x58 and complement 0xA7; the
		// reply is 7 bytes.
		buffer = new byte[] { ByteConvertor.hexToByte("68"), ByteConvertor.hexToByte("F0"),
				ByteConvertor.hexToByte("00"), ByteConvertor.hexToByte("00"), ByteConvertor.hexToByte("58"),
				ByteConvertor.hexToByte("A7"), ByteConvertor.hexToByte("16") };
		write(buffer);

		revdate = new byte[7];
		read(revdate);

		frame = new Frame(revdate);

		if (frame.isSuccess()) {
			return true;
		}
		return false;
	}

	/**
	 * 脱机运行
	 * @param isOpen
	 */
	public static boolean RunONControl(boolean isOpen) {
		// Seven bytes: start, command, two length bytes, check byte, its complement, end; with no
		// payload the length is zero.
		byte[] buffer = new byte[7];

		IFrame frame;

		Frame received;
		byte lrcSum;

		buffer[0] = ByteConvertor.hexToByte("68");

		if (isOpen)
			buffer[1] = ByteConvertor.hexToByte("03");
		else {
			buffer[1] = ByteConvertor.hexToByte("05");
		}

		// Low and high bytes of the payload length, buffer.length minus the seven framing bytes.
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((0x000000FF) & (((buffer.length - 7) & 0xFF))));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString((0x000000FF) & (((buffer.length - 7) & 0xFF00) / 256)));
		// The check byte comes from ByteConvertor.format over the buffer built so far.
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);

		// -x - 1 equals ~x, so this byte is the bitwise complement, e.g. 0x4C gives 0xB3, matching
		// the fixed frames above.
		lrcSum = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 2] = lrcSum;

		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");

		frame = new Frame(buffer);
		// Unlike the other commands this one goes through Frame.sendFrame, and a failure is
		// reported via WriteMessage before false is returned.
		received = frame.sendFrame();

		if (received.isSuccess())
			return true;
		WriteMessage.getDefault().writeErrMessage(received.handleError());
		return false;
	}

	

	/**
	 * 允许串口操作
	 */
	public static boolean DriverExitUsart() {
		byte[] buffer;

		// Sent without waiting for a reply; the method returns true whatever write reports.
		buffer = new byte[] { ByteConvertor.hexToByte("AA"), ByteConvertor.hexToByte("55"), ByteConvertor.hexToByte("55"),
				ByteConvertor.hexToByte("AA"), ByteConvertor.hexToByte("FE"), ByteConvertor.hexToByte("01") };
		write(buffer);

		return true;
	}

	

	/**
	 * 获取脱机状态
	 * @return
	 */
	public static boolean DriverIsOffline() {
		byte[] buffer;
		byte[] revdate;
		Frame frame;

		// Command 0xE1 with check byte 0x49 (0x68+0xE1=0x149) and complement 0xB6; the reply is 8
		// bytes.
		buffer = new byte[] { ByteConvertor.hexToByte("68"), ByteConvertor.hexToByte("E1"),
				ByteConvertor.hexToByte("00"), ByteConvertor.hexToByte("00"), ByteConvertor.hexToByte("49"),
				ByteConvertor.hexToByte("B6"), ByteConvertor.hexToByte("16") };
		write(buffer);

		revdate = new byte[8];
		read(revdate);

		frame = new Frame(revdate);

		if (frame.isSuccess()) {
			// A first data byte of "00" means not offline and any other value means offline; a
			// failed reply also gives false.
			if ("00".equals(frame.getData().get(0))) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 找到编程器
	 * @return
	 */
	public static Device getDevice() {
		SerialPort serialPortOK = null;
		// Any port already open is closed first so every candidate can be opened; if close throws,
		// the fields are cleared by hand.
		if (serialPort != null) {
			try {
				close();
			} catch (Exception e) {
				in = null;
				out = null;
				serialPort = null;
			}
		}
		// Shortens the probe wait to 100 ms; this value stays for later reads until changed.
		setReadTimeout(100);
		// Cleared so the first responding port in the loop claims it.
		portName = null;
		isFindSetFlag = false;

		proNameList = new ArrayList<String>();
		try {
			commList = findPort();
		} catch (Exception e) {
		}

		List<String> proNameListFilter = new ArrayList<String>();

		if (Do_bluetooth_Filter) {
			proNameListFilter = FilterPortLikeBluetooth.filter();
		}

		if (proNameListFilter != null && proNameListFilter.size() > 0) {
			if (commList != null && commList.size() > 0) {
				commList.removeAll(proNameListFilter);
			}
		}

		if (commList != null && commList.size() > 0) {
			for (String pname : commList) {
				try {
					// openPort gives null on any failure, so unavailable ports are skipped; no
					// line settings are applied for the probe.
					serialPort = openPort(pname, 100);
					if (serialPort == null)
						continue;
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}

					in = serialPort.getInputStream();
					out = serialPort.getOutputStream();

					// Every responder joins proNameList, but only the first sets portName and
					// serialPortOK; each port is closed either way, so no port is open when the
					// scan ends.
					if (getDeviceVer() != null) {
						if (portName == null) {
							portName = pname;
							serialPortOK = serialPort;
						}
						proNameList.add(pname);
						isFindSetFlag = true;
						close();
					} else {
						close();
					}
				} catch (Exception e) {
					continue;
				}
			}
		}
		
		// The device port name comes from the first responder, or is cleared when none answered;
		// the singleton is returned in both cases.
		if (isFindSetFlag) {
			Device.DevicePortName = serialPortOK.getName();
			Device.isDeviceExist = true;
			return Device.getUniqueInstance();
		} else {
			Device.DevicePortName = "";
			Device.isDeviceExist = false;
			return Device.getUniqueInstance();
		}

	}

	/**
	 * <p>
	 * Title: findPort
	 * </p>
	 * <p>
	 * Description: 查找串口名称
	 * </p>
	 * @return 存在返回串口集合，不存在则返回null
	 */
	public static final ArrayList<String> findPort() {
		try {
			// Lists every port RXTX knows, serial or not; any exception yields null instead of a
			// list.
			Enumeration<?> portList = CommPortIdentifier.getPortIdentifiers();
			ArrayList<String> portNameList = new ArrayList<String>();
			String portName;
			while (portList.hasMoreElements()) {
				portName = ((CommPortIdentifier) portList.nextElement()).getName();
				portNameList.add(portName);
			}
			return portNameList;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <p>
	 * Title: getTimeout
	 * </p>
	 * <p>
	 * Description: 获取超时参数
	 * </p>
	 * @return
	 */
	public static long getTimeout() {
		return timeoutset;
	}

	/**
	 * <p>
	 * Title: setReadTimeout
	 * </p>
	 * <p>
	 * Description: 设置超时参数
	 * </p>
	 * @param timeset
	 */
	public static void setReadTimeout(long timeset) {
		timeoutset = timeset;
	}

	/**
	 * <p>
	 * Title: setTimeout
	 * </p>
	 * <p>
	 * Description: 设置超时参数
	 * </p>
	 * @param timeset
	 */
	public static void setTimeout(long timeset) {
		timeoutset = timeset;
	}

	/**
	 * 开启串口
	 * @param portName 串口名称
	 * @param timeout 延时
	 * @return
	 * @throws UnsupportedCommOperationException
	 * @throws PortInUseException
	 * @throws NoSuchPortException
	 */
	public static final SerialPort openPort(String portName, int timeout)
			throws UnsupportedCommOperationException, PortInUseException, NoSuchPortException {

		try {
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);

			// The port name is also passed as the owner name, and timeout is the milliseconds to
			// wait for a port in use; any failure, including a non-serial port, yields null, so
			// the declared exceptions do not escape.
			CommPort commPort = portIdentifier.open(portName, timeout);
			if (commPort instanceof SerialPort) {
				SerialPort serialPort = (SerialPort) commPort;
				return serialPort;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * <p>
	 * Title: setparams
	 * </p>
	 * <p>
	 * Description: 设置串口参数
	 * </p>
	 * @return
	 */
	public static final boolean setparams() {
		try {
			// Needs an open port: only UnsupportedCommOperationException is caught, so a null
			// serialPort throws.
			serialPort.setSerialPortParams(portBaut, portDataBits, portStopBits, portParity);
			return true;
		} catch (UnsupportedCommOperationException e) {
			return false;
		}
	}

	

	/**
	 * 设置串口参数
	 * @param baudrate 波特率
	 * @param datelen 数据位
	 * @param stoplen 停止位
	 * @param parityvaule 校验
	 * @return
	 */
	public static final boolean setparams(int baudrate, int datelen, int stoplen, int parityvaule) {
		try {
			serialPort.setSerialPortParams(baudrate, datelen, stoplen, parityvaule);
			return true;
		} catch (UnsupportedCommOperationException e) {
			return false;
		}
	}

	/**
	 * 打开串口工作
	 * @return
	 */
	public static final boolean open() {
		// Opens portName, applies the configured line settings, raises DTR and RTS and sets 4K
		// buffers; only full success sets the streams and isWorkState.
		try {
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
			CommPort commPort = portIdentifier.open(portName, 100);
			if (commPort instanceof SerialPort) {
				serialPort = (SerialPort) commPort;
				try {
					serialPort.setSerialPortParams(portBaut, portDataBits, portStopBits, portParity);
					serialPort.setDTR(true);
					serialPort.setRTS(true);
					serialPort.setInputBufferSize(inputStreamSize);
					serialPort.setOutputBufferSize(outputStreamSize);
					in = serialPort.getInputStream();
					out = serialPort.getOutputStream();
					Device.isWorkState = true;
					return true;
				} catch (IOException | UnsupportedCommOperationException e) {
					// A half-configured port is closed so serialPort does not stay set.
					close();
					Device.isWorkState = false;
					return false;
				}
			} else {
				return false;
			}
		} catch (NoSuchPortException e) {
			Device.isWorkState = false;
			return false;
		} catch (PortInUseException e) {
			Device.isWorkState = false;
			return false;
		}
	}

	/**
	 * 串口关闭
	 * @return
	 */
	public static final boolean close() {
		// Each step runs even if an earlier one fails and the fields end null; DTR and RTS are
		// dropped before the port closes, and true is always returned.
		try {
			if (in != null) {
				in.close();
				in = null;
			}
		} catch (IOException e) {
			in = null;
		}

		try {
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (IOException e) {
			out = null;
		}

		Device.isWorkState = false;

		try {
			if (serialPort != null) {
				serialPort.setDTR(false);
				serialPort.setRTS(false);
				serialPort.close();
				serialPort = null;
			}
		} catch (Exception e) {
			serialPort = null;
		}

		return true;
	}

	/**
	 * 串口写字节
	 * @param b 字节
	 */
	public static void write(int b) {
		write(new byte[] { (byte) b });
	}

	/**
	 * 串口写字节
	 * @param buffer 字节
	 * @return 写出失败时为false
	 */
	public static boolean write(byte[] buffer) {
		try {
			// Needs open streams: only IOException is caught, so a null out throws.
			out.write(buffer);
			out.flush();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 串口写字节
	 * @param buffer 字节
	 * @param offset 开始
	 * @param length 长度
	 */
	public static void write(byte[] buffer, int offset, int length) {
		// length is the end index, not a count: offset 2 and length 5 copy buffer[2..4], three
		// bytes; write errors are ignored.
		byte[] writedates = new byte[length - offset];

		for (int i = offset; i < length; i++) {
			writedates[i - offset] = buffer[i];
		}

		try {
			out.write(writedates);
			out.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * 串口读数据字节
	 * @return 读到的字节
	 */
	public static int read() {
		int val;
		byte[] buffer = new byte[1];
		// Returns the byte as 0..255, or -1 when read fails.
		buffer[0] = (byte) 0xFF;

		if (read(buffer) < 0)
			return -1;

		val = buffer[0] & 0xFF;
		return val;
	}

	
	/**
	 * 串口读字节
	 * @param buffer 字节
	 */
	public static int read(byte[] buffer) {
		return read(buffer, 0, buffer.length);
	}

	/**
	 * 串口读字节
	 * @param buffer 字节
	 * @param offset
	 * @param length 长度
	 */
	public static int read(byte[] buffer, int offset, int length) {
		int bufflenth;
		// As in write, length is an end index, so length - offset bytes are needed.
		int edgereadneedlen = length - offset;
		int offsetstart = offset;
		int b;
		long watchtime;
		long starttime;
		byte[] bytes = null;

		if (serialPort == null)
			return -1;

		// The timeout counts from this start for the whole call, not per chunk.
		starttime = System.currentTimeMillis();

		try {
			while (edgereadneedlen > 0) {
				// Busy-polls available(); with timeoutset 100, no data for 100 ms closes the input
				// stream and returns -1.
				while ((bufflenth = in.available()) == 0) {
					watchtime = System.currentTimeMillis();
					if (watchtime > starttime + timeoutset) {
						in.close();
						return -1;
					}
				}

				// Takes all available bytes while more are still needed, otherwise exactly the
				// remaining count, so bytes beyond the request stay in the stream.
				if (edgereadneedlen > bufflenth) {
					bytes = new byte[bufflenth];
					in.read(bytes);

					for (b = 0; b < bufflenth; b++)
						buffer[b + offsetstart] = bytes[b];
					offsetstart += bufflenth;
					edgereadneedlen -= bufflenth;
				} else {
					bytes = new byte[edgereadneedlen];
					in.read(bytes);

					for (b = 0; b < edgereadneedlen; b++)
						buffer[b + offsetstart] = bytes[b];

					edgereadneedlen = 0;
				}
			}
		} catch (Exception e) {

		}

		// Returns 1 on full success, not a byte count; an exception that ends the loop early
		// leaves bytes outstanding and gives -1.
		if (edgereadneedlen > 0)
			return -1;

		return 1;
	}

	/**
	 * 清理读缓存
	 */
	public static void cleanreadbuf() {
		int bufflenth;
		byte[] bytes = null;

		try {
			// Drains only what is already buffered; bytes arriving later are not waited for.
			while ((bufflenth = in.available()) != 0) {
				bytes = new byte[bufflenth];
				in.read(bytes);
			}
		} catch (IOException e) {

		}
	}

	/**
	 * 清理写缓存
	 */
	public static void cleanwritebuf() {
		try {
			out.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * 设置DTR引脚高低电平
	 * @param istrue
	 */
	public static void setDTR(boolean istrue) {
		try {
			// Acts only while open() has marked the port as working; the probe in getDevice never
			// sets that flag.
			if (serialPort != null && Device.isWorkState)
				serialPort.setDTR(istrue);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置RTS引脚高低电平
	 * @param istrue
	 */
	public static void setRTS(boolean istrue) {
		try {
			if (serialPort != null && Device.isWorkState)
				serialPort.setRTS(istrue);
		} catch (Exception e) {
		}
	}

}
