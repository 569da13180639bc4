/*
 * Builds the programmer's fixed-layout command frames and uses them to run whole erase,
 * blank-check, program, verify, read and offline-transfer jobs on a chip. Each frame built here is
 * a byte array holding 0x68, a control byte, a little-endian length equal to the array size minus
 * 7, the payload, a checksum byte from ByteConvertor.format, its bitwise complement and a closing
 * 0x16. Frame.sendFrame sends it and returns the reply frame. The handlers install the monitor,
 * memory and chip description in static fields, open the device, check the chip ID, read trim and
 * calibration, then call the area helpers in a fixed order with power cycles between steps. The
 * cached power state, the trim, calibration and protect-flag lists and the flash remap table are
 * static too, so every helper sees the current job's values, and chips whose range code is 4 read
 * through SWDOperationFactory and remap flash offsets through that table.
 */
package com.cylano.util.communicate;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.hex.core.util.ByteConvertor;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.frame.Frame;
import com.cylano.util.frame.IFrame;
import com.cylano.util.provider.MyToolConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Handlers that read, write, erase and check the chip over the ICSP link.
 */
public class ICSPOperationFactory {
	/**
	 * Cached power state. isPowerONProgram sets it after a successful reply and from then on
	 * answers true without sending anything, isPowerDownProgram clears it before sending, and
	 * doExit powers down only while it is set. Because it is static, it carries over between calls
	 * and between jobs until a power-down clears it.
	 */
	protected static boolean isHavaPoweredIN = false;
	//true ：用VDD供电,  false : 用外部供电
	protected static boolean isProgrammerPower = true;
	//true ：无连接用户板
	protected static boolean isProgrammerNoPowerByICSP = true;
	
	/** Status monitor*/
	protected static IProgressMonitor monitor;
	/**
	 * The helpers below call beginTask, worked and done on this shared monitor without checking
	 * for null, so a handler must set it before any area helper runs. programRelationShipHandler
	 * does not set it and relies on whatever monitor an earlier handler left.
	 */
	public static IProgressMonitor getMonitor() {
		return monitor;
	}

	public static void setMonitor(IProgressMonitor monitor) {
		ICSPOperationFactory.monitor = monitor;
	}

	/** not isp */
	public static String NO_ISP = "21436587";
	/** isp od mod */
	public static String ODMOD = "78563412";
	/** isp no */
	public static String ODMOD_NO_ISP = "65872143";
	
	/* protect flag */
	public static String Protect_NO = "5A5AA5A5";
	/* protect flag */
	public static String Protect_A = "5A0EA5F1";
	/* protect flag */
	public static String Protect_Cf = "FFFFFFFF";
	/**
	 * None of the handlers accepts this value as an unprotected read-back state.
	 * writeConfigProtect writes it in place of Protect_Cf and copies it into Memory's flags, and
	 * config_offline_Server gives it the same class byte as Protect_Cf.
	 */
	public static String Protect_Cc = "F1F2F3F4";
	/* protect flag */
	public static String Protect_D = "DEBC2143";
	
	/**
	 * Sends an empty-payload query with control byte 01 and returns the reply's data list as
	 * received. On failure it reports the reply's error text and returns null, so callers must
	 * test for null rather than catch an exception.
	 */
	public static List<String> GetVDDVolatile() {
		IFrame frame = null; 
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("01");
		// The length field counts only the payload: the array length minus the 4 header bytes and
		// the 3 trailing checksum, complement and end bytes. Here 7 - 7 = 0, so bytes 2 and 3 are
		// both 00. The low byte goes first and the high byte next, the same order used in every
		// frame below.
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)&0xff)); 
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length-7)&0xff00)/256)); 
		
		// The checksum is computed while the checksum, complement and end slots are still zero,
		// which holds because the array is fresh and these three slots are filled last. The
		// complement on the next line is derived from this byte, so this order must be kept in
		// every frame builder below.
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		// For a byte x, -x-1 is its two's-complement bitwise NOT. The slot therefore always holds
		// the complement of the checksum: a checksum of 0x3C gives 0xC3.
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		// The reply is another Frame. isSuccess decides the outcome, and handleError supplies the
		// text that is reported on failure. Every sending method in this class follows this same
		// pattern.
		Frame receivedFrame = frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return receivedFrame.getData();
		} else {
			// A null return, not an exception, is the failure signal here.
			WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return null;
		} 
	}
	
	/**
	 *  查询被编程板是否上电
	 */
	public static boolean isPowerONProgram(boolean showMessage) {
		// Returns at once while the cached flag is set, so repeated calls within one job send only
		// one power-on frame. Only isPowerDownProgram clears the flag, so a real power-on frame
		// after a power-down is guaranteed.
		if (isHavaPoweredIN)
			return true;
		IFrame frame = null; 
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("02"); //isPowerOn program:02
		 //数据区指令直接为0
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)&0xff)); //数据长度:bit0~bit7
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length-7)&0xff00)/256)); //数据长度:bit8~bit15
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			// On each success the cache is set and both power-source flags start as true. They are
			// overwritten only when the reply carries exactly two data bytes; a reply of any other
			// size leaves both true. ReadDeviceCalibrationValue reads these flags later to decide
			// how to load the remap table.
			isHavaPoweredIN = true;
			isProgrammerPower = true;
			isProgrammerNoPowerByICSP = true;
			if (receivedFrame.getData().size() == 2) {
				// A data byte equal to 0x01 keeps its flag true, and any other value clears it.
				// Byte 0 drives isProgrammerPower and byte 1 drives isProgrammerNoPowerByICSP.
				if (receivedFrame.getDataArea()[0] == 0x01) {
					isProgrammerPower = true;
				} else 
					isProgrammerPower = false;
				if (receivedFrame.getDataArea()[1] == 0x01) {
					isProgrammerNoPowerByICSP = true;
				} else 
					isProgrammerNoPowerByICSP = false;
			}
			return true;
		} else {
			// The error text is reported only when the caller asks for it. The cache stays false,
			// so the next call sends a new frame instead of trusting a failed one.
			if (showMessage)
				WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return false;
		} 
	}

	/**
	 * Sends the same empty-payload frame as isPowerONProgram but with control byte 03. It keeps no
	 * cached state, so it sends a frame every time.
	 */
	public static boolean isPowerONRun() {
		IFrame frame = null; 
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("03"); //IspowerON run:03
		 //数据区指令直接为0
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)&0xff)); //数据长度:bit0~bit7
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length-7)&0xff00)/256)); //数据长度:bit8~bit15
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return false;
		} 
	}
	
	/**
	 * 被编程板下电
	 */
	public static boolean isPowerDownProgram() {
		// The flag is cleared before the frame goes out, so even a failed power-down makes the
		// next isPowerONProgram send a real power-on frame. It never stays marked as powered.
		isHavaPoweredIN = false;
		IFrame frame = null; 
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("04"); //isPowerDown program:04
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)&0xff)); //数据长度:bit0~bit7
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length-7)&0xff00)/256)); //数据长度:bit8~bit15
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = frame.sendFrame(); 
		
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return false;
		} 
	}
	/**
	 * 运行供电下电
	 */
	public static boolean isPowerDownRun() {
		IFrame frame = null; 
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("05"); //IsPowerDown run:05
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)&0xff)); //数据长度:bit0~bit7
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length-7)&0xff00)/256)); //数据长度:bit8~bit15
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return false;
		} 
	}
	
	/**
	 * The signature checks in ReadOrCheckFlash and ReadOrCheckFlash_11KDPI read this value before
	 * they raise the read timeout, and restore it afterwards.
	 */
	public static long getTimeout() {
		return DeviceManager.getTimeout();
	}
	public static void setTimeout(long timeout) {
		// Any exception from DeviceManager is only printed, so a failed change silently leaves the
		// previous timeout in force and the caller is not told.
		try {
			DeviceManager.setTimeout(timeout);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	//ICSP 参数,
	//true ：是否写入前检查ID
	/** Whether the current work process requires ID below */
	protected static boolean isWorkNeedID;
	//true ：擦除前空片检查
	/** Whether each work to execute an erase operation */
	protected static boolean isEraseBeforWork;
	//true ：擦除后空片检查
	/** Whether the erase operation will perform empty action */
	protected static boolean isCheckNullAfterErase;
	//true ：写eeprom
	protected static boolean isWriteEEprom;
	//true ：写flash
	/** Whether the current work process will perform write-flash operation */
	protected static boolean isWriteFlash;
	//true ：写DATA 数据
	/** Whether the current work process implements the write operation of Data memory */
	protected static boolean isWriteFlashDate;
	//true ：写CONFIGBIT
	protected static boolean isWriteConfigBit;
	//true ：写加密设置
	/** Whether the current work process will set the chip protect code */
	protected static boolean isWrtiteProtect;
	
	//true ：使能电源适配器
	protected static boolean isCanPowerAdapter;
	//true ：参数设置完需要执行操作
	protected static boolean isForceRunAfterProgram;
	//true ：所有区域都进行依次操作，0：一个区域操作完，继续退出
	protected static boolean isMoreDataProgram;
	
	//电平设置值，由参数第18~23位组成
	protected static int workPowerSet;

	public static IConfigurationProvider getChipxmlmessage() {
		return chipxmlmessage;
	}
	public static void setChipxmlmessage(IConfigurationProvider chipxmlmessage) {
		ICSPOperationFactory.chipxmlmessage = chipxmlmessage;
	}

	/**
	 * The image being programmed, verified or read. Every handler assigns it from its pmemory
	 * argument. The area helpers take sectors, flags and checksums from it, and when reading they
	 * write chip bytes back into its sector content and flag arrays.
	 */
	protected static Memory memory; 

	public static Memory getMemory() {
		return memory;
	}
	public static void setMemory(Memory memory) {
		ICSPOperationFactory.memory = memory;
	}
	/**
	 * Chip description that supplies addresses, sizes, the range code and the frame sizes as hex
	 * text. Most helpers parse these values with radix 16 at the point of use, so a malformed
	 * entry surfaces there as a NumberFormatException. Only BaseMessagePass catches such an
	 * exception.
	 */
	protected static IConfigurationProvider chipxmlmessage;

	/** 芯片的trim值 */
	/** According to the paragraph parametric data value is written to the clock register. */
	protected static List<String> ChipTrimValue=null;
	/** CalibrationTrim Value Vect. */
	protected static List<String> ChipCalibrationValue=null;
	
	/**
	 * These area names appear in messages and in showAimMessage's list. pidconfig_offline_Server
	 * compares them, ignoring case, with params[1] to choose its switch byte.
	 */
	protected static String myStoreListNameFlash = "FLASH SPACE";
	protected static String myStoreListNameFlashDate = "DATA SPACE";
	protected static String myStoreListNameEEDate = "EEDATA SPACE";
	
	protected static String myStoreListNameOther = null;
	
	/** Start operation elapsed time. */
	protected static long starttime;
	/** Finish the elapsed time. */
	protected static long stoptime;
	/** According to paragraph parametric protect flag value settings. */
	protected static List<String> proflag = null;
	
	/**
	 * The 24-character parameter is read one character at a time, with each index selecting one
	 * flag, and only '1' turns a flag on. Indexes 18 to 23 form a six-bit number, most significant
	 * bit first: '101001' there gives 32 + 8 + 1 = 41 in workPowerSet. Indexes 8 to 12, 16 and 17
	 * are read but select nothing.
	 */
	public static void initCommand(String aimStr) {
		// A null or wrongly sized string is reported and returns before the resets below have run.
		// Every flag then keeps the value set by the previous job.
		if (aimStr == null || aimStr.length() != 24) {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_11);
			return;
		}
		
		// These resets run before the parsing loop, so the flags listed here start each job off
		// and only the current string can turn them on.
		isWriteConfigBit = false;
		isWriteFlash = false;
		isWriteFlashDate = false;
		isWriteEEprom = false;
		isCheckNullAfterErase = false;
		isEraseBeforWork = false;
		isWorkNeedID = false;
		isWrtiteProtect = false;
		isMoreDataProgram = false;

		isCanPowerAdapter = false;
		workPowerSet = 0;
		char c;
		for (int i = 0; i < aimStr.length(); i++) {
			c = aimStr.charAt(i);
			switch (i) {
			case 0: //擦除后空片检查
				if ('1' == c)
					isCheckNullAfterErase = true;
				break;
			case 1: //擦除前空片检查
				if ('1' == c)
					isEraseBeforWork = true;
				break;
			case 15: //写前需要ID号
				if ('1' == c)
					isWorkNeedID = true;
				break;
				
			case 2: //DATA
				if ('1' == c)
					isWriteFlashDate = true;
				break;
			case 3: //eeprom
				if ('1' == c)
					isWriteEEprom = true;
				break;
			case 4: //flash
				if ('1' == c)
					isWriteFlash = true;
				break;
			case 5: //ConfigBit
				if ('1' == c)
					isWriteConfigBit = true;
				break;
			case 6: //写加密设置
				if ('1' == c)
					isWrtiteProtect = true;
				break;
			case 14: //所有区域都进行依次操作
				if ('1' == c)
					isMoreDataProgram = true;
				break;
			case 7: //使能电源适配器
				if ('1' == c)
					isCanPowerAdapter = true;
				break;
				
			case 18: //电平设置值，bit5
				if ('1' == c)
					workPowerSet += 32;
				break;
			case 19: //电平设置值，bit4
				if ('1' == c)
					workPowerSet += 16;
				break;
			case 20: //电平设置值，bit3
				if ('1' == c)
					workPowerSet += 8;
				break;
			case 21: //电平设置值，bit2
				if ('1' == c)
					workPowerSet += 4;
				break;
			case 22: //电平设置值，bit1
				if ('1' == c)
					workPowerSet += 2;
				break;
			case 23: //电平设置值，bit0
				if ('1' == c)
					workPowerSet += 1;
				break;
			case 13: //参数设置完是否立即运行
				if ('1' == c)
					isForceRunAfterProgram = true;
				break;
			default:
			}
		}
		// A global switch overrides index 15. When MyToolConfig.isNoNeedChipID is set,
		// checkDeviceId still reports an ID mismatch but no longer returns null for it, so the job
		// continues.
		if (MyToolConfig.isNoNeedChipID)
			isWorkNeedID = false;
	}
	
	/**
	 * Remap table that Kernel_11K_Load_Remap fills for range-4 chips. In each row, column 0 is 1
	 * when the entry is active, column 1 is the source offset, column 2 the length in bytes and
	 * column 3 the target offset. Only rows 0 to 7 are loaded and consulted; showAimMessage clears
	 * column 0 of all 16 rows at the start of a job.
	 */
	protected static long[][] Kernel_11K_ReMapFlash = new long[16][4];
	
	/**
	 * First step of the offline sequence. It sends an 8-byte frame whose one-byte payload is
	 * sub-command 02, so the length field is 8 - 7 = 1. Control byte 0C is shared by all the
	 * *_offline_Server frames and by writeOfflineTransfer, which differ only in the sub-command at
	 * index 4.
	 */
	public static boolean initialization_offline_Server() {
		IFrame frame = null; 
		byte[] buffer = new byte[8];
		int startid = 0;
		buffer[startid++] = ByteConvertor.hexToByte("68");
		buffer[startid++] = ByteConvertor.hexToByte("0C");
		// This builder splits the length with % 256 and / 256 instead of masks. For frame sizes
		// below 65536 both forms give the same two bytes.
		buffer[startid++] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)%256));
		buffer[startid++] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)/256));
		buffer[startid++] = ByteConvertor.hexToByte("02");
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return false;
		} 
	}
	
	/**
	 * Sends sub-command 03 with a 28-byte payload: a switch byte followed by 26 bytes built from
	 * params[2] to params[10]. The switch is 01, 02 or 03 when params[0] is SET and params[1]
	 * names the flash, data or EEDATA area, ignoring case. In every other case the switch is 00.
	 */
	public static boolean pidconfig_offline_Server(String... params) {
		long bufint = 0;
		byte pid_switch;
		
		// Only null or short input zeroes the value bytes below. A first parameter other than SET
		// still sends the parsed values, only with a 00 switch byte.
		if (params == null || params.length < 11) {
			pid_switch = 0x00;
		} else if(!params[0].equalsIgnoreCase("SET"))
			pid_switch = 0x00;
		else if(params[1].equalsIgnoreCase(myStoreListNameFlash))
			pid_switch = 0x01;
		else if(params[1].equalsIgnoreCase(myStoreListNameFlashDate))
			pid_switch = 0x02;
		else if(params[1].equalsIgnoreCase(myStoreListNameEEDate))
			pid_switch = 0x03;
		else
			pid_switch = 0x00;
		
		IFrame frame = null; 
		byte[] buffer = new byte[35];
		int startid = 0;
		buffer[startid++] = ByteConvertor.hexToByte("68");
		buffer[startid++] = ByteConvertor.hexToByte("0C");
		buffer[startid++] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)%256));
		buffer[startid++] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)/256));
		buffer[startid++] = ByteConvertor.hexToByte("03");
		// The switch byte sits at index 5, right after the sub-command. The payload therefore
		// starts at index 4 and ends at index 31, which is 35 - 4.
		buffer[startid++] = pid_switch;
		// These 26 zero bytes match what the else branch writes (4+2+4+1+2+1+2+1+1+4+4). The
		// checksum slot stays at 35 - 3 on both paths.
		if (params == null || params.length < 11) {
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			buffer[startid++] = 0;
			
		} else {
			// params[2] to params[4] are parsed as hex and params[5] onward as decimal. Each value
			// goes out low byte first, so params[3] = "1A2B" gives 2B then 1A. An unparsable value
			// throws NumberFormatException out of this method, because nothing here catches it.
			bufint = Long.parseLong(params[2], 16);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>16)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>24)&0xff, 16)); 
			
			bufint = Long.parseLong(params[3], 16);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16)); 
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16)); 
			
			bufint = Long.parseLong(params[4], 16);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>16)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>24)&0xff, 16)); 
			
			bufint = Long.parseLong(params[5], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			
			bufint = Long.parseLong(params[6], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16));  
			
			bufint = Long.parseLong(params[7], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			
			// params[8] must be three decimal numbers joined by '-'. The first is sent as two
			// bytes and the others as one each, so "300-5-7" gives 2C 01 05 07. Any other number
			// of parts is reported and returns false before any frame is sent.
			String[] datas = params[8].split("-");
			if (datas.length != 3) {
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_16);
				return false;
			} 
			bufint = Long.parseLong(datas[0], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16)); 
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16)); 
			bufint = Long.parseLong(datas[1], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			bufint = Long.parseLong(datas[2], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16)); 
			
			bufint = Long.parseLong(params[9], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16)); 
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>16)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>24)&0xff, 16)); 
			
			bufint = Long.parseLong(params[10], 10);
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>0)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>8)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>16)&0xff, 16));  
			buffer[startid++] = ByteConvertor.hexToByte(Long.toString((bufint>>24)&0xff, 16)); 
		}
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivedFrame.handleError());
			return false;
		} 
	}
	
	/**
	 * Streams the flash image to the offline store in 1024-byte frames through
	 * writeOfflineTransfer with area 01, addressing each frame by its offset from the flash start.
	 * An empty or absent flash image counts as success and sends nothing. Progress advances one
	 * step per sector.
	 */
	public static boolean flash_offline_Server() {
		SectorElementVaule[] aimData =  memory.getFlashElement();
		if (aimData == null || aimData.length == 0) {
			return true;//没有数据就认为操作成功
		}
		int oneframelen = 1024;
		// The task label joins a localized message with the fixed area name; the step count is the
		// number of sectors.
		monitor.beginTask(new StringBuilder(String.valueOf(Messages.ICSPOperationFactory_17)).append(" ").append("FLASH SPACE").append("...").toString(),aimData.length);
		for (SectorElementVaule ele:aimData) {
			// A 2500-byte sector gives two full frames at offsets +0 and +0x400. It also gives a
			// 452-byte tail at +0x800, which is filled with FF up to 1024 bytes before sending.
			int operTimes = ele.getContent().size()/oneframelen;
			int lastoperNum = ele.getContent().size()%oneframelen;
			for (int i=0;i<operTimes;i++) {
				List<String> list = new ArrayList<String>();
				for (int j=0;j<oneframelen;j++) {
					AddrVauleData data = ele.getContent().get(i*oneframelen+j);
					list.add(data.getVaule());
				}
				// The address is the offset from the flash start, not the absolute address: a
				// sector at 0x1400 with the flash starting at 0x1000 is sent to offset "400".
				int addr = ele.getAddress()+i*oneframelen
				-memory.getFlashStartAddr();		
				//装载数据
				if (!writeOfflineTransfer("01",Integer.toHexString(addr),list)) {
					WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash
							+Messages.ICSPOperationFactory_20+Integer.toHexString(addr));
					return false;
				}
			}
			if (lastoperNum != 0) {
				List<String> list = new ArrayList<String>();
				for (int i=0;i<lastoperNum;i++) {
					AddrVauleData data = ele.getContent().get(operTimes*oneframelen+i);
					list.add(data.getVaule());
				}
				//不足1024字节的尾部补FF
				while (lastoperNum < 1024) {
					list.add("FF");
					lastoperNum++;
				}
				int addr = ele.getAddress()+operTimes*oneframelen
				-memory.getFlashStartAddr();
				//装载数据
				if (!writeOfflineTransfer("01",Integer.toHexString(addr),list)) {
					WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash
							+Messages.ICSPOperationFactory_23+Integer.toHexString(addr));
					return false;
				}
			}
			monitor.worked(1);
		}
		monitor.done();
		return true;
	}
	

	/**
	 * Uses the same 1024-byte framing as flash_offline_Server, but for the data image under area
	 * 02. Each frame address is masked to its low 15 bits instead of being made relative to a
	 * start address. An empty data image succeeds at once, without starting a progress task.
	 */
	public static boolean data_offline_Server() {
		long command = 0;
		SectorElementVaule[] ram = memory.getDataElement();
		if (ram == null || ram.length == 0)
			;
		else {
			monitor.beginTask(
					Messages.ICSPOperationFactory_24 + " " + myStoreListNameFlashDate + "...",
					ram.length);
			int oneFrameLen = 1024;
			for (SectorElementVaule elements : ram) {
				int disWriteTime = elements.getContent().size() / oneFrameLen;
				int resWriteBytes = elements.getContent().size() % oneFrameLen;
				long writeAddr;
				for (int writeTime = 0; writeTime < disWriteTime; writeTime++) {
					List<String> content = new ArrayList<String>();
					for (int i = 0; i < oneFrameLen; i++) {
						AddrVauleData ramDataADAT = elements
								.getContent().get(i + oneFrameLen * writeTime);
						content.add(ramDataADAT.getVaule());
					}
					// The mask is applied after the frame offset is added, so every frame address
					// falls in 0 to 0x7FFF: a sector at 0x10000 plus frame 2 gives 0x10800 &
					// 0x7FFF = 0x0800.
					writeAddr = (elements.getAddress() + oneFrameLen
							* writeTime) & 0x00007FFF;
					if (ICSPOperationFactory.writeOfflineTransfer("02", Long
							.toHexString(writeAddr), content) == false) {
						StringBuffer errorInfo = new StringBuffer();
						errorInfo.append(myStoreListNameFlashDate);
						errorInfo.append(Messages.ICSPOperationFactory_26);
						command = writeAddr - command;
						errorInfo.append(Long.toHexString(command));
						WriteMessage.getDefault().writeErrMessage(
								errorInfo.toString());
						return false;
					}
				}

				if (resWriteBytes != 0) {
					List<String> content = new ArrayList<String>();
					for (int i = 0; i < resWriteBytes; i++) {
						AddrVauleData ramDataADAT = elements
								.getContent().get(
										i + oneFrameLen * disWriteTime);
						content.add(ramDataADAT.getVaule());
					}

					// pad the last frame to a full 1024 bytes
					while (resWriteBytes < 1024) {
						content.add("FF");
						resWriteBytes++;
					}

					writeAddr = (elements.getAddress() + oneFrameLen
							* disWriteTime) & 0x00007FFF;
					if (ICSPOperationFactory.writeOfflineTransfer("02", Long
							.toHexString(writeAddr), content) == false) {
						StringBuffer errorInfo = new StringBuffer();
						errorInfo.append(myStoreListNameFlashDate);
						errorInfo.append(Messages.ICSPOperationFactory_28);
						command = writeAddr - command;
						errorInfo.append(Long.toHexString(command));
						WriteMessage.getDefault().writeErrMessage(
								errorInfo.toString());
						return false;
					}
				}
				monitor.worked(1);
			}
		}

		return true;
	}

	/**
	 * Sends nothing and always returns true, so the offline sequence goes straight on to the
	 * configuration step.
	 */
	public static boolean eeprom_offline_Server() {
		return true;
	}

	/**
	 * Sends sub-command 05 with a 78-byte payload describing protection, debug mode, programming
	 * interface and three image checksums. The protect and debug flag bytes from Memory are joined
	 * into hex strings and classified against the constants above. The raw values are then also
	 * sent most significant byte first, the reverse of the little-endian order used for addresses
	 * elsewhere.
	 */
	public static boolean config_offline_Server() {
		byte[] dataDecreeConf = new byte[85];
		String protected_mode="";
		String dbg90_mode="";
		long temp = 0;
		
		// Each flag entry adds its hex text, so four two-digit entries form one 8-digit string. A
		// string that matches no constant falls into the default class below.
		AddrVauleData[] pflags=memory.getProtectflagDatas();
		for(int i=0;i<pflags.length;i++){
			protected_mode=protected_mode+pflags[i].getVaule();
		}
		
		// Protect_A gives 1, Protect_NO gives 0 and Protect_D gives 3. Protect_Cc, Protect_Cf and
		// any unrecognised value all give 2.
		byte class_protected;
		if (protected_mode.equalsIgnoreCase(Protect_A))
			class_protected = 1;
		else if (protected_mode.equalsIgnoreCase(Protect_NO))
			class_protected = 0;
		else if (protected_mode.equalsIgnoreCase(Protect_Cc))
			class_protected = 2;
		else if (protected_mode.equalsIgnoreCase(Protect_Cf))
			class_protected = 2;
		else if (protected_mode.equalsIgnoreCase(Protect_D))
			class_protected = 3;
		else
			class_protected = 2;
		
		pflags=memory.getDebugprogramflagDatas();
		for(int i=0;i<pflags.length;i++){
			dbg90_mode=dbg90_mode+pflags[i].getVaule();
		}
		
		// Unlike the protect class, the debug class keeps a separate 0 for any string that matches
		// none of the three constants.
		byte class_dbg90 = 0;
		if (dbg90_mode.equalsIgnoreCase(NO_ISP))
			class_dbg90 = 1;
		else if (dbg90_mode.equalsIgnoreCase(ODMOD))
			class_dbg90 = 2;
		else if (dbg90_mode.equalsIgnoreCase(ODMOD_NO_ISP))
			class_dbg90 = 3;
		
		// The length field is 85 - 7 = 78, which the % 0x100 and / 0x100 arithmetic splits into
		// 0x4E and 0x00.
		int i = 0;
		dataDecreeConf[i++] = ByteConvertor.hexToByte("68");
		dataDecreeConf[i++] = ByteConvertor.hexToByte("0C");
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) % 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) / 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte("05");
		dataDecreeConf[i++] = ByteConvertor.hexToByte("01");

		// Each class byte comes just before the four raw flag bytes it was derived from, for the
		// debug flags first and then the protect flags.
		dataDecreeConf[i++] = class_dbg90;
		// Long.parseLong rejects text that is not hex and nothing here catches it, so the flag
		// arrays in Memory must hold hex bytes for this step to run.
		temp = Long.parseLong(dbg90_mode, 16);
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long
				.toString((temp >> 24) & 0xff, 16));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long.toString(
				(temp >> 16) & 0xff, 16));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long
				.toString((temp >> 8) & 0xff, 16));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long
				.toString((temp >> 0) & 0xff, 16));
		
		dataDecreeConf[i++] = class_protected;
		temp = Long.parseLong(protected_mode, 16);
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long
				.toString((temp >> 24) & 0xff, 16));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long.toString(
				(temp >> 16) & 0xff, 16));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long
				.toString((temp >> 8) & 0xff, 16));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Long
				.toString((temp >> 0) & 0xff, 16));
		
		// The interface byte is 1, 2 or 3 according to the first DeviceManager mode flag found
		// set, checked in the order ICSP, SWD, ISP; if none is set it is 0.
		if (DeviceManager.isProModeICSP == true)
			dataDecreeConf[i++]=1;
		else if (DeviceManager.isProModeSWD==true)
			dataDecreeConf[i++]=2;
		else if (DeviceManager.isProModeISP==true)
			dataDecreeConf[i++]=3;
		else
			dataDecreeConf[i++]=0;

			// Each checksum string needs at least 32 hex digits. Its 16 bytes are sent from the
			// last digit pair to the first, so "00112233445566778899AABBCCDDEEFF" leaves as FF EE
			// DD through 00. A shorter string throws StringIndexOutOfBoundsException.
			String sumValue = memory.getHexFlashSumVaule();
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(30,
					32));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(28,
					30));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(26,
					28));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(24,
					26));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(22,
					24));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(20,
					22));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(18,
					20));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(16,
					18));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(14,
					16));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(12,
					14));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(10,
					12));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(8,
					10));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(6,
					8));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(4,
					6));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(2,
					4));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(0,
					2));
			

			sumValue = memory.getHexUserSumVaule();
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(30,
					32));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(28,
					30));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(26,
					28));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(24,
					26));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(22,
					24));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(20,
					22));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(18,
					20));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(16,
					18));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(14,
					16));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(12,
					14));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(10,
					12));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(8,
					10));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(6,
					8));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(4,
					6));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(2,
					4));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(0,
					2));
			


			sumValue = memory.getHexEEpromSumVaule();
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(30,
					32));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(28,
					30));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(26,
					28));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(24,
					26));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(22,
					24));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(20,
					22));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(18,
					20));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(16,
					18));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(14,
					16));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(12,
					14));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(10,
					12));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(8,
					10));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(6,
					8));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(4,
					6));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(2,
					4));
			dataDecreeConf[i++] = ByteConvertor.hexToByte(sumValue.substring(0,
					2));
			

			// Seventeen zero bytes complete the 78-byte payload. i then stands at 82, which is the
			// checksum slot at 85 - 3.
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
			dataDecreeConf[i++] = 0x00;
		dataDecreeConf[dataDecreeConf.length - 3] = ByteConvertor
				.format(dataDecreeConf);
		dataDecreeConf[dataDecreeConf.length - 2] = (byte) (-dataDecreeConf[dataDecreeConf.length - 3] - 1);
		dataDecreeConf[dataDecreeConf.length - 1] = ByteConvertor
				.hexToByte("16");
		IFrame iFrame = new Frame(dataDecreeConf);
		Frame frame = iFrame.sendFrame();
		if (frame.isSuccess() == false) {
			WriteMessage.getDefault().writeErrMessage(frame.handleError());
			return false;
		}
		return true;
	}

	/**
	 * Sub-command 06, with the sub-command as the only payload byte.
	 */
	public static boolean compositive_offline_Server() {
		byte[] dataDecreeConf = new byte[8];
		int i = 0;
		dataDecreeConf[i++] = ByteConvertor.hexToByte("68");
		dataDecreeConf[i++] = ByteConvertor.hexToByte("0C");
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) % 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) / 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte("06");
		dataDecreeConf[dataDecreeConf.length - 3] = ByteConvertor
				.format(dataDecreeConf);
		dataDecreeConf[dataDecreeConf.length - 2] = (byte) (-dataDecreeConf[dataDecreeConf.length - 3] - 1);
		dataDecreeConf[dataDecreeConf.length - 1] = ByteConvertor
				.hexToByte("16");
		IFrame iFrame = new Frame(dataDecreeConf);
		Frame frame = iFrame.sendFrame();
		if (frame.isSuccess() == false) {
			WriteMessage.getDefault().writeErrMessage(frame.handleError());
			return false;
		}
		return true;
	}

	/**
	 * Sub-command 07, the last sending step of offlineProgramHandler. Like 06, its payload is the
	 * single sub-command byte.
	 */
	public static boolean ensure_offline_Server() {
		byte[] dataDecreeConf = new byte[8];
		int i = 0;
		dataDecreeConf[i++] = ByteConvertor.hexToByte("68");
		dataDecreeConf[i++] = ByteConvertor.hexToByte("0C");
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) % 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) / 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte("07");
		dataDecreeConf[dataDecreeConf.length - 3] = ByteConvertor
				.format(dataDecreeConf);
		dataDecreeConf[dataDecreeConf.length - 2] = (byte) (-dataDecreeConf[dataDecreeConf.length - 3] - 1);
		dataDecreeConf[dataDecreeConf.length - 1] = ByteConvertor
				.hexToByte("16");
		IFrame iFrame = new Frame(dataDecreeConf);
		Frame frame = iFrame.sendFrame();
		if (frame.isSuccess() == false) {
			WriteMessage.getDefault().writeErrMessage(frame.handleError());
			return false;
		}
		return true;
	}

	/**
	 * Performs a fixed series of four-byte register writes through
	 * SWDOperationFactory.SwdRAMSFRReadWrite: two to 40200128, chosen by chip range, then two to
	 * 40200130. The range is parsed as hex, so 3 and above take the first pair of values and lower
	 * ranges the second. Any write that returns null is reported and ends the method with false.
	 * read_11KDPI and ReadOrCheckData_11KDPI call it after entering DPI mode.
	 */
	static boolean DPI_NVM_ENABLE () {
		List<String> inFrame=new ArrayList<String>();
		List<String> outFrame=null;
		
		
		int config = Integer.parseInt(chipxmlmessage.getChipRange(), 16);
		
		outFrame = SWDOperationFactory.SwdRAMSFRReadWrite(false, "40200100",
				"02", "04", null);

		if(config>2){
		inFrame.add("30");
		inFrame.add("43");
		inFrame.add("65");
		inFrame.add("27");
		}else {
			inFrame.add("21");
			inFrame.add("43");
			inFrame.add("65");
			inFrame.add("87");
		}
		
		outFrame = SWDOperationFactory.SwdRAMSFRReadWrite(true, "40200128",
				"02", "04", inFrame);		
	    
	    
	    // At this point only the first 40200128 write is tested; each range branch below tests its
	    // own second write.
	    if(outFrame == null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_226);
			return false;
			}
		
		
		
		
		if(config>2){
		inFrame.clear();
		inFrame.add("04");
		inFrame.add("03");
		inFrame.add("04");
		inFrame.add("81");
		
		outFrame = SWDOperationFactory.SwdRAMSFRReadWrite(true, "40200128",
				"02", "04", inFrame);
		
		if(outFrame == null){
		WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_234);
		return false;
		}
				}else{
					inFrame.clear();
					inFrame.add("02");
					inFrame.add("03");
					inFrame.add("04");
					inFrame.add("05");
					
					outFrame = SWDOperationFactory.SwdRAMSFRReadWrite(true, "40200128",
							"02", "04", inFrame);
							
					
					if(outFrame == null){
					WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_234);
					return false;
					}
				}

		inFrame.clear();
		inFrame.add("DE");
		inFrame.add("43");
		inFrame.add("96");
		inFrame.add("27");
		
		outFrame = SWDOperationFactory.SwdRAMSFRReadWrite(true, "40200130",
				"02", "04", inFrame);
		
		if(outFrame == null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_226);
			return false;
			}
		
		inFrame.clear();
		inFrame.add("24");
		inFrame.add("25");
		inFrame.add("25");
		inFrame.add("A3");
		
		outFrame = SWDOperationFactory.SwdRAMSFRReadWrite(true, "40200130",
				"02", "04", inFrame);
		
		if(outFrame == null){
		WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_234);
		return false;
		}
		
		return true;
	} 

    /**
     * Sends the chip description and the 24-character parameter as one frame announcing a 90-byte
     * payload. It goes to the programmer under control 00, or, with is2Offline, to the offline
     * store under control 0C with sub-command 01. Address and main size fields go out as four
     * little-endian bytes, the flag, config and ID sizes as one byte, and the frame sizes as two.
     * Any exception is caught and its message reported, so malformed description text returns
     * false instead of propagating.
     */
    public static boolean BaseMessagePass(String MCUSetting_STRING, boolean is2Offline) {
        try {
            long bufint = 0;
            byte[] packet_send_base = new byte[97];
            int startbyte = 0;
            packet_send_base[startbyte++] = ByteConvertor.hexToByte("68");
            if (!is2Offline) {
                packet_send_base[startbyte++] = ByteConvertor.hexToByte("00");
            } else {
                packet_send_base[startbyte++] = ByteConvertor.hexToByte("0C");
            }
            // 90 payload bytes give 0x5A as the low length byte and 0x00 as the high byte, on both
            // the online and the offline variant.
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_base.length - 7) % 256));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_base.length - 7) / 256));

            if (is2Offline) {
                packet_send_base[startbyte++] = ByteConvertor.hexToByte("01");
            }
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getVersion());

            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getChipSerise());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getChipRange());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte("01");

            packet_send_base[startbyte++] = ByteConvertor.hexToByte("50");

            // The parameter is cut into three 8-character groups at indexes 0-7, 8-15 and 16-23,
            // each passed through ByteConvertor.binary2Hex. A string shorter than 24 characters
            // throws here and lands in the catch below.
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(ByteConvertor.binary2Hex(MCUSetting_STRING.substring(0, 8)));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(ByteConvertor.binary2Hex(MCUSetting_STRING.substring(8, 16)));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(ByteConvertor.binary2Hex(MCUSetting_STRING.substring(16, 24)));

            // Each 32-bit field is parsed as hex and split low byte first: a flash size of "20000"
            // goes out as 00 00 02 00. The same shift-and-mask pattern repeats for every four-byte
            // field.
            bufint = Long.parseLong(chipxmlmessage.getFlashStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getFlashsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getUserStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getUsersize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getEEpromStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getEEpromsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDebugProgramFlagStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            // At the one-byte positions only the low byte of the parsed value is sent, so a size
            // of 0x104 would go out as 04.
            bufint = Long.parseLong(chipxmlmessage.getDebugProgramFlagsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getProtectStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getProtectsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getConfigStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getConfigsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceSoftIDAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceSoftIDLen(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceSoftIDVaule(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceHardIDAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceHardIDLen(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            // Eighteen command bytes are taken from the description in order, each converted with
            // hexToByte as given.
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand1());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand2());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand3());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand4());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand5());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand6());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand7());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand8());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand9());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand10());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand11());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand12());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand13());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand14());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand15());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand16());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand17());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand18());

            packet_send_base[startbyte++] = ByteConvertor.hexToByte("00");
            packet_send_base[startbyte++] = ByteConvertor.hexToByte("00");

            // Element size and the ICSP, ISP and SWD write sizes are two-byte fields, low byte
            // first. The ICSP and SWD sizes are also the frame lengths that the sector loops in
            // this class use.
            bufint = Long.parseLong(chipxmlmessage.getElementSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getIcspWriteSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getIspWriteSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getSwdWriteSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            // The online frame has no sub-command byte, so it fills only 89 of the 90 announced
            // payload bytes. The last payload slot, at length-4, is zeroed explicitly before the
            // checksum is taken.
            if (!is2Offline) {
                packet_send_base[packet_send_base.length - 4] = 0;
            }

            packet_send_base[packet_send_base.length - 3] = ByteConvertor.format(packet_send_base);
            packet_send_base[packet_send_base.length - 2] = (byte) (-packet_send_base[packet_send_base.length - 3] - 1);
            packet_send_base[packet_send_base.length - 1] = ByteConvertor.hexToByte("16");
            IFrame sendFrame = new Frame(packet_send_base);
            Frame res_Frame = sendFrame.sendFrame();
            if (res_Frame.isSuccess()) {
                return true;
            }
            WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
            return false;
        } catch (Exception ex) {
            WriteMessage.getDefault().writeErrMessage(ex.getMessage());
            return false;
        }

    }

    /**
     * Control 06 with a 9-byte payload: the area code, then the start address and the length, both
     * parsed as hex and sent low byte first. Start "C00" and length "400" give 00 0C 00 00 and 00
     * 04 00 00. A bad hex string throws NumberFormatException before anything is sent.
     */
    public static boolean erase(String aim, String StartAddress, String length) {
        byte[] packet_send_erase = new byte[16];
        packet_send_erase[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_erase[1] = ByteConvertor.hexToByte("06");//控制
        // Nine payload bytes make bytes 2 and 3 equal 09 and 00.
        packet_send_erase[2] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_erase.length - 7) & 0xff));
        packet_send_erase[3] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_erase.length - 7) & 0xff00) / 256));   //长度域

        packet_send_erase[4] = ByteConvertor.hexToByte(aim); //类型域 例：FLASH
        //写入起始地址

        packet_send_erase[5] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));

        packet_send_erase[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));

        packet_send_erase[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));

        packet_send_erase[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        //写入数据长度
        packet_send_erase[9] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 0) & 0xFF, 16));

        packet_send_erase[10] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 8) & 0xFF, 16));

        packet_send_erase[11] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 16) & 0xFF, 16));

        packet_send_erase[12] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 24) & 0xFF, 16));

        packet_send_erase[packet_send_erase.length - 3] = ByteConvertor.format(packet_send_erase);
        packet_send_erase[packet_send_erase.length - 2] = (byte) (-(packet_send_erase[packet_send_erase.length - 3]) - 1);
        packet_send_erase[packet_send_erase.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_erase);
        Frame res_Frame = sendFrame.sendFrame();
        if (res_Frame.isSuccess()) {
            return true;
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return false;
    }

    /**
     * Control 07 with a 7-byte payload: area, four address bytes and a length sent as only two
     * bytes. A length of 0x61 goes out as 61 00, and anything above 0xFFFF loses its upper bits.
     * Returns the reply data on success, or null after reporting the error.
     */
    public static List<String> read(String writeaim, String StartAddress, int length) {
        byte[] packet_send_read = new byte[14];
        packet_send_read[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_read[1] = ByteConvertor.hexToByte("07");//控制
        packet_send_read[2] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_read.length - 7) & 0xff));
        packet_send_read[3] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_read.length - 7) / 256) & 0xff));   //长度域
        packet_send_read[4] = ByteConvertor.hexToByte(writeaim); //类型域 例：FLASH
        //写入起始地址
        packet_send_read[5] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
        packet_send_read[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
        packet_send_read[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
        packet_send_read[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        //写入数据长度
        packet_send_read[9] = ByteConvertor.hexToByte(Integer.toString((length >> 0) & 0xFF, 16));
        packet_send_read[10] = ByteConvertor.hexToByte(Integer.toString((length / 256) & 0xFF, 16));

        packet_send_read[packet_send_read.length - 3] = ByteConvertor.format(packet_send_read);
        packet_send_read[packet_send_read.length - 2] = (byte) (-(packet_send_read[packet_send_read.length - 3]) - 1);
        packet_send_read[packet_send_read.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_read);
        IFrame res_Frame = sendFrame.sendFrame();
        if (res_Frame.isSuccess()) {
            return res_Frame.getData();
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return null;
    }

    /**
     * Pads the caller's list in place with FF up to 1024 entries, so the caller sees the padding
     * afterwards; longer lists are sent unpadded in a larger frame. The payload is sub-command 04,
     * the area, the little-endian start address, a 4-byte CRC of the padded data, and then the
     * data itself.
     */
    public static boolean writeOfflineTransfer(String writeaim, String StartAddress, List<String> list) {
        //模板 1024 Bytes数据

        while (list.size() < 1024) {
            list.add("FF");
        }

        // A frame has 17 fixed bytes: 4 header bytes, the sub-command, the area, 4 address bytes,
        // 4 CRC bytes and 3 trailer bytes. 1024 data bytes therefore make 1041 bytes with a length
        // field of 1034, sent as 0A 04.
        byte[] packet_send_offline = new byte[17 + list.size()];

        packet_send_offline[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_offline[1] = ByteConvertor.hexToByte("0C");//控制
        packet_send_offline[2] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_offline.length - 7)) & 0xff));
        packet_send_offline[3] = ByteConvertor.hexToByte(Integer.toHexString((((packet_send_offline.length - 7) / 256) & 0xff)));   //长度域
        packet_send_offline[4] = ByteConvertor.hexToByte("04"); //命令字
        packet_send_offline[5] = ByteConvertor.hexToByte(writeaim); //类型域

        //写入起始地址
        {
            packet_send_offline[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
            packet_send_offline[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
            packet_send_offline[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
            packet_send_offline[9] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        }

// CRC校验码
        {
            // The start-address variable is reused to hold the CRC as hex. The address bytes were
            // already written above, so this order is required. CRC_calculate.getCrcTable is
            // seeded with FFFFFFFF and run over the padded list, and its result is stored low byte
            // first like the address.
            StartAddress = Long.toHexString(CRC_calculate.getCrcTable(Long.parseLong("FFFFFFFF", 16), list));
            packet_send_offline[10] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
            packet_send_offline[11] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
            packet_send_offline[12] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
            packet_send_offline[13] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        }

        int i;
        for (i = 0; i < list.size(); i++) {
            // Data starts right after the CRC at index 14 and runs up to length-4, just before the
            // checksum slot.
            packet_send_offline[14 + i] = ByteConvertor.hexToByte(list.get(i));
        }

        packet_send_offline[packet_send_offline.length - 3] = ByteConvertor.format(packet_send_offline);
        packet_send_offline[packet_send_offline.length - 2] = (byte) (-(packet_send_offline[packet_send_offline.length - 3]) - 1);
        packet_send_offline[packet_send_offline.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_offline);
        Frame res_Frame = sendFrame.sendFrame();
        if (res_Frame.isSuccess()) {
            return true;
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return false;


    }

    /**
     * Control 08: the area, the little-endian start address and the bytes as given, with no
     * padding. The length field is 5 + n for n data bytes, and its high byte is masked to 8 bits.
     */
    public static boolean write(String writeaim, String StartAddress, List<String> list) {

        // 8 data bytes make a 20-byte frame with a length field of 13, sent as 0D 00.
        byte[] packet_send_write = new byte[12 + list.size()];

        packet_send_write[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_write[1] = ByteConvertor.hexToByte("08");//控制
        packet_send_write[2] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_write.length - 7) & 0xff)));
        packet_send_write[3] = ByteConvertor.hexToByte(Integer.toHexString((((packet_send_write.length - 7) / 256) & 0xff)));   //长度域
        packet_send_write[4] = ByteConvertor.hexToByte(writeaim); //类型域
        //写入起始地址
        packet_send_write[5] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
        packet_send_write[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
        packet_send_write[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
        packet_send_write[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));

        int i;
        for (i = 0; i < list.size(); i++) {
            packet_send_write[9 + i] = ByteConvertor.hexToByte(list.get(i));
        }

        packet_send_write[packet_send_write.length - 3] = ByteConvertor.format(packet_send_write);
        packet_send_write[packet_send_write.length - 2] = (byte) (-(packet_send_write[packet_send_write.length - 3]) - 1);
        packet_send_write[packet_send_write.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_write);
        Frame res_Frame = sendFrame.sendFrame();

        if (res_Frame.isSuccess()) {
            return true;
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return false;


    }

	/**
	 * 
	 *<br>
	 *Name:mulwrite
	 *<br>
	 *Description:多个连续地址的写操作
	 *<br>
	 *@param writeaim
	 *写目标
	 *@param addr
	 *起始地址(16进制)
	 *@param dataList
	 *要写入的字节
	 *@return
	 *写入成功为true
	 */
	public static boolean mulwrite(String writeaim, String addr, List<String> dataList) {
		// Same layout as write but under control 0A. 4 + 8 + n bytes again give a length field of
		// 5 + n, with the data from index 9.
		byte[] buffer = new byte[4 + 8 + dataList.size()];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("0A");// 编码10
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7) & 0xff)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7)/256 & 0xff)));
		buffer[4] = ByteConvertor.hexToByte(writeaim);
		buffer[5] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(addr, 16) & 0xff, 16));
		buffer[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(addr, 16) >> 8) & 0xff, 16));
		buffer[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(addr, 16) >> 16) & 0xff, 16));
		buffer[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(addr, 16) >> 24) & 0xff, 16));
		for (int i = 0; i < dataList.size(); i++) {
			buffer[9 + i] = ByteConvertor.hexToByte(dataList.get(i));
		}
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-1 * buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame receivecomma = frame.sendFrame();
		if (receivecomma.isSuccess()) {
			return true;
		} else {//错误处理
			WriteMessage.getDefault().writeErrMessage(receivecomma.handleError());
			return false;
		}
	}

	/**
	 * 
	 *<br>
	 *Name:write_Mul
	 *<br>
	 *Description:多个连续地址的写操作
	 *<br>
	 *@param writeaim
	 *写目标
	 *@param addr
	 *起始地址(16进制)
	 *@param dataList
	 *要写入的字节
	 *@return
	 *写入成功为true
	 */
	public static boolean write_Mul(String writeaim, String addr, List<String> dataList) {
		// Builds and sends a frame byte for byte identical to mulwrite's: control 0A, area,
		// little-endian address, then the data.
		byte[] buffer = new byte[4 + 8 + dataList.size()];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("0A");// 编码10
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7) & 0xff)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7)/256 & 0xff)));
		buffer[4] = ByteConvertor.hexToByte(writeaim);
		buffer[5] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(addr, 16) & 0xff, 16));
		buffer[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(addr, 16) >> 8) & 0xff, 16));
		buffer[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(addr, 16) >> 16) & 0xff, 16));
		buffer[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(addr, 16) >> 24) & 0xff, 16));
		for (int i = 0; i < dataList.size(); i++) {
			buffer[9 + i] = ByteConvertor.hexToByte(dataList.get(i));
		}
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-1 * buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame receivecomma = frame.sendFrame();
		if (receivecomma.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivecomma.handleError());//错误处理
			return false;
		}
	}

	/**
	 * 
	 *<br>
	 *Name:SelIPOrOtherFun
	 *<br>
	 *Description:选择IP和其他功能
	 *<br>
	 *@return
	 *成功时返回应答数据，失败为null
	 */
	public static List<String> SelIPOrOtherFun(String writeaim,String SigStrart,
			String SigStop,
			boolean isSig,
			boolean isIp2,
			boolean isAutoIA ){ 
		// 19-byte frame under control 09 with a 12-byte payload: the IP choice (1 for IP2), the
		// auto flag, the signature flag, the area, then the start and stop addresses low byte
		// first. Callers use it in two ways. With "0","0" and the signature flag off, it selects
		// an area before reads and writes. With the flag on, it fetches a signature over
		// start..stop, which the caller reverses and compares as text.
		byte[] buffer = new byte[19];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("09");// 编码09
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7) & 0xff)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7)/256 & 0xff)));
		if(isIp2)//0:IP1,1:IP2
			buffer[4] = ByteConvertor.hexToByte("1");
		else
			buffer[4] = ByteConvertor.hexToByte("0");
		if(isAutoIA)//1:enable
			buffer[5] = ByteConvertor.hexToByte("1");
		else
			buffer[5] = ByteConvertor.hexToByte("0");
		if(isSig)//1:singe conver
		    buffer[6] = ByteConvertor.hexToByte("1");
		else
			buffer[6] = ByteConvertor.hexToByte("0");
		buffer[7] = ByteConvertor.hexToByte(writeaim);
		// Start and stop are parsed as hex for every byte. The area-selection calls pass "0" for
		// both, which sends eight zero bytes.
		buffer[8] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(SigStrart, 16) & 0xff, 16));
		buffer[9] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(SigStrart, 16) >> 8) & 0xff, 16));
		buffer[10] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(SigStrart, 16) >> 16) & 0xff, 16));
		buffer[11] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(SigStrart, 16) >> 24) & 0xff, 16));
		buffer[12] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(SigStop, 16) & 0xff, 16));
		buffer[13] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(SigStop, 16) >> 8) & 0xff, 16));
		buffer[14] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(SigStop, 16) >> 16) & 0xff, 16));
		buffer[15] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(SigStop, 16) >> 24) & 0xff, 16));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-1 * buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame receivecomma = frame.sendFrame();
		if (receivecomma.isSuccess()) {
			return receivecomma.getData() ;
		} else {
			WriteMessage.getDefault().writeErrMessage(receivecomma.handleError());//错误处理
			return null;
		}
	}

	/**
	 * Control 0B with a 13-byte payload: the area, then the start, length and expected fill value,
	 * each as four little-endian bytes. The programmer does the comparison and only success or
	 * failure comes back; a failure is reported with the reply's error text.
	 */
	public static boolean search_Empty(String writeaim,String startAddr,String searchlen,String defaultValut){
		byte[] buffer = new byte[12 + 8];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("0B");// 编码0B
		buffer[2] = ByteConvertor.hexToByte(Integer.toString((buffer.length - 7) & 0xff, 16));
		buffer[3] = ByteConvertor.hexToByte(Integer.toString(((buffer.length - 7)/256) & 0xff, 16));
	
		buffer[4] = ByteConvertor.hexToByte(writeaim);
		buffer[5] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(startAddr, 16) & 0xff, 16));
		buffer[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(startAddr, 16) >> 8) & 0xff, 16));
		buffer[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(startAddr, 16) >> 16) & 0xff, 16));
		buffer[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(startAddr, 16) >> 24) & 0xff, 16));
		buffer[9] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(searchlen, 16) & 0xff, 16));
		buffer[10] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(searchlen, 16) >> 8) & 0xff, 16));
		buffer[11] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(searchlen, 16) >> 16) & 0xff, 16));
		buffer[12] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(searchlen, 16) >> 24) & 0xff, 16));
		// The fill value is parsed as hex. The callers in this class pass FFFFFFFF, which goes out
		// as four FF bytes.
		buffer[13] = ByteConvertor.hexToByte(Long.toString(Long.parseLong(defaultValut, 16) & 0xff, 16));
		buffer[14] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(defaultValut, 16) >> 8) & 0xff, 16));
		buffer[15] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(defaultValut, 16) >> 16) & 0xff, 16));
		buffer[16] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(defaultValut, 16) >> 24) & 0xff, 16));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-1 * buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame receivecomma = frame.sendFrame();
		if(receivecomma.isSuccess()){
			return true;
		}
		else{
			WriteMessage.getDefault().writeErrMessage(receivecomma.handleError());//错误处理
			return false;
		}
	}

	/**
	 * 
	 *<br>
	 *Name:ReadDeviceTrim
	 *<br>
	 *Description:读TRIM
	 *<br>
	 *@return
	 *返回校验通过的数据
	 */
	public static List<String> ReadDeviceTrim(){
		// Range codes below 4 have 3 trim groups and range 4 has 12; any other range returns null.
		// Each group is 16 bytes read from area 02 at offset 0. A group passes only when the
		// little-endian halfword at bytes 0-1 plus the one at bytes 2-3 equals 0xFFFF, as 0x1234
		// with 0xEDCB does, and the same holds for bytes 8-9 and 10-11.
		int needread =  0;
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)<4)
			needread = 3;
		else if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4)
			needread = 12;
		else
			return null;
		// needread*16 bytes are requested: 48 for three groups or 192 for twelve. The size test
		// below checks only the 48-byte minimum.
		List<String> rbf = read("02", "00", needread*16);
		if((rbf==null)||(rbf.size()<48))return null;
		List<String> result = new ArrayList<String>();
		for(int i=0;i<needread;i++){//check 
			// Groups sit 16 bytes apart, and group i uses bytes 16i to 16i+11. Each pair is joined
			// high byte first before parsing, so entries 34 12 read as 0x1234.
			int ma = Integer.parseInt(rbf.get(1+i*16)+rbf.get(0+i*16), 16);
			int mb = Integer.parseInt(rbf.get(3+i*16)+rbf.get(2+i*16), 16);
			int ha = Integer.parseInt(rbf.get(9+i*16)+rbf.get(8+i*16), 16);
			int hb = Integer.parseInt(rbf.get(11+i*16)+rbf.get(10+i*16), 16);
			// One failing group discards the whole read. A passing group contributes bytes 0, 1, 8
			// and 9 in their stored order, so three groups give a 12-entry list.
			if((ma+mb==0xffff)&&(ha+hb==0xffff)){//Matching
				result.add(rbf.get(0+i*16));
				result.add(rbf.get(1+i*16));
				result.add(rbf.get(8+i*16));
				result.add(rbf.get(9+i*16));
			}
			else
				return null;
		}
		return result;
	}

	/**
	 * 
	 *<br>
	 *Name:ReadDeviceCalibrationValue
	 *<br>
	 *Description:读取CalibrationValue
	 *<br>
	 *@return
	 *三组各4个字节：BAND1、BAND2、BAND3；校验失败为null
	 */
	public static List<String> ReadDeviceCalibrationValue(){
		// Reads 0x61 bytes from area 02 at offset F00 and treats bytes 0 to 91 as 23 little-endian
		// words. The read is rejected when the first word is 0 or FFFFFFFF. For ranges other than
		// 4 it passes when the 32-bit sum of all 23 words equals the word at bytes 92-95, or when
		// the sum of the first 15 words equals the word at bytes 60-63.
		List<String> rbf=null;
		List<String> rbf0xE00= new ArrayList<String>();
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4){
			// Range 4 reads through the DPI path and also needs the 256-byte block at E00, which
			// Kernel_11K_Load_Remap parses below. A short or failed read of either block returns
			// null.
			rbf0xE00 = read_11KDPI("02","E00",0x100,false);
			if((rbf0xE00==null)||(rbf0xE00.size()<256))return null;
			rbf = read_11KDPI("02","F00",0x61,false);
		}
		else
			rbf = read("02","F00",0x61);
		if((rbf==null)||(rbf.size()<20))return null;
		long checksumcal = 0, checksumcal2 = 0;
		for(int i=0;i<0x17;i++){
			// Entries 4i+3 down to 4i form word i as hex text: entries 01 00 00 80 make 80000001.
			String one = rbf.get(3+i*4)+rbf.get(2+i*4)+rbf.get(1+i*4)+rbf.get(0+i*4);
			checksumcal += Long.parseLong(one, 16);
			// This test runs only on the first pass, when the running sum still equals the first
			// word alone.
			if((i==0)&&((checksumcal==0)||(checksumcal==Long.parseLong("FFFFFFFF", 16)))) return null;
			if(i<15) checksumcal2 += Long.parseLong(one, 16);//前15字的CHECKSUM
		}
		checksumcal = checksumcal & Long.parseLong("FFFFFFFF", 16);
		checksumcal2 = checksumcal2 & Long.parseLong("FFFFFFFF", 16);
		// The stored checksums are read the same little-endian way: bytes 95 to 92 hold the sum of
		// all 23 words, and bytes 63 to 60 the sum of the first 15.
		String checksumread = rbf.get(95)+rbf.get(94)+rbf.get(93)+rbf.get(92);//CHECKSUM
		String checksumread2 = rbf.get(63)+rbf.get(62)+rbf.get(61)+rbf.get(60);//前15字的CHECKSUM
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4){
			long checksumcal3 = 0;
			for(int i=0;i<0x40;i++){//KERNEL
				String one = rbf0xE00.get(3+i*4)+rbf0xE00.get(2+i*4)+
				rbf0xE00.get(1+i*4)+rbf0xE00.get(0+i*4);
				checksumcal3 += Long.parseLong(one, 16);
			}
			// Range 4 passes when the stored word plus the 64 E00 words plus the 23 F00 words is 0
			// modulo 2^32, so the stored word is the negated sum. On failure the diagnostic line
			// prints that negated sum next to nothing else, and null is returned.
			if(((Long.parseLong(checksumread, 16)+checksumcal3+checksumcal)&Long.parseLong("FFFFFFFF", 16))!=0){
				System.out.print("errchesum:"+Long.toHexString(((long)-1)*(checksumcal3+checksumcal)&Long.parseLong("FFFFFFFF", 16))+"\n");
				return null;
			}
			// When the power reply reported neither flag, byte 0 of the E00 block is forced to 00.
			// That clears bit 0 of its first word, so Kernel_11K_Load_Remap takes its disabled
			// branch and every remap entry becomes inactive.
			if((!isProgrammerPower)&&(!isProgrammerNoPowerByICSP))
				rbf0xE00.set(0, "00");
			if(!Kernel_11K_Load_Remap(rbf0xE00)) return null;
		}
		else if((Long.parseLong(checksumread, 16)==checksumcal)||
				(Long.parseLong(checksumread2, 16)==checksumcal2)){		
		}
		else {
			return null;
		}
		List<String> result = new ArrayList<String>();
		// The result is bytes 8-11, 40-43 and 68-71 of the F00 block in that order, twelve entries
		// in all.
		result.add(rbf.get(8));//BAND1
		result.add(rbf.get(9));
		result.add(rbf.get(10));
		result.add(rbf.get(11));
		result.add(rbf.get(40));//BAND2
		result.add(rbf.get(41));
		result.add(rbf.get(42));
		result.add(rbf.get(43));
		result.add(rbf.get(68));//BAND3
		result.add(rbf.get(69));
		result.add(rbf.get(70));
		result.add(rbf.get(71));
		return result;
	}

	/**
	 * 
	*<br>
	*Name:WriteDeviceTrim
	*<br>
	*Description:注意写的顺序，先dataList，后calList
	*<br>
	*@return
	*<br>写入成功为true
	*/
	public static boolean WriteDeviceTrim(List<String> dataList, List<String> calList) {
		// Control 15, with the trim list followed by the calibration list as the payload. A null
		// calList sends the trim bytes alone. On failure it writes a plain localized message
		// rather than the reply's error text.
		int addcallistlen = 0;
		if(calList == null) 
			addcallistlen = 0;
		else 
			addcallistlen = calList.size();
		// Seven fixed bytes plus both lists, so the length field equals the number of data bytes:
		// 12 trim bytes and 12 calibration bytes make a 31-byte frame with a length of 24.
		byte[] buffer = new byte[3 + 4 +dataList.size() + addcallistlen];//68 15 len len + data[] + cs ~cs 16
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("15");// 编码15
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7) & 0xff)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length - 7)/256 & 0xff)));
		
		for (int i = 0; i < dataList.size(); i++) {
			buffer[4 + i] = ByteConvertor.hexToByte(dataList.get(i));
		}
		
		if( addcallistlen>0){
			for (int i = 0; i < calList.size(); i++) {
				// The calibration bytes follow the trim bytes directly, with no separator between
				// them.
				buffer[4 + dataList.size() + i] = ByteConvertor.hexToByte(calList.get(i));
			}
		}
		
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-1 * buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame receivecomma = frame.sendFrame();
		if (receivecomma.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_Trim_Fail);
			return false;
		}
	}

	/**
	*<br>
	*Name:checkDeviceId
	*<br>
	*Description:设备IC 检测
	*<br>
	*@return
	*读到的ID，读取失败或（需要ID时）不匹配为null
	 */
	public static List<String> checkDeviceId( ) {
		// The ID bytes come back low byte first and are joined from last to first, so [78, 56, 34,
		// 12] becomes "12345678" for a comparison with the expected value that ignores case. A
		// failed read always returns null. A mismatch is reported outside batch mode and returns
		// null only when isWorkNeedID is set; otherwise the read bytes are returned as if they
		// matched.
		List<String> idbuf = ICSPOperationFactory.read("02",chipxmlmessage.getDeviceSoftIDAddr(),
				Integer.parseInt(chipxmlmessage.getDeviceSoftIDLen(), 16));
		if(idbuf==null){
			if(!OperationFactory.isWorkBatch)
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_47);
			return null;
		}
		String rString="";
		//倒序拼接
		for(int i = idbuf.size()-1;i>=0;i--)
			rString += idbuf.get(i);
		if(!rString.equalsIgnoreCase(chipxmlmessage.getDeviceSoftIDVaule())){
			if(!OperationFactory.isWorkBatch)
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_49 + WriteMessage.getDefault().GuessChipSel(chipxmlmessage.getDeviceSoftIDVaule()) +Messages.ICSPOperationFactory_50+ WriteMessage.getDefault().GuessChipSel(rString));
			if (isWorkNeedID) return null;
		}
		return idbuf;
	}

	/**
	 * 
 	*<br>
	*Name:DoEraseMcu
	*<br>
	*Description:擦除MCU Flash&配置&data
	*<br>
	 */
	public static boolean DoEraseMcu(boolean isEraseFlash, boolean isEraseDate, boolean isEraseCFG, boolean isEraseEEprom, boolean isShowMessage) {
		// Announces three progress steps, for the flash, configuration and data stages. The flash
		// stage counts its step only when the configuration stage also runs.
		monitor.beginTask(Messages.ICSPOperationFactory_51, 3);

		if (isEraseFlash) {
			// Erases the whole flash range in one command, with the start address and size passed
			// exactly as the description holds them.
			if (!erase("01", chipxmlmessage.getFlashStartAddr(), chipxmlmessage.getFlashsize())) {
				if(isShowMessage)
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_52);
				return false;
			}
			if (isEraseCFG)
				monitor.worked(1);
		}
		String prodatebuf="";
		// The configuration stage rewrites the protect area only when its read-back is not
		// Protect_NO. It erases the area and writes Protect_NO plus four FF bytes, then erases the
		// block at 0C001400 and writes Protect_Cf plus FF there. A failed protect read leaves the
		// buffer empty, which also takes this rewrite path. The debug flag area is always erased
		// and rewritten with ODMOD plus FF.
		if (isEraseCFG) {
			List<String> CheckReadIN1 = ICSPOperationFactory.read("02",chipxmlmessage.getProtectStartAddr(), Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
			if(CheckReadIN1!=null){
				for(int i=0;i<CheckReadIN1.size();i++)
					prodatebuf += CheckReadIN1.get(i);
			}	
			if(!prodatebuf.equalsIgnoreCase(Protect_NO)){
				if (!erase("02", chipxmlmessage.getProtectStartAddr(),chipxmlmessage.getIcspWriteSize())) {
					if(isShowMessage)
						WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_53);
					return false;
				}
				List<String> dataList = new ArrayList<String>();
				String datatowrite = Protect_NO+"FFFFFFFF";
				// Splits the hex string into two-digit entries, so a 16-digit string yields the 8
				// bytes passed to write.
				while(datatowrite!=null&&datatowrite.length()>1){
					dataList.add(datatowrite.substring(0,2));
					datatowrite = datatowrite.substring(2);
				}
				if (!write("02", chipxmlmessage.getProtectStartAddr(), dataList)) { 
					if(isShowMessage)
						WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_55);
					return false;
				}
				erase("02","0C001400",chipxmlmessage.getIcspWriteSize());
				datatowrite = Protect_Cf+"FFFFFFFF";
				dataList.clear();
				while(datatowrite!=null&&datatowrite.length()>1){
					dataList.add(datatowrite.substring(0,2));
					datatowrite = datatowrite.substring(2);
				}
				write("02",  "0C001400" , dataList); 
			}
			// A failed erase or write of the debug flag area reports its message when asked and
			// ends the erase job with false.
			if (!erase("02", chipxmlmessage.getDebugProgramFlagStartAddr(),chipxmlmessage.getIcspWriteSize())) {
				if(isShowMessage)
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_59);
				return false;
			}
			List<String> dataList = new ArrayList<String>();
			String datatowrite = ODMOD+"FFFFFFFF";
			while(datatowrite!=null&&datatowrite.length()>1){
				dataList.add(datatowrite.substring(0,2));
				datatowrite = datatowrite.substring(2);
			}
			if (!write("02", chipxmlmessage.getDebugProgramFlagStartAddr(), dataList)) { 
				if(isShowMessage)
					WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_61);
				return false;
			}
			// Range 4 also erases 0x400 bytes at 0C001C00 as part of the configuration stage.
			if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4)
				erase("02","0C001C00","400");
			monitor.worked(1);
		}
		if (isEraseDate) {
			// The data stage erases the whole user area from the description in one command.
			if (!erase("02", chipxmlmessage.getUserStartAddr(),chipxmlmessage.getUsersize()) ) {
				if(isShowMessage)
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_62);
				return false;
			}
			monitor.worked(1);
		}
		monitor.done();
		return true;
	}

    /**
     * Blank-checks the flash by signature and the user (data) area with search_Empty. An empty
     * flash image skips straight to the data check by calling itself with the flash flag off.
     */
    public static boolean searchEmpty(boolean isCheckFlash,boolean isCheckData,boolean isCheckEEprom){
      if (isCheckFlash) {
    	//用于检查各个区域
  		SectorElementVaule[] aimData = memory.getFlashElement();
  		if(aimData == null || aimData.length == 0) {
  			return searchEmpty(false, isCheckData, isCheckEEprom);
  		}
        monitor.beginTask((Messages.ICSPOperationFactory_105 + " "+"FLASH SPACE")+"...",aimData.length);
        String areaType = "01";  
        // Selects the flash area with the signature flag off before any signature request is made.
        SelIPOrOtherFun(areaType, "0","0",false,false,false);
        for(SectorElementVaule ele:aimData){
        	// The offset from the flash start is remapped for range-4 chips. The stop address is
        	// start + length - 16, the start of the last 16-byte unit: offset 0 with length 0x400
        	// asks for 0 to 0x3F0.
        	String SearchAddress = Integer.toHexString(ele.getAddress()-memory. getFlashStartAddr());
        	SearchAddress = Kernel_11K_Remap_address(SearchAddress);
        	String endaddr = Integer.toHexString( Integer.parseInt(SearchAddress, 16)+ele.getLen()-16);
        	List<String> buf = SelIPOrOtherFun(areaType, SearchAddress, endaddr, true,false,false);        	
        	
            if(buf==null) {
        		WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_107+",@0x"+ele.getAddressHexValue());
        		return false;
        	}
        	String Message = "";
        	// The reply bytes are joined last to first, the same order checkDeviceId uses, before
        	// the text comparison that ignores case.
        	for(int i = buf.size()-1 ; i >= 0 ; i--) {
        		Message += buf.get(i);
        	}
        	// The expected blank signature comes from the sector itself, for the chip's range code
        	// parsed as hex.
        	String OKsigValue =  ele.Get_SigCode_Empty(Integer.parseInt(memory.getConfigurationProvider().getChipRange(),16));
    		if (!Message.equalsIgnoreCase(OKsigValue)) {
    			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_0+" "+myStoreListNameFlash+",@0x"+ele.getAddressHexValue()+Messages.ICSPOperationFactory_112+Message+"!");
   				return false;
  			}
          monitor.worked(1);	//每完成一次进度加1
        }  
        }
        if (isCheckData) {
			int allsize = Integer.parseInt(chipxmlmessage.getUsersize(), 16);
			// A zero user size skips the data check entirely and starts no progress task.
			if (allsize != 0) {

				// The user area is checked in chunks of the ICSP write size plus a remainder, each
				// expected to read FFFFFFFF. A size of 0x1900 with 0x400 chunks gives six full
				// chunks and one 0x100 chunk.
				int onesizeaddlen = Integer.parseInt(chipxmlmessage.getIcspWriteSize(), 16);
				int forcount = allsize / onesizeaddlen;
				monitor.beginTask(Messages.ICSPOperationFactory_66, forcount);
				for (int i = 0; i < forcount; i++) {
					String startaddr = Integer.toHexString(Integer.parseInt(chipxmlmessage.getUserStartAddr(), 16) + i * onesizeaddlen);
					String searchaddrlen = Integer.toHexString(onesizeaddlen);
					boolean checksuccess = search_Empty("02", startaddr, searchaddrlen, "FFFFFFFF");
					if (!checksuccess) {
						return false;
					}// 失败则退出循环
					monitor.worked(1); // 每完成一次进度加1
				}

				if (allsize % onesizeaddlen != 0) {
					String startaddr = Integer.toHexString(Integer.parseInt(chipxmlmessage.getUserStartAddr(), 16) + forcount * onesizeaddlen);
					String searchaddrlen = Integer.toHexString(allsize % onesizeaddlen);
					boolean checksuccess = search_Empty("02", startaddr, searchaddrlen, "FFFFFFFF");
					if (!checksuccess) {
						return false;
					}// 失败则退出循环
				}

				monitor.done();
			}
		}
      
      return true;
    }

    /**
     * Rewrites the protection and debug flags from Memory after erasing 0x400 bytes at the protect
     * area, at 0C001400 and at the debug flag area; any failed erase stops with a message. The
     * fixed block gets 8 bytes, which are read back and compared before the protect area is
     * written. Both flag areas are then written from Memory and read back against it.
     */
    public static boolean writeConfigProtect() {
		if (!erase("02", chipxmlmessage.getProtectStartAddr(), "400")) {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_69);
			return false;
		}

		if (!erase("02", "0C001400", "400")) {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_71);
			return false;
		}

		if (!erase("02", chipxmlmessage.getDebugProgramFlagStartAddr(), "400")) {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_72);
			return false;
		}

		// prodatebuf is the requested protect value, built from Memory's entries as one hex
		// string.
		AddrVauleData ad[] = memory.getProtectflagDatas();
		List<String> dataList = new ArrayList<String>();
		String prodatebuf = "";
		for (int i = 0; i < ad.length; i++) {
			dataList.add(ad[i].getVaule());
			prodatebuf += dataList.get(i);
		}
		
		// The loop runs twice and adds four entries per pass, giving eight bytes. They are A5 FF
		// FF FF twice when the requested flags equal Protect_A, and all FF otherwise.
		dataList.clear();
		while (dataList.size() < 8) {
			if(!Protect_A.equalsIgnoreCase(prodatebuf)) {
				dataList.add("FF");
				dataList.add("FF");
				dataList.add("FF");
				dataList.add("FF");
			}
			else {
				dataList.add("A5");
				dataList.add("FF");
				dataList.add("FF");
				dataList.add("FF");
			}
		}
		if (!write("02", "0C001400", dataList)) {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_88);
			return false;
		}
		
		// Reads protectsize bytes back from the fixed block and compares each with the entry at
		// the same index among the eight just written.
		List<String> checkReadINimm = read("02","0C001400", Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
		if (null != checkReadINimm) {
			for (int i = 0; i < checkReadINimm.size(); i++) {
				if (!dataList.get(i).equalsIgnoreCase(checkReadINimm.get(i))) {
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_95);
					return false;
				}
			}
			
		} else {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_94);
			return false;
		}
		
		try {
            // A 5 ms pause before the next writes; an interruption is ignored and the sequence
            // simply continues.
            Thread.sleep(5);
        }
        catch (InterruptedException e) {
        }
		
		dataList.clear();
		// A Protect_Cf request is written as Protect_Cc. The first four Memory flag entries are
		// changed to Protect_Cc as well, so the read-back check below compares against it and the
		// caller's Memory holds it afterwards.
		if (prodatebuf.equalsIgnoreCase(Protect_Cf)) {
			{
				dataList.add(Protect_Cc.substring(0, 2));
				dataList.add(Protect_Cc.substring(2, 4));
				dataList.add(Protect_Cc.substring(4, 6));
				dataList.add(Protect_Cc.substring(6, 8));
				ad[0].setVaule(dataList.get(0));
				ad[1].setVaule(dataList.get(1));
				ad[2].setVaule(dataList.get(2));
				ad[3].setVaule(dataList.get(3));
				prodatebuf = Protect_Cc;
			}
		} else {
			for (int i = 0; i < ad.length; i++) {
				dataList.add(ad[i].getVaule());
			}
			// Four FF bytes follow the flag bytes, matching the padding DoEraseMcu writes after
			// its flag values.
			dataList.add("FF");
			dataList.add("FF");
			dataList.add("FF");
			dataList.add("FF");
		}
		if (!write("02", chipxmlmessage.getProtectStartAddr(),dataList) ) {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_78);
			return false;
		}
		// The debug flags are written from Memory as they stand, again followed by four FF bytes.
		ad = memory.getDebugprogramflagDatas();
		dataList = new ArrayList<String>();
		for (int i = 0; i < ad.length; i++) {
			dataList.add(ad[i].getVaule());
		}
		dataList.add("FF");
		dataList.add("FF");
		dataList.add("FF");
		dataList.add("FF");
		if (!write("02", chipxmlmessage.getDebugProgramFlagStartAddr(),dataList) ) {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_93);
			return false;
		}
  		// checkRead
  		List<String> checkReadIN1 = read("02", chipxmlmessage.getProtectStartAddr(),Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
  		List<String> checkReadIN2 = read("02", chipxmlmessage.getDebugProgramFlagStartAddr(),Integer.parseInt(chipxmlmessage.getDebugProgramFlagsize(), 16));
  		// Both areas must read back exactly as Memory holds them, ignoring case. A failed read of
  		// either area counts as an error.
  		if (null != checkReadIN1&&null != checkReadIN2) {
  			for (int i = 0; i < checkReadIN1.size(); i++) {
  				if (!memory.getProtectflagDatas()[i].getVaule() .equalsIgnoreCase(checkReadIN1.get(i))) {
  					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_95);
  					return false;
  				}
  			}
  			for (int i = 0; i < checkReadIN2.size(); i++) {
  				if (!memory.getDebugprogramflagDatas()[i].getVaule() .equalsIgnoreCase(checkReadIN2.get(i))) {
  					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_96);
  					return false;
  				}
  			}
  		}
  		else  {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_94);
			return false;
		}
		return true;
	}

    /**
     * Writes every writable flash sector under area 01 in frames of the ICSP write size, at
     * offsets from the flash start remapped for range-4 chips. Frames made entirely of FF bytes
     * are not sent. When memory.is_different_download is set, each writable sector is first erased
     * under area 04.
     */
    public static boolean writeFlash()
    {
      SectorElementVaule[] aimData = memory.getFlashElement();
      if (aimData == null||aimData.length==0) {
      	return true;
      }
      // The frame length is the ICSP write size parsed as hex, so "100" means 256 bytes.
      int oneframelen = Integer.parseInt(chipxmlmessage.getIcspWriteSize() ,16);
      int IsZeroPackage = 0;

  	// Outside batch mode, a differential download lists each set noAuto range in K units and sizes
  	// the progress task from them. A start of 0 and a stop of 0x3FFF add (0x3FFF + 1 - 0) / 1024 =
  	// 16 steps, plus one step per autoDown_ele_Size entry when isAutoRangeDown is set.
  	if ((memory.is_different_download)&&!OperationFactory.isWorkBatch){
  		WriteMessage.getDefault().writeBLUEMessage("Flash Write Range... ");
  		int aimstep = 0;
  		if(memory.isAutoRangeDown){
  			aimstep+=memory.autoDown_ele_Size.size();
  		}
  		if(memory.noAuto_Start1 != -1){
  			WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start1/1024l+"~"+memory.noAuto_Stop1/1024l+"K");
  			aimstep += (memory.noAuto_Stop1 + 1 - memory.noAuto_Start1)/1024l;
  		}
  		if(memory.noAuto_Start2 != -1){
  			WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start2/1024l+"~"+memory.noAuto_Stop2/1024l+"K");
  			aimstep += (memory.noAuto_Stop2 + 1 - memory.noAuto_Start2)/1024l;
  		}
  		if(memory.noAuto_Start3 != -1){
  			WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start3/1024l+"~"+memory.noAuto_Stop3/1024l+"K");
  			aimstep += (memory.noAuto_Stop3 + 1 - memory.noAuto_Start3)/1024l;
  		}
  		if(memory.noAuto_Start4 != -1){
  			WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start4/1024l+"~"+memory.noAuto_Stop4/1024l+"K");
  			aimstep += (memory.noAuto_Stop4 + 1 - memory.noAuto_Start4)/1024l;
  		}
          monitor.beginTask((Messages.ICSPOperationFactory_97 + " "+"FLASH SPACE")+"...",aimstep);
  	}  	  
  	  	else {
  	        monitor.beginTask((Messages.ICSPOperationFactory_97 + " "+"FLASH SPACE")+"...",aimData.length);
  	}
      for (SectorElementVaule ele : aimData)
      {
        if (ele.getIsCanWrite())
        {
        //对被修改区域进行页擦除
          	 List<String> list; 
        	 if (memory.is_different_download){
        	    // The erase starts at the remapped sector offset and spans the sector's content
        	    // size, before any frame of that sector is written.
        	    String EarseAddress=Integer.toHexString(ele.getAddress()-memory.getFlashStartAddr());  //ele.getAddress()包含偏移地址   
      	    	EarseAddress=Kernel_11K_Remap_address(EarseAddress);	    	
				String EarseSize=Integer.toHexString(ele.getContent().size());  
				boolean checksuccess=false;
				checksuccess = erase("04",EarseAddress,EarseSize);
				if(!checksuccess){
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_52);
				return false;
				}
        }
        // With 256-byte frames, a 600-byte sector becomes two full frames at +0 and +0x100 and an
        // 88-byte tail at +0x200.
        int operTimes = ele.getContent().size()/oneframelen;
        int lastoperNum= ele.getContent().size()%oneframelen;
        	
        	for (int i = 0; i < operTimes; i++) {
        		// IsZeroPackage stays 1 only when every byte of the frame is FF, compared ignoring
        		// case, and such frames are skipped without a write.
        		IsZeroPackage = 1;
        		 list = new ArrayList<String>();             
        		for (int j = 0; j < oneframelen; j++) {
        			AddrVauleData data = ele.getContent().get(i * oneframelen + j);
        			list.add(data.getVaule());
        			if (!("FF".equalsIgnoreCase(data.getVaule()))) {
        				IsZeroPackage = 0;
        			}
        		}
                int addr = ele.getAddress() + i*oneframelen - memory.getFlashStartAddr();  //ele.getAddress()包含偏移地址
                String addrstring = Integer.toHexString(addr);
      	    	addrstring=Kernel_11K_Remap_address(addrstring);
                if( IsZeroPackage != 1)
        		{
        			boolean ret = write("01",addrstring,list);
        			if (!ret) {
        				WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash + Messages.ICSPOperationFactory_100 + Integer.toHexString(addr));
        				return false;
        			}			
        		}
                
            } 
        	if((lastoperNum !=0))
        	{
        		IsZeroPackage = 1;
        	 list = new ArrayList<String>(); 
        	for (int i = 0; i < lastoperNum; i++) {
    			AddrVauleData data = ele.getContent().get(operTimes * oneframelen + i);
    			list.add(data.getVaule());
    			if (!("FF".equalsIgnoreCase(data.getVaule()))) {
    				IsZeroPackage = 0;
    			}
    		}
            int addr = ele.getAddress() +operTimes*oneframelen - memory.getFlashStartAddr();
            String addrstring = Integer.toHexString(addr);
            addrstring=Kernel_11K_Remap_address(addrstring);	    	
            if( IsZeroPackage != 1)
    		{
    			boolean ret = write("01",addrstring,list);
    			if (!ret) {
    				WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash + Messages.ICSPOperationFactory_102 + Integer.toHexString(addr));
    				return false;
    			}			
    		}
        	 	 	
        	}
      
          monitor.worked(1);	//每完成一次进度加1
        }
      }
      
      monitor.done();       

  
      return true;
    }

	/**
	 * Verify or read of range-4 flash. Verification compares signatures from SelIPOrOtherFun with
	 * Memory.getHexFlashSumVaule, over the whole flash or, in differential mode, per writable
	 * sector. Reading enters DPI mode through SWDOperationFactory and copies each readable sector
	 * into Memory in frames of the SWD write size. The per-sector paths end with a power cycle and
	 * fail if power-on fails; the whole-flash check returns before it.
	 */
	public static boolean ReadOrCheckFlash_11KDPI(boolean isCal, boolean Cal_use_Read_Compare) {
		// verification always goes by signature, not by reading back the data
		Cal_use_Read_Compare = false;
		
		if(!isCal) {
			
			// On the read path only, the chip is powered off and DPI mode is entered. The steps
			// are: hand over the chip description, start SWD work, try to stop the watchdog (a
			// failure is only reported), call the recall/ECC helper, and write 00000002 to
			// 402000C8. read_11KDPI and ReadOrCheckData_11KDPI repeat the same sequence.
			isPowerDownProgram();
			// SWDOperationFactory keeps its own chipxmlmessage field, so it is set here before
			// SwdStartWork uses it.
			SWDOperationFactory.chipxmlmessage = chipxmlmessage;
			//连SWD 与读取 flash
			if(!SWDOperationFactory.SwdStartWork("21", "02", chipxmlmessage.getChipRange(), "00", false)) {
				isPowerDownProgram();
				return false;
			}
			
			if(!SWDOperationFactory.close_WatchDog_for_DPI())
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_tryclosewatchdog);
			
			Kernel_11K_BugDPIReadclose_RECALL_ECC_for_DPI(false, true);
			
			//关FLASH中断位
			List<String> Pa=new ArrayList<>();
			// The 8-digit value is split into bytes last pair first, which turns "00000002" into
			// 02 00 00 00.
			String mask = "00000002";
			Pa.add(mask.substring(6,8));
			Pa.add(mask.substring(4,6));
			Pa.add(mask.substring(2,4));
			Pa.add(mask.substring(0,2));
			List<String> resultList = SWDOperationFactory.SwdRAMSFRReadWrite(true,"402000C8","02","4",Pa);
			if(resultList==null)
				return false;
			
		}
		
		SectorElementVaule[] aimData = memory.getFlashElement();
		if (aimData == null || aimData.length == 0)
			return true;
		// Whole-flash signature check. The read timeout is raised to 5000 ms and restored on every
		// exit. Each block ends at the next multiple of 0x80000 or at the flash end, and is then
		// cut further at remap entry edges; the loop advances by the cut length.
		if (isCal && !memory.is_different_download && !Cal_use_Read_Compare) {
			monitor.beginTask(Messages.SWDOperationFactory_214 + " " + "FLASH SPACE" + "...", aimData.length);
			long orgtimeoutset = DeviceManager.getTimeout();
			DeviceManager.setReadTimeout(5000L);
			long startsigaddress = Integer.parseInt(chipxmlmessage.getFlashStartAddr(), 16);
			long stopsigaddress = Integer.parseInt(chipxmlmessage.getFlashStartAddr(), 16) + Integer.parseInt(chipxmlmessage.getFlashsize(), 16);
			long flashblocksize = 0x100000;
			// With flash start 0, size 0xC0000 and no active remap, the first block is 0 to
			// 0x7FFFF. The second starts at 0x80000, where 0x100000 - 0x80000 is clipped to the
			// remaining 0x40000.
			while (startsigaddress < stopsigaddress) {
				// a signature block never crosses a 512K boundary
				if (startsigaddress < 0x80000) {
					flashblocksize = 0x80000 - startsigaddress;
				} else if (startsigaddress < 0x100000) {
					flashblocksize = 0x100000 - startsigaddress;
				} else if (startsigaddress < 0x180000) {
					flashblocksize = 0x180000 - startsigaddress;
				} else if (startsigaddress < 0x200000) {
					flashblocksize = 0x200000 - startsigaddress;
				} else {
					flashblocksize = 0x80000;
				}
				// Clips the block at the flash end; >= also covers a block that ends exactly
				// there.
				if (startsigaddress + flashblocksize >= stopsigaddress) {
					flashblocksize = stopsigaddress - startsigaddress;
				}
				// Both split helpers must see the same start and uncut length. The address is
				// computed first because the next line overwrites the length variable.
				long toSigAddress = Kernel_11K_Remap_address_Split_ReturnAddress(startsigaddress, flashblocksize);
				flashblocksize = Kernel_11K_Remap_address_Split_ReturnLength(startsigaddress, flashblocksize);
				long toSigStopAddress = toSigAddress + flashblocksize;
				// The expected signature is computed over the unmapped address range, while the
				// chip is asked about the remapped range.
				String OKsigValue = memory.getHexFlashSumVaule(startsigaddress, startsigaddress + flashblocksize);
				String startaddr = Long.toHexString(toSigAddress);
				// The stop address is the start of the last 16-byte unit, the same convention
				// searchEmpty uses.
				String endaddr = Long.toHexString(toSigStopAddress - 16);
				List<String> buf = SelIPOrOtherFun("01", startaddr, endaddr, true, false, false);
				if (buf == null) {
					DeviceManager.setReadTimeout(orgtimeoutset);
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_107);
					return false;
				}
				String Message = "";
				for (int j = buf.size() - 1; j >= 0; j--) {
					Message += buf.get(j);
				}
				// A mismatch restores the timeout and reports the unmapped block range together
				// with the signature received, then fails.
				if (!(Message.equalsIgnoreCase(OKsigValue))) {
					DeviceManager.setReadTimeout(orgtimeoutset);
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_0 + " " + myStoreListNameFlash + " " + "0x" + Long.toHexString(startsigaddress) + "~" + Long.toHexString(startsigaddress + flashblocksize - 1) + " " + Messages.ICSPOperationFactory_112 + Message + "!");
					return false;
				}
				startsigaddress += flashblocksize;
				monitor.worked(1);
			}
			DeviceManager.setReadTimeout(orgtimeoutset);
			monitor.done();
			return true;
		} else
		if (isCal) {
			if (memory.is_different_download && !OperationFactory.isWorkBatch) {		
				WriteMessage.getDefault().writeBLUEMessage("Flash Check Range... ");				
				int aimstep=0;
				if(memory.noAuto_Start1!=-1){
					WriteMessage.getDefault().writeMessage("v "+(memory.noAuto_Start1/1024)+"~"+(memory.noAuto_Stop1/1024)+"K");
					aimstep+=(memory.noAuto_Stop1+1-memory.noAuto_Start1)/1024;
				}
				if(memory.noAuto_Start2!=-1) {
					WriteMessage.getDefault().writeMessage("v "+(memory.noAuto_Start2/1024)+"~"+(memory.noAuto_Stop2/1024)+"K");
					aimstep+=(memory.noAuto_Stop2+1-memory.noAuto_Start2)/1024;
				}
				if(memory.noAuto_Start3!=-1) {
					WriteMessage.getDefault().writeMessage("v "+(memory.noAuto_Start3/1024)+"~"+(memory.noAuto_Stop3/1024)+"K");
					aimstep+=(memory.noAuto_Stop3+1-memory.noAuto_Start3)/1024;
				}
				if(memory.noAuto_Start4!=-1) {
					WriteMessage.getDefault().writeMessage("v "+(memory.noAuto_Start4/1024)+"~"+(memory.noAuto_Stop4/1024)+"K");
					aimstep+=(memory.noAuto_Stop4+1-memory.noAuto_Start4)/1024;
				}
				monitor.beginTask(Messages.SWDOperationFactory_273 + " " + "FLASH SPACE" + "...", aimstep);
			} else {
				monitor.beginTask(Messages.SWDOperationFactory_273 + " " + "FLASH SPACE" + " " + "...",
						aimData.length);
			}
		} else {
			if (memory.is_different_download && !OperationFactory.isWorkBatch) {
				WriteMessage.getDefault().writeBLUEMessage("Flash Read Range... ");
				int aimstep=0;
				if(memory.noAuto_Start1!=-1){
					WriteMessage.getDefault().writeMessage("r "+(memory.noAuto_Start1/1024)+"~"+(memory.noAuto_Stop1/1024)+"K");
					aimstep+=(memory.noAuto_Stop1+1-memory.noAuto_Start1)/1024;
				}
				if(memory.noAuto_Start2!=-1) {
					WriteMessage.getDefault().writeMessage("r "+(memory.noAuto_Start2/1024)+"~"+(memory.noAuto_Stop2/1024)+"K");
					aimstep+=(memory.noAuto_Stop2+1-memory.noAuto_Start2)/1024;
				}
				if(memory.noAuto_Start3!=-1) {
					WriteMessage.getDefault().writeMessage("r "+(memory.noAuto_Start3/1024)+"~"+(memory.noAuto_Stop3/1024)+"K");
					aimstep+=(memory.noAuto_Stop3+1-memory.noAuto_Start3)/1024;
				}
				if(memory.noAuto_Start4!=-1) {
					WriteMessage.getDefault().writeMessage("r "+(memory.noAuto_Start4/1024)+"~"+(memory.noAuto_Stop4/1024)+"K");
					aimstep+=(memory.noAuto_Stop4+1-memory.noAuto_Start4)/1024;
				}
				monitor.beginTask(Messages.SWDOperationFactory_275 + " " + "FLASH SPACE" + "...", aimstep);
			} else {
				monitor.beginTask(Messages.SWDOperationFactory_275 + " " + "FLASH SPACE" + " " + "...",
						aimData.length);
			}
		}
		// Read frames here use the SWD write size, not the ICSP write size the other flash loops
		// use.
		int oneframelen = Integer.parseInt(chipxmlmessage.getSwdWriteSize(), 16);
		for (SectorElementVaule ele : aimData) {
			if (isCal) {
				if (ele.getIsCanWrite()) {
					if (!Cal_use_Read_Compare) {
					// Per-sector signature check for a differential download, based on
					// getAddressHexValue and split at remap edges like the whole-flash loop.
					// Progress advances once per checked sector, and the loop continues without
					// reading bytes.
					long startsigaddress=Integer.parseInt(ele.getAddressHexValue(), 16);
					long stopsigaddress= Integer.parseInt(ele.getAddressHexValue(), 16)+ele.getLen();
					long flashblocksize=ele.getLen();
					
					startsigaddress=Kernel_11K_Remap_address_Split_ReturnAddress(startsigaddress, flashblocksize);
					flashblocksize=Kernel_11K_Remap_address_Split_ReturnLength(Integer.parseInt(ele.getAddressHexValue(), 16), flashblocksize);
					stopsigaddress=startsigaddress+flashblocksize;

					String OKsigValue = memory.getHexFlashSumVaule(Integer.parseInt(ele.getAddressHexValue(), 16), Integer.parseInt(ele.getAddressHexValue(), 16)+flashblocksize);
					String startaddr = Long.toHexString(startsigaddress);
					String endaddr = Long.toHexString(stopsigaddress-16 );
					List<String> buf = SelIPOrOtherFun("01", startaddr, endaddr , true, false, false);
					if(buf==null) {
						WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_107);
						return false;
					}
					String Message="";
					for (int j = buf.size()-1; j >=0; j--) {
					Message+=buf.get(j);	
					}
					if(!(Message.equalsIgnoreCase(OKsigValue))) {
						WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_0 + " " + myStoreListNameFlash + " "+ "0x" + Long.toHexString(Integer.parseInt(ele.getAddressHexValue(), 16)) +"~"+ Long.toHexString(Integer.parseInt(ele.getAddressHexValue(), 16)+flashblocksize-1) + " "+Messages.ICSPOperationFactory_112+Message +"!");			
						return false;
					}
					monitor.worked(1);
					continue;
					}
				} else {
					continue;
				}
			} else {
				if (!ele.getIsCanRead()) {
					continue;
				}
			}
			// Byte path: a readable sector is read in SWD frames and each uppercase reply byte is
			// stored into the sector's content at the same index.
			int operTimes = ele.getContent().size() / oneframelen;
			int lastoperNum = ele.getContent().size() % oneframelen;
			for (int i = 0; i < operTimes; i++) {
				// The SWD request carries the offset from the flash start and the frame length,
				// both as hex text.
				long addr = ele.getAddress() + oneframelen * i - memory.getFlashStartAddr();
				List<String> readbuf = SWDOperationFactory.SwdFlashReadWrite(false, Integer.toHexString((int) addr),
						Integer.toHexString(oneframelen), null);
				if (readbuf == null)
					return false;
				if (readbuf != null) {
					for (int j = 0; j < oneframelen; j++) {
						String commV = ele.getContent().get((i * oneframelen) + j).getVaule();
						if (isCal) {
							if (!commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())) {
								WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash + Messages.SWDOperationFactory_277 + Integer.toHexString((int) (addr + j)).toUpperCase() + Messages.SWDOperationFactory_278 + readbuf.get(j).toUpperCase().toString() + Messages.SWDOperationFactory_279 + commV);
								return false;
							}
						} else {
							ele.getContent().get((i * oneframelen) + j).setVaule(readbuf.get(j).toUpperCase().toString());
						}
					}
				}
			}
			if (lastoperNum != 0) {
				long addr = ele.getAddress() + oneframelen * operTimes - memory.getFlashStartAddr();
				List<String> readbuf = SWDOperationFactory.SwdFlashReadWrite(false, Integer.toHexString((int) addr),
						Integer.toHexString(lastoperNum), null);
				if (readbuf == null)
					return false;
				if (readbuf != null) {
					for (int j = 0; j < lastoperNum; j++) {
						String commV = ele.getContent().get((operTimes * oneframelen) + j).getVaule();
						if (isCal) {
							if (!commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())) {
								WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash + Messages.SWDOperationFactory_280 + (Integer.toHexString((oneframelen * operTimes) + j).toUpperCase()) + Messages.SWDOperationFactory_281 + readbuf.get(j).toUpperCase().toString() + Messages.SWDOperationFactory_282 + commV);
								return false;
							}
						} else {
							ele.getContent().get((operTimes * oneframelen) + j).setVaule(readbuf.get(j).toUpperCase().toString());
						}
					}
				}
			}
			monitor.worked(1);
		}
		// Final power cycle: clearing the cache forces a real power-on frame. A failed power-on
		// makes the whole call fail, even though the data has already been copied.
		isPowerDownProgram();
		if (!isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_278);
			return false;
		
		}
		
		if (memory.is_different_download)
		return true;
		
		return true;
	}

	/**
	 * ICSP counterpart for the other range codes. After selecting the flash area it does one of
	 * three things: checks signatures over the whole flash in blocks of at most 0x80000, checks
	 * signatures per writable sector in differential mode, or reads bytes through read with area
	 * 01 in ICSP-size frames. In the byte path it either compares them with Memory or stores them
	 * into it.
	 */
	public static boolean ReadOrCheckFlash(boolean isCal, boolean Cal_use_Read_Compare) {
		SectorElementVaule[] aimData = memory.getFlashElement();
		if (aimData == null || aimData.length == 0)
			return true;
		// Selects the flash area before any signature or byte read; the reply is not examined.
		SelIPOrOtherFun("01", "0", "0", false, false, false); // flash area //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int oneframelen = Integer.parseInt(chipxmlmessage.getIcspWriteSize(),
				16);
		// 校验整个Flash空间的快速校验
		if (isCal && (!memory.is_different_download) && (!Cal_use_Read_Compare)) {
			// Uses twelve progress steps whatever the flash size, and calls monitor.worked once
			// per block.
			monitor.beginTask(
					Messages.ICSPOperationFactory_105 + " "
							+ "FLASH SPACE" + "..."
					, 12); // $NON-NLS-1$ //$NON-NLS-2$
			long orgtimeoutset = DeviceManager.getTimeout();
			// Signature replies get a 5000 ms read timeout, and each return in this block restores
			// the earlier value.
			DeviceManager.setReadTimeout(5000);
			long startsigaddress = Integer.parseInt(chipxmlmessage
					.getFlashStartAddr(), 16);
			long stopsigaddress = Integer.parseInt(chipxmlmessage
					.getFlashStartAddr(), 16) + Integer.parseInt(chipxmlmessage
					.getFlashsize(), 16);
			long flashblocksize = 0x80000;
			while (startsigaddress < stopsigaddress) {
				if (startsigaddress < 0x80000) {
					flashblocksize = 0x80000 - startsigaddress;
				} else if (startsigaddress < 0x100000) {
					flashblocksize = 0x100000 - startsigaddress;
				} else if (startsigaddress < 0x180000) {
					flashblocksize = 0x180000 - startsigaddress;
				} else if (startsigaddress < 0x200000) {
					flashblocksize = 0x200000 - startsigaddress;
				} else
					flashblocksize = 0x80000;

				if (startsigaddress + flashblocksize >= stopsigaddress)
					flashblocksize = stopsigaddress - startsigaddress;

				long toSigAddress, toSigStopAddress;
				toSigAddress = startsigaddress;
				toSigStopAddress = (startsigaddress + flashblocksize);

				toSigAddress = Kernel_11K_Remap_address_Split_ReturnAddress(
						startsigaddress, flashblocksize);
				flashblocksize = Kernel_11K_Remap_address_Split_ReturnLength(
						startsigaddress, flashblocksize);
				toSigStopAddress = toSigAddress + flashblocksize;

				String OKsigValue = memory.getHexFlashSumVaule(startsigaddress,
						startsigaddress + flashblocksize);
				String startaddr = Long.toHexString(toSigAddress);
				String endaddr = Long.toHexString(toSigStopAddress - 16);

				List<String> buf = SelIPOrOtherFun("01", startaddr, endaddr, //$NON-NLS-1$
						true, false, false);
				if (buf == null) {
					DeviceManager.setReadTimeout(orgtimeoutset);
					WriteMessage
							.getDefault()
							.writeErrMessage(
									Messages.ICSPOperationFactory_107);
					return false;
				}

				String Message = ""; // $NON-NLS-1$
				for (int i = buf.size() - 1; i >= 0; i--) {
					Message += buf.get(i);
				}
				if (!Message.equalsIgnoreCase(OKsigValue)) {
					DeviceManager.setReadTimeout(orgtimeoutset);
					WriteMessage
							.getDefault()
							.writeErrMessage(
									Messages.ICSPOperationFactory_0
											+ " " + ICSPOperationFactory.myStoreListNameFlash + " 0x" + Long.toHexString(startsigaddress) + "~" + Long.toHexString(startsigaddress + flashblocksize - 1) + " " + Messages.ICSPOperationFactory_112 + Message + "!"); // $NON-NLS-1$
					return false;
				}
				startsigaddress += flashblocksize;
				monitor.worked(1);
			}
			DeviceManager.setReadTimeout(orgtimeoutset);
			monitor.done();
			return true;
		}

		// 判断整个文件或者差别文件的情况
		if (isCal) {
			if (memory.is_different_download && !OperationFactory.isWorkBatch) {
				WriteMessage.getDefault().writeBLUEMessage("Flash Check Range... "); // $NON-NLS-1$
				int aimstep = 0;
				if (memory.noAuto_Start1 != -1) {
					WriteMessage.getDefault().writeMessage( "v " + (memory.noAuto_Start1 / 1024) + "~" + (memory.noAuto_Stop1 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop1 + 1 - memory.noAuto_Start1) / 1024;
				}
				if (memory.noAuto_Start2 != -1) {
					WriteMessage.getDefault().writeMessage("v " + (memory.noAuto_Start2 / 1024) + "~" + (memory.noAuto_Stop2 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop2 + 1 - memory.noAuto_Start2) / 1024;
				}
				if (memory.noAuto_Start3 != -1) {
					WriteMessage.getDefault().writeMessage("v " + (memory.noAuto_Start3 / 1024) + "~" + (memory.noAuto_Stop3 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop3 + 1 - memory.noAuto_Start3) / 1024;
				}
				if (memory.noAuto_Start4 != -1) {
					WriteMessage.getDefault().writeMessage("v " + (memory.noAuto_Start4 / 1024) + "~" + (memory.noAuto_Stop4 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop4 + 1 - memory.noAuto_Start4) / 1024;
				}

				monitor.beginTask(Messages.ICSPOperationFactory_105
						+ " " + "FLASH SPACE" + "...", aimstep); // $NON-NLS-1$ //$NON-NLS-2$
			} else
				monitor.beginTask(Messages.ICSPOperationFactory_105
						+ " " + "FLASH SPACE" + "...", aimData.length); // $NON-NLS-1$ //$NON-NLS-2$
		} else {
			if (memory.is_different_download && !OperationFactory.isWorkBatch) {
				WriteMessage.getDefault().writeBLUEMessage("Flash Read Range... "); // $NON-NLS-1$
				int aimstep = 0;
				if (memory.noAuto_Start1 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start1 / 1024) + "~" + (memory.noAuto_Stop1 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop1 + 1 - memory.noAuto_Start1) / 1024;
				}
				if (memory.noAuto_Start2 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start2 / 1024) + "~" + (memory.noAuto_Stop2 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop2 + 1 - memory.noAuto_Start2) / 1024;
				}
				if (memory.noAuto_Start3 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start3 / 1024) + "~" + (memory.noAuto_Stop3 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop3 + 1 - memory.noAuto_Start3) / 1024;
				}
				if (memory.noAuto_Start4 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start4 / 1024) + "~" + (memory.noAuto_Stop4 / 1024) + "K"); // $NON-NLS-1$
					aimstep += (memory.noAuto_Stop4 + 1 - memory.noAuto_Start4) / 1024;
				}

				monitor.beginTask(
						Messages.ICSPOperationFactory_116
						+ " " + "FLASH SPACE" + "...", aimstep); // $NON-NLS-1$ //$NON-NLS-2$
			} else
				monitor.beginTask(
						Messages.ICSPOperationFactory_116
						+ " " + "FLASH SPACE" + "...", aimData.length); // $NON-NLS-1$ //$NON-NLS-2$
		}

		// Unwritable sectors are skipped when checking, and unreadable ones when reading. In
		// signature mode each sector is checked and the loop continues without touching its bytes.
		for (SectorElementVaule ele : aimData) {
			if (isCal) {
				if (!ele.getIsCanWrite())
					continue;
				// 未要求读出比较时，按扇区做校验和比较
				if (!Cal_use_Read_Compare) {
					long toSigAddress, toSigStopAddress;
					long flashblocksize;
					toSigAddress = Integer.parseInt(ele
							.getAddressHexValue(), 16);
					toSigStopAddress = (Integer.parseInt(ele.getAddressHexValue(), 16) + ele
							.getLen());
					flashblocksize = ele.getLen();

					toSigAddress = Kernel_11K_Remap_address_Split_ReturnAddress(
							toSigAddress, flashblocksize);
					flashblocksize = Kernel_11K_Remap_address_Split_ReturnLength(
							toSigAddress, flashblocksize);
					toSigStopAddress = toSigAddress + flashblocksize;

					String OKsigValue = memory.getHexFlashSumVaule(Integer
							.parseInt(ele.getAddressHexValue(), 16),
							Integer.parseInt(ele.getAddressHexValue(), 16)
									+ flashblocksize);
					String startaddr = Long.toHexString(toSigAddress);
					String endaddr = Long.toHexString(toSigStopAddress - 16);

					List<String> buf = SelIPOrOtherFun("01", startaddr,
							endaddr, true, false, false);

					if (buf == null) {
						WriteMessage.getDefault().writeErrMessage(
								Messages.ICSPOperationFactory_107 + ",@0x"+ele.getAddressHexValue());
						return false;
					}

					String Message = ""; // $NON-NLS-1$
					for (int i = buf.size() - 1; i >= 0; i--) {
						Message += buf.get(i);
					}
					if (!Message.equalsIgnoreCase(OKsigValue)) {
						WriteMessage
								.getDefault()
								.writeErrMessage(
										Messages.ICSPOperationFactory_0
												+ " " + ICSPOperationFactory.myStoreListNameFlash + ",@0x"+ele.getAddressHexValue() + Messages.ICSPOperationFactory_112 + Message + "!"); // $NON-NLS-1$
						return false;
					}
					continue;
				}
			} else {
				if (!ele.getIsCanRead())
					continue;
			}
			int operTimes = ele.getContent().size() / oneframelen;
			int lastoperNum = ele.getContent().size() % oneframelen;

			// Frames are read at the sector's offset from the flash start, without remapping. With
			// isCal each byte is compared ignoring case and blanks around the expected value, and
			// the first mismatch is reported with its offset. Otherwise the uppercase reply
			// replaces the Memory byte.
			for (int blk = 0; blk < operTimes; blk++) {
				int addr = (ele.getAddress() + (oneframelen * blk)
						- memory.getFlashStartAddr());
				List<String> readbuf = read("01", Integer.toHexString(addr), //$NON-NLS-1$
						oneframelen);
				if (readbuf == null)
					return false;
				for (int j = 0; j < oneframelen; j++) {
					String commV = ele.getContent().get(
							blk * oneframelen + j).getVaule();
					if (isCal) {
						if (!commV.trim().toUpperCase().equalsIgnoreCase(
								(readbuf.get(j)).toUpperCase().toString())) {
							WriteMessage
									.getDefault()
									.writeErrMessage(
											ICSPOperationFactory.myStoreListNameFlash
													+ Messages.ICSPOperationFactory_118
													+ Integer.toHexString(addr+ j).toUpperCase()
													+ Messages.ICSPOperationFactory_119
													+ readbuf.get(j)
															.toUpperCase()
															.toString()
													+ Messages.ICSPOperationFactory_120 + commV); // $NON-NLS-1$
							return false;
						}
					} else {
						ele.getContent().get(blk*oneframelen+j).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			if (lastoperNum != 0) {
				int addr = ele.getAddress() + (oneframelen * operTimes)
						- memory.getFlashStartAddr();
				List<String> readbuf = read("01", Integer.toHexString(addr), //$NON-NLS-1$
						lastoperNum);
				if (readbuf == null)
					return false;
				for (int j = 0; j < lastoperNum; j++) {
					String commV = ele.getContent().get(
							(operTimes * oneframelen)+j).getVaule();
					if (isCal) {
						if (!commV.trim().toUpperCase().equalsIgnoreCase(
								(readbuf.get(j)).toUpperCase().toString())) {
							WriteMessage.getDefault().writeErrMessage(
									ICSPOperationFactory.myStoreListNameFlash
											+ Messages.ICSPOperationFactory_121
											+ Integer.toHexString(addr + j).toUpperCase()
											+ Messages.ICSPOperationFactory_122
											+ readbuf.get(j).toUpperCase()
													.toString()
											+ Messages.ICSPOperationFactory_123 + commV); // $NON-NLS-1$
							return false;
						}
					} else {
						ele.getContent().get(	(operTimes * oneframelen)+j).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			monitor.worked(1);
		}
		return true;

	}

	// For Data
	public static boolean writeData() {
		// Programs the data area: selects area 02, then for each sector erases its whole length
		// and writes it in ICSP-size frames, all at addresses masked to 0x7FFF. An empty data
		// image succeeds without selecting the area.
		SectorElementVaule[] aimData = memory.getDataElement();
		if (aimData == null || aimData.length == 0) {
			return true;
		}
		List<String> result = SelIPOrOtherFun("02", "0", "0", false, false,
				false);// data area //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Unlike the flash path, a failed area selection stops the data write here with a fixed
		// message.
		if (result == null) {
			WriteMessage.getDefault().writeErrMessage(
					ICSPOperationFactory.myStoreListNameFlashDate + "区域选择失败...");
			return false;
		}
		monitor.beginTask(Messages.ICSPOperationFactory_124
				+ " " + "DATA SPACE" + "...", aimData.length); // $NON-NLS-1$ //$NON-NLS-2$

		int oneframelen = Integer.parseInt(chipxmlmessage.getIcspWriteSize(),
				16);
		for (SectorElementVaule ele : aimData) {
			int operTimes = ele.getContent().size() / oneframelen;
			int lastoperNum = ele.getContent().size() % oneframelen;
			long addr;

			//（1）先擦除
			addr = (ele.getAddress() & 0x7fff);
			// The erase covers getLen bytes from the masked sector address and must succeed before
			// any frame of that sector is written.
			if (!erase("02", Long.toHexString(addr), Integer.toHexString(ele.getLen()))) { //$NON-NLS-1$
				WriteMessage.getDefault().writeErrMessage(
						ICSPOperationFactory.myStoreListNameFlashDate
								+ Messages.ICSPOperationFactory_126 + Long.toHexString(addr)); // $NON-NLS-1$
				return false;
			}
			//（2）再写入
			for (int blk = 0; blk < operTimes; blk++) {
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < oneframelen; j++) {
					AddrVauleData data = ele.getContent().get(blk * oneframelen + j);
					list.add(data.getVaule());
				}
				// Frame k of a sector is written at (sector address + k * frame size) & 0x7fff, so
				// it stays within the 15-bit data range.
				addr = (ele.getAddress() + blk * oneframelen) & 0x7fff;
				if (!write("02", Long.toHexString(addr), list)) { //$NON-NLS-1$
					WriteMessage.getDefault().writeErrMessage(
							ICSPOperationFactory.myStoreListNameFlashDate
									+ Messages.ICSPOperationFactory_127
									+ Long.toHexString(addr));
					return false;
				}
			}
			if (lastoperNum != 0) {
				List<String> list = new ArrayList<String>();
				for (int k = 0; k < lastoperNum; k++) {
					AddrVauleData data = ele.getContent().get(((operTimes * oneframelen) + k));
					list.add(data.getVaule());
				}
				addr = (ele.getAddress() + (operTimes * oneframelen)) & 0x7fff;

				if (!write("02", Long.toHexString(addr), list)) { //$NON-NLS-1$
					WriteMessage.getDefault().writeErrMessage(
							ICSPOperationFactory.myStoreListNameFlashDate
									+ Messages.ICSPOperationFactory_128 + Long.toHexString(addr));
					return false;
				}
			}
			monitor.worked(1);
		}
		return true;
	}

	/**
	 * 读数据 for各种类型的ICSP下载
	 * @param writeaim
	 * @param addr
	 * @param length
	 * @param isnoneedcontroldpienter true when the caller already entered DPI mode
	 * @return the bytes read, or null on failure
	 */
	public static List<String> read_11KDPI(String writeaim,String addr,int length,boolean isnoneedcontroldpienter)
	{
		// Chips whose range code is not 4 use the plain ICSP read unchanged, and none of the steps
		// below run.
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)!=4)
			return read(writeaim,addr,length);
		
		// When the caller has not already entered DPI mode, this call runs the full entry sequence
		// here and a power cycle at the end. ReadOrCheckData_11KDPI passes true so that many
		// frames share one session.
		if(!isnoneedcontroldpienter)
		{
			isPowerDownProgram();
			
			SWDOperationFactory.chipxmlmessage=chipxmlmessage;
			if(!SWDOperationFactory.SwdStartWork("21","01", chipxmlmessage.getChipRange(), "00", false))
				return null;
			if(!SWDOperationFactory.close_WatchDog_for_DPI())
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_tryclosewatchdog);
			
			Kernel_11K_BugDPIReadclose_RECALL_ECC_for_DPI(false,true);
			
			List<String> Pa=new ArrayList<String>();
			String Message="00000002";
			Pa.add(Message.substring(6, 8));
			Pa.add(Message.substring(4, 6));
			Pa.add(Message.substring(2, 4));
			Pa.add(Message.substring(0, 2));
			List<String> resultList=SWDOperationFactory.SwdRAMSFRReadWrite(true,"402000C8","02", "4", Pa);
			if(resultList==null)
				return null;
			
		}


		// The hex address becomes an int here. The data-area path masks it to 15 bits before
		// mapping it into the read window.
		int address=Integer.parseInt(addr, 16);
		// For data-area reads, NVM access is enabled, 50AF0018 is written to 40200100, and the
		// register is then read back; only the read-back result is tested.
		if(writeaim=="02")
		{
			List<String> Pa=new ArrayList<String>();
			if(!DPI_NVM_ENABLE())
				return null;
			
			String Message="50AF0018";
			Pa.clear();
			Pa.add(Message.substring(6, 8));
			Pa.add(Message.substring(4, 6));
			Pa.add(Message.substring(2, 4));
			Pa.add(Message.substring(0, 2));
			List<String> resultList=SWDOperationFactory.SwdRAMSFRReadWrite(true,"40200100","02", "4", Pa);
			resultList=SWDOperationFactory.SwdRAMSFRReadWrite(false,"40200100","02", "4", Pa);
			if(resultList==null)
				return null;
			
			address=address&0x7FFF;
		}
		List<String> readbuf=new ArrayList<String>();
		if(writeaim=="02")
		{
			address=address&0x7FFF;
			
			// map the data address into the DPI read window
			int addresschange=address&7;
			
			int orgAddress=address;
			
			{
				// Window address: the low 3 bits are kept, bits 3 to 12 are doubled, and the base
				// is 0xA00000 below 0x4000 and 0xB00000 from 0x4000, plus 8 for 0x2000-0x3FFF and
				// 0x6000-0x7FFF. So 0x2010 maps to 0xA00008 | 0x20 = 0xA00028, and 0x0123 to
				// 0xA00000 | 0x240 | 3 = 0xA00243.
				if(address>=0x6000)
					addresschange|=0xB00008|((address&0x1FF8)*2);
				else if(address>=0x4000)
					addresschange|=0xB00000|((address&0x1FF8)*2);
				else if(address>=0x2000)
					addresschange|=0xA00008|((address&0x1FF8)*2);
				else if(address>=0x0000)
					addresschange|=0xA00000|((address&0x1FF8)*2);
			}
			
			address=addresschange;
			
			// The window returns data in 16-byte blocks of which only the first 8 bytes are kept.
			// So twice the length is requested, rounded up to a multiple of 16: 0x61 = 97 bytes
			// become 194 and then 208, which yields 104 data bytes.
			length=length*2;
			while(length % 16 !=0)
			{
				length++;
			}
			
			while(length>0)
			{
				// Each chunk is at most 1024 window bytes, which carry 512 data bytes.
				int one=length;
				if(one>1024)
					one=1024;
				if(one<16)
					one=16;
				{
					List<String> Pa=new ArrayList<String>();
					String Message;
					// Before each chunk, register 4020011C gets 00000000 for data addresses below
					// 0x4000 and 00100000 otherwise. It is set again per chunk because orgAddress
					// moves forward and may cross 0x4000 within one read.
					if(orgAddress<0x4000)
						 Message="00000000";
					else
						 Message="00100000";
					Pa.add(Message.substring(6, 8));
					Pa.add(Message.substring(4, 6));
					Pa.add(Message.substring(2, 4));
					Pa.add(Message.substring(0, 2));
					List<String> resultList=SWDOperationFactory.SwdRAMSFRReadWrite(true,"4020011C","02", "4", Pa);
					if(resultList==null)
						return null;
				}
				{
					List<String> readbuftemp=SWDOperationFactory.SwdRAMSFRReadWrite(false,Integer.toHexString(address),"02",Integer.toHexString(one),null);
					
					// The next chunk starts one/2 data bytes later, and that address is recomputed
					// through the same window mapping.
					orgAddress=orgAddress+one/2;
					address=orgAddress;
					addresschange=address&7;
					
					{
						if(address>=0x6000)
							addresschange|=0xB00008|((address&0x1FF8)*2);
						else if(address>=0x4000)
							addresschange|=0xB00000|((address&0x1FF8)*2);
						else if(address>=0x2000)
							addresschange|=0xA00008|((address&0x1FF8)*2);
						else if(address>=0x0000)
							addresschange|=0xA00000|((address&0x1FF8)*2);
					}
					
					address=addresschange;
					
					// A failed chunk makes the whole result null and stops the loop; the closing
					// power cycle below still runs.
					if(readbuftemp==null)
					{
						readbuf=null;
						break;
					}
					
					// only the first 8 bytes of every 16-byte block carry data
					for(int i=0;i<readbuftemp.size()/16;i++)
					{
						// Of each 16 window bytes, entries 0 to 7 are kept in order. A reply whose
						// size is not a multiple of 16 loses its partial last block through the
						// integer division.
						readbuf.add(readbuftemp.get(i*16));
						readbuf.add(readbuftemp.get(i*16+1));
						readbuf.add(readbuftemp.get(i*16+2));
						readbuf.add(readbuftemp.get(i*16+3));
						readbuf.add(readbuftemp.get(i*16+4));
						readbuf.add(readbuftemp.get(i*16+5));
						readbuf.add(readbuftemp.get(i*16+6));
						readbuf.add(readbuftemp.get(i*16+7));
					}
					
				}
				length=length-one;
			}
		}
		else
		{
			// Other areas are read in one SWD request at the raw address and the full length,
			// without the window mapping or chunking.
			readbuf=SWDOperationFactory.SwdRAMSFRReadWrite(false,Integer.toHexString(address),"02",Integer.toHexString(length),null);
		}
		
		// A failed power-on after the read is only reported, and the data already read is still
		// returned.
		if(!isnoneedcontroldpienter)
		{
			isPowerDownProgram();
			if(!isPowerONProgram(true))
				WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_278);
		}
		
		return readbuf;
	}

	/**
	 * 比较或者获取数据 for各种类型的ICSP下载
	 * @param isCal true=check data, false=read data into the memory
	 * @return false on a read error or a mismatch
	 */
	public static boolean ReadOrCheckData_11KDPI(boolean isCal)
	{
		// Range-4 data verify or read inside one DPI session. It runs the same entry sequence as
		// read_11KDPI, enables NVM access and writes 00000010 to 40200100. Then every frame is
		// read with read_11KDPI in its no-setup mode, so no single frame power-cycles the chip.
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)!=4)
			return ReadOrCheckData(isCal);
		
		SectorElementVaule[] aimData=memory.getDataElement();
	
		if(aimData==null||aimData.length==0)
			return true;
	

		isPowerDownProgram();
		SWDOperationFactory.chipxmlmessage=chipxmlmessage;
		// SwdStartWork gets "01" as its second argument here and in read_11KDPI, and "02" in the
		// flash path.
		if(!SWDOperationFactory.SwdStartWork("21","01", chipxmlmessage.getChipRange(), "00", false))
			return false;
		if(!SWDOperationFactory.close_WatchDog_for_DPI())
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_tryclosewatchdog);
		
		Kernel_11K_BugDPIReadclose_RECALL_ECC_for_DPI(false,true);
		
		List<String> Pa=new ArrayList<String>();
		String Message="00000002";
		Pa.add(Message.substring(6, 8));
		Pa.add(Message.substring(4, 6));
		Pa.add(Message.substring(2, 4));
		Pa.add(Message.substring(0, 2));
		List<String> resultList=SWDOperationFactory.SwdRAMSFRReadWrite(true,"402000C8","02", "4", Pa);
		if(resultList==null)
			return false;
		
		{
			if(!DPI_NVM_ENABLE())
				return false;
		}

		{
			String Message1="00000010";
			List<String> Pa1=new ArrayList<String>();
			Pa1.add(Message1.substring(6, 8));
			Pa1.add(Message1.substring(4, 6));
			Pa1.add(Message1.substring(2, 4));
			Pa1.add(Message1.substring(0, 2));
			List<String> resultList1=SWDOperationFactory.SwdRAMSFRReadWrite(true,"40200100","02", "4", Pa1);
			if(resultList1==null)
				return false;
		}
		
		// One progress step per data sector, with the label chosen by verify or read.
		if(isCal)
			monitor.beginTask(Messages.ICSPOperationFactory_129+" "+"DATA SPACE"+"..." ,aimData.length);
		else
			monitor.beginTask(Messages.ICSPOperationFactory_131+" "+"DATA SPACE"+"..." ,aimData.length);
		
		
		
		// Frames have the ICSP write size and start at the sector address masked to 0x7FFF: sector
		// 0x8400, frame 0 reads from 0x400.
		int oneframelen=Integer.parseInt(chipxmlmessage.getIcspWriteSize(),16);
		for(SectorElementVaule ele:aimData)
		{
			int operTimes=ele.getContent().size()/oneframelen;
			int lastoperNum=ele.getContent().size()%oneframelen;
			for(int i=0;i<operTimes;i++)
			{

				long addr=(ele.getAddress()+oneframelen*i);
				addr=addr&0x7FFF;
				
				
				// true skips read_11KDPI's own DPI entry and closing power cycle, because the
				// session set up above covers every frame.
				List<String> readbuf=read_11KDPI("02", Long.toHexString(addr), oneframelen,true);
				if(readbuf==null)
					return false;
				
				for(int j=0;j<oneframelen;j++)
				{
					String commV=ele.getContent().get(i*oneframelen+j).getVaule();
					if(isCal)
					{
						if(!(commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())))
						{
							WriteMessage.getDefault().writeErrMessage(myStoreListNameFlashDate+Messages.ICSPOperationFactory_133+Long.toHexString((addr+j-0)).toUpperCase()+Messages.ICSPOperationFactory_134+readbuf.get(j).toUpperCase().toString()+Messages.ICSPOperationFactory_135+commV);
							return false;
						}
					}
					else
					{
						ele.getContent().get(i*oneframelen+j).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			
			if(lastoperNum!=0)
			{

				long addr=(ele.getAddress()+oneframelen*operTimes);
				addr=addr&0x7FFF;
				
				
	
				// The tail request asks for a full frame, and only its first lastoperNum bytes are
				// compared or stored.
				List<String> readbuf=read_11KDPI("02", Long.toHexString(addr), oneframelen,true);
				if(readbuf==null)
					return false;
				
				for(int j=0;j<lastoperNum;j++)
				{
					String commV=ele.getContent().get(operTimes*oneframelen+j).getVaule();
					if(isCal)
					{
						if(!(commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())))
						{
							WriteMessage.getDefault().writeErrMessage(myStoreListNameFlashDate+Messages.ICSPOperationFactory_136+Long.toHexString((addr+j-0)).toUpperCase()+Messages.ICSPOperationFactory_137+readbuf.get(j).toUpperCase().toString()+Messages.ICSPOperationFactory_138+commV);
							return false;
						}
					}
					else
					{
						ele.getContent().get(operTimes*oneframelen+j).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			monitor.worked(1);
		}
		
		// Closing power cycle: a failed power-on is reported, but the method still returns true.
		isPowerDownProgram();
		if(!isPowerONProgram(true))
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_278);

		return true;
	}

	/**
	 * 比较或者获取数据 for各种类型的ICSP下载
	 * @param isCal true=check data, false=read data into the memory
	 * @return false on a read error or a mismatch
	 */
	public static boolean ReadOrCheckData(boolean isCal)
	{
	
		// Plain ICSP data verify or read. Frames of the ICSP write size are read with area 02 at
		// sector addresses masked to 0x7FFF. With isCal the first differing byte, compared
		// ignoring case and blanks around the expected value, is reported with its address and the
		// method returns false. Otherwise each uppercase byte is stored into Memory.
		SectorElementVaule[] aimData=memory.getDataElement();
		
	
		if(aimData==null||aimData.length==0)
			return true;
	

		
		if(isCal)
			monitor.beginTask(Messages.ICSPOperationFactory_129+" "+"DATA SPACE"+"..." ,aimData.length);
		else
			monitor.beginTask(Messages.ICSPOperationFactory_131+" "+"DATA SPACE"+"..." ,aimData.length);
		int oneframelen=Integer.parseInt(chipxmlmessage.getIcspWriteSize(),16);
		for(SectorElementVaule ele:aimData)
		{
			int operTimes=ele.getContent().size()/oneframelen;
			int lastoperNum=ele.getContent().size()%oneframelen;
			for(int i=0;i<operTimes;i++)
			{
				long addr=(ele.getAddress()+oneframelen*i);
				addr=addr&0x7FFF;
				
				List<String> readbuf=read("02", Long.toHexString(addr), oneframelen);
				if(readbuf==null)
					return false;
				
				for(int j=0;j<oneframelen;j++)
				{
					String commV=ele.getContent().get(i*oneframelen+j).getVaule();
					if(isCal)
					{
						if(!(commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())))
						{
							WriteMessage.getDefault().writeErrMessage(myStoreListNameFlashDate+Messages.ICSPOperationFactory_133+Long.toHexString((addr+j-0)).toUpperCase()+Messages.ICSPOperationFactory_134+readbuf.get(j).toUpperCase().toString()+Messages.ICSPOperationFactory_135+commV);
							return false;
						}
					}
					else
					{
						ele.getContent().get(i*oneframelen+j).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			
			if(lastoperNum!=0)
			{
				long addr=(ele.getAddress()+oneframelen*operTimes);
				addr=addr&0x7FFF;

				List<String> readbuf=read("02", Long.toHexString(addr), lastoperNum);
				if(readbuf==null)
					return false;
				
				for(int j=0;j<lastoperNum;j++)
				{
					String commV=ele.getContent().get(operTimes*oneframelen+j).getVaule();
					if(isCal)
					{
						if(!(commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())))
						{
							WriteMessage.getDefault().writeErrMessage(myStoreListNameFlashDate+Messages.ICSPOperationFactory_136+Long.toHexString((addr+j-0)).toUpperCase()+Messages.ICSPOperationFactory_137+readbuf.get(j).toUpperCase().toString()+Messages.ICSPOperationFactory_138+commV);
							return false;
						}
					}
					else
					{
						ele.getContent().get(operTimes*oneframelen+j).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			monitor.worked(1);
		}
		
		return true;
	}

	/**
	 * write eeprom; nothing to do, always succeeds
	 * @return true
	 */
	public static boolean writeEEprom() {
		return true;
	}

	/**
	 * read and check eeprom; nothing to do, always succeeds
	 * @param isCal true=check data
	 * 				false=read data and write it to the memory
	 * @return true
	 */
	public static boolean ReadOrCheckEEprom(boolean isCal) {
		return true;
	}

	/**
	 * do something before exit, such as power down the chip and close the device,
	 * no matter success or not.
	 */
	public static void doExit(IProgressMonitor monitor)
	{
		// Powers down only while the cache says the chip is on, then closes the device. Exceptions
		// from both steps are swallowed, so they cannot stop the monitor passed in from being
		// marked done.
		if(isHavaPoweredIN)
		{
			try{isPowerDownProgram();}catch (Exception e) {}
		}
		
		// The device is closed whatever happened before, including after a failed power-down.
		try{DeviceManager.close(); }catch (Exception e) {}

		monitor.done();
	}

    /**
     * program操作有关的服务，如ID读取，trim 读取
     * 
     * @param aim
     *            (HardID) 读MCU的ID
     * @param aim
     *            (MessageIDs) 读MCU的MCUID
     * @param aim
     *            (IP1CAL) -->读取ip1的校准值
     * @param aim
     *            (IP2CAL) -->读取ip2的校准值
     * @param aim
     *            (CAL)-->读取trim校准值
     * @param aim
     *            (IP1CALWrite)-->写入IP1校准值
     * @param aim
     *            (IP2CALWrite)-->写入IP2校准值
     * @param aim
     *            (CALWrite)-->写trim值
     * @param aim
     *            (IP1CALErase)-->擦ip1的校准值
     * @param aim
     *            (IP2CALErase)-->擦ip2的校准值
     * @param aim
     *            (CALErase)-->擦trim值
     * @param parameter
     *            命令参数
     * @param pmemory
     *            内存
     * @param isShowMessage
     *            (true,弹出提示 false,不弹出)
     * @return 以aim为键的结果数据，打开失败或读写失败时为null
     */
    public static Map<String, List<?>> programRelationShipHandler(String aim,
        String parameter, Memory pmemory, boolean isShowMessage)
    {
        // Every branch has the same shape: power on, select area 02 with SelIPOrOtherFun (the IP2
        // variants set its IP2 flag), do the read, write or erase, power down, doExit, and return
        // the map keyed by the aim name. A failed open returns null without doExit. A failed chunk
        // in a read or write branch also returns null. An unknown aim is reported and gives an
        // empty map.
        Map<String, List<?>> tempMap = new HashMap<String, List<?>>();

        // These assignments replace the shared state of any previous job. monitor is not set here,
        // so the doExit calls use whatever monitor an earlier handler left.
        memory = pmemory;

        chipxmlmessage = memory.getConfigurationProvider();

        boolean isNotFineErr = true;

        // 打开设备并完成设置
        isNotFineErr = ICSPOperationFactory.all_Thread_Open_Set(parameter, false, false, true);

        // Passing forenoMessage as true skips showAimMessage, so the trim, calibration and remap
        // caches from an earlier job are not cleared on this path.
        if (!isNotFineErr)
        {
            return null;
        }

        if (aim.equalsIgnoreCase("HardID"))
        {
            // The power-on result is not tested; only a non-null area-selection reply lets the
            // branch go on to read.
            ICSPOperationFactory.isPowerONProgram(isShowMessage);

            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                // read_11KDPI with false enters and leaves DPI mode by itself for range-4 chips,
                // and is the plain read for other ranges.
                List<String> rbf = ICSPOperationFactory.read_11KDPI("02",
                    chipxmlmessage.getDeviceSoftIDAddr(), 4, false);
                ICSPOperationFactory.isPowerDownProgram();
                // Only the first four bytes are kept. A reply of 2 or 3 bytes is accepted as it
                // is, and a shorter one is reported when messages are on.
                if (rbf != null && rbf.size() >= 2)
                {
                    // 只保留前4个字节作为硬件id
                    while (rbf.size() > 4)
                    {
                        rbf.remove(4);
                    }
                    tempMap.put("HardID", rbf);
                } else
                {
                    if (isShowMessage)
                    {
                        WriteMessage.getDefault()
                            .writeErrMessage(Messages.ICSPOperationFactory_144);
                    }
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("MessageIDs"))
        {
            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                List<String> rbf = ICSPOperationFactory.read_11KDPI("02",
                    chipxmlmessage.getOnlyVauleAddr(),
                    Integer.parseInt(chipxmlmessage.getOnlyVauleLen(), 16),
                    false);
                ICSPOperationFactory.isPowerDownProgram();
                if (rbf == null)
                {
                    WriteMessage
                        .getDefault()
                        .writeErrMessage(Messages.ICSPOperationFactory_149);
                } else
                {
                    tempMap.put("MessageIDs", rbf);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        }// IP1CAL
        else if (aim.equalsIgnoreCase("IP1CAL"))
        {
            // The length is hex text from the description: "400" is 1024 bytes and is read in a
            // single chunk.
            int Length = Integer.parseInt(chipxmlmessage.getFlashCal1VauleLen(),
                16);

            // 分块读取，每次最多1024个单元
            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                List<String> returndatas = new ArrayList<String>();

                // Reads in chunks of at most 1024 from the address plus t, so a length of 0x900 =
                // 2304 reads 1024, 1024 and 256. Each chunk calls read_11KDPI with false, so
                // range-4 chips enter DPI mode and power-cycle once per chunk.
                for (int t = 0; t < Length; t += 1024)
                {
                    int thislen = 1024;

                    if (t + thislen >= Length)
                    {
                        thislen = Length - t;
                    }
                    List<String> rbf = ICSPOperationFactory.read_11KDPI(
                        "02",
                        Long.toHexString(Long.parseLong(
                            chipxmlmessage.getFlashCal1VauleAddr(), 16)
                            + t), thislen, false);
                    if (rbf == null)
                    {
                        returndatas.clear();
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_154);
                        try
                        {
                            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
                        } catch (Exception e)
                        {
                        }
                        return null;
                    } else
                    {
                        returndatas.addAll(rbf);
                    }
                }
                ICSPOperationFactory.isPowerDownProgram();
                // A result of zero or one byte is left out of the map without a message, and the
                // map comes back empty.
                if (returndatas == null || returndatas.size() <= 1)
                {
                } else
                {
                    tempMap.put("IP1CAL", returndatas);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP2CAL"))
        {
            int Length = Integer.parseInt(chipxmlmessage.getFlashCal2VauleLen(),
                16);

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            // The IP2 branches differ from the IP1 ones only in the IP2 flag of the area selection
            // and in the description's Cal2 address and length.
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, true, false);// 选择IP测试
            if (result != null)
            {
                List<String> returndatas = new ArrayList<String>();
                for (int t = 0; t < Length; t += 1024)
                {
                    int thislen = 1024;
                    if (t + thislen >= Length)
                    {
                        thislen = Length - t;
                    }
                    List<String> rbf = ICSPOperationFactory.read_11KDPI(
                        "02",
                        Long.toHexString(Long.parseLong(
                            chipxmlmessage.getFlashCal2VauleAddr(), 16)
                            + t), thislen, false);
                    if (rbf == null)
                    {
                        returndatas.clear();
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_159);
                        try
                        {
                            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
                        } catch (Exception e)
                        {
                        }
                        return null;
                    } else
                    {
                        returndatas.addAll(rbf);
                    }
                }
                ICSPOperationFactory.isPowerDownProgram();
                if (returndatas == null || returndatas.size() <= 1)
                {
                } else
                {
                    tempMap.put("IP2CAL", returndatas);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("CAL"))
        {
            int Length = Integer.parseInt(chipxmlmessage.getCalVauleLen(), 16);

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {

                List<String> returndatas = new ArrayList<String>();
                for (int t = 0; t < Length; t += 1024)
                {
                    int thislen = 1024;
                    if (t + thislen >= Length)
                    {
                        thislen = Length - t;
                    }
                    List<String> rbf = ICSPOperationFactory.read_11KDPI(
                        "02",
                        Long.toHexString(Long.parseLong(
                            chipxmlmessage.getCalVauleAddr(), 16) + t),
                        thislen, false);
                    if (rbf == null)
                    {
                        returndatas.clear();
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_164);
                        ICSPOperationFactory.isPowerDownProgram();
                        try
                        {
                            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
                        } catch (Exception e)
                        {
                        }
                        return null;
                    } else
                    {
                        returndatas.addAll(rbf);
                    }
                }
                ICSPOperationFactory.isPowerDownProgram();
                if (returndatas == null || returndatas.size() <= 1)
                {
                } else
                {
                    tempMap.put("CAL", returndatas);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP1CALWrite"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            List<String> returndatas = new ArrayList<String>();

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                // Writes Memory's other-data entries in chunks of up to 1024 at the calibration
                // address plus the chunk offset. The returned list is the concatenation of every
                // chunk written.
                for (int t = 0; t < datain.length; t += 1024)
                {
                    datas.clear();
                    for (int i = 0; i < 1024 && t + i < datain.length; i++)
                    {
                        datas.add(datain[t + i].getVaule());
                    }
                    if (!ICSPOperationFactory
                        .write(
                            "02",
                            Long.toHexString(Long.parseLong(chipxmlmessage
                                .getFlashCal1VauleAddr(), 16)
                                + t), datas))
                    {
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_170);
                        returndatas.clear();
                        ICSPOperationFactory.isPowerDownProgram();
                        try
                        {
                            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
                        } catch (Exception e)
                        {
                        }
                        return null;
                    } else
                    {
                        returndatas.addAll(datas);
                    }
                }
                tempMap.put("IP1CALWrite", returndatas);
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP2CALWrite"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            List<String> returndatas = new ArrayList<String>();

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, true, false);// 选择IP测试
            if (result != null)
            {
                for (int t = 0; t < datain.length; t += 1024)
                {
                    datas.clear();
                    for (int i = 0; i < 1024 && t + i < datain.length; i++)
                    {
                        datas.add(datain[t + i].getVaule());
                    }
                    if (!ICSPOperationFactory
                        .write(
                            "02",
                            Long.toHexString(Long.parseLong(chipxmlmessage
                                .getFlashCal2VauleAddr(), 16)
                                + t), datas))
                    {
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_175);
                        returndatas.clear();
                        ICSPOperationFactory.isPowerDownProgram();
                        try
                        {
                            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
                        } catch (Exception e)
                        {
                        }
                        return null;
                    } else
                    {
                        returndatas.addAll(datas);
                    }
                }
                tempMap.put("IP2CALWrite", returndatas);
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("CALWrite"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            List<String> returndatas = new ArrayList<String>();

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                for (int t = 0; t < datain.length; t += 1024)
                {
                    datas.clear();
                    for (int i = 0; i < 1024 && t + i < datain.length; i++)
                    {
                        datas.add(datain[t + i].getVaule());
                    }
                    if (!ICSPOperationFactory
                        .write(
                            "02",
                            Long.toHexString(Long.parseLong(chipxmlmessage
                                .getCalVauleAddr(), 16)
                                + t), datas))
                    {
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_180);
                        returndatas.clear();
                        ICSPOperationFactory.isPowerDownProgram();
                        try
                        {
                            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
                        } catch (Exception e)
                        {
                        }
                        return null;
                    } else
                    {
                        returndatas.addAll(datas);
                    }
                }
                tempMap.put("CALWrite", returndatas);
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;

        } else if (aim.equalsIgnoreCase("IP1CALErase"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            for (int i = 0; i < datain.length; i++)
            {
                datas.add(datain[i].getVaule());
            }

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                // Erases 0x400 bytes when there are fewer than 1024 entries, and otherwise as many
                // bytes as there are entries, so 2048 entries erase 0x800. The map value is the
                // entries' text, not anything read back from the chip.
                if (ICSPOperationFactory.erase("02",
                    chipxmlmessage.getFlashCal1VauleAddr(),
                    datain.length < 1024 ? "400" : Integer
                        .toHexString(datain.length)))
                {
                    tempMap.put("IP1CALErase", datas);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_186);
                }
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP2CALErase"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            for (int i = 0; i < datain.length; i++)
            {
                datas.add(datain[i].getVaule());
            }

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, true, false);// 选择IP测试
            if (result != null)
            {
                if (ICSPOperationFactory.erase("02",
                    chipxmlmessage.getFlashCal2VauleAddr(),
                    datain.length < 1024 ? "400" : Integer
                        .toHexString(datain.length)))
                {
                    tempMap.put("IP2CALErase", datas);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_192);
                }
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("CALErase"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            for (int i = 0; i < datain.length; i++)
            {
                datas.add(datain[i].getVaule());
            }

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                if (ICSPOperationFactory.erase("02",
                    chipxmlmessage.getCalVauleAddr(),
                    datain.length < 1024 ? "400" : Integer
                        .toHexString(datain.length)))
                {
                    tempMap.put("CALErase", datas);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_198);
                }
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else
        {
            // An unrecognised aim sends no chip command beyond the open, reports an error, and
            // returns the empty map.
            WriteMessage.getDefault().writeErrMessage(
                Messages.ICSPOperationFactory_199);
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        }

    }

    /**
     * 擦除服务
     * 
     * @param pmonitor
     *            进度监视器
     * @param parameter
     *            命令参数
     * @param pmemory
     *            内存
     * @return 结果数据
     */
    public static Map<String, List<?>> eraseHandler(
        IProgressMonitor pmonitor, String parameter, Memory pmemory)
    {
        // Full erase job. It parses the parameter, opens the device and sends the description, and
        // checks the ID and reads trim (which for range 4 may already erase). It then powers on,
        // rewrites trim and calibration, erases flash, configuration and data, power-cycles and
        // blank-checks all areas. Each step runs only while isNotFineErr is still true, and the
        // returned map is always empty.
        Map<String, List<?>> tempMap = new HashMap<String, List<?>>();

        // 初始化命令参数
        ICSPOperationFactory.initCommand(parameter);

        monitor = pmonitor;

        memory = pmemory;

        chipxmlmessage = memory.getConfigurationProvider();

        // 成功 true 不成功 false
        boolean isNotFineErr = true;

        WriteMessage
            .getDefault()
            .writeMessage(
                "---------------------- erase ---------------------------------");

        // 打开设备并完成设置
        isNotFineErr = ICSPOperationFactory.all_Thread_Open_Set(parameter, false,
            false, false);

        // Timing starts after the device is opened, so the reported time leaves the open out.
        starttime = System.currentTimeMillis();

        // 判断是否相同以及读TirmValue校准值
        if (isNotFineErr)
        {
            // Passes isPro as true with isWrtiteProtect. For range 4 this can erase flash and
            // reset protection before the main erase below.
            isNotFineErr = ICSPOperationFactory.all_Thread_Check_ID_and_ReadTrim(
                true, ICSPOperationFactory.isWrtiteProtect);
        }

        // 上电
        if (isNotFineErr
            && !ICSPOperationFactory.isPowerONProgram(true))
        {
            WriteMessage.getDefault().writeMessage(
                Messages.ICSPOperationFactory_202);
            isNotFineErr = false;
        }

        // 写校准值
        if (isNotFineErr)
        {
            // Missing trim or calibration is reported. It aborts the job only when ID checking is
            // required; otherwise the job continues without writing trim.
            if ((ChipTrimValue == null) || (ChipCalibrationValue == null))
            {
                WriteMessage.getDefault().writeErrMessage(
                    Messages.ICSPOperationFactory_226_1);
                if (ICSPOperationFactory.isWorkNeedID)
                {
                    isNotFineErr = false;
                }
            }

            // 写入trim
            if (isNotFineErr && ChipTrimValue != null
                && ChipCalibrationValue != null)
            {
                if (!WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue))
                {
                    isNotFineErr = false;
                }
            }
        }

        // 擦除
        if (isNotFineErr)
        {
            if (DoEraseMcu(true, true, true, true, true))// 擦除所有

            {
                // Power cycle between the erase and the blank check: clearing the cache forces a
                // real power-on frame, whose result is not tested.
                ICSPOperationFactory.isPowerDownProgram();
                // 擦除后还要断电上电过来
                ICSPOperationFactory.isPowerONProgram(true);

                if (!ICSPOperationFactory.searchEmpty(true, true, true))
                {
                    isNotFineErr = false;
                }

            } else
            {
                isNotFineErr = false;
            }
        }

        // The power-down and doExit run on every path, whether the job succeeded or failed.
        ICSPOperationFactory.isPowerDownProgram();

        try
        {
            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
        } catch (Exception e)
        {
        }

        // 运行成功则输出耗时
        if (isNotFineErr)
        {
            // Elapsed time text: 75250 ms gives " 250" ms, then 75 s leaves 15 s, then 1 minute is
            // prefixed because 1 % 60 is not 0. Whole hours are dropped, so 3600000 ms shows only
            // the 0 s and 0 ms parts.
            stoptime = System.currentTimeMillis() - starttime;

            String timeleft = " " + stoptime % 1000
                + Messages.ICSPOperationFactory_203;

            stoptime = stoptime / 1000;

            timeleft = stoptime % 60 + Messages.ICSPOperationFactory_204
                + timeleft;
            stoptime = stoptime / 60;

            if (stoptime % 60 != 0)
            {
                timeleft = " " + stoptime % 60
                    + Messages.ICSPOperationFactory_206 + timeleft;
            }

            WriteMessage.getDefault()
                .writeBLUEMessage(
                    Messages.ICSPOperationFactory_207
                        + timeleft);
        }
        return tempMap;
    }

    /**
     * 检查空值
     * 
     * @param pmonitor
     *            进度监视器
     * @param parameter
     *            命令参数
     * @param pmemory
     *            内存
     * @return 结果数据
     */
    public static Map<String, List<?>> searchEmptyHandler(IProgressMonitor pmonitor,
        String parameter, Memory pmemory)
    {
        // Blank-check job. It runs like eraseHandler up to the trim writing, but first requires
        // the protect flags to read Protect_NO or Protect_Cf. It then blank-checks only the areas
        // selected in the parameter's flash and data flags.
        Map<String, List<?>> tempMap = new HashMap<String, List<?>>();

        // 初始化命令参数
        ICSPOperationFactory.initCommand(parameter);

        monitor = pmonitor;

        memory = pmemory;

        chipxmlmessage = memory.getConfigurationProvider();

        // 成功 true 不成功 false
        boolean isNotFineErr = true;

        WriteMessage
            .getDefault()
            .writeMessage(
                "---------------------- empty ---------------------------------");

        // 打开设备并完成设置
        isNotFineErr = ICSPOperationFactory.all_Thread_Open_Set(parameter, false,
            false, false);

        starttime = System.currentTimeMillis();

        // 判断是否相同以及读TirmValue校准值
        if (isNotFineErr)
        {
            isNotFineErr = ICSPOperationFactory.all_Thread_Check_ID_and_ReadTrim(
                false, false);
        }

        // 检查程序保护位
        if (isNotFineErr)
        {
            ICSPOperationFactory.isPowerONProgram(true);

            // This local list shadows the static proflag. A failed read is reported with one of
            // two messages, depending on isWorkNeedID, and stops the job.
            List<String> proflag = ICSPOperationFactory
                .read(
                    "02",
                    chipxmlmessage.getProtectStartAddr(),
                    Integer.parseInt(chipxmlmessage.getProtectsize(), 16));

            ICSPOperationFactory.isPowerDownProgram();

            if (proflag != null)
            {
                String ProSetVaule = "";
                for (int i = 0; i < proflag.size(); i++)
                {
                    ProSetVaule += proflag.get(i);
                }

                // Only Protect_NO and Protect_Cf count as unprotected for the blank check; any
                // other value stops it.
                if (ProSetVaule.equalsIgnoreCase(Protect_NO)
                    || ProSetVaule.equalsIgnoreCase(Protect_Cf))
                {
                    // 保护位正常
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_213);
                    isNotFineErr = false;
                }
            } else
            {
                if (ICSPOperationFactory.isWorkNeedID)
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_210);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_211);
                }
                isNotFineErr = false;
            }
        }

        // 上电
        if (isNotFineErr
            && !ICSPOperationFactory.isPowerONProgram(true))
        {
            WriteMessage.getDefault().writeMessage(
                Messages.ICSPOperationFactory_214);
            isNotFineErr = false;
        }

        // 写校准值
        if (isNotFineErr)
        {
            if ((ChipTrimValue == null) || (ChipCalibrationValue == null))
            {
                WriteMessage.getDefault().writeErrMessage(
                    Messages.ICSPOperationFactory_226_1);
                if (ICSPOperationFactory.isWorkNeedID)
                {
                    isNotFineErr = false;
                }
            }

            // 写入trim
            if (isNotFineErr && ChipTrimValue != null
                && ChipCalibrationValue != null)
            {
                if (!WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue))
                {
                    isNotFineErr = false;
                }
            }
        }

        // 检查空值
        if (isNotFineErr)
        {
            if (!ICSPOperationFactory.searchEmpty(
                ICSPOperationFactory.isWriteFlash,
                ICSPOperationFactory.isWriteFlashDate,
                ICSPOperationFactory.isWriteEEprom))
            {
                isNotFineErr = false;
            }
        }

        ICSPOperationFactory.isPowerDownProgram();

        try
        {
            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
        } catch (Exception e)
        {
        }

        // 运行成功则输出耗时
        if (isNotFineErr)
        {
            stoptime = System.currentTimeMillis() - starttime;
            String timeleft = " " + stoptime % 1000
                + Messages.ICSPOperationFactory_215;

            stoptime = stoptime / 1000;

            timeleft = stoptime % 60 + Messages.ICSPOperationFactory_216
                + timeleft;
            stoptime = stoptime / 60;

            if (stoptime % 60 != 0)
            {
                timeleft = " " + stoptime % 60
                    + Messages.ICSPOperationFactory_218 + timeleft;
            }

            WriteMessage.getDefault()
                .writeBLUEMessage(
                    Messages.ICSPOperationFactory_219
                        + timeleft);
        }
        return tempMap;
    }// searchEmptyHandler

	/**
	 * Perform all ICS operations for a write operation.
	 * 
	 * param pmonitor
	 * 			The status monitor
	 * param parameter
	 * 			The command parameter of the operation
	 * param pmemory
	 * 			The Memory object to be downloaded
	 * param isBatchProgram
	 * 			Whether batch programming
	 * return
	 * 			A Map(Key-Value) that holds the key OK when programming succeeded,
	 * 			empty otherwise
	 */
	public static Map<String, List<?>> programHandler(IProgressMonitor pmonitor,
			String parameter, Memory pmemory, boolean isBatchProgram) {
		// Programming job. After opening and reading the ID, trim, calibration and protect flags,
		// it refuses a chip that reads anything but Protect_NO or Protect_Cf, unless erase before
		// work on a full download is selected. It then writes trim, optionally erases and
		// blank-checks flash, and writes and verifies data and flash in an order that depends on
		// the range code. Protection is set last. Batch mode skips the banner, timing and doExit,
		// and success puts an "OK" entry in the map.
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		/* Parameter extraction */
		initCommand(parameter);
		monitor = pmonitor;
		/* Parameters of the object to be downloaded Memory object */
		memory = pmemory;
		/* Defines the chip parameters */
		chipxmlmessage = memory.getConfigurationProvider();

		/* Do progress marker */
		boolean isNotFineErr = true;
		/* Print header parameter information */
		if (!isBatchProgram) {
			WriteMessage.getDefault().writeMessage(
					"---------------------- programme -----------------------------");
		}
		/* Initialize direction , Software module load , hardware initialization */
		isNotFineErr = all_Thread_Open_Set(parameter, true, isBatchProgram,
				false);

		/* Check the chip ID and read TrimValue */
		if (isNotFineErr) {
			isNotFineErr = all_Thread_Check_ID_and_ReadTrim(true,
					isWrtiteProtect);
		}

		/* Record programing start time */
		if (!isBatchProgram) {
			// Timing is kept only for single jobs, and batch jobs print no elapsed time.
			starttime = System.currentTimeMillis();
		}

		if (isNotFineErr) {
			// This is the static list filled by all_Thread_Check_ID_and_ReadTrim. For range 4 with
			// erase before work and protect writing, that method may already have replaced it with
			// Protect_NO.
			if (proflag != null) {
				String ProSetVaule = "";
				for (int i = 0; i < proflag.size(); i++) {
					ProSetVaule += proflag.get(i);
				}
				// A protected chip may proceed only when erase before work is selected on a full
				// download; otherwise it is reported and the job stops.
				if (!ProSetVaule.equalsIgnoreCase(Protect_NO)
						&& !ProSetVaule.equalsIgnoreCase(Protect_Cf)
						&& (!isEraseBeforWork || memory.is_different_download)) {// Need
																					// erase
																					// chip
																					// before
																					// work
					// 'The program must be erased, please choose the program
					// again.'
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_225);
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if (isWorkNeedID) {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_222);
				} else {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_223);
				}
				isNotFineErr = false;// Do progress marker
			}

		}

		/*
		 * ISP program branch
		 */
		if (isNotFineErr && !isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(
					Messages.ICSPOperationFactory_226);// Power on programming
														// failed.
			isNotFineErr = false;// Do progress marker
		}
		if (isNotFineErr) {
			if (ChipTrimValue == null || ChipCalibrationValue == null) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ICSPOperationFactory_226_1);// Can not read the
				// clock
				if (isWorkNeedID) {
					isNotFineErr = false;// Do progress marker
				}
			}
			if (isNotFineErr
					&& (ChipTrimValue != null && ChipCalibrationValue != null)
					&& !WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue)) {// Failed
																				// to
																				// write
																				// device
																				// clock
																				// Trim
																				// calibration
																				// values.
				isNotFineErr = false;// Do progress marker
			}
		}
		// Differential downloads never erase here. With erase before work, flash is erased only
		// when it will be written, and blank-checked only when isCheckNullAfterErase is set.
		if (isNotFineErr && isEraseBeforWork && (!memory.is_different_download)) {// Need
																					// erase
																					// and
																					// different
																					// erase
																					// options
			/* Perform the erase action */
			if (isNotFineErr
					&& !DoEraseMcu(isWriteFlash, false, false, false, false)) {
				isNotFineErr = false;// Do progress marker
			}
			/* Empty verification operation */
			if (isNotFineErr
					&& isCheckNullAfterErase
					&& !searchEmpty(isWriteFlash, false, false)) {
				isNotFineErr = false;// Do progress marker
			}
		}

		if (isNotFineErr) {
			// Range 4 writes and verifies the data area before the flash, then power-cycles and
			// rewrites trim before the flash step. Other ranges write data after the flash. Data
			// is written only for full downloads with the data flag set.
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				// programme_Data
				if ((!memory.is_different_download) && isNotFineErr
						&& isWriteFlashDate) {
					/* Data operation */
					if (isNotFineErr && !writeData()) {
						isNotFineErr = false;// Do progress marker
					}
					if (isNotFineErr) {
						if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
							if (!ReadOrCheckData_11KDPI(true)) {
								isNotFineErr = false;// Do progress marker
							}
						} else {
							if (!ReadOrCheckData(true)) {
								isNotFineErr = false;// Do progress marker
							}
						}
					}

				}
				// Power cycle after the data stage: clearing the cache forces a real power-on
				// frame, and its failure stops the job.
				isPowerDownProgram();
				if (isNotFineErr && !isPowerONProgram(true)) {
					WriteMessage.getDefault().writeMessage(
							Messages.ICSPOperationFactory_226);// Power
																// on
																// programming
																// failed.
					isNotFineErr = false;// Do progress marker
				}
				if (isNotFineErr)

				{
					// Unlike the first trim step, a missing value is not reported again here; it
					// only stops the job when ID checking is required.
					if (ChipTrimValue == null || ChipCalibrationValue == null) {
						if (isWorkNeedID) {
							isNotFineErr = false;// Do progress marker
						}
					}

					if (isNotFineErr
							&& (ChipTrimValue != null && ChipCalibrationValue != null)
							&& !WriteDeviceTrim(ChipTrimValue,
									ChipCalibrationValue)) {// Failed
																						// to
																						// write
																						// device
																						// clock
																						// Trim
																						// calibration
																						// values.
						isNotFineErr = false;// Do progress marker
					}
				}

			}

			/* Flash written */
			if (isNotFineErr && isWriteFlash) {
				/* Write flash data action */
				if (isNotFineErr && !writeFlash()) {
					isNotFineErr = false;// Do progress marker
				}
				/* Verify the write data correctness, skip if phase for the data */
				if (isNotFineErr
						&& Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
					// Range 4 verifies the flash by signature and then power-cycles again; that
					// power-on result is not tested.
					if (!ReadOrCheckFlash_11KDPI(true, false)) {
						isNotFineErr = false;// Do progress marker
					}
					/* Power cycle the chip after the flash check */
					isPowerDownProgram();
					isPowerONProgram(true);
				} else {
					if (isNotFineErr
							&& (!ReadOrCheckFlash(true, false)) /* Read flash */
					) {
						isNotFineErr = false;// Do progress marker
					}
				}

			}
			// programme_Data
			if ((Integer.parseInt(chipxmlmessage.getChipRange(), 16) != 4)) {
				if ((!memory.is_different_download) && isNotFineErr
						&& isWriteFlashDate) {
					/* Data operation */
					if (isNotFineErr && !writeData()) {
						isNotFineErr = false;// Do progress marker
					}
					if (isNotFineErr) {

						if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
							if (!ReadOrCheckData_11KDPI(true)) {
								isNotFineErr = false;// Do progress marker
							}
						} else {
							if (!ReadOrCheckData(true)) {
								isNotFineErr = false;// Do progress marker
							}
						}
					}

				}
			}
		}

		/* Set the chip's protection lock */
		if (!memory.is_different_download) {

			// Protection is written last and only for full downloads, so any earlier failure skips
			// it through isNotFineErr.
			if (isNotFineErr && isWrtiteProtect) {// Set security code
				if (!writeConfigProtect()) {
					isNotFineErr = false;// Do progress marker
				}
			}
		}

		/* Power off the chip */
		isPowerDownProgram();
		/* Exit chip operation */
		if (!isBatchProgram) {
			// Only single jobs call doExit here; in batch mode the device is left open after this
			// method returns.
			try {
				doExit(monitor);
			} catch (Exception e) {
			}
			
		}

		/* The key work steps running coincide with or without error, fault, the job is complete */
		if (isNotFineErr) {// Programming succeeded

			if (!isBatchProgram) {
				stoptime = System.currentTimeMillis() - starttime;
				String timeleft = " " + (stoptime % 1000)
						+ Messages.ICSPOperationFactory_227;// ' ms '
				stoptime = stoptime / 1000;
				timeleft = stoptime % 60 + Messages.ICSPOperationFactory_228
						+ timeleft;
				stoptime = stoptime / 60;
				if (stoptime % 60 != 0) {
					timeleft = " " + stoptime % 60
							+ Messages.ICSPOperationFactory_230 + timeleft;
				}
				WriteMessage
						.getDefault()
						.writeBLUEMessage(
								Messages.ICSPOperationFactory_231
										+ timeleft);// 'program complete, elapsed time:'
			}

			// The "OK" key is the only content of a successful result, and a failure returns an
			// empty map.
			List<String> fill = new ArrayList<String>();
			fill.add("OK");
			tempMap.put("OK", fill);
		} else {// Programming failure
			if (!isBatchProgram) {
				WriteMessage.getDefault().writeMessage(
						Messages.ICSPOperationFactory_234);
			}
		}

		return tempMap;
	}

	/**
	 * Perform all operations of ICS verify.
	 * 
	 * param pmonitor
	 * 			The status monitor
	 * param parameter
	 * 			The command parameter of the operation
	 * param pmemory
	 * 			The Memory object to verify against
	 * return
	 * 			An empty Map(Key-Value); the result is reported through the messages
	 */
	public static Map<String, List<?>> validateHandler(IProgressMonitor pmonitor,
			String parameter, Memory pmemory) {
		// Verify job. The protect and debug flags read from the chip are compared with Memory's,
		// and the flash and data are then checked as the parameter selects. The returned map is
		// always empty, and the outcome is reported through messages.
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		/* Parameter extraction */
		initCommand(parameter);
		monitor = pmonitor;
		/* Parameters of the object load downloaded Memory object */
		memory = pmemory;
		/* Get chip parameters configuration Reading provider */
		chipxmlmessage = memory.getConfigurationProvider();

		/* Do progress marker */
		boolean isNotFineErr = true;

		/* Print header parameter information */
		WriteMessage.getDefault().writeMessage(
				"---------------------- validate ------------------------------");

		/* Initialize the file, software, hardware initialization */
		isNotFineErr = all_Thread_Open_Set(parameter, false, false, false);

		/* Record start operation elapsed time */
		starttime = System.currentTimeMillis();

		/* Check the chip ID and read TrimValue */
		if (isNotFineErr) {
			isNotFineErr = all_Thread_Check_ID_and_ReadTrim(false, false);
		}

		if (isNotFineErr) {// Check the program setting mark
			/* get IC MCU protect flag set Data value */

			/* power the chip on */
			isPowerONProgram(true);
			/* Get IC MCU protect flag */
			List<String> proflag = read("02",
					chipxmlmessage.getProtectStartAddr(),
					Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
			/* Get IC MCU Debug flag */
			List<String> debugflag = read("02",
					chipxmlmessage.getDebugProgramFlagStartAddr(),
					Integer.parseInt(chipxmlmessage.getDebugProgramFlagsize(),
							16));
			/* power off the chip */
			isPowerDownProgram();
			// Both flag reads must succeed. The expected strings are built from Memory over as
			// many entries as were read from the chip.
			if (proflag != null && debugflag != null) {

				// Set the protection flag
				String ProSetVaule = "";
				String ProNeedVaule = "";
				for (int i = 0; i < proflag.size(); i++) {
					ProSetVaule += proflag.get(i);
					ProNeedVaule += memory.getProtectflagDatas()[i].getVaule();
				}

				// Set interface debug flags
				String DebugSetVaule = "";
				String DebugNeedVaule = "";
				for (int i = 0; i < debugflag.size(); i++) {
					DebugSetVaule += debugflag.get(i);
					DebugNeedVaule += memory.getDebugprogramflagDatas()[i]
							.getVaule();
				}
				// Verify the protection set flag
				if (DebugSetVaule.equalsIgnoreCase(DebugNeedVaule)
						&& ProSetVaule.equalsIgnoreCase(ProNeedVaule)) { // 附加保护标志位和烧录的保护标志一致

					// Matching flags that still show a protection level are reported as an error
					// message but do not fail the verify.
					if (!ProSetVaule.equalsIgnoreCase(Protect_NO)
							&& !ProSetVaule.equalsIgnoreCase(Protect_Cf))
							 {
						String message = Messages.ICSPOperationFactory_243;
						if (ProSetVaule.equalsIgnoreCase(Protect_NO)) {
							message += Messages.ICSPOperationFactory_244;// 'No
																			// code
																			// protection'
						} else if (ProSetVaule.equalsIgnoreCase(Protect_A)) {
							message += Messages.ICSPOperationFactory_245;// 'A
																			// level
																			// of
																			// protection'
						} else if (ProSetVaule.equalsIgnoreCase(Protect_Cf)) {
							message += Messages.ICSPOperationFactory_246;// 'B
																			// level
																			// of
																			// protection'
						} else if (ProSetVaule.equalsIgnoreCase(Protect_D)) {
							message += Messages.ICSPOperationFactory_247;// 'C
																			// level
																			// of
																			// protection'
						} else {
							message += Messages.ICSPOperationFactory_248;// 'Unrecognized'
						}

						WriteMessage.getDefault().writeErrMessage(message);
						
					}

				} else {// Interface debug flag, protect flag inconsistent

					String message = Messages.ICSPOperationFactory_249;// 'Interface
																		// debug
																		// flag,
																		// protect
																		// flag
																		// inconsistent!'
					if (DebugSetVaule.equalsIgnoreCase(NO_ISP)) {
						message += Messages.ICSPOperationFactory_250;// 'Debug
																		// interface
																		// disabled
																		// mode'
					} else if (DebugSetVaule.equalsIgnoreCase(ODMOD)) {
						message += Messages.ICSPOperationFactory_251;// 'Debug
																		// interface
																		// Plus
																		// OD
																		// tube
																		// mode'
					} else if (DebugSetVaule.equalsIgnoreCase(ODMOD_NO_ISP)) {
						message += Messages.ICSPOperationFactory_252;// 'Interface
																		// debug
																		// mode,
																		// plus
																		// OD
																		// drain'
					} else {
						message += Messages.ICSPOperationFactory_253;
					}
					if (ProSetVaule.equalsIgnoreCase(Protect_NO)) {
						message += Messages.ICSPOperationFactory_254;// 'No
																		// code
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_A)) {
						message += Messages.ICSPOperationFactory_255;// 'A
																		// level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_Cf)) {
						message += Messages.ICSPOperationFactory_256;// 'B
																		// level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_D)) {
						message += Messages.ICSPOperationFactory_257;// 'C
																		// level
																		// of
																		// protection'
					} else {
						message += Messages.ICSPOperationFactory_258;// 'Unrecognized'
					}

					/* Process output results group code */
					if (isWrtiteProtect) {// Additional protection bit is enabled,
											// two-way mark a mistake.
						WriteMessage.getDefault().writeErrMessage(message);
						// A flag mismatch fails the verify only here, when protect writing was
						// requested. The else branch reports the same text and lets verification
						// continue.
						isNotFineErr = false;// Do progress marker
					} else {// Additional protection bits are disabled,
							// a verification
						WriteMessage.getDefault().writeErrMessage(message);
					}
				}
			} else {
				if (isWorkNeedID) {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_237);
				} else {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_238);
				}
				isNotFineErr = false;// Do progress marker
			}

		}

		/* ISP program branches */
		if (isNotFineErr && !isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(
					Messages.ICSPOperationFactory_259);// ' Power on
														// programming failed. '
			isNotFineErr = false;// Do progress marker
		}
		if (isNotFineErr) {
			if (ChipTrimValue == null || ChipCalibrationValue == null) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ICSPOperationFactory_226_1);// ' Can not read
																// the clock '
				if (isWorkNeedID) {
					isNotFineErr = false;// Do progress marker
				}
			}

			if (isNotFineErr
					&& (ChipTrimValue != null && ChipCalibrationValue != null)
					&& !WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue)) {// Failed
																				// to
																				// write
																				// device
																				// clock
																				// trim
																				// Calibration
																				// values.
				isNotFineErr = false;// Do progress marker
			}
		}

		if (isNotFineErr && isWriteFlash) {

			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				// For range 4 the second argument is forced to false inside, so this is a
				// signature check like the one for other ranges.
				if (!ReadOrCheckFlash_11KDPI(true, true)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if (isNotFineErr
						&& (!ReadOrCheckFlash(true, false)) /* Read flash */
				) {
					isNotFineErr = false;// Do progress marker
				}
			}

		}
		// The data check uses the DPI path for range 4 and plain ICSP reads for other ranges.
		if (isNotFineErr && isWriteFlashDate) {

			/* Data operation Check Out */
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckData_11KDPI(true)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if ((!ReadOrCheckData(true))) {
					isNotFineErr = false;// Do progress marker
				}
			}
		}

		
		/* Power off the chip */
		isPowerDownProgram();

		try {
			/* Exit from the chip context */
			doExit(monitor);
		} catch (Exception e) {
		}

		if (isNotFineErr) {// Verification successful
			stoptime = System.currentTimeMillis() - starttime;
			String timeleft = " " + (stoptime % 1000)
					+ Messages.ICSPOperationFactory_260;// ' ms '
			stoptime = stoptime / 1000;
			timeleft = stoptime % 60 + Messages.ICSPOperationFactory_261
					+ timeleft;
			stoptime = stoptime / 60;
			
			if(stoptime%60!=0){
				timeleft = " "+stoptime%60 + Messages.ICSPOperationFactory_263
				+ timeleft ;
			}
			WriteMessage
					.getDefault()
					.writeBLUEMessage(
							Messages.ICSPOperationFactory_264 + timeleft);// 'verification
																			// is
																			// complete.
																			// elapsed
																			// time:'
		} else {// Verification failed
			WriteMessage.getDefault().writeErrMessage(
					Messages.ICSPOperationFactory_265);//'Verify failing'
		}
		/* Return result */

		return tempMap;

	}

	/**
	 * Perform all operations of ICS read.
	 * 
	 * param pmonitor
	 * 			The status monitor
	 * param parameter
	 * 			The command parameter of the operation
	 * param pmemory
	 * 			The Memory object that receives the read data
	 * return
	 * 			A Map(Key-Value) that holds the key memory when reading succeeded,
	 * 			empty otherwise
	 */
	public static Map<String, List<?>> readHandler(IProgressMonitor pmonitor,
			String parameter, Memory pmemory) {
		// Read job. It copies the chip's protect and debug flags into Memory, then refuses a chip
		// that reads anything but Protect_NO or Protect_Cf. After that it reads the selected flash
		// and data areas into Memory's sector content. A "memory" key in the returned map signals
		// success.
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		/* Parameter extraction */
		initCommand(parameter);
		monitor = pmonitor;
		/* Parameters of the object load downloaded Memory object */
		memory = pmemory;
		/* Get chip parameters configuration Reading provider */
		chipxmlmessage = memory.getConfigurationProvider();
		/* Do progress marker */
		boolean isNotFineErr = true;

		/* Print header parameter information */
		WriteMessage.getDefault().writeMessage(
				"---------------------- read ---------------------------------");

		/* Initialize the file, software, hardware initialization */
		isNotFineErr = all_Thread_Open_Set(parameter, false, false, false);

		/* Record start operation elapsed time */
		starttime = System.currentTimeMillis();

		/* Check the chip ID and read TrimValue */
		if (isNotFineErr) {
			isNotFineErr = all_Thread_Check_ID_and_ReadTrim(false, false);
		}

		if (isNotFineErr) {// Read the program setting mark
			/* get IC MCU protect flag set Data value */

			/* power the chip on */
			isPowerONProgram(true);
			/* Get IC MCU protect flag */
			List<String> proflag = read("02",
					chipxmlmessage.getProtectStartAddr(),
					Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
			/* Get IC MCU Debug flag */
			List<String> debugflag = read("02",
					chipxmlmessage.getDebugProgramFlagStartAddr(),
					Integer.parseInt(chipxmlmessage.getDebugProgramFlagsize(),
							16));
			/* power off the chip */
			isPowerDownProgram();

			if (proflag != null && debugflag != null) {

				// Set the protection flag
				String ProSetVaule = "";
				for (int i = 0; i < proflag.size(); i++) {
					ProSetVaule += proflag.get(i);
					// Memory's flag arrays are indexed by read position, so they must have at
					// least as many entries as were read.
					memory.getProtectflagDatas()[i].setVaule(proflag.get(i));
				}
				// Set the debug flag
				for (int i = 0; i < debugflag.size(); i++) {
					memory.getDebugprogramflagDatas()[i].setVaule(debugflag.get(i));
				}

				// A protected chip stops the read after its level is reported; the flags have
				// already been copied into Memory by then.
				if (!ProSetVaule.equalsIgnoreCase(Protect_NO)
						&& !ProSetVaule.equalsIgnoreCase(Protect_Cf)) {

					String message = Messages.ICSPOperationFactory_271;// 'Protect_Flag:'
					if (ProSetVaule.equalsIgnoreCase(Protect_NO)) {
						message += Messages.ICSPOperationFactory_272;// 'No code
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_A)) {
						message += Messages.ICSPOperationFactory_273;// 'A level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_Cf)) {
						message += Messages.ICSPOperationFactory_274;// 'B level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_D)) {
						message += Messages.ICSPOperationFactory_275;// 'C level
																		// of
																		// protection'
					} else {
						message += Messages.ICSPOperationFactory_276;// 'Unrecognized'
					}

					/* Process output results group code */

					WriteMessage.getDefault().writeErrMessage(message);
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_277);// 'read
																	// interrupt
																	// don't
																	// run. '

					isNotFineErr = false;// Do progress marker

				}

			} else {
				if (isWorkNeedID) {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_268);
				} else {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_269);
				}
				isNotFineErr = false;// Do progress marker
			}
		}

		/* ISP program branch begins */
		if (isNotFineErr && !isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(
					Messages.ICSPOperationFactory_278);// 'Power on programming
														// failed.'
			isNotFineErr = false;// Do progress marker
		}
		if (isNotFineErr) {
			if (ChipTrimValue == null || ChipCalibrationValue == null) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ICSPOperationFactory_226_1);// 'Can not read
																// the clock'
				if (isWorkNeedID) {
					isNotFineErr = false;// Do progress marker
				}
			}

			if (isNotFineErr
					&& (ChipTrimValue != null && ChipCalibrationValue != null)
					&& !WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue)) {// Failed
																				// to
																				// write
																				// device
																				// clock
																				// Trim
																				// Calibration
																				// values.
				isNotFineErr = false;// Do progress marker
			}
		}
		// For range 4, reading flash passes isCal as false, so ReadOrCheckFlash_11KDPI enters DPI
		// mode and copies bytes through SWD reads.
		if (isNotFineErr && isWriteFlash) {

			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckFlash_11KDPI(false,true)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if (isNotFineErr
						&& (!ReadOrCheckFlash(false, false)) /* Read flash */
				) {
					isNotFineErr = false;// Do progress marker
				}
			}

		}
		if (isNotFineErr && isWriteFlashDate) {
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckData_11KDPI(false)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if ((!ReadOrCheckData(false))) {
					isNotFineErr = false;// Do progress marker
				}
			}
		}
		/* Power off the chip */
		isPowerDownProgram();

		try {
			/* Exit from the chip context */
			doExit(monitor);
		} catch (Exception e) {
		}

		/* According to the value of the mark to determine the flow of the work is successful */
		if (isNotFineErr) {
			List<String> fill = new ArrayList<String>();
			fill.add("OK");
			tempMap.put("memory", fill);
			stoptime = System.currentTimeMillis() - starttime;
			String timeleft = " " + (stoptime % 1000)
					+ Messages.ICSPOperationFactory_281;// ' ms '
			stoptime = stoptime / 1000;
			timeleft = stoptime % 60 + Messages.ICSPOperationFactory_282
					+ timeleft;
			stoptime = stoptime / 60;
			
			if(stoptime%60!=0){
				timeleft = " "+stoptime%60 + Messages.ICSPOperationFactory_284
				+ timeleft;
			}
			WriteMessage.getDefault().writeBLUEMessage(
					Messages.ICSPOperationFactory_285 + timeleft);// 'Reading is
																	// complete.
																	// Take a
																	// moment:'
		} else {// Read failed
			WriteMessage.getDefault().writeErrMessage(
					Messages.ICSPOperationFactory_286);// 'Read error.'

		}
		/* Return result */
		return tempMap;
	}

	/**
	 * Offline transfer. It opens and configures the programmer and sends the description in
	 * offline form. It then runs the offline steps in order: initialise (02), PID settings from
	 * sequenceSet (03), flash and data images (04 frames), EEPROM (nothing), configuration (05),
	 * then sub-commands 06 and 07. Each step runs only while every earlier one succeeded.
	 */
	public static void offlineProgramHandler(IProgressMonitor pmonitor,String parameter,Memory pmemory,String...sequenceSet) {		
		initCommand(parameter);
		monitor = pmonitor;
		memory = pmemory;
		chipxmlmessage = memory.getConfigurationProvider();
		boolean isNotFineErr = true;
		WriteMessage.getDefault().writeMessage("---------------------- offline transmit ----------------------"); //$NON-NLS-1$
		// The parameter string serves both as the open parameter and as the 24-character settings
		// carried in the offline description frame.
		isNotFineErr = all_Thread_Open_Set(parameter,false,false,false);
		if(isNotFineErr && !BaseMessagePass(parameter,true))
			isNotFineErr = false;
		// The power-on result is not tested before the offline steps start.
		if (isNotFineErr) 
			isPowerONProgram(true);
		if (isNotFineErr && !initialization_offline_Server())
			isNotFineErr = false;
		// sequenceSet becomes the variable arguments of pidconfig_offline_Server, so fewer than 11
		// values send zero settings.
		if (isNotFineErr && !pidconfig_offline_Server(sequenceSet))
			isNotFineErr = false;
		if (isNotFineErr && !flash_offline_Server())
			isNotFineErr = false;
		if (isNotFineErr && !data_offline_Server())
			isNotFineErr = false;
		if (isNotFineErr && !eeprom_offline_Server())
			isNotFineErr = false;
		if (isNotFineErr && !config_offline_Server())
			isNotFineErr = false;
		if (isNotFineErr && !compositive_offline_Server())
			isNotFineErr = false;
		if (isNotFineErr && !ensure_offline_Server())
			isNotFineErr = false;
		// Only the success path powers down here; on failure, doExit does it when the cached flag
		// is still set.
		if (isNotFineErr) 
			isPowerDownProgram();
		try{doExit(monitor);} catch (Exception e){}
		if(isNotFineErr)
			WriteMessage.getDefault().writeBLUEMessage(Messages.ICSPOperationFactory_289);
		else
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_290);
	}

	/**
	 * Prints the list of selected operations, marking the flash name with * for a differential
	 * download. It also resets the per-job caches: remap entries inactive, and trim, calibration
	 * and proflag set to null. It must run before all_Thread_Check_ID_and_ReadTrim refills them;
	 * all_Thread_Open_Set calls it only outside batch mode and when messages are wanted.
	 */
	protected static void showAimMessage(boolean ispro){
		String buf = Messages.ICSPOperationFactory_291; 
		if (ispro) {
			if (isEraseBeforWork)
				buf += " \"ERASE\" "; //$NON-NLS-1$
			if (isCheckNullAfterErase)
				buf += " \"CHECK EMPTY\" "; //$NON-NLS-1$
		}
		if (isWriteFlash) {
			if (memory.is_different_download)
				buf += " \"*" + myStoreListNameFlash + "\" "; //$NON-NLS-1$
			else
				buf += " \"" + myStoreListNameFlash + "\" "; //$NON-NLS-1$
		}
		if (isWriteFlashDate)
			buf += " \"" + myStoreListNameFlashDate + "\" "; //$NON-NLS-1$
		if (isWriteEEprom)
			buf += " \"" + myStoreListNameEEDate + "\" "; //$NON-NLS-1$
		if (isWrtiteProtect)
			buf += " \"Protect\" "; //$NON-NLS-1$
		WriteMessage.getDefault().writeMessage(buf);
		WriteMessage.getDefault().writeMessage("--------------------------------------------------------------"); //$NON-NLS-1$

		// Only column 0 is cleared, so the sources, lengths and targets of a previous chip remain
		// until Kernel_11K_Load_Remap runs. The remap helpers test column 0 before using a row.
		for (int i = 0; i < 16; i++)
			Kernel_11K_ReMapFlash[i][0] = 0;

		ChipTrimValue = null;
		ChipCalibrationValue = null;
		proflag = null;
	}

	/**
	 * Checks the programmer's firmware against the chip description. The three DeviceManager
	 * version strings are parsed as hex, and a software version above 100 is accepted at once.
	 * Otherwise each requirement is read as one skipped character followed by hard, V, board, S
	 * and soft in decimal, so "x3V2S45" gives 3, 2 and 45. A matching hardware and board with an
	 * older software version is reported, and the method returns true whenever it does not throw.
	 */
	static boolean isFireWareCanWorkWell(){
		int hardversion = Integer.parseInt(DeviceManager.VarMess1, 16);
		int boadversion = Integer.parseInt(DeviceManager.VarMess2, 16);
		int softversion = Integer.parseInt(DeviceManager.VarMess6, 16);
		if(softversion>100){
			WriteMessage.getDefault().writeBLUEMessage(Messages.ICSPOperationFactory_ver_Test + " B" + hardversion + " V" + boadversion + " S" + softversion);  //$NON-NLS-1$
			return true;
		}
		List<String> versionneed = new ArrayList<String>();
		// An exception from any getter ends the collection early and keeps the entries gathered so
		// far.
		try{
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet1().toUpperCase());
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet2().toUpperCase());
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet3().toUpperCase());
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet4().toUpperCase());
		} catch (Exception e) {}
		for(int i=0;i<versionneed.size();i++){
			// A requirement without a V or an S makes indexOf return -1 and substring throw.
			// Nothing here catches that, and all_Thread_Open_Set's catch reports it as a failed
			// open.
			String thisset = versionneed.get(i).substring(1);
			String hardversionset = thisset.substring(0, thisset.indexOf("V"));
			String boadversionset = thisset.substring(thisset.indexOf("V")+1, thisset.indexOf("S"));
			String softversionset = thisset.substring(thisset.indexOf("S")+1);
			if(hardversion == Integer.parseInt(hardversionset) && boadversion == Integer.parseInt(boadversionset) && softversion < Integer.parseInt(softversionset))
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_ver_MIN+softversionset+"\t"+Messages.ICSPOperationFactory_ver_NOW+softversion);
		}
		return true;
	}

	/**
	 * Powers on, checks the ID, and reads trim and the protect flags into the static caches.
	 * Calibration is read last, which for range 4 also loads the remap table. For a range-4
	 * programming job it first power-cycles and may erase flash, and, when protect writing is
	 * requested, resets the protect, 0C001400 and debug flag areas to their unprotected values.
	 * The chip is powered down before a normal return.
	 */
	static boolean all_Thread_Check_ID_and_ReadTrim(boolean isPro,boolean isProCFG){
		boolean isNotFineErr = true;
		if(isPowerONProgram(true)){
			List<String> rbf = checkDeviceId();
			if(rbf==null)
				isNotFineErr = false;
			else{
				// Trim is stored even when it fails its complement check. The callers handle the
				// null and abort only when ID checking is required.
				ChipTrimValue = ReadDeviceTrim();
				// The static proflag is refreshed on every call, and is null when this read fails.
				proflag = read("02", chipxmlmessage.getProtectStartAddr(), Integer.parseInt(chipxmlmessage.getProtectsize(), 16));  //$NON-NLS-1$
				if (isPro && Integer.parseInt(chipxmlmessage.getChipRange(),16) == 4) {
					String prodatebuf = "";
					if(proflag!=null){
						for(int i=0;i<proflag.size();i++){
							prodatebuf += proflag.get(i);
						}
					}
					isPowerDownProgram();
					isPowerONProgram(true);
					// For range 4, flash is erased here already when flash writing with erase
					// before work is selected on a full download.
					if(isWriteFlash && isEraseBeforWork && !memory.is_different_download)
						erase("01",chipxmlmessage.getFlashStartAddr(), chipxmlmessage.getFlashsize());
					if (isProCFG && isEraseBeforWork && !memory.is_different_download) {
						if (!prodatebuf.equalsIgnoreCase(Protect_NO)) {
							if (erase("02", chipxmlmessage.getProtectStartAddr(), "8"))
								;
							else
								return false;
							
							List<String> dataList = new ArrayList<String>();
							// Protect_NO twice gives 8 bytes. proflag then keeps the first four,
							// so the later protect check in programHandler sees an unprotected
							// chip.
							String datatowrite = Protect_NO + Protect_NO;
							while(datatowrite!=null && datatowrite.length()>1){
								dataList.add(datatowrite.substring(0,2));
								datatowrite = datatowrite.substring(2);
							}
							if (write("02",chipxmlmessage.getProtectStartAddr(),dataList)) {
								proflag = new ArrayList<String>(dataList);
								while(proflag.size()>4)proflag.remove(4);
							} else 
								return false;
							
							erase("02","0C001400","8");
							datatowrite = Protect_Cf + Protect_Cf;
							dataList.clear();
							while(datatowrite!=null && datatowrite.length()>1){
								dataList.add(datatowrite.substring(0,2));
								datatowrite = datatowrite.substring(2);
							}
							write("02","0C001400",dataList);
						}
						// The debug flag area is erased over 0x800 bytes and rewritten with ODMOD
						// plus four FF bytes, whatever the protect flags were.
						if (erase("02",chipxmlmessage.getDebugProgramFlagStartAddr(),"800")) {
						} else 
							return false;
						List<String> dataList = new ArrayList<String>();	
						String datatowrite = ODMOD + "FFFFFFFF";
						while(datatowrite!=null && datatowrite.length()>1){
							dataList.add(datatowrite.substring(0,2));
							datatowrite = datatowrite.substring(2);
						}
						if(write("02",chipxmlmessage.getDebugProgramFlagStartAddr(),dataList)){
						} else 
							return false;
					}
				}
				// Read after any range-4 erase above. For range 4 it also loads the remap table
				// from the E00 block.
				ChipCalibrationValue = ReadDeviceCalibrationValue();	
			}
		} else
			isNotFineErr = false;
		isPowerDownProgram();
		return isNotFineErr;
	}

	/**
	 * Opens the programmer with a 100 ms read timeout, retrying once after a close when the first
	 * open fails, and requires a device version. The timeout then becomes 4000 ms for programming
	 * or 2000 ms otherwise, and BaseMessagePass sends the description and parameter. On success
	 * the aim message is shown unless in batch mode or forenoMessage is set. Any exception while
	 * opening is reported and returns false.
	 */
	static boolean all_Thread_Open_Set(String parameter,boolean isPro, boolean isBatchProgram,boolean forenoMessage){
		boolean isNotFineErr = true;		
		DeviceManager.setReadTimeout(100L);
		try {
			if(!DeviceManager.open()) {DeviceManager.close();DeviceManager.open();}
			if (DeviceManager.getDeviceVer() == null){
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_266);
				isNotFineErr = false;				
				return isNotFineErr;
			}
			isNotFineErr = isFireWareCanWorkWell();
		} catch (Exception e) {
			isNotFineErr = false;
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_267);
			return isNotFineErr;
		}
		if (isPro)
			DeviceManager.setReadTimeout(4000L);
		else
			DeviceManager.setReadTimeout(2000L);
		// The aim message, which also clears the per-job caches, is shown only after the
		// description frame has succeeded.
		if(isNotFineErr && !BaseMessagePass(parameter,false))
			isNotFineErr = false;
		else if(isNotFineErr && !isBatchProgram  && !forenoMessage)
			showAimMessage(isPro);
		return isNotFineErr;
	}

	// Parses the remap table (little-endian words, each entry stored twice) into Kernel_11K_ReMapFlash and sorts it by address.
	static boolean Kernel_11K_Load_Remap(List<String> dataWords) {

		// Words are little-endian, so entries 3, 2, 1 and 0 form the first word. When its bit 0 is
		// clear, all 16 rows become inactive with source 0x7fffffff and the method returns true.
		String onestr = dataWords.get(3) + dataWords.get(2) + dataWords.get(1) + dataWords.get(0);
		long one = Long.parseLong(onestr, 16);

		if ((one & 0x00000001) == 0) {
			for (int i = 0; i < 16; i++) {
				Kernel_11K_ReMapFlash[i][0] = 0;
				Kernel_11K_ReMapFlash[i][1] = 0x7fffffff;
			}
			return true;
		}

		// Layout after the first word, counting from byte 4: eight source addresses and the same
		// eight again 32 bytes later, eight masks at +64 with their copy at +96, and eight targets
		// at +128 with their copy at +160. Any copy that differs from its first fails the whole
		// load, and rows already written stay as they are.
		int offset = 1;
		for (int i = 0; i < 8; i++) {
			String add0str = dataWords.get(offset * 4 + 3 + i * 4) + dataWords.get(offset * 4 + 2 + i * 4) + dataWords.get(offset * 4 + 1 + i * 4) + dataWords.get(offset * 4 + 0 + i * 4);
			String add1str = dataWords.get(offset * 4 + 3 + i * 4 + 32) + dataWords.get(offset * 4 + 2 + i * 4 + 32) + dataWords.get(offset * 4 + 1 + i * 4 + 32) + dataWords.get(offset * 4 + 0 + i * 4 + 32);
			if (!add0str.equalsIgnoreCase(add1str))
				return false;
			String msk0str = dataWords.get(offset * 4 + 3 + i * 4 + 64) + dataWords.get(offset * 4 + 2 + i * 4 + 64) + dataWords.get(offset * 4 + 1 + i * 4 + 64) + dataWords.get(offset * 4 + 0 + i * 4 + 64);
			String msk1str = dataWords.get(offset * 4 + 3 + i * 4 + 96) + dataWords.get(offset * 4 + 2 + i * 4 + 96) + dataWords.get(offset * 4 + 1 + i * 4 + 96) + dataWords.get(offset * 4 + 0 + i * 4 + 96);
			if (!msk0str.equalsIgnoreCase(msk1str))
				return false;
			String map0str = dataWords.get(offset * 4 + 3 + i * 4 + 128) + dataWords.get(offset * 4 + 2 + i * 4 + 128) + dataWords.get(offset * 4 + 1 + i * 4 + 128) + dataWords.get(offset * 4 + 0 + i * 4 + 128);
			String map1str = dataWords.get(offset * 4 + 3 + i * 4 + 160) + dataWords.get(offset * 4 + 2 + i * 4 + 160) + dataWords.get(offset * 4 + 1 + i * 4 + 160) + dataWords.get(offset * 4 + 0 + i * 4 + 160);
			if (!map0str.equalsIgnoreCase(map1str)) 
				return false;
			long addstr = Long.parseLong(add0str, 16);
			long mskstr = Long.parseLong(msk0str, 16);
			long repstr = Long.parseLong(map0str, 16);

			// A source at or above 0x1ffff0 marks the row inactive, with its source set to
			// 0x7fffffff so that sorting moves it to the end.
			if (addstr < 0x1ffff0) {
				Kernel_11K_ReMapFlash[i][0] = 1;
				Kernel_11K_ReMapFlash[i][1] = addstr;
				Kernel_11K_ReMapFlash[i][3] = repstr;

				// The length comes from the mask: bits 4 to 20 are shifted down and their trailing
				// ones counted, doubling a start of 16 for each one. A mask of 0x7F0 gives 0x7F,
				// seven ones, so 16 * 2^7 = 2048; a mask of 0x3F0 gives 1024, which the 2048
				// minimum rejects.
				long tempLength = mskstr;
				tempLength = (tempLength & 0x1ffff0) / 16;
				int calLength = 16;
				while ((tempLength & 0x1) == 1) {
					tempLength = tempLength / 2;
					calLength = calLength * 2;
				}
				tempLength = tempLength / 2;
				// Any bit above the run of ones leaves tempLength nonzero after this halving and
				// rejects the entry. 0x5F0 keeps 0b10 after its five ones, which halves to 1 and
				// fails.
				if (tempLength > 0)
					return false;
				Kernel_11K_ReMapFlash[i][2] = calLength;
				if (calLength < 2048)
					return false;
			} else {
				Kernel_11K_ReMapFlash[i][0] = 0;
				Kernel_11K_ReMapFlash[i][1] = 0x7fffffff;
				Kernel_11K_ReMapFlash[i][2] = 0;
				Kernel_11K_ReMapFlash[i][3] = 0;
			}
		}
		long t1, t2, t3, t4;
		// Sorts the eight rows by source address, swapping all four columns together. Inactive
		// rows therefore end up last, and the remap helpers meet lower sources first.
		for (int t = 0; t < 7; t++) {
			for (int k = t + 1; k < 8; k++) {
				if (Kernel_11K_ReMapFlash[k][1] < Kernel_11K_ReMapFlash[t][1]) {
					t1 = Kernel_11K_ReMapFlash[t][0];
					t2 = Kernel_11K_ReMapFlash[t][1];
					t3 = Kernel_11K_ReMapFlash[t][2];
					t4 = Kernel_11K_ReMapFlash[t][3];

					Kernel_11K_ReMapFlash[t][0] = Kernel_11K_ReMapFlash[k][0];
					Kernel_11K_ReMapFlash[t][1] = Kernel_11K_ReMapFlash[k][1];
					Kernel_11K_ReMapFlash[t][2] = Kernel_11K_ReMapFlash[k][2];
					Kernel_11K_ReMapFlash[t][3] = Kernel_11K_ReMapFlash[k][3];

					Kernel_11K_ReMapFlash[k][0] = t1;
					Kernel_11K_ReMapFlash[k][1] = t2;
					Kernel_11K_ReMapFlash[k][2] = t3;
					Kernel_11K_ReMapFlash[k][3] = t4;
				}
			}
		}
		return true;
	}

	/**
	 * Maps a hex flash offset through the first active row that contains it, as target + (offset -
	 * source). Otherwise, and for chips whose range is not 4, the string comes back unchanged. A
	 * row with source 0x1000, length 0x800 and target 0x9000 maps "1200" to "9200", and a mapped
	 * result is lowercase hex.
	 */
	private static String Kernel_11K_Remap_address(String address) {
		int chiprange = Integer.parseInt(chipxmlmessage.getChipRange(), 16);
		if (chiprange != 4)
			return address;

		long orgaddress = Long.parseLong(address, 16);
		long t1, t2, t3, t4;
		for (int t = 0; t < 8; t++) {
			t1 = Kernel_11K_ReMapFlash[t][0];
			t2 = Kernel_11K_ReMapFlash[t][1];
			t3 = Kernel_11K_ReMapFlash[t][2];
			t4 = Kernel_11K_ReMapFlash[t][3];
			// A row contains the offset when source <= offset < source + length; only rows 0 to 7
			// are tried.
			if ((t1 == 1) && (orgaddress >= t2) && (orgaddress < (t2 + t3))) {
				orgaddress = t4 + orgaddress - t2;
				String addrstring = Long.toHexString(orgaddress);
				return addrstring;
			}
		}
		return address;
	}

	/**
	 * Returns the start address of the first piece of a block split at remap edges, and is used
	 * with ReturnLength on the same arguments. With the row above, a block at 0x0 of length 0x4000
	 * keeps address 0, because it starts before the source and crosses it. A block at 0x1000
	 * returns 0x9000, and one at 0x1400 returns 0x9400. Rows are tried in table order.
	 */
	private static long Kernel_11K_Remap_address_Split_ReturnAddress(long address, long length) {
		int chiprange = Integer.parseInt(chipxmlmessage.getChipRange(), 16);
		if (chiprange != 4)
			return address;

		long orgaddress = address;
		long orglength = length;
		long orgstop = orgaddress + orglength;
		long t1, t2, t3, t4;
		for (int t = 0; t < 8; t++) {
			t1 = Kernel_11K_ReMapFlash[t][0];
			if (t1 == 1) {
				t2 = Kernel_11K_ReMapFlash[t][1];
				t3 = Kernel_11K_ReMapFlash[t][2];
				t4 = Kernel_11K_ReMapFlash[t][3];
				if (orgaddress == t2)
					return t4;
				else if ((orgaddress < t2) && (orgstop > t2))
					return orgaddress;
				else if ((orgaddress > t2) && (orgaddress < (t2 + t3)))
					return t4 + orgaddress - t2;
			}
		}
		return address;
	}

	/**
	 * Returns the length of that first piece. For the same examples it is 0x1000 (up to the
	 * source), 0x800 (the row length, or the block length if shorter) and 0x400 (up to the row end
	 * at 0x1800). A block that touches no active row keeps its length, so callers advance by the
	 * returned length and reach the next piece on their next pass.
	 */
	private static long Kernel_11K_Remap_address_Split_ReturnLength(long address, long length) {
		int chiprange = Integer.parseInt(chipxmlmessage.getChipRange(), 16);
		if (chiprange != 4)
			return length;

		long orgaddress = address;
		long orglength = length;
		long orgstop = orgaddress + orglength;
		long t1, t2, t3;
		for (int t = 0; t < 8; t++) {
			t1 = Kernel_11K_ReMapFlash[t][0];
			if (t1 == 1) {
				t2 = Kernel_11K_ReMapFlash[t][1];
				t3 = Kernel_11K_ReMapFlash[t][2];
				if (orgaddress == t2) {
					if (orgstop >= (t2 + t3))
						return t3;
					else
						return length;
				} else if ((orgaddress < t2) && (orgstop > t2))
					return t2 - orgaddress;
				else if ((orgaddress > t2) && (orgaddress < (t2 + t3))) {
					if (orgstop > (t2 + t3))
						return t2 + t3 - orgaddress;
					else
						return orgstop - orgaddress;
				}
			}
		}
		return length;
	}

	/**
	 * Performs two register writes through SwdRAMSFRReadWrite, each value split into bytes last
	 * pair first. 40200114 gets 00000047 for range 4 or 00000007 when iscloseecc is set, and
	 * 000000C7 otherwise. 40200104 gets 00000000 when iscloserecall is set, and 00000002
	 * otherwise. Returns false as soon as either write returns null, though the callers in this
	 * class ignore the result.
	 */
	static boolean Kernel_11K_BugDPIReadclose_RECALL_ECC_for_DPI(boolean iscloserecall, boolean iscloseecc) {
		List<String> Pa = new ArrayList<String>();
		String Message;
		if (iscloseecc) {
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4)
				Message = "00000047";
			else
				Message = "00000007";
		} else
			Message = "000000C7";
		Pa.add(Message.substring(6, 8));
		Pa.add(Message.substring(4, 6));
		Pa.add(Message.substring(2, 4));
		Pa.add(Message.substring(0, 2));
		List<String> resultList = SWDOperationFactory.SwdRAMSFRReadWrite(true,"40200114","02","4",Pa);
		if (resultList == null)
			return false;
		Pa.clear();
		if (iscloserecall)
			Message = "00000000";
		else
			Message = "00000002";
		Pa.add(Message.substring(6, 8));
		Pa.add(Message.substring(4, 6));
		Pa.add(Message.substring(2, 4));
		Pa.add(Message.substring(0, 2));
		resultList = SWDOperationFactory.SwdRAMSFRReadWrite(true,"40200104","02","4",Pa);
		if (resultList == null)
			return false;
		else
			return true;

	}
}
