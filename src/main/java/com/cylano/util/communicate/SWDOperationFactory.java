/*
 * Programs, erases, blank-checks, verifies and reads a microcontroller over SWD through a hardware
 * tool reached via DeviceManager and Frame. Every tool command is a byte frame made of 68, a
 * command byte, a two-byte payload length, the payload, a byte from ByteConvertor.format followed
 * by its complement, and 16. Flash and protection work is done by a bootloader image loaded into
 * chip RAM: a parameter block is written at the configured parameter address, register 0F is
 * pointed at the run function, the chip runs until a flag word reads 5AA5, and an error word just
 * below the data area is decoded. The public handlers set the shared static state (options from
 * initCommand, memory, chipxmlmessage, monitor), open the tool with SWD_Prepare_Device_OP, attach
 * with SWD_Prepare_Programme_OP, run their steps in order and end with doExit.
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
import com.cylano.util.ui.UiUtilActivator;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Every member is static, so the class is used without instances; each handler overwrites memory,
 * chipxmlmessage, monitor and the option flags, and the lower routines read those fields instead
 * of taking them as arguments.
 */
public class SWDOperationFactory {
	
	/**
	 * 编程 操作的开关
	 */
	protected static boolean isWorkNeedID;//是否检查ID
	/**
	 * These option flags are cleared and then set from the command string by initCommand;
	 * eraseHandler later forces isWriteFlash, isWriteFlashDate and isWrtiteProtectbyte on, and the
	 * handlers test the flags to choose which steps run.
	 */
	protected static boolean isEraseBeforWork;//是否全擦后再烧写
	protected static boolean isCheckNullAfterErase;//是否 全部擦完之后查空
	protected static boolean isWriteEEprom;//是否写EEDATA空间
	protected static boolean isWriteFlash;//是否写FLASH空间
	protected static boolean isWriteFlashDate;//是否写DATAFLASH空间
	protected static boolean isWriteConfigBit;//是否写CF CC位
	protected static boolean isCanPowerAdapter;//是否具有自掉电编程能力
	protected static boolean isForceRunAfterProgram;//是否让 芯片在编程结束之后 全速运行
	protected static boolean isWrtiteProtectbyte;
	protected static boolean isMoreDataProgram;
	/**
	 * Supply selection assembled by initCommand from string positions 18 to 23 as a six-bit binary
	 * number, so it ranges from 0 to 63.
	 */
	protected static int workPowerSet = 0;
	protected static boolean isHavaPoweredIN = false;
    
	/**
	 * Progress monitor taken from the latest handler call; EraseFlashRange, DoEraseMcu,
	 * searchEmpty and WriteFlash dereference it directly, so it has to be assigned before those
	 * routines run.
	 */
	protected static IProgressMonitor monitor = null;
	/**
	 * Image and chip data for the current operation; handlers assign it from their pmemory
	 * argument, and the write, verify and protect routines read element lists and flag bytes from
	 * it, while readHandler writes flag bytes back into it.
	 */
	protected static Memory memory;
	/**
	 * Chip description taken from memory.getConfigurationProvider(); it supplies every RAM
	 * address, size and chip-range value used to build frames and parameter blocks, so it must be
	 * set before any chip-level routine runs.
	 */
	public static IConfigurationProvider chipxmlmessage;
	protected static String myStoreListNameFlash = "FLASH SPACE";
	protected static String myStoreListNameFlashDate = "DATA SPACE";
	protected static String myStoreListNameEEDate = "EEDATA SPACE";
	protected static String myStoreListNameOther = null;
	/**
	 * Speed byte sent with SwdStartWork while attaching; once the bootloader is loaded and
	 * initialised, SWD_Prepare_Programme_OP switches the link to Debug_Speed_Vaule through
	 * SwdRunSpeed.
	 */
	protected static String Debug_Speed_IN="F0";
	protected static String Debug_Speed_Vaule="06";
	/**
	 * Shared timing values: handlers store the start time, then reuse stoptime to hold elapsed
	 * milliseconds, seconds and minutes in turn while building the finish message.
	 */
	protected static long starttime, stoptime;	
	
	//连续读写相关信号
	private static boolean bugReadInfoFlag=false;
	/**
	 * Set only around a SWD_Function_Do call, bugReadInfoFlag for reads on chip range 2 and
	 * nobugWriteInfoFlag for writes on chip range 2 or below; each caller clears it again on both
	 * the success and the false-return path.
	 */
	private static boolean nobugWriteInfoFlag=false;
	
	// 保护设置的常量
	public static String NO_ISP = "21436587";
	/**
	 * Values for the debug/program flag area: validateHandler matches the concatenated read-back
	 * against them, and DoEraseMcu writes ODMOD repeated over 1024 bytes.
	 */
	public static String ODMOD = "78563412";
	public static String ODMOD_NO_ISP = "65872143";
	public static String ODMOD_NOSET = "FFFFFFFF";	
	/**
	 * Protection values are compared with the protect area read back and concatenated in address
	 * order, so Protect_NO matches the bytes 5A, 5A, A5, A5 at increasing addresses;
	 * writeConfigProtect replaces Protect_Cf with Protect_Cc before writing.
	 */
	public static String Protect_NO = "5A5AA5A5";
	public static String Protect_A = "5A0EA5F1";
	public static String Protect_Cf = "FFFFFFFF";
	public static String Protect_Cc = "F1F2F3F4";
	public static String Protect_D = "DEBC2143";
	
	/**
	 * Reads the value held by DeviceManager rather than a field of this class.
	 */
	public static long getTimeout(){
		return DeviceManager.getTimeout();
	}
	
	/**
	 * Any exception from DeviceManager is printed and swallowed, so callers get no signal that the
	 * timeout was not changed.
	 */
	public static void setTimeout(long t){
		try {
			DeviceManager.setTimeout(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*****************************************************************************
	 * 功能:转换命令串为命令
	 * 参数: parameter 24位二进制数字字串
	 * 返回值: 无
	 ******************************************************************************/
	public static void initCommand(String parameter) {
		// Only a non-null string of exactly 24 characters is parsed; every flag and workPowerSet
		// is cleared first, so any position not set to '1' ends false and the result does not
		// depend on earlier calls.
		if ((parameter != null) && (parameter.length()) == 24){
        	//首先全部清零
			isWriteConfigBit = false;
			isWriteFlash = false;
			isWriteFlashDate = false;
			isWriteEEprom = false;
			isCheckNullAfterErase = false;
			isEraseBeforWork = false;
			isWorkNeedID = false;
			isWrtiteProtectbyte = false;
        	isCanPowerAdapter = false;
        	isMoreDataProgram = false;
        	workPowerSet = 0;
            isForceRunAfterProgram = false;
            // Each index maps to one option; only the character '1' sets it, so '0' or any other
            // character leaves it cleared.
            for (int i = 0; i < parameter.length(); i++) {
                switch (i) {
                case 0:
                    // 擦除完后是否空判断
                    if ('1' == parameter.charAt(i))
                        isCheckNullAfterErase = true;
                    break;
                case 1:
                    // 烧写前是否全擦
                    if ('1' == parameter.charAt(i))
                        isEraseBeforWork = true;
                    break;
                case 2:
                    // 是否烧写数据FLASH数据区域
                    if ('1' == parameter.charAt(i))
                        isWriteFlashDate = true;
                    break;
                case 3:
                    // 是否烧写EEPROM数据区域
                    if ('1' == parameter.charAt(i))
                        isWriteEEprom = true;
                    break;
                case 4:
                    // 是否烧写FLASH数据区域
                    if ('1' == parameter.charAt(i))
                        isWriteFlash = true;
                    break;
                case 5:
                    // 是否烧写CF CC 保护位
                    if ('1' == parameter.charAt(i))
                        isWriteConfigBit = true;
                    break;
                case 6:
                    // 是否烧写保护字节
                    if ('1' == parameter.charAt(i))
                        isWrtiteProtectbyte = true;
                    break;
                case 7:
                    // 是否具有自掉电烧写功能
                    if ('1' == parameter.charAt(i))
                        isCanPowerAdapter = true;
                    break;
                case 13:
                    // 编程结束之后 全速运行
                    if ('1' == parameter.charAt(i))
                        isForceRunAfterProgram = true;
                    break;
                case 14:
                	// 是否选择了需要针对不一样的数据而芯片存在比不同数据多的空间需要烧写的信号
                    if ('1' == parameter.charAt(i))
                    	isMoreDataProgram = true;
                    break;
                case 15:
                    // 是否检查Device ID
                    if ('1' == parameter.charAt(i))
                        isWorkNeedID = true;
                    else
                        isWorkNeedID = false;
                    break;
                // Positions 18 to 23 form a binary number with position 18 as the 32 bit, so the
                // substring 000101 gives 4 + 1 = 5 in workPowerSet.
                case 18:
                	// 供电电压选择
                    if ('1' == parameter.charAt(i))
                       workPowerSet += 32;
                   break;
                case 19:
                	// 供电电压选择
                    if ('1' == parameter.charAt(i))
                       workPowerSet += 16;
                   break;
                case 20:
                	// 供电电压选择
                    if ('1' == parameter.charAt(i))
                       workPowerSet += 8;
                   break;
                case 21:
                	// 供电电压选择
                    if ('1' == parameter.charAt(i))
                       workPowerSet += 4;
                   break;
                case 22:
                	// 供电电压选择
                    if ('1' == parameter.charAt(i))
                       workPowerSet += 2;
                   break;
                case 23:
                	// 供电电压选择
                    if ('1' == parameter.charAt(i))
                       workPowerSet += 1;
                   break;
                // Positions 8 to 12, 16 and 17 are not read.
                default:
                    break;
                }
            }
            // A global configuration switch overrides position 15, turning the ID check off even
            // when the string asks for it.
            if(MyToolConfig.isNoNeedChipID){
            	isWorkNeedID = false;
            }
        } else {
			// Null or wrong-length input reports an error and leaves every flag and workPowerSet
			// as the previous call left them.
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_14);
		}
	}
	
	/*****************************************************************************
	 * 功能:设置 SWD 的速度
	 * 参数: speed 速度设置值(十六进制字符串)
	 * 返回值: true\\成功 false\\失败
	 ******************************************************************************/
	public static boolean SwdRunSpeed(String speed){
		// Every frame in this class has the same shape: 68, a command byte (80 here), a two-byte
		// payload length, the payload from index 4, then a byte from ByteConvertor.format, its
		// complement and the end byte 16; this one is 8 bytes long with a single payload byte.
		byte[] buffer = new byte[8];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("80");
		// The length field is buffer.length - 7, the count of payload bytes, sent low byte first:
		// 8 - 7 = 1 gives 01 then 00.
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0xFF00) / 256));
		buffer[4] = ByteConvertor.hexToByte(speed);
		// The format byte is computed over the buffer after the header and payload are filled, so
		// these trailer lines have to stay after every payload write.
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		// -x - 1 equals the bitwise complement of x, so a format byte of 3C is followed by C3.
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()) return true;
		else{	
			// Batch runs suppress the error text, but the false return still reports the failure.
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}
	
	/*****************************************************************************
	 * 功能:让单片机进入SWD工作状态
	 * 参数: power 供电设置
	 * 		Speed 通讯速度
	 * 		ChipCode 单片机的类型
	 * 		SWDCode SWD的信号
	 * 		isShowErrMessage 是否输出错误信息
	 * 返回值:true\\成功返回 false\\失败返回(返回的ID为00000000代表不成功)
	 ******************************************************************************/
	public static boolean SwdStartWork(String power,String Speed,String ChipCode,String SWDCode,boolean isShowErrMessage){
		// Sends power, speed, chip range and an SWD code as four payload bytes (11 - 7 = 4) under
		// command 82, then checks the tool's five-item reply.
		byte[] buffer = new byte[11];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("82");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0xFF00) / 256));
		buffer[4] = ByteConvertor.hexToByte(power);
		buffer[5] = ByteConvertor.hexToByte(Speed);
		buffer[6] = ByteConvertor.hexToByte(ChipCode);
		buffer[7] = ByteConvertor.hexToByte(SWDCode);
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			// A successful frame with other than five data items is treated as a failed attach and
			// returns false.
			if(received.getData().size()==5)
			{
				// The first four reply items are joined in received order to form the ID string;
				// all zeros means the chip did not answer.
				String SwdIcode=received.getData().get(0)+received.getData().get(1)
						+received.getData().get(2)+received.getData().get(3);
				// The fifth item is a status: only 00 together with a non-zero ID counts as
				// success, 01 to 08 each have their own message, and any other status returns
				// false without a message.
				if(received.getData().get(4).equalsIgnoreCase("00")){
					if(SwdIcode.equalsIgnoreCase("00000000")){
						if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_18);
						return false;
					}
					else return true;
				}else if(received.getData().get(4).equalsIgnoreCase("01")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_20);
				}else if(received.getData().get(4).equalsIgnoreCase("02")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_22);
				}else if(received.getData().get(4).equalsIgnoreCase("03")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_24);
				}else if(received.getData().get(4).equalsIgnoreCase("04")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_26);
				}else if(received.getData().get(4).equalsIgnoreCase("05")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_28);
				}else if(received.getData().get(4).equalsIgnoreCase("06")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_30);
				}else if(received.getData().get(4).equalsIgnoreCase("07")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_32);
				}else if(received.getData().get(4).equalsIgnoreCase("08")){
					if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_34);
				}	
				return false;
			}
			else
			{
				if(isShowErrMessage) if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_15);
				return false;
			}
		}
		else
		{	
			// Transport failures are shown whenever isShowErrMessage is set, without the
			// batch-mode check the other branches apply.
			if(isShowErrMessage) WriteMessage.getDefault().writeErrMessage(received.handleError());
			return false;
		}
	}	

	/*****************************************************************************
	 * 功能:对单片机芯片SWD运行STEP
	 * 参数:steps 单步运行运行的STEP
	 * 返回值:true\\成功返回 false\\失败返回
	 ******************************************************************************/
	public static boolean SwdStepWork(String steps){
		// Command 83 with two payload bytes: the first from ByteConvertor.toTwo(steps), the second
		// from the first two characters of ByteConvertor.toFour(steps).
		byte[] buffer = new byte[9];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("83");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0xFF00) / 256));
		buffer[4] = ByteConvertor.hexToByte(ByteConvertor.toTwo(steps));
		buffer[5] = ByteConvertor.hexToByte(ByteConvertor.toFour(steps).substring(0, 2));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			return true;
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}
	
	/*****************************************************************************
	 * 功能:设置SWD的断点
	 * 参数:isWrite true 写\\false 读
	 *     BreakNum　设置的断点号
	 *     isSetUse　是否加入了断点的使用
	 *     worktype　断点的工作类型
	 *     breakaddr　断点的地址
	 * 返回值:true\\成功返回 false\\失败返回
	 ******************************************************************************/
	public static boolean SwdBreakSetWork(boolean isWrite,int BreakNum,
												boolean isSetUse,int worktype,int breakaddr){
		// Command 84 with eight payload bytes: direction, breakpoint number (low 8 bits), enable
		// flag, work type (low 8 bits) and the 32-bit address.
		byte[] buffer = new byte[15];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("84");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
						((buffer.length - 7) & 0xFF00) / 256));
		if(isWrite)buffer[4] = 0x01;
		else buffer[4] = 0x00;
		buffer[5] = (byte) (BreakNum & 0x0FF);
		if(isSetUse) buffer[6] = 0x01;
		else buffer[6] = 0x00;
		buffer[7] = (byte) (worktype & 0x0FF);
		// The address becomes eight hex characters sent from the last pair to the first, so the
		// form 1000BFF0 goes out as F0, BF, 00, 10; this little-endian layout recurs for addresses
		// and counts throughout the class.
		String VauleBuf = ByteConvertor.toEight(Integer.toHexString(breakaddr));
		buffer[8] = ByteConvertor.hexToByte(VauleBuf.substring(6, 8));
		buffer[9] = ByteConvertor.hexToByte(VauleBuf.substring(4, 6));
		buffer[10] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[11] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			return true;
		}
		else{			
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}	
	
	/*****************************************************************************
	 * 功能:设置SWD的硬断点
	 * 参数:isWrite true 写\\false 读
	 *     watchNum　　设置的硬断点号
	 *     MskVaule　　设置的屏蔽选项
	 *     worktype　　设置的执行选项
	 *     breakaddr　  断点的地址
	 * 返回值:true 成功返回 false 失败返回
	 ******************************************************************************/
	public static boolean SwdWatchSetWork(boolean isWrite,int watchNum,
												int MskVaule,int worktype,int breakaddr){
		// Same eight-byte payload shape as SwdBreakSetWork under command 85, but byte 6 is the
		// mask value cast to a byte, which keeps only its low 8 bits.
		byte[] buffer = new byte[15];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("85");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0xFF00) / 256));
		if(isWrite)buffer[4] = 0x01;
		else buffer[4] = 0x00;
		buffer[5] = (byte) (watchNum & 0x0FF);
		buffer[6] = (byte) (MskVaule);
		buffer[7] = (byte) (worktype & 0x0FF);
		String VauleBuf = ByteConvertor.toEight(Integer.toHexString(breakaddr));
		buffer[8] = ByteConvertor.hexToByte(VauleBuf.substring(6, 8));
		buffer[9] = ByteConvertor.hexToByte(VauleBuf.substring(4, 6));
		buffer[10] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[11] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			return true;
		}
		else{			
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}

    /*****************************************************************************
    * 功能:让单片机进入SWD命令暂停控制状态
    * 参数:无
    * 返回值:true\\成功返回false\\失败返回
    ******************************************************************************/
	public static boolean SwdPause(){
		// Zero-payload frame (7 - 7 = 0) under command 88; success also needs exactly four data
		// items in the reply, otherwise an error is shown even during batch work.
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("88");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0xFF00) / 256));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){	
			if(received.getData().size()==4)
			{
				return true;
			}
			else
			{
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_35);
				return false;
			}
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}
	

	/*****************************************************************************
	 * 功能:让单片机进入SWD命令复位状态
	 * 参数:无
	 * 返回值:true\\成功返回false\\失败返回
	 ******************************************************************************/
	public static boolean SwdRunReset(){
		// Zero-payload frame under command 89; it differs from SwdAbort and SwdRun only in the
		// command byte.
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("89");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0xFF00) / 256));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){	
			return true;
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}
	
	/*****************************************************************************
	 * 功能:让单片机进入SWD命令放弃状态
	 * 参数:无
	 * 返回值:true\\成功返回false\\失败返回
	 ******************************************************************************/
	public static boolean SwdAbort(){
		// Command 8A with no payload; callers send it before retrying an attach, before rebuilding
		// a session and from doExit.
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("8A");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0xFF00) / 256));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){	
			return true;
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}
	
	/**
	 * Diagnostic routine that prints to standard output: it dumps four words from a fixed RAM
	 * address, then single-steps the chip and prints register 0F, register 0E and the word at the
	 * address held in 0E until 0F reads 10000264.
	 */
	public static boolean SwdOneStep_TestRun(){
		System.out.print("11#######################\r\n");
		List<String> showspResult = SwdRAMSFRReadWrite(false,"1000BFF0", "02","10", null);
		for(int i=0;i<4;i++){
			// Each printed word is assembled from four reply items, highest index first, to undo
			// the little-endian order; reply bytes F0 BF 00 10 print as 1000BFF0.
			String spvv=showspResult.get(i*4+3)+showspResult.get(i*4+2)+showspResult.get(i*4+1)+showspResult.get(i*4+0);
			System.out.print("\t\tnow in  sp_0x:"+spvv+"\r\n");
		}
		System.out.print("22#######################\r\n");
		// The loop has no step limit and exits on the compared register value or on a null
		// register read.
		while(true){
			
			//单步调试
			SwdStepWork("1");
			//读取pc
			List<String> pcResult = SwdRxReadWrite(false, "0F", chipxmlmessage.getbootloaderRunFunAddr());
			if (pcResult == null) 
				return false;
			String pcv=pcResult.get(3)+pcResult.get(2)+pcResult.get(1)+pcResult.get(0);
			System.out.print("this pc_0x:"+pcv+"\r\n");	
			
			//读取SP------------SwdRxReadWrite
			List<String> spResult = SwdRxReadWrite(false, "0E", chipxmlmessage.getbootloaderRunFunAddr());
			if (spResult == null) 
				return false;
			String spv=spResult.get(3)+spResult.get(2)+spResult.get(1)+spResult.get(0);
			System.out.print("\tthis sp_0x:"+spv+"\r\n");	
			
			//读取nowsp------------SwdRAMSFRReadWrite
			List<String> nowspResult = SwdRAMSFRReadWrite(false,spv, "02","04", null);
			String spinv=nowspResult.get(3)+nowspResult.get(2)+nowspResult.get(1)+nowspResult.get(0);
			System.out.print("\t\tnow  sp_0x:"+spinv+"\r\n");	
			
			if(pcv.equalsIgnoreCase("10000264")) break;
		}		
		return true;
	}	
	
	
	/*****************************************************************************
	 * 功能:让单片机进入SWD命令全速运行状态
	 * 参数:无
	 * 返回值:true\\成功返回false\\失败返回
	 ******************************************************************************/
	public static boolean SwdRun(){
		// Command 8B with no payload; SWD_Function_Do and the handlers use it to let the chip run
		// after a reset or a breakpoint stop.
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("8B");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
				((buffer.length - 7) & 0xFF00) / 256));
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){	
			return true;
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return false;
		}
	}
	
	/*****************************************************************************
	 * 功能:让单片机进行SWD命令读取RAM或者SFR
	 * 参数: isWrite false 读 true 写
	 * 		addstart 写/读的起始地址
	 * 		ReadWay 读写方式
	 * 		readLen 写入数据的长度(读取数据的长度)
	 * 		data 写入的数据
	 * 返回值: null 失败 写成功返回OK 读成功返回读取的数据
	 ******************************************************************************/
	public static List<String> SwdRAMSFRReadWrite(boolean isWrite,String addstart,
			String ReadWay,String readLen,List<String> data){
		// Frame size is 15 bytes for a read and 15 plus the data count for a write: eight header
		// payload bytes (direction, 32-bit address, access mode, 16-bit length) and then the data
		// from index 12.
		byte[] buffer;
		if(isWrite)
		{
			buffer = new byte[15+data.size()];
		}
		else 		
			buffer = new byte[15];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("86");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0xFF00) / 256));
		if(isWrite)buffer[4] = 0x01;
		else buffer[4] = 0x00;
		String VauleBuf = ByteConvertor.toEight(addstart);
		buffer[5] = ByteConvertor.hexToByte(VauleBuf.substring(6, 8));
		buffer[6] = ByteConvertor.hexToByte(VauleBuf.substring(4, 6));
		buffer[7] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[8] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		// Access-mode byte; every caller in this class passes 02 or 2.
		buffer[9] = ByteConvertor.hexToByte(ReadWay);
		// The length is reduced to four hex characters and sent as two bytes, last pair first; for
		// writes the frame is sized from data.size() while this field comes from readLen, and
		// callers pass Integer.toHexString of the list size so the two agree.
		VauleBuf = ByteConvertor.toFour(readLen);
		buffer[10] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[11] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		// Written data occupies indexes 12 to 11 + data.size(), ending just before the three
		// trailer bytes.
		if(isWrite){
			for(int i=0;i<data.size();i++){
				buffer[12+i] = ByteConvertor.hexToByte(data.get(i));
			}
		}
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			// A write answers with the one-item list [OK] and a read with the reply's data items;
			// null is returned only when the frame failed, so callers test for null alone.
			if(isWrite){
				List<String> dataList = new ArrayList<String>();
				dataList.add("OK");
				return dataList;
			}else 
			//读流程
			{
				return received.getData();
			}
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return null;
		}
	}	
	
	/*****************************************************************************
	 * 功能:让单片机进行SWD命令读取寄存器
	 * 参数: isWrite false 读 true 写
	 * 		which 操作的寄存器编号
	 * 		Vaule 写入的数值
	 * 返回值: null 失败 写成功返回OK 读成功返回读取的数据
	 ******************************************************************************/
	public static List<String> SwdRxReadWrite(boolean isWrite,String which,String Vaule){
		// Register access under command 87: a read carries direction and register number (9 - 7 =
		// 2 payload bytes), a write adds the 32-bit value (13 - 7 = 6).
		byte[] buffer;
		if(isWrite)
		{
			buffer = new byte[13];
		}
		else 		
			buffer = new byte[9];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("87");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0xFF00) / 256));
		if(isWrite)buffer[4] = 0x01;
		else buffer[4] = 0x00;
		buffer[5] = ByteConvertor.hexToByte(which);
		if(isWrite){
			// Vaule is used only on writes, so read callers may pass null.
			String VauleBuf = ByteConvertor.toEight(Vaule);
			buffer[6] = ByteConvertor.hexToByte(VauleBuf.substring(6, 8));
			buffer[7] = ByteConvertor.hexToByte(VauleBuf.substring(4, 6));
			buffer[8] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
			buffer[9] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		}
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			if(isWrite){
				List<String> dataList = new ArrayList<String>();
				dataList.add("OK");
				return dataList;
			}else 
			//读流程
			return received.getData();
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return null;
		}
	}	
	
	/*****************************************************************************
	 * 功能:让单片机进行SWD命令IAP读取写入FLASH
	 * 参数: isWrite false 读 true 写
	 * 		addstart 写/读的起始地址
	 * 		readLen 写入数据的长度(读取数据的长度)
	 * 		data 写入的数据
	 * 返回值: null 失败 写成功返回OK 读成功返回读取的数据
	 ******************************************************************************/
	public static List<String> SwdFlashReadWrite(boolean isWrite,String addstart,
								 				String readLen,List<String> data){
		// Flash access under command 8C; unlike SwdRAMSFRReadWrite there is no access-mode byte,
		// so the length sits at indexes 9 and 10 and written data starts at 11, giving 14 bytes
		// plus the data.
		byte[] buffer;
		if(isWrite)
		{
			buffer = new byte[14+data.size()];
		}
		else 		
			buffer = new byte[14];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("8C");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0xFF00) / 256));
		if(isWrite)buffer[4] = 0x01;
		else buffer[4] = 0x00;
		String VauleBuf = ByteConvertor.toEight(addstart);
		buffer[5] = ByteConvertor.hexToByte(VauleBuf.substring(6, 8));
		buffer[6] = ByteConvertor.hexToByte(VauleBuf.substring(4, 6));
		buffer[7] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[8] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		VauleBuf = ByteConvertor.toFour(readLen);
		buffer[9] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[10] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		if(isWrite){
			for(int i=0;i<data.size();i++){
				buffer[11+i] = ByteConvertor.hexToByte(data.get(i));
			}
		}
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			if(isWrite){
				List<String> dataList = new ArrayList<String>();
				dataList.add("OK");
				return dataList;
			}else 
			//读流程
			return received.getData();
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return null;
		}
	}
	
	/*****************************************************************************
	 * 功能:让单片机进行SWD命令IAP读取写入EEPROM
	 * 参数: isWrite false 读 true 写
	 * 		addstart 写/读的起始地址
	 * 		readLen 写入数据的长度(读取数据的长度)
	 * 		data 写入的数据
	 * 返回值: null 失败 写成功返回OK 读成功返回读取的数据
	 ******************************************************************************/
	public static List<String> SwdEEpromReadWrite(boolean isWrite,String addstart,
								 String readLen,List<String> data){
		// Same layout and return rules as SwdFlashReadWrite, under command 93.
		byte[] buffer;
		if(isWrite)
		{
			buffer = new byte[14+data.size()];
		}
		else 		
			buffer = new byte[14];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("93");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0x0FF)));
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(
							((buffer.length - 7) & 0xFF00) / 256));
		if(isWrite)buffer[4] = 0x01;
		else buffer[4] = 0x00;
		String VauleBuf = ByteConvertor.toEight(addstart);
		buffer[5] = ByteConvertor.hexToByte(VauleBuf.substring(6, 8));
		buffer[6] = ByteConvertor.hexToByte(VauleBuf.substring(4, 6));
		buffer[7] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[8] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		VauleBuf = ByteConvertor.toFour(readLen);
		buffer[9] = ByteConvertor.hexToByte(VauleBuf.substring(2, 4));
		buffer[10] = ByteConvertor.hexToByte(VauleBuf.substring(0, 2));
		if(isWrite){
			for(int i=0;i<data.size();i++){
				buffer[11+i] = ByteConvertor.hexToByte(data.get(i));
			}
		}
		buffer[buffer.length - 3] = ByteConvertor.format(buffer);
		buffer[buffer.length - 2] = (byte) (-buffer[buffer.length - 3] - 1);
		buffer[buffer.length - 1] = ByteConvertor.hexToByte("16");
		IFrame frame = new Frame(buffer);
		Frame received = frame.sendFrame();
		if (received.isSuccess()){
			if(isWrite){
				List<String> dataList = new ArrayList<String>();
				dataList.add("OK");
				return dataList;
			}else 
			//读流程
			return received.getData();
		}
		else{	
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(received.handleError());;
			return null;
		}
	}
	
	/*****************************************************************************
	 * 功能:进行SWD的 APP是否停下来了 的判断
	 * @return
	********************************************************************************/
	public static boolean SwdAppIsPause(){
		// The helper's status words sit relative to the parameter block: data area = parameter
		// address + 0x20, flag word = data area - 8, error word = data area - 4; parameter address
		// 1000 gives data 1020, flag 1018 and error 101C.
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		String addrorvaule =Integer.toHexString(Integer.parseInt(dataRamAddr, 16) - 8);		
		List<String> resultList = SwdRAMSFRReadWrite(false, addrorvaule, "02","04", null);
		if(resultList==null){
			return false;
		}
		// The flag bytes are reassembled highest index first; only the value 5AA5 counts as
		// finished, and the result then depends on SwdPause succeeding.
		addrorvaule=resultList.get(3)+resultList.get(2)+resultList.get(1)+resultList.get(0);
		//读取标志数值
		if(Long.parseLong(addrorvaule, 16)==0x5AA5){
			//功能已执行完毕，暂停芯片
			if(SwdPause())
			{
				return true;	
			}
		}
		else{
		    return false;
		}
		// A finished flag with a failed SwdPause also ends here as false, which SWD_Function_Do
		// treats like not finished and keeps polling.
		return false;
	}
	
	/*****************************************************************************
	 * 功能:获取写入芯片的bootloader代码
	 * @return
	********************************************************************************/
	public static List<String> getBootloaderCode(){
		// Resolves the configured bootloader file inside the plugin and returns its bytes as hex
		// strings in file order; a missing file or any read error gives null.
		List<String> result= new ArrayList<String>();
		String filename=chipxmlmessage.getbootloaderfile();
		filename = UiUtilActivator.getFilePathFromPlugin(filename);
		File filPath= new File(filename);
		if (!filPath.exists()) 
		{
			return null;
		}
		try (FileInputStream input = new FileInputStream(filename)) {
			byte[] s=new byte[1];				//该数组存放每次从input里读到的一个字节的信息
			// One byte per read call; the loop ends at end of stream, when read returns -1 instead
			// of 1.
			while((input.read(s))==1)
			{
				String buf=ByteConvertor.toHex(s[0]);
				result.add(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	/**
	 * Writes bytes to a chip area by handing them to the bootloader: a 32-byte parameter block
	 * followed by the data is written at the parameter RAM address, the helper is run, and its
	 * error word is checked.
	 */
	public static boolean wirteDeviceMessage(String addr,List<String> dateList){
		
		// Only the low 13 bits of the address are kept, so 0C001400 becomes 1400.
		int addrdeal=Integer.parseInt(addr,16)&0x1FFF;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		List<String> Pa = new ArrayList<String>();
		String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		// Chip range 2 or below uses helper command 37, higher ranges 3A; WriteData chooses the
		// same way.
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)<=2){
			Pa.add("37");
			Pa.add("00");
			Pa.add("00");
			Pa.add("00");
		}else{
			Pa.add("3A");
			Pa.add("00");
			Pa.add("00");
			Pa.add("00");
		}
		Message = ByteConvertor.toEight(Integer.toHexString(addrdeal));
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		Message = ByteConvertor.toEight(dataRamAddr);
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		// Offsets 16 to 31 hold four 00 bytes, 53 and eleven 00 bytes, which keeps the header at
		// exactly 32 bytes so the data lands at the data area; the zeros also overwrite the flag
		// word at 0x18 and the error word at 0x1C before the helper runs.
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("53");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");			
		Pa.addAll(Pa.size(),dateList);
		// The block length goes in as hex, so 32 header bytes plus 1024 data bytes gives 420.
		List<String> resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
				Integer.toHexString(Pa.size()), Pa);
		if(resultList==null){
			return false;
		}
		
		// The write flag changes how SWD_Function_Do starts the helper on chip range 2 or below
		// and is cleared on both return paths after the call.
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)<=2) nobugWriteInfoFlag = true;
		if(!SWD_Function_Do(Messages.SWDOperationFactory_63,1000)) {
			nobugWriteInfoFlag = false;
			return false;
		}
		nobugWriteInfoFlag = false;
		//读取传回的数值
		Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
		// The error word is read from four bytes below the data area and decoded by
		// showErrMessage; an empty message means success.
		resultList = SwdRAMSFRReadWrite(false, Message, "02","04", null);
		if(resultList==null){
			return false;
		}
		//分析错误
		Message=showErrMessage(resultList);
		if(!Message.equalsIgnoreCase("")){
			WriteMessage.getDefault().writeErrMessage(Message);
			return false;
		}			
		return true;
	}
	
	/**
	 * Reads len (hex) bytes starting at addr through the bootloader read command 36, returning
	 * them in address order, or null on any failure.
	 */
	public static List<String> readDeviceMessage(String addr,String len,boolean isIP1){
		int onceRead =Integer.parseInt(len,16);
		// The start is set one block early because the loop adds onceRead before use; since
		// onceRead equals the whole length, the loop runs once with the true start, e.g. addr
		// 0C001400 and len 4 give 13FC, then 1400. A length of 0 skips the loop and returns an
		// empty list.
		int addrdeal=(Integer.parseInt(addr,16)&0x1FFF)-onceRead;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		int lendeal=Integer.parseInt(len ,16);
		List<String> returnList=new ArrayList<String>();
		while(lendeal>0){
			lendeal = lendeal-onceRead;
			addrdeal = addrdeal+onceRead;
			List<String> Pa = new ArrayList<String>();
			String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
			Pa.add(Message.substring(6, 8));				
			Pa.add(Message.substring(4, 6));	
			Pa.add(Message.substring(2, 4));	
			Pa.add(Message.substring(0, 2));
			Pa.add("36");
			Pa.add("00");
			Pa.add("00");
			Pa.add("00");
			Message = ByteConvertor.toEight(Integer.toHexString(addrdeal));
			Pa.add(Message.substring(6, 8));				
			Pa.add(Message.substring(4, 6));	
			Pa.add(Message.substring(2, 4));	
			Pa.add(Message.substring(0, 2));			
			Message = ByteConvertor.toEight(Integer.toHexString(onceRead));
			Pa.add(Message.substring(6, 8));
			Pa.add(Message.substring(4, 6));	
			Pa.add(Message.substring(2, 4));	
			Pa.add(Message.substring(0, 2));
			// isIP1 puts 0 at offsets 16 to 19, otherwise 1; offsets 20 to 23 are 1 in both cases.
			// This block is 24 bytes long and does not reach the flag or error words.
			if(isIP1){
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
			}else{
				Pa.add("01");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
			}
			Pa.add("01");
			Pa.add("00");
			Pa.add("00");
			Pa.add("00");
			List<String> resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
					Integer.toHexString(Pa.size()), Pa);
			if(resultList==null){
				return null;
			}
			// A 0x40-byte read from a fixed RAM address between writing the block and running the
			// helper; only its failure is acted on.
			resultList = SwdRAMSFRReadWrite(false, "100007E0", "02",
					"40", null);
			if(resultList==null){
				if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_87);
				return null;
			}
			// Chip range 2 sets the read flag so SWD_Function_Do uses its breakpoint start-up; the
			// flag is cleared on both outcomes of the call.
			if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2) bugReadInfoFlag = true;
			if(!SWD_Function_Do(Messages.SWDOperationFactory_88,1000)){
				bugReadInfoFlag = false;
				return null;
			}
			bugReadInfoFlag = false;
			//读取传回的数值
			Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
			// Reads the error word and the data together, 4 + onceRead bytes, so 8 for a four-byte
			// read; Integer.parseInt(Integer.toHexString(n), 16) is n again.
			int readlen=4+Integer.parseInt(Integer.toHexString(onceRead), 16);
			resultList = SwdRAMSFRReadWrite(false, Message, "02",Integer.toHexString(readlen), null);
			if(resultList==null){
				return null;
			}
			//分析错误
			Message=showErrMessage(resultList);
			if(!Message.equalsIgnoreCase("")){
				WriteMessage.getDefault().writeErrMessage(Message);
				return null;
			}
			// Skips the four error-word bytes and keeps the data items at indexes 4 to onceRead +
			// 3.
			for(int i=4;i<onceRead+4;i++){
				returnList.add(resultList.get(i));
			}			
		}		
		return returnList;
	}
	
	/**
	 * Reads four bytes at the configured soft ID address and returns them only when they match the
	 * expected ID; messages are suppressed for batch programming or batch work.
	 */
	public static List<String> checkDeviceId(boolean isBatchProgram)
	{
		String rString="";
		//获取 软件 ID
		String addr=Integer.toHexString(Integer.parseInt(chipxmlmessage.getDeviceSoftIDAddr(), 16)&0x1FFF);
		List<String> idbuf=readDeviceMessage(addr,"4",true);
		if (idbuf == null) 
		{
			if(!isBatchProgram&&!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_93);
			return null;
		}
		// Joins the bytes highest index first, so bytes 44 33 22 11 give 11223344 for the
		// case-insensitive comparison with the configured value.
		for(int i=idbuf.size()-1;i>=0;i--){
			rString=rString+idbuf.get(i);	
		}
		if(!rString.equalsIgnoreCase(chipxmlmessage.getDeviceSoftIDVaule())){
			if(!isBatchProgram&&!OperationFactory.isWorkBatch) WriteMessage.getDefault().
						writeErrMessage(Messages.SWDOperationFactory_94+
					WriteMessage.getDefault().GuessChipSel(chipxmlmessage.getDeviceSoftIDVaule())+
					Messages.SWDOperationFactory_95+
					WriteMessage.getDefault().GuessChipSel(rString));
			return null;
		}
		// The returned list keeps the original address order, not the reversed string.
		return idbuf;
	}
	
	/**
	 * Writes the bootloader image to its RAM start address, reads it back and compares;
	 * SWD_Prepare_Programme_OP treats false as a reason to erase over ICSP and retry the attach
	 * once.
	 */
	public static boolean WriteBootLoadLead(){
        //获取 BOOTLOADER 代码
		List<String> resultList;
		List<String> codevaule;
		codevaule=getBootloaderCode();
		if(codevaule==null){
			return false;
		}
		// Pads with 00 to a multiple of four, so a 1021-byte image grows to 1024 before both the
		// write and the read-back use its size.
		while(codevaule.size()%4!=0){
		    //按4字节对齐，补00
			codevaule.add("00");
		}
		resultList = SwdRAMSFRReadWrite(true, chipxmlmessage.getbootloaderstartRamAddr(), "02",
				Integer.toHexString(codevaule.size()), codevaule);
		if(resultList==null){
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_98);
			return false;
		}
		//读回
		resultList = SwdRAMSFRReadWrite(false, chipxmlmessage.getbootloaderstartRamAddr(), "02",
				Integer.toHexString(codevaule.size()), null);
		// After this null check, List.equals compares the read-back item by item with
		// String.equals, so the returned strings must match the hex text from getBootloaderCode
		// exactly, case included.
		if(resultList==null){
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_100);
			return false;
		}
		//比对
		if(!resultList.equals(codevaule))
		{
			if(!OperationFactory.isWorkBatch) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_101);
			return false;
		}
		return true;
	}
	
    /**
     * Powers the chip through ICSPOperationFactory and erases with the flash and protect-byte
     * options from initCommand; power is switched off on every return, and a failed power-on
     * returns false before any erase.
     */
    public static boolean trySwitchToICSPForErase(){
		// 上电失败时进行掉电操作
		if (!ICSPOperationFactory
				.isPowerONProgram(false)) {
			ICSPOperationFactory.isPowerDownProgram();
			return false;
		}
		boolean isIcspEraseOK = ICSPOperationFactory.DoEraseMcu(isWriteFlash, false,
						isWrtiteProtectbyte, false, false);
		ICSPOperationFactory.isPowerDownProgram();
		if (isIcspEraseOK)
			return true;
		return false;     
    }
	
	/**
	 * Forces ICSP to erase flash with protect bytes, reports an error if the erase fails, and
	 * powers down afterwards; when power-on fails it returns false at once, without the error
	 * message or a power-down call.
	 */
	public static boolean SwitchToICSPForErase(){
		ICSPOperationFactory.isWriteFlash = true;
		ICSPOperationFactory.isWriteFlashDate = false;
		ICSPOperationFactory.setMonitor(monitor);
		if (!ICSPOperationFactory.isPowerONProgram(true))
			return false;
		boolean isIcspEraseOK = ICSPOperationFactory.DoEraseMcu(true, false, true,
						false, false);
		ICSPOperationFactory.isPowerDownProgram();
		if (isIcspEraseOK){
			return true;
		}
		WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_102);
		return false;
	}
	
	/*****************************************************************************
	 * 功能: 进行MCU的 初始化工作
	 * @return
     *******************************************************************************/
	public static boolean DoMcuInit(){
		// Runs the bootloader's init function with a 16-byte block: the function address, eight
		// zero bytes and a chunk count; success means only that the helper set its finished flag
		// within 1000 ms, because no error word is read afterwards.
		List<String> resultList;
		List<String> Pa = new ArrayList<String>();
		String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderInitFunAddr());
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		Pa.add("00");						
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");						
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		// The count is flash size divided by the SWD write size, minus one, both parsed as hex;
		// 10000 and 200 give 65536 / 512 - 1 = 127, sent as 7F 00 00 00.
		int getCount=(Integer.parseInt(chipxmlmessage.getFlashsize(),16)
				/Integer.parseInt(chipxmlmessage.getSwdWriteSize(),16)-1);
		Message = Integer.toHexString(getCount);
		Message = ByteConvertor.toEight(Message);
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, chipxmlmessage.getbootloaderParameterRamAddr(),
				"02", Integer.toHexString(Pa.size()), Pa);		
		if(resultList==null){
			return false;
		}
		if(!SWD_Function_Do(Messages.SWDOperationFactory_112,1000)) return false;
		return true;
	}
	 
	/*****************************************************************************
	 * 功能: 运行bootloader中的功能函数并等待其执行结束
	 * 参数: message\\若超时进行输出的错误提示语
	 * timeout\\等待的超时时间
	 * @return
     ******************************************************************************/
	public static boolean SWD_Function_Do(String message,long timeout){
		// Starts the helper whose parameters are already in RAM and waits for it. Register 0F
		// receives the run-function address first; SwdOneStep_TestRun prints the same register as
		// pc.
		if(SwdRxReadWrite(true, "0F", chipxmlmessage.getbootloaderRunFunAddr())==null)
		{
			//写PC
			return false;
		}
		// With either read/write flag set, breakpoint 0 at address 0 and breakpoint 1 (plus
		// breakpoint 2 on chip range 2) at fixed addresses are armed before the first run.
		if(bugReadInfoFlag||nobugWriteInfoFlag){
			if(!SwdBreakSetWork(true, 0, true, 0, 0)) return false;
			if(!SwdBreakSetWork(true, 1, true, 0, 536809598)) return false;
			//读操作和写操作
			if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2){
				 if(!SwdBreakSetWork(true, 2, true, 0, 536809808)) return false;
			}
		}
		if(!SwdRun()) return false;
		if(bugReadInfoFlag||nobugWriteInfoFlag){
			//读操作和写操作
			try {
				// After a 4 ms run, register 0F is read, breakpoint 0 is disarmed, register 01
				// (reads) or 03 (writes) is set, and the chip runs again; the register read is
				// checked only for failure.
				Thread.sleep(4);
			} catch (InterruptedException e) {
				
			}
			if(SwdRxReadWrite(false, "0F", null)==null) return false;
			if(!SwdBreakSetWork(true, 0, false, 0, 0)) return false;
			if(bugReadInfoFlag){	
				if(SwdRxReadWrite(true, "01", "100007E8")==null) return false;
			}else if(nobugWriteInfoFlag){
				if(SwdRxReadWrite(true, "03", "0")==null) return false;
			}
			if(!SwdRun()) return false;
			if(nobugWriteInfoFlag){
				try {
					Thread.sleep(4);
				} catch (InterruptedException e) {
					
				}
			}
		}
		long nowtimebuf;
		// The polling loop has no pause, so each pass is one frame round trip; the time check
		// follows the poll, so at least one poll always happens, and passing the timeout (1000 ms
		// from every caller here) writes message and returns false.
		long starttimebuf=System.currentTimeMillis();
			do
			{
				if(SwdAppIsPause()){
				    return true;
				}
				nowtimebuf =System.currentTimeMillis()-starttimebuf;
				if(nowtimebuf>timeout){
					WriteMessage.getDefault().writeErrMessage(message);
					return false;
				}
			}while(true);	
	}
	
	/*****************************************************************************
	 * 功能: 运行bootloader中的功能函数并等待其执行结束(比较用)
	 * 参数: message\\若超时进行输出的错误提示语
	 * timeout\\等待的超时时间
	 * @return
     ******************************************************************************/
	public static boolean SWD_Function_Do_ForCompare(String message,long timeout){
		// Same run-and-wait as SWD_Function_Do, but its breakpoint sequence depends only on chip
		// range 2 and, after the first stop, writes 02 00 00 00 to 402000C8 and sets register 03
		// to 0 before running again.
		if(SwdRxReadWrite(true, "0F", chipxmlmessage.getbootloaderRunFunAddr())==null)
		{
			//写PC
			return false;
		}
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2){
			if(!SwdBreakSetWork(true, 0, true, 0, 0)) return false;
			//读操作和写操作
			if(!SwdBreakSetWork(true, 1, true, 0, 536808704)) return false;
		}
		if(!SwdRun()) return false;
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2){
			//读操作和写操作
			try {
				Thread.sleep(4);
			} catch (InterruptedException e) {
				
			}
			if(SwdRxReadWrite(false, "0F", null)==null) return false;
			List<String> writeList=new ArrayList<String>();
			writeList.add("02");
			writeList.add("00");
			writeList.add("00");
			writeList.add("00");
			
			if(SwdRAMSFRReadWrite(true, "402000C8", "2",
					"4", writeList)==null) return false;
			if(!SwdBreakSetWork(true, 0, false, 0, 0)) return false;
			if(SwdRxReadWrite(true, "03", "00000000")==null) return false;
			if(!SwdRun()) return false;
		}
		long nowtimebuf;
		long starttimebuf=System.currentTimeMillis();
			do
			{
				if(SwdAppIsPause()){
				    return true;
				}
				nowtimebuf = System.currentTimeMillis() - starttimebuf;
				if(nowtimebuf>timeout){
					WriteMessage.getDefault().writeErrMessage(message);
					return false;
				}
			}while(true);	
	}
	
	/*****************************************************************************
	 * 功能: 运行bootloader中的功能函数并等待其执行结束(查空用)
	 * 参数: message\\若超时进行输出的错误提示语
	 * timeout\\等待的超时时间
	 * @return
     ******************************************************************************/
	public static boolean SWD_Function_Do_ForEmpty(String message,long timeout){
		// Same sequence as SWD_Function_Do_ForCompare with a different breakpoint 1 address, and
		// register 01 is set to 0 instead of register 03; searchEmpty uses this variant.
		if(SwdRxReadWrite(true, "0F", chipxmlmessage.getbootloaderRunFunAddr())==null)
		{
			//写PC
			return false;
		}
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2){
			if(!SwdBreakSetWork(true, 0, true, 0, 0)) return false;
			//读操作和写操作
			if(!SwdBreakSetWork(true, 1, true, 0, 536809024)) return false;
		}
		if(!SwdRun()) return false;
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2){
			//读操作和写操作
			try {
				Thread.sleep(4);
			} catch (InterruptedException e) {
				
			}
			if(SwdRxReadWrite(false, "0F", null)==null) return false;
			List<String> writeList=new ArrayList<String>();
			writeList.add("02");
			writeList.add("00");
			writeList.add("00");
			writeList.add("00");
			
			if(SwdRAMSFRReadWrite(true, "402000C8", "2",
					"4", writeList)==null) return false;
			if(!SwdBreakSetWork(true, 0, false, 0, 0)) return false;
			if(SwdRxReadWrite(true, "01", "0")==null) return false;
			if(!SwdRun()) return false;
		}
		long nowtimebuf;
		long starttimebuf=System.currentTimeMillis();
			do
			{
				if(SwdAppIsPause()){
				    return true;
				}
				nowtimebuf = System.currentTimeMillis() - starttimebuf;
				if(nowtimebuf>timeout){
					WriteMessage.getDefault().writeErrMessage(message);
					return false;
				}
			}while(true);	
	}
	
	/**
	 * Supply information from ICSPOperationFactory.GetVDDVolatile, reset to null at each attach; a
	 * non-null value alone makes the handlers reset and run the chip at the end, and its first
	 * item parsed as hex decides the 400 ms wait.
	 */
	static List<String> PowerGetIsEx_support;
	/*****************************************************************************
	 * 功能: 准备烧写或读写操作的芯片端功能
	 * 参数: isProgram true 准备烧写 false 准备读取信息
	 * @return
     *******************************************************************************/
	public static boolean SWD_Prepare_Programme_OP(boolean isProgram)
	{
		// Attaches the debugger and leaves the bootloader loaded and initialised: options go to
		// the ICSP side, the chip may be erased over ICSP, the SWD attach is retried, breakpoints
		// and watchdog are prepared, then the bootloader is loaded and its init is run.
		// isCanDebugButProtectMaybe keeps the loop going while a failed bootloader load may still
		// be retried.
		boolean isCanDebugButProtectMaybe=true;
		// Limits the bootloader reload to one extra pass of the loop.
		boolean isBootLoadRetried=false;
		PowerGetIsEx_support=null;
		ICSPOperationFactory.setChipxmlmessage(chipxmlmessage);
		ICSPOperationFactory.setMonitor(monitor);
		ICSPOperationFactory.setMemory(memory);
		// Builds a 24-character option string, 0100100 followed by 17 characters whose first is 1
		// only with isCanPowerAdapter, so index 7 carries that option.
		String mySuperServerChip = "0100100";
		if(isCanPowerAdapter){
			mySuperServerChip = mySuperServerChip + "10000000000000000";
		}else{
			mySuperServerChip = mySuperServerChip + "00000000000000000";
		}
		// The ICSP side must accept these options before any SWD attach is tried; failure ends the
		// attach with an error.
		if(!ICSPOperationFactory.BaseMessagePass(mySuperServerChip,false))
		{
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_118);
			return false;
		}
		PowerGetIsEx_support=ICSPOperationFactory.GetVDDVolatile();
		// When programming outside different-download mode the chip is first erased over ICSP, and
		// that erase result is not checked.
		if(isProgram){
			if(!memory.is_different_download){
				//普通模式，先采用ICSP擦除相关内容
				trySwitchToICSPForErase();
			}
		}
		while(isCanDebugButProtectMaybe){
			//让芯片进入工作模式
			if(!SwdStartWork("21", Debug_Speed_IN, chipxmlmessage.getChipRange(), "00",false))
			{
				// An attach is tried twice, with SwdAbort after each failure and without error
				// messages; a third try, after an optional ICSP erase, shows its errors.
				SwdAbort();
				//再尝试一次
				if(!SwdStartWork("21", Debug_Speed_IN, chipxmlmessage.getChipRange(), "00",false))
				{
					SwdAbort();
					//重新走ICSP
					if(isProgram){
						if(!memory.is_different_download){
							isCanDebugButProtectMaybe=false;
							if(!SwitchToICSPForErase()) return false;
						}
					}
					if(!SwdStartWork("21", Debug_Speed_IN, chipxmlmessage.getChipRange(), "00",true))
					{
						return false;
					}
				}
			}else{
				isCanDebugButProtectMaybe=true;
			}
			
			// A watchdog change failure only prints a warning; the attach continues.
			if(!close_WatchDog_for_DPI())
			{
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_tryclosewatchdog);
			}
			
			// All five breakpoints and both watchpoints are disarmed so breakpoints armed in an
			// earlier session, such as those set by SWD_Function_Do, cannot stop the helper; ECC
			// is closed next and reopened by doExit.
			if(!SwdBreakSetWork(true, 0, false, 0, 0)) return false;
			if(!SwdBreakSetWork(true, 1, false, 0, 0)) return false;
			if(!SwdBreakSetWork(true, 2, false, 0, 0)) return false;
			if(!SwdBreakSetWork(true, 3, false, 0, 0)) return false;
			if(!SwdBreakSetWork(true, 4, false, 0, 0)) return false;
			if(!SwdWatchSetWork(true, 0, 0, 0, 0)) return false;
			if(!SwdWatchSetWork(true, 1, 0, 0, 0)) return false;
			
			//关闭 ECC的功能
			close_ECC_for_DPI(true);
			
			// A failed bootloader load aborts the session and, outside different-download mode,
			// erases over ICSP, then loops once more; a second failure, or a failure after the
			// loop was already closed, returns false.
			if(!WriteBootLoadLead()){
				SwdAbort();
				if(!memory.is_different_download){
					if(!SwitchToICSPForErase()) return false;
				}
				if(!isCanDebugButProtectMaybe || isBootLoadRetried) return false;
				isBootLoadRetried=true;
				continue;
			}
			isCanDebugButProtectMaybe=false;
		}
		// With the bootloader loaded, the helper is initialised and the link moves from the attach
		// speed to Debug_Speed_Vaule.
		if(!DoMcuInit()) return false;
		if(!SwdRunSpeed(Debug_Speed_Vaule)) return false;
		return true;
	}
	
    /*****************************************************************************
     * 功能: 准备烧写或读写操作的设备端功能
     * @return
     *******************************************************************************/
    public static boolean SWD_Prepare_Device_OP()
    {
    	// A 100 ms read timeout is used while opening and querying the tool and is raised to 2000
    	// ms only on the success path.
    	DeviceManager.setReadTimeout(100);
    	try {
    		// If open fails, the link is closed and opened once more; the second result is not
    		// tested, and the device-version check that follows turns a null version into failure.
    		if(!DeviceManager.open()){
    			DeviceManager.close();
    			DeviceManager.open();
    		}
    		if (DeviceManager.getDeviceVer() == null) {
    			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_128);
    			return false;
    		}
    	} catch (Exception e) {
    		// Any exception while opening is reported as a single error and returns false.
    		WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_129);
    		return false;
    	}
    	DeviceManager.setReadTimeout(2000);
        return true;
    }
	
	/**
	 * Erases flash pages through helper command 34 and checks the error word; only isEraseFlash
	 * true is handled, anything else reports an error and returns false.
	 */
	public static boolean DoEraseOnePage(boolean isEraseFlash,int StartAddress,int Size){
		List<String> resultList; int pagesize;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		pagesize = Integer.parseInt(chipxmlmessage.getElementSize(),16);
		List<String> Pa = new ArrayList<String>();
		//擦除FLASH页
		if (isEraseFlash) {
				String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Pa.add("34");									//指令
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				int getCount=0;
				// Page indexes come from the configured element size: with size 400 (1024),
				// StartAddress 0x2000 and Size 2048 the range is page 8 to 8 + 2 - 1 = 9; a Size
				// below one page gives an end index one less than the start.
				getCount = (StartAddress/pagesize);
				Message = Integer.toHexString(getCount);
				Message = ByteConvertor.toEight(Message);
				Pa.add(Message.substring(6, 8));
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				getCount = (getCount + Size/pagesize-1);
				Message = Integer.toHexString(getCount);
				Message = ByteConvertor.toEight(Message);
				Pa.add(Message.substring(6, 8));
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
						Integer.toHexString(Pa.size()), Pa);
				if(resultList==null){
					return false;
				}
				// Waits up to 1000 ms for the helper, then reads the error word four bytes below
				// the data area.
				if(!SWD_Function_Do(Messages.SWDOperationFactory_140,1000)) return false;
				Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
				resultList = SwdRAMSFRReadWrite(false, Message, "02",
						 	"04", null);
				if(resultList==null){
					return false;
				}
				//分析错误
				Message=showErrMessage(resultList);
				if(!Message.equalsIgnoreCase("")){
					WriteMessage.getDefault().writeErrMessage(Message);
					return false;
				}
				return true;
		}else
		{
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_144);
			return false;
		}
	}
	
	/**
	 * Like DoEraseOnePage but takes the first and last page index directly and advances the
	 * monitor by 1 and 2 units around the helper run.
	 */
	static boolean EraseFlashRange(long startsection,long stopsection){
		List<String> resultList;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		List<String> Pa = new ArrayList<String>();
		String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		Pa.add("34");			//指令
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Message = Long.toHexString(startsection);
		Message = ByteConvertor.toEight(Message);
		Pa.add(Message.substring(6, 8));
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		Message = Long.toHexString(stopsection);
		Message = ByteConvertor.toEight(Message);
		Pa.add(Message.substring(6, 8));
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
				Integer.toHexString(Pa.size()), Pa);
		if(resultList==null){
			return false;
		}
		monitor.worked(1);
		if(!SWD_Function_Do(Messages.SWDOperationFactory_140,1000)) return false;
		monitor.worked(2);
		Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
		resultList = SwdRAMSFRReadWrite(false, Message, "02",
				"04", null);
		if(resultList==null){
			return false;
		}
		//分析错误
		Message=showErrMessage(resultList);
		if(!Message.equalsIgnoreCase("")){
			WriteMessage.getDefault().writeErrMessage(Message);
			return false;
		}
		return true;
	}
	
	/*****************************************************************************
	 * 功能: 擦除单片机的FLASH\\保护配置空间
	 * 参数: isEraseFlash true 需要擦除FLASH
	 * isEraseCFG true 需要擦除保护配置
	 * 返回值: false 失败 true 成功
	 ******************************************************************************/
	public static boolean DoEraseMcu(boolean isEraseFlash,boolean isEraseDate,boolean isEraseCFG,
		 	 boolean isEraseEEprom){
		// The task is declared with 5 units, while EraseFlashRange adds 3 and this method adds 3
		// after the flash erase and 1 after the protect step.
		monitor.beginTask(Messages.SWDOperationFactory_130, 5);
		//擦除FLASH
		if (isEraseFlash) {
				int getCount=0;
				// Erases every page: flash size 10000 and element size 400 give 65536 / 1024 - 1 =
				// 63, so pages 0 to 63.
				getCount=Integer.parseInt
					(chipxmlmessage.getFlashsize(),16)
					/Integer.parseInt(chipxmlmessage.getElementSize(),16)-1;
				if(!EraseFlashRange(0,getCount)) return false;
				monitor.worked(3);
		}
		// When the protect area is not Protect_NO it is rewritten, then 1024 FF bytes go to
		// 0C001400; after each write the session is aborted and rebuilt with
		// SWD_Prepare_Programme_OP(false), which reloads and reinitialises the bootloader.
		if(isEraseCFG){
            //擦除CF 和 CC区域
            List<String> procfgList=new ArrayList<String>();
            List<String> checkReadIN1=readDeviceMessage(chipxmlmessage.getProtectStartAddr(),
            							chipxmlmessage.getProtectsize(),true);
            if(checkReadIN1==null){
            	WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_144);
            	return false;
            }
            //分析数据
            String datatowrite;
            String prodatebuf="";
            for(int i=0;i<checkReadIN1.size();i++){
            	prodatebuf=prodatebuf+checkReadIN1.get(i);
            }
            // The comparison concatenates every byte read, so it can match the 8-character
            // constant only when the protect size read is four bytes.
            if(!prodatebuf.equalsIgnoreCase(Protect_NO)){
            	procfgList.clear();
            	datatowrite=Protect_NO;
            	procfgList.add(datatowrite.substring(0,2));
            	procfgList.add(datatowrite.substring(2,4));
            	procfgList.add(datatowrite.substring(4,6));
            	procfgList.add(datatowrite.substring(6,8));
				// Starting from one 4-byte copy and adding 4 per pass fills exactly 1024 bytes,
				// i.e. 256 copies of the pattern.
				while(procfgList.size()<1024){
                	procfgList.add(datatowrite.substring(0,2));
                	procfgList.add(datatowrite.substring(2,4));
                	procfgList.add(datatowrite.substring(4,6));
                	procfgList.add(datatowrite.substring(6,8));
                }
                if(!wirteDeviceMessage(chipxmlmessage.getProtectStartAddr(),procfgList)){
			    	WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_144);
			    	return false;
			    }
                try {Thread.sleep(10L);} catch (InterruptedException e) {}
				//重新连接一次
                SwdAbort();
                // A failed session rebuild ends the erase with its own message.
                if( !SWD_Prepare_Programme_OP(false)){
					//失败了
					WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_145);
					return false;
				}
                //写入全FF
                procfgList.clear();
				while(procfgList.size()<1024){
					procfgList.add("FF");
                }
                if(!wirteDeviceMessage("0C001400",procfgList)){
			    	WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_148);
			    	return false;
			    }
                try {Thread.sleep(2L);} catch (InterruptedException e) {}
				//重新连接一次
                SwdAbort();
                if( !SWD_Prepare_Programme_OP(false)){
					//失败了
					WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_149);
					return false;
				}
            }
            monitor.worked(1);
            procfgList.clear();
			// ODMOD then fills 1024 bytes at the debug/program flag address, whether or not the
			// protect area needed rewriting.
			datatowrite=ODMOD;
			procfgList.add(datatowrite.substring(0,2));
        	procfgList.add(datatowrite.substring(2,4));
        	procfgList.add(datatowrite.substring(4,6));
        	procfgList.add(datatowrite.substring(6,8));
			while(procfgList.size()<1024){
            	procfgList.add(datatowrite.substring(0,2));
            	procfgList.add(datatowrite.substring(2,4));
            	procfgList.add(datatowrite.substring(4,6));
            	procfgList.add(datatowrite.substring(6,8));
            }
            if(!wirteDeviceMessage(chipxmlmessage.getDebugProgramFlagStartAddr(),procfgList)){
		    	WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_150);
		    	return false;
		    }
            return true;
		}
		return true;
	}
	
	/**
	 * Blank-checks the whole flash with helper command 35 over chunks 0 to flash size / write size
	 * - 1 and reports the error word, which for code 8 includes an address.
	 */
	public static boolean searchEmpty(){
		monitor.beginTask(Messages.SWDOperationFactory_151, 5);
		List<String> resultList;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		List<String> Pa = new ArrayList<String>();
		String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		Pa.add("35");									//指令
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		int getCount=(Integer.parseInt(chipxmlmessage.getFlashsize(),16)
				/Integer.parseInt(chipxmlmessage.getSwdWriteSize(),16)-1);
		Message = Integer.toHexString(getCount);
		Message = ByteConvertor.toEight(Message);
		Pa.add(Message.substring(6, 8));
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
				Integer.toHexString(Pa.size()), Pa);
		if(resultList==null){
			return false;
		}
		// Uses the empty-check variant of the run-and-wait, with a 1000 ms limit.
		if(!SWD_Function_Do_ForEmpty(Messages.SWDOperationFactory_210,1000)) return false;
		//读取传回的数值		
		Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
		resultList = SwdRAMSFRReadWrite(false, Message, "02",
				"0C", null);
		if(resultList==null){
			return false;
		}
		// Reads 12 bytes from the error word on and then appends four 00 items, so showErrMessage,
		// which needs more than 15 items for code 8, finds the word at indexes 12 to 15 as zero
		// and prints only the offset from indexes 4 to 7.
		resultList.add("00");resultList.add("00");resultList.add("00");resultList.add("00");
		//分析错误
		Message=showErrMessage(resultList);
		if(!Message.equalsIgnoreCase("")){
			WriteMessage.getDefault().writeErrMessage(Message);
			return false;
		}
		return true;
	}
	/*****************************************************************************
	 * 功能: 此命令烧写 CF,CC 读保护
	 * 返回值: false 失败 true 成功
	 ******************************************************************************/
	public static boolean writeConfigProtect(){
		// Programs the debug/program flag area and the protect area from memory, then reads both
		// back and compares them byte by byte with memory.
		List<String> dataList=new ArrayList<String>();
		AddrVauleData[] ad;
		dataList.clear();
		ad=memory.getDebugprogramflagDatas();
		for(int i=0;i<ad.length;i++){
			dataList.add(ad[i].getVaule());
		}
		// Pads the flag data with FF to 1024 bytes before the write.
		while(dataList.size()<1024){
			dataList.add("FF"); 
		}
		if(!wirteDeviceMessage(chipxmlmessage.getDebugProgramFlagStartAddr(),dataList)){
			WriteMessage.getDefault().writeMessage(Messages.SWDOperationFactory_170);
			return false;
		}
		//分析保护位的 数据
		ad=memory.getProtectflagDatas();
		// The protect bytes are collected both as a list and as one string for comparison with the
		// protect constants.
		dataList.clear();
		String prodatebuf="";
		for(int i=0;i<ad.length;i++){
			dataList.add(ad[i].getVaule());
			prodatebuf=prodatebuf+dataList.get(i);
		}
		// Protect_Cf is replaced by Protect_Cc both in the data to write and in memory's first
		// four protect entries, so the later verify expects Cc; memory must hold at least four
		// protect entries here.
		if(prodatebuf.equalsIgnoreCase(Protect_Cf))
		{
			dataList.clear();
			dataList.add(Protect_Cc.substring(0,2));
			dataList.add(Protect_Cc.substring(2,4));
			dataList.add(Protect_Cc.substring(4,6));
			dataList.add(Protect_Cc.substring(6,8));
			ad[0].setVaule(dataList.get(0));
			ad[1].setVaule(dataList.get(1));
			ad[2].setVaule(dataList.get(2));
			ad[3].setVaule(dataList.get(3));
			prodatebuf=Protect_Cc;
		}
		while(dataList.size()<1024){
			dataList.add("FF"); 
		}

		// Protect_NO is not written at all; any other value first fills 0C001400 with 1024 bytes
		// (A5 for Protect_A, FF otherwise), checks its first four bytes and then writes the
		// protect data.
		if(!prodatebuf.equalsIgnoreCase(Protect_NO)){
			List<String> dataList2=new ArrayList<String>();
			while(dataList2.size()<1024){
				if(!Protect_A.equalsIgnoreCase(prodatebuf)) 
					dataList2.add("FF");
				else
					dataList2.add("A5");
			}
			if(!wirteDeviceMessage("0C001400",dataList2)){
				WriteMessage.getDefault().writeMessage(Messages.SWDOperationFactory_176);
				return false;
			}
			// Reads back four bytes and compares them with the start of dataList2.
			List<String> checkReadINimm=readDeviceMessage("0C001400","4",true);
			if(checkReadINimm==null)
			{
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_180);
				return false;
			}
			for(int i=0;i<checkReadINimm.size();i++){
				if(!dataList2.get(i).equalsIgnoreCase(checkReadINimm.get(i))){
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_95);
					return false;
				}
			}if(!wirteDeviceMessage(chipxmlmessage.getProtectStartAddr(),dataList)){
				WriteMessage.getDefault().writeMessage(Messages.SWDOperationFactory_177);
				return false;
			}
		}

		//验证
		List<String> checkReadIN1=readDeviceMessage(chipxmlmessage.getProtectStartAddr(),
											chipxmlmessage.getProtectsize(),true);
		List<String> checkReadIN2=readDeviceMessage(chipxmlmessage.getDebugProgramFlagStartAddr(),
								chipxmlmessage.getDebugProgramFlagsize(),true);
		if(checkReadIN1==null||checkReadIN2==null)
		{
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_178);
			return false;
		}
		// Verification compares each byte read with memory's flag entries; the read counts come
		// from the configured sizes, so memory must have at least as many entries as bytes read.
		for(int i=0;i<checkReadIN1.size();i++){
			if(!memory.getProtectflagDatas()[i].getVaule().equalsIgnoreCase(checkReadIN1.get(i)))
			{
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_179);
				return false;
			}
		}
		for(int i=0;i<checkReadIN2.size();i++){
			if(!memory.getDebugprogramflagDatas()[i].getVaule().equalsIgnoreCase(checkReadIN2.get(i)))
			{
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_180);
				return false;
			}
		}
		
		return true;
	}
	/*****************************************************************************
	 * 功能: 将FLASH空间的 数据 写入目标芯片
	 * 参数: 无
	 * 返回值: true 写入FLASH空间成功 false 写入FLASH空间失败
	 ******************************************************************************/
	public static boolean WriteFlash(){
		// Writes every writable flash element through helper command 33, skipping elements whose
		// bytes are all FF; in different-download mode each element's pages are erased first.
		int IsZeroPackage=0;
		List<String> resultList;
        String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		SectorElementVaule aimData[];
		int aimstep;
		aimData=memory.getFlashElement();
		// An empty or missing flash list is a success with nothing written.
		if(aimData==null||aimData.length==0) return true;
		//初始化进度条
		if(memory.is_different_download&&!OperationFactory.isWorkBatch){
			WriteMessage.getDefault().writeBLUEMessage("Flash Write Range... ");
			// In different-download mode outside batch work the progress total counts kilobytes of
			// up to four manual ranges, e.g. start 0 and stop 3FFF give (3FFF + 1 - 0) / 1024 =
			// 16, plus one unit per automatic element; otherwise it is one unit per element.
			aimstep=0;
			if(memory.isAutoRangeDown){
				aimstep=aimstep+memory.autoDown_ele_Size.size();
			}
			if(memory.noAuto_Start1!=-1){
				WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start1/1024+"~"+memory.noAuto_Stop1/1024+"K");
				aimstep=(int)(aimstep+(memory.noAuto_Stop1+1-memory.noAuto_Start1)/1024);
			}
			if(memory.noAuto_Start2!=-1){
				WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start2/1024+"~"+memory.noAuto_Stop2/1024+"K");
				aimstep=(int)(aimstep+(memory.noAuto_Stop2+1-memory.noAuto_Start2)/1024);
			}
			if(memory.noAuto_Start3!=-1){
				WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start3/1024+"~"+memory.noAuto_Stop3/1024+"K");
				aimstep=(int)(aimstep+(memory.noAuto_Stop3+1-memory.noAuto_Start3)/1024);
			}
			if(memory.noAuto_Start4!=-1){
				WriteMessage.getDefault().writeMessage("w "+memory.noAuto_Start4/1024+"~"+memory.noAuto_Stop4/1024+"K");
				aimstep=(int)(aimstep+(memory.noAuto_Stop4+1-memory.noAuto_Start4)/1024);
			}
			monitor.beginTask(Messages.SWDOperationFactory_181+" "+"FLASH SPACE"+"...", aimstep);
		}else monitor.beginTask(Messages.SWDOperationFactory_181+" "+"FLASH SPACE"+"...", aimData.length);
		for(SectorElementVaule ele:aimData){
			// Elements not marked writable are skipped before any erase or write.
			if(!ele.getIsCanWrite()) continue;
			// The erase uses the element's own address and length before its data is written.
			if(memory.is_different_download){//IAP 擦除
				if(!DoEraseOnePage(true,ele.getAddress(),ele.getLen())){
					WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_140);
    				return false;
    			}
			}
			List<String> dateList;
			List<String> Pa = new ArrayList<String>();
			IsZeroPackage=1;
			dateList=new ArrayList<String>();
			// Data is taken from the first getLen() content items; any single value other than FF
			// marks the element for writing.
			for(int i=0;i<ele.getLen();i++){
				String vget=ele.getContent().get(i).getVaule();
		    	dateList.add(vget);
		    	if(!"FF".equalsIgnoreCase(vget)) IsZeroPackage=0;
		    }
			//全FF的数据包不需要写入
			if(IsZeroPackage!=1)
			{
				String Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Pa.add("33");						//指令
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				// The element supplies its address as eight hex characters, sent last pair first
				// like the other words.
				Message = ele.getAddressHexValue();
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Message = ByteConvertor.toEight(dataRamAddr);
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				// The byte-count word uses the full content size, while the appended data uses
				// getLen() items; the header is 32 bytes as in wirteDeviceMessage, so data lands
				// at the data area.
				Message = 
							ByteConvertor.toEight(Integer.toHexString(ele.getContent().size()));
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");			
				Pa.addAll(Pa.size(),dateList);
				resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
									Integer.toHexString(Pa.size()), Pa);
				if(resultList==null){
					return false;
				}
				if(!SWD_Function_Do(Messages.SWDOperationFactory_201,1000)) return false;
				//读取传回的数值
				Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
				resultList = SwdRAMSFRReadWrite(false, Message, "02",
			 								"04", null);
				if(resultList==null){
					return false;
				}
				//分析错误
				Message=showErrMessage(resultList);
				if(!Message.equalsIgnoreCase("")){
					WriteMessage.getDefault().writeErrMessage(Message);
					return false;
				}
				// Progress advances only for elements actually written, so skipped all-FF elements
				// leave the bar short of its total.
				monitor.internalWorked(1);
			}
		}
		monitor.done();
		return true;
	}
	
	/**
	 * Makes the chip compute a signature over a flash range through registers around 40200100,
	 * waiting up to 15 s, and returns the 16-byte result as 32 hex characters with the highest
	 * byte first, or null on failure.
	 */
	public static String SWD_Get_SigCode(int address,int Length){
		List<String> resultListbuf;
		long nowtimebuf,starttimebuf,stoptimebuf;
		String Message;
		List<String> Pa=new ArrayList<String>();
		// The chip range is parsed once; the next read saves the word at 40200100 so it can be
		// written back after the signature is read.
		int chipRangeConfig=Integer.parseInt(chipxmlmessage.getChipRange(), 16);
		//保存原设置
		resultListbuf=SwdRAMSFRReadWrite(false,"40200100", "02","04", null);
		// Two fixed words are written to 40200128 in sequence; the pair differs for chip ranges
		// above 2.
		if(chipRangeConfig>2){
			Pa.add("30");
			Pa.add("43");
			Pa.add("65");
			Pa.add("27");
		}else{
			Pa.add("21");
			Pa.add("43");
			Pa.add("65");
			Pa.add("87");
		}
		List<String> resultList = SwdRAMSFRReadWrite(true, "40200128", "02",
				"04", Pa);
		if(resultList==null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_226);
			return null;
		}
		Pa.clear();
		if(chipRangeConfig>2){
			Pa.add("04");
			Pa.add("03");
			Pa.add("04");
			Pa.add("81");
		}else{
			Pa.add("02");
			Pa.add("03");
			Pa.add("04");
			Pa.add("05");
		}
		resultList = SwdRAMSFRReadWrite(true, "40200128", "02",
				"04", Pa);
		if(resultList==null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_234);
			return null;
		}
		Pa.clear();
		Pa.add("02");
		Pa.add("00");
		Pa.add("00");
		Pa.add("00");
		// Writes 02 00 00 00 to 40200120, then the start address to 40200138.
		resultList = SwdRAMSFRReadWrite(true, "40200120", "02",
				"04", Pa);
		if(resultList==null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_242);
			return null;
		}
		Pa.clear();
		Message = ByteConvertor.toEight(Integer.toHexString(address));
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "40200138", "02",
				"04", Pa);
		if(resultList==null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_250);
			return null;
		}
		Pa.clear();
		// The end word is address + Length - 16 with a range-dependent bit added: chip range 4
		// sets 0x80000000, others 0x100000; address 0 and Length 0x10000 give FFF0 | 100000 =
		// 10FFF0.
		if(chipRangeConfig==4)
			Message = ByteConvertor.toEight(Integer.toHexString((address + Length - 16)|0x80000000));
		else
			Message = ByteConvertor.toEight(Integer.toHexString((address + Length - 16)|0x100000));
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "4020013C", "02",
				"04", Pa);
		if(resultList==null){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_254);
			return null;
		}
		starttimebuf=System.currentTimeMillis();
		do
		{
			//判断BUSY
			resultList=SwdRAMSFRReadWrite(false,"40200120", "02","04", null);
			if(resultList==null){
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_258);
				return null;
			}
			// The first byte at 40200120 is polled until its value-2 bit is set; then 16 bytes at
			// 40200140 are read.
			if((Integer.parseInt(resultList.get(0), 16)&2)>0){
				stoptimebuf=System.currentTimeMillis()-starttimebuf;
				//读取SIG1
				resultList=SwdRAMSFRReadWrite(false,"40200140", "02","10", null);
				if(resultList==null){
					WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_263);
					return null;
				}
				Message = "";
				// Joins the 16 bytes highest index first, giving a 32-character string to compare
				// with the expected signature.
				for(int i = resultList.size() - 1; i >= 0; i--) {
					Message = Message + resultList.get(i);
				}
				//恢复
				resultList.clear();
				// Writes back the saved word with bit 0 of its first byte set, its second byte
				// kept and AF, 50 as the upper two bytes; the result of this write is not checked.
				resultList.add(Integer.toHexString(Integer.parseInt(resultListbuf.get(0), 16)| 0x01));
				resultList.add(resultListbuf.get(1));
				resultList.add("AF");
				resultList.add("50");
				SwdRAMSFRReadWrite(true, "40200100", "02",
						"04", resultList);
				return Message;
			}
			stoptimebuf=System.currentTimeMillis();
			nowtimebuf = stoptimebuf-starttimebuf;
			// After 15,000 ms without the bit set the wait reports an error and returns null.
			if(nowtimebuf>15*1000){
				WriteMessage.getDefault().
					writeErrMessage(Messages.SWDOperationFactory_259);
				return null;
			}
		}while(true);
	}
	
	
	/*****************************************************************************
	 * 功能: 将FLASH空间的 数据 读出或与目标芯片比对
	 * 参数: isCal 决定是校验还是读取 ; Cal_use_Read_Compare 决定校验时使用分段校验值比较
	 * 返回值: true 成功 false 失败
	 ******************************************************************************/
	public static boolean ReadOrCheckFlash(boolean isCal,boolean Cal_use_Read_Compare){
		// Reads flash elements into memory or verifies them: verification compares chip-computed
		// signatures, once for the whole flash or per element, while reading fetches each element
		// in SWD write-size chunks.
		int operTimes,lastoperNum,oneframelen;
		int addr;
		String commV;
		SectorElementVaule[] aimData;
		List<String> readbuf;
		String Message;
		aimData=memory.getFlashElement();
		if(aimData==null||aimData.length==0) return true;
		// Whole-flash signature path, taken for a check outside different-download mode unless
		// Cal_use_Read_Compare is set, comparing against memory.getHexFlashSumVaule()
		// case-insensitively.
		if(isCal&&!memory.is_different_download&&!Cal_use_Read_Compare){
			String OKsigValue;
			monitor.beginTask(Messages.SWDOperationFactory_214+" "+"FLASH SPACE"+"...", aimData.length);
			Message = SWD_Get_SigCode
					(0, Integer.parseInt(chipxmlmessage.getFlashsize(), 16));
			if(Message==null) return false;
			OKsigValue=memory.getHexFlashSumVaule();
			if(Message.equalsIgnoreCase(OKsigValue)) return true;
			else{
				WriteMessage.getDefault().writeErrMessage
					(Messages.SWDOperationFactory_271+" "+myStoreListNameFlash+" "
								+Messages.SWDOperationFactory_272+Message);
				return false;
			}
		}
		// Progress totals follow the same rule as WriteFlash: kilobytes of the manual ranges in
		// different-download mode outside batch work, one unit per element otherwise.
		if(isCal){
			if(memory.is_different_download&&!OperationFactory.isWorkBatch){
				WriteMessage.getDefault().writeBLUEMessage("Flash Check Range... ");
				int aimstep=0;
				if(memory.noAuto_Start1!=-1){
					WriteMessage.getDefault().writeMessage("v "+memory.noAuto_Start1/1024+"~"+memory.noAuto_Stop1/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop1+1-memory.noAuto_Start1)/1024);
				}
				if(memory.noAuto_Start2!=-1){
					WriteMessage.getDefault().writeMessage("v "+memory.noAuto_Start2/1024+"~"+memory.noAuto_Stop2/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop2+1-memory.noAuto_Start2)/1024);
				}
				if(memory.noAuto_Start3!=-1){
					WriteMessage.getDefault().writeMessage("v "+memory.noAuto_Start3/1024+"~"+memory.noAuto_Stop3/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop3+1-memory.noAuto_Start3)/1024);
				}
				if(memory.noAuto_Start4!=-1){
					WriteMessage.getDefault().writeMessage("v "+memory.noAuto_Start4/1024+"~"+memory.noAuto_Stop4/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop4+1-memory.noAuto_Start4)/1024);
				}
				monitor.beginTask(Messages.SWDOperationFactory_273+" "+"FLASH SPACE"+"...", aimstep);
			}else
				monitor.beginTask(Messages.SWDOperationFactory_273+" "+"FLASH SPACE"+" "+"...", aimData.length);
		}else
			if(memory.is_different_download&&!OperationFactory.isWorkBatch){
				WriteMessage.getDefault().writeBLUEMessage("Flash Read Range... ");
				int aimstep=0;
				if(memory.noAuto_Start1!=-1){
					WriteMessage.getDefault().writeMessage("r "+memory.noAuto_Start1/1024+"~"+memory.noAuto_Stop1/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop1+1-memory.noAuto_Start1)/1024);
				}
				if(memory.noAuto_Start2!=-1){
					WriteMessage.getDefault().writeMessage("r "+memory.noAuto_Start2/1024+"~"+memory.noAuto_Stop2/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop2+1-memory.noAuto_Start2)/1024);
				}
				if(memory.noAuto_Start3!=-1){
					WriteMessage.getDefault().writeMessage("r "+memory.noAuto_Start3/1024+"~"+memory.noAuto_Stop3/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop3+1-memory.noAuto_Start3)/1024);
				}
				if(memory.noAuto_Start4!=-1){
					WriteMessage.getDefault().writeMessage("r "+memory.noAuto_Start4/1024+"~"+memory.noAuto_Stop4/1024+"K");
					aimstep=(int)(aimstep+(memory.noAuto_Stop4+1-memory.noAuto_Start4)/1024);
				}
				monitor.beginTask(Messages.SWDOperationFactory_275+" "+"FLASH SPACE"+"...", aimstep);
			}else
				monitor.beginTask(Messages.SWDOperationFactory_275+" "+"FLASH SPACE"+" "+"...", aimData.length);
		// Chunk size for reads, from the configured SWD write size parsed as hex.
		oneframelen = Integer.parseInt(chipxmlmessage.getSwdWriteSize(), 16);
		for(SectorElementVaule ele:aimData){
			if(isCal){							
				if(!ele.getIsCanWrite()) continue;
				// Per-element check: the chip signature over the element's address and length is
				// compared with the one the element computes for the current chip range, and the
				// first mismatch stops the loop.
				Message = SWD_Get_SigCode(Integer.parseInt(ele.getAddressHexValue(), 16), ele.getLen());
				if(Message==null){
					WriteMessage.getDefault()
						.writeErrMessage(Messages.ICSPOperationFactory_107+",@0x"+ele.getAddressHexValue());
					return false;
				}
				String OKsigValue=ele.Get_SigCode
						(Integer.parseInt(memory.getConfigurationProvider().getChipRange(), 16));
				if(!Message.equalsIgnoreCase(OKsigValue)){ 
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_0
							+" "+myStoreListNameFlash+",@0x"+ele.getAddressHexValue()+
							Messages.ICSPOperationFactory_112+Message+"!");
					return false;
				}
				monitor.worked(1);
			}else{
				if(!ele.getIsCanRead()) continue;
				// Splits the element into full chunks and a remainder: 1000 bytes with 256-byte
				// chunks give three reads of 256 and one of 232.
				operTimes=ele.getContent().size()/oneframelen;
				lastoperNum=ele.getContent().size()%oneframelen;
				//先算有几页
				for(int i1=0;i1<operTimes;i1++){
				    // Addresses are passed as offsets from memory.getFlashStartAddr(), so element
				    // 0x1000 with flash start 0 puts chunk 2 of 256 bytes at 0x1200.
				    addr = ele.getAddress() + i1*oneframelen - memory.getFlashStartAddr();
				    readbuf = SwdFlashReadWrite(false, Integer.toHexString(addr),
						Integer.toHexString(oneframelen), null);
					if(readbuf == null){
					    return false;
					}					
					for(int j=0;j<oneframelen;j++){								    
						commV = ele.getContent().get(i1*oneframelen+j).getVaule();
						if(isCal){
							if(!commV.trim().toUpperCase().equalsIgnoreCase
									(readbuf.get(j).toUpperCase().toString())){
								WriteMessage.getDefault().writeErrMessage(
												myStoreListNameFlash+
												Messages.SWDOperationFactory_277+
												Integer.toHexString(addr+j).toUpperCase()+
												Messages.SWDOperationFactory_278+
												readbuf.get(j).toUpperCase().toString()+
												Messages.SWDOperationFactory_279+
												commV);
								return false;
							}
						}else
							ele.getContent().get(i1*oneframelen+j).setVaule
								(readbuf.get(j).toUpperCase().toString());
					}
				}
				//读取剩下的页
				if(lastoperNum!=0){
				    addr = ele.getAddress() + oneframelen*operTimes - memory.getFlashStartAddr();
				    readbuf = SwdFlashReadWrite(false, Integer.toHexString(addr),
							Integer.toHexString(lastoperNum), null);
                    if(readbuf == null){
    					return false;
    					}
					for(int j=0;j<lastoperNum;j++){
						commV = ele.getContent().get(operTimes*oneframelen+j).getVaule();
						if(isCal){
							if(!commV.trim().toUpperCase().equalsIgnoreCase
									(readbuf.get(j).toUpperCase().toString())){
								WriteMessage.getDefault().writeErrMessage(
												myStoreListNameFlash+
												Messages.SWDOperationFactory_280+
												Integer.toHexString(oneframelen*operTimes+j).toUpperCase()+
												Messages.SWDOperationFactory_281+
												readbuf.get(j).toUpperCase().toString()+
												Messages.SWDOperationFactory_282+
												commV);
								return false;
							}
						}else
							ele.getContent().get(operTimes*oneframelen+j)
														.setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}	
				monitor.worked(1);
			}
		}//for每一组扇区
		if(memory.is_different_download) return true;
		return true;
		}
	
	/*****************************************************************************
	 * 功能: 将DATAFLASH空间的 数据 写入目标芯片
	 * 参数: 无
	 * 返回值: true 写入DATA空间成功 false 写入DATA空间失败 
	 ******************************************************************************/
	public static boolean WriteData(){
		// Writes each data-flash element in SWD write-size chunks through the same 37/3A helper
		// command as wirteDeviceMessage.
		List<String> resultList;
		String Message;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		SectorElementVaule aimData[];
		aimData=memory.getDataElement();
		if(aimData==null||aimData.length==0) return true;
		monitor.beginTask(Messages.SWDOperationFactory_283+" "+"DATA SPACE"+"...", aimData.length);
		for(SectorElementVaule ele:aimData){
			// The chunk size is re-read for every element from the chip description.
			int oneframelen = Integer.parseInt(chipxmlmessage.getSwdWriteSize(), 16);
			//先算有几页
			int operTimes=ele.getContent().size()/oneframelen;
			// Each element must be an exact multiple of the chunk size; otherwise the write stops
			// with an error before anything is sent for that element.
			if(ele.getContent().size()%oneframelen>0){
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_285);
				return false;
			}
			for(int i1=0;i1<operTimes;i1++){
				List<String> Pa = new ArrayList<String>();
				Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)<=2){
					Pa.add("37");
					Pa.add("00");
					Pa.add("00");
					Pa.add("00");
				}else{
					Pa.add("3A");
					Pa.add("00");
					Pa.add("00");
					Pa.add("00");
				}
				// Chunk addresses keep the low 13 bits of the element address: element 0C000200
				// with chunk size 100 puts chunk 2 at 200 + 200 = 400.
				Message = ByteConvertor.toEight
							(Integer.toHexString((ele.getAddress() & 0x1FFF)+i1*oneframelen));
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Message = ByteConvertor.toEight(dataRamAddr);
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				// Sixteen zero bytes complete the 32-byte header, overwriting the flag and error
				// words, and the chunk follows at the data area.
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");			
				List<String> dateList=new ArrayList<String>();
				for(int j=0;j<oneframelen;j++){																
					String datememory=ele.getContent().get(i1*oneframelen+j).getVaule();
					dateList.add(datememory);
				}			
				Pa.addAll(Pa.size(),dateList);
				resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
							Integer.toHexString(Pa.size()), Pa);
				if(resultList==null){
					return false;
				}
				// Each chunk waits for the helper and checks its error word before progress
				// advances.
				if(!SWD_Function_Do(Messages.SWDOperationFactory_307,1000)) return false;
				//读取传回的数值
				Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
				resultList = SwdRAMSFRReadWrite(false, Message, "02",
								"04", null);
				if(resultList==null){
					return false;
				}
				//分析错误
				Message=showErrMessage(resultList);
				if(!Message.equalsIgnoreCase("")){
					WriteMessage.getDefault().writeErrMessage(Message);
					return false;
				}
				monitor.internalWorked(1);
				
			}
		}
		return true;
	}
	/*****************************************************************************
	 * 功能: 将DATAFLASH空间的 数据 读出或与目标芯片比对
	 * 参数: isCal true 校验 false 读取
	 * 返回值: true 成功 false 失败 
	 ******************************************************************************/
	public static boolean ReadOrCheckData(boolean isCal){
		// Reads or verifies data-flash elements chunk by chunk with helper command 36, using a
		// 20-byte block and reading the error word and the chunk together.
		List<String> resultList;
		String Message;
		String commV;
		String parRamAddr = chipxmlmessage.getbootloaderParameterRamAddr();
		String dataRamAddr = Integer.toHexString(Integer.parseInt(parRamAddr, 16) + 0x20);
		SectorElementVaule aimData[];
		aimData = memory.getDataElement();
		if(aimData==null||aimData.length==0) return true;
		int oneframelen = Integer.parseInt(chipxmlmessage.getSwdWriteSize(), 16);
		String type;
		if(isCal) type = Messages.SWDOperationFactory_0;
		else type = Messages.SWDOperationFactory_312;
		// The declared total is elements times write size / 4, while progress advances one unit
		// per chunk.
		monitor.beginTask(type+" "+"DATA SPACE"+"...",
				aimData.length*Integer.parseInt(chipxmlmessage.getSwdWriteSize(),16)/4);
		for(SectorElementVaule ele:aimData){
			//先算有几页
			int operTimes=ele.getContent().size()/oneframelen;
			if(ele.getContent().size()%oneframelen>0){
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_314);
				return false;
			}
			for(int i1=0;i1<operTimes;i1++){
				List<String> Pa = new ArrayList<String>();
				Message = ByteConvertor.toEight(chipxmlmessage.getbootloaderConfigIAPEnterAddr());
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				
				Pa.add("36");						//指令
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Message = ByteConvertor.toEight(Integer.toHexString((ele.getAddress() & 0x1FFF)+i1*oneframelen));
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Message =ByteConvertor.toEight(Integer.toHexString(oneframelen));
				Pa.add(Message.substring(6, 8));				
				Pa.add(Message.substring(4, 6));	
				Pa.add(Message.substring(2, 4));	
				Pa.add(Message.substring(0, 2));
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				Pa.add("00");
				resultList = SwdRAMSFRReadWrite(true, parRamAddr, "02",
							Integer.toHexString(Pa.size()), Pa);
				if(resultList==null){
					return false;
				}
				// Chip range 2 uses the breakpoint start-up in SWD_Function_Do; the flag is
				// cleared on both outcomes.
				if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==2) bugReadInfoFlag = true;
				if(!SWD_Function_Do(Messages.SWDOperationFactory_327,1000)){
					bugReadInfoFlag=false;
					return false;	
				}
				bugReadInfoFlag=false;
				//读取传回的数值
				Message = Integer.toHexString(Integer.parseInt(dataRamAddr, 16)-4);
				// Reads chunk size + 4 bytes starting at the error word, so data item j is at
				// index 4 + j.
				resultList = SwdRAMSFRReadWrite(false, Message, "02",
						 		Integer.toHexString(oneframelen+4), null);
				if(resultList==null){
					return false;
				}
				//分析错误
				Message=showErrMessage(resultList);
				if(!Message.equalsIgnoreCase("")){
					WriteMessage.getDefault().writeErrMessage(Message);
					return false;
				}
				//判断数据是否正确
				for(int j=0;j<oneframelen;j++){								    
					commV = ele.getContent().get(i1*oneframelen+j).getVaule();
					// Verification stops at the first differing byte and reports its 13-bit
					// address, the chip value and the expected value; reading stores the chip
					// values into memory.
					if(isCal){
						if(!commV.trim().toUpperCase().equalsIgnoreCase
								(resultList.get(4+j).toUpperCase().toString())){
							WriteMessage.getDefault().writeErrMessage(
											myStoreListNameFlashDate+
											Messages.SWDOperationFactory_330+
											Integer.toHexString((ele.getAddress() & 0x1FFF)+oneframelen*i1+j).toUpperCase()+
											Messages.SWDOperationFactory_331+
											resultList.get(4+j).toUpperCase().toString()+
											Messages.SWDOperationFactory_332+
											commV);
							return false;
						}
					}else{
						ele.getContent().get(i1*oneframelen+j).setVaule(resultList.get(4+j));
					}
				}//for 一组操作中的每个字节
				monitor.internalWorked(1);
			}//for 每个页
		}//for每一组扇区
		return true;
	}
    
    /**
     * Reopens ECC, aborts the SWD session and closes the tool, ignoring any exception;
     * monitor.done() runs outside the try, on the monitor passed in.
     */
    public static void doExit(IProgressMonitor monitor){
    	try {
    		//开启 ECC的功能
    		close_ECC_for_DPI(false);
    		
    		SwdAbort();
    		DeviceManager.close();
		} catch (Exception e) {
		}
		monitor.done();
    }
	
	/**
	 * Attaches to the chip without programming and performs the single action named by aim,
	 * returning its bytes under the same key; on an attach failure or an unknown aim the map stays
	 * empty. initCommand is not called and monitor is not set, so the flags and the monitor given
	 * to doExit are those left by an earlier call.
	 */
	public static Map<String, List<?>> programRelationShipHandler(String aim,String parameter,
			Memory pmemory,boolean isShowMessage){
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		memory=pmemory;
		chipxmlmessage=memory.getConfigurationProvider();
		boolean isNotFineErr=true;
		//连接硬件工具
		if(!SWD_Prepare_Device_OP()) isNotFineErr=false;
		//连接单片机上电
		if(!SWD_Prepare_Programme_OP(false)) isNotFineErr=false;
		// Reads the four soft ID bytes in address order and returns them unreversed.
		if(isNotFineErr&&aim.equalsIgnoreCase("HardID")){
			List<String> rbf;
			//获取 软件 ID
			String addr=Integer.toHexString(Integer.parseInt(chipxmlmessage.getDeviceSoftIDAddr(), 16)&0x1FFF);
			rbf = readDeviceMessage(addr,"4",true);
			if(rbf==null)
			{
				if(isShowMessage) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_335);
			}else{ 
				tempMap.put("HardID", rbf);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("MessageIDs")){
			List<String> rbf;
			// MessageIDs masks with FFFF rather than 1FFF, reads 0x36 bytes, reports failure
			// regardless of isShowMessage and returns after its own doExit.
			String addr=Integer.toHexString(Integer.parseInt(chipxmlmessage.getOnlyVauleAddr(), 16)&0xFFFF);
			rbf = readDeviceMessage(addr,"36",true);
			if(rbf==null)
			{
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_339);
			}else{ 
				tempMap.put("MessageIDs", rbf);
			}
	  	  	try {
	  	  		doExit(monitor);
			} catch (Exception e){
			}
			return tempMap;
		}else if(isNotFineErr&&aim.equalsIgnoreCase("IP1CAL")){
			List<String> rbf;
			//获取校验值 CAL
			rbf = readDeviceMessage(chipxmlmessage.getFlashCal1VauleAddr(),
					chipxmlmessage.getFlashCal1VauleLen(),true);
			if(rbf==null)
			{
				if(isShowMessage) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_342);
			}else{ 
				tempMap.put("IP1CAL", rbf);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("IP2CAL")){
			List<String> rbf;
			//获取校验值 CAL
			rbf = readDeviceMessage(chipxmlmessage.getFlashCal2VauleAddr(),
					chipxmlmessage.getFlashCal2VauleLen(),false);
			if(rbf==null)
			{
				if(isShowMessage) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_345);
			}else{ 
				tempMap.put("IP2CAL", rbf);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("CAL")){
			List<String> rbf;
			//获取校验值 CAL
			rbf = readDeviceMessage(chipxmlmessage.getCalVauleAddr(),
					chipxmlmessage.getCalVauleLen(),true);
			if(rbf==null)
			{
				if(isShowMessage) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_348);
			}else{ 
				tempMap.put("CAL", rbf);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("IP1CALWrite")){
	    	// The write actions send every value from memory.getOtherDates() to the matching
	    	// calibration address and return the list sent when the write succeeds.
	    	AddrVauleData[] datain = memory.getOtherDates();
	    	List<String> datas = new ArrayList<String>();
	    	for(int i = 0;i < datain.length;i++){
	    		datas.add(datain[i].getVaule());
	    	}
    		if (wirteDeviceMessage(chipxmlmessage.getFlashCal1VauleAddr(), datas)) {
				tempMap.put("IP1CALWrite", datas);
			} else {
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_1);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("IP2CALWrite")){
	    	AddrVauleData[] datain = memory.getOtherDates();
	    	List<String> datas = new ArrayList<String>();
	    	for(int i = 0;i < datain.length;i++){
	    		datas.add(datain[i].getVaule());
	    	}
	    	if (wirteDeviceMessage(chipxmlmessage.getFlashCal2VauleAddr(), datas)) {
				tempMap.put("IP2CALWrite", datas);
			} else {
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_355);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("CALWrite")){
	    	AddrVauleData[] datain = memory.getOtherDates();
	    	List<String> datas = new ArrayList<String>();
	    	for(int i = 0;i < datain.length;i++){
	    		datas.add(datain[i].getVaule());
	    	}
	    	if (wirteDeviceMessage(chipxmlmessage.getCalVauleAddr(), datas)) {
				tempMap.put("CALWrite", datas);
			} else {
				WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_358);
			}
		}else if(isNotFineErr&&aim.equalsIgnoreCase("IP1CALErase")){
	    	AddrVauleData[] datain = memory.getOtherDates();
	    	List<String> datas = new ArrayList<String>();
	    	for(int i = 0;i < datain.length;i++){
	    		datas.add(datain[i].getVaule());
	    	}
			tempMap.put("IP1CALErase", datas);
		}else if(isNotFineErr&&aim.equalsIgnoreCase("IP2CALErase")){
	    	AddrVauleData[] datain = memory.getOtherDates();
	    	List<String> datas = new ArrayList<String>();
	    	for(int i = 0;i < datain.length;i++){
	    		datas.add(datain[i].getVaule());
	    	}
			tempMap.put("IP2CALErase", datas);
		}else if(isNotFineErr&&aim.equalsIgnoreCase("CALErase")){
	    	AddrVauleData[] datain = memory.getOtherDates();
	    	List<String> datas = new ArrayList<String>();
	    	for(int i = 0;i < datain.length;i++){
	    		datas.add(datain[i].getVaule());
	    	}
			tempMap.put("CALErase", datas);
		}else if(isNotFineErr){
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_365);
		}
		// doExit is wrapped so an exception from it, such as monitor.done() on a null monitor,
		// does not reach the caller.
		try {
    		doExit(monitor);
		} catch (Exception e){
		}
		return tempMap;	
	}
	
	/**
	 * Erase handler: parses options, attaches through the programming path (which may erase over
	 * ICSP first), checks the ID if requested, erases flash and protection and blank-checks; the
	 * map is returned empty in every case.
	 */
	public static Map<String, List<?>> eraseHandler(IProgressMonitor pmonitor,String parameter,
		Memory pmemory){
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		
		initCommand(parameter);
		monitor=pmonitor;
		memory=pmemory;
		chipxmlmessage=memory.getConfigurationProvider();
		boolean isNotFineErr=true;
		
		//连接硬件工具
		if(!SWD_Prepare_Device_OP()) isNotFineErr=false;
	  	showAimMessage(false);
    	starttime=System.currentTimeMillis();
		//连接单片机上电
		if(!SWD_Prepare_Programme_OP(true)) isNotFineErr=false;
		if(isNotFineErr&&isWorkNeedID)	
			if(checkDeviceId(false)==null) isNotFineErr=false;
		// Forcing these flags makes the erase cover flash and protection whatever the command
		// string held; showAimMessage has already printed the parsed flags.
		isWriteFlash=true;
		isWriteFlashDate=true;
		isWrtiteProtectbyte=true;
		if(isNotFineErr&&!DoEraseMcu(isWriteFlash, false, isWrtiteProtectbyte, false)) isNotFineErr=false;
		if(isNotFineErr&&!searchEmpty()) isNotFineErr=false;
		try {
    		doExit(monitor);
		} catch (Exception e){
		}
		// Elapsed time is split into milliseconds, seconds and minutes: 75250 ms gives 250, then
		// 75 s leaves 15 s, then 1 min; minutes print only when non-zero modulo 60, and hours are
		// dropped.
		if(isNotFineErr){
				stoptime=(System.currentTimeMillis()-starttime);
				String timeleft=" "+stoptime%1000+
							Messages.SWDOperationFactory_366;
				stoptime=stoptime/1000;
				timeleft=stoptime%60+Messages.SWDOperationFactory_367+timeleft;
				stoptime=stoptime/60;
				if(stoptime%60!=0) timeleft=" "+stoptime%60+Messages.SWDOperationFactory_369+timeleft;
				WriteMessage.getDefault().writeBLUEMessage(Messages.SWDOperationFactory_370+
														   timeleft);
		}
		return tempMap;	
	}
	
	/**
	 * Blank check without erasing: attach without programming, optional ID check, then
	 * searchEmpty, followed by the optional reset-and-run.
	 */
	public static Map<String, List<?>> searchEmptyHandler(IProgressMonitor pmonitor,String parameter,
			Memory pmemory){
			Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
			
			initCommand(parameter);
			monitor=pmonitor;
			memory=pmemory;
			chipxmlmessage=memory.getConfigurationProvider();
			boolean isNotFineErr=true;
			
			//连接硬件工具
			if(!SWD_Prepare_Device_OP()) isNotFineErr=false;
		  	showAimMessage(false);
	    	starttime=System.currentTimeMillis();
			//连接单片机上电
			if(!SWD_Prepare_Programme_OP(false)) isNotFineErr=false;
			if(isNotFineErr&&isWorkNeedID)	
				if(checkDeviceId(false)==null) isNotFineErr=false;
			if(isNotFineErr&&!searchEmpty()) isNotFineErr=false;
			if(isNotFineErr){
				stoptime=(System.currentTimeMillis()-starttime);
				String timeleft=" "+stoptime%1000+
							Messages.SWDOperationFactory_371;
				stoptime=stoptime/1000;
				timeleft=stoptime%60+Messages.SWDOperationFactory_372+timeleft;
				stoptime=stoptime/60;
				if(stoptime%60!=0) timeleft=" "+stoptime%60+Messages.SWDOperationFactory_374+timeleft;
				WriteMessage.getDefault().writeBLUEMessage(Messages.SWDOperationFactory_375+
														   timeleft);
			}
			// Runs after success or failure; a null supply list with isForceRunAfterProgram set
			// makes get(0) throw after reset and run were sent, and the catch absorbs it.
			if(isForceRunAfterProgram||PowerGetIsEx_support!=null){
				if(!OperationFactory.DownAimDebug){
					try {
						SwdRunReset();
						SwdRun();
						//等待芯片运行
						if(Integer.parseInt(PowerGetIsEx_support.get(0), 16)>20)
							if(isForceRunAfterProgram){
								Thread.sleep(400);
							}
					} catch (Exception e) {
					}
				}
			}
			try {
        		doExit(monitor);
    		} catch (Exception e){
    		}
			return tempMap;	
	}
	
	/*****************************************************************************
	 * 功能:单片机编程命令处理程序
	 * 参数: pmonitor 进度监视
	 * parameter 24位操作开关输入命令串
	 * pmemory 烧写数据
	 * isBatchProgram 批量烧写标志
	 ******************************************************************************/
	public static Map<String, List<?>> programHandler(IProgressMonitor pmonitor,String parameter,
			Memory pmemory,boolean isBatchProgram){
		// Programming sequence: attach, ID check, optional erase and blank check, flash write then
		// verify, data write then verify, protection; each step runs only while all earlier ones
		// succeeded.
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		initCommand(parameter);
		monitor=pmonitor;
		memory=pmemory;
		chipxmlmessage=memory.getConfigurationProvider();

		boolean isNotFineErr=true;

		//连接硬件工具
		if(!SWD_Prepare_Device_OP()) isNotFineErr=false;
	  	if(isNotFineErr&&!OperationFactory.isWorkBatch) showAimMessage(true);
    	starttime=System.currentTimeMillis();
		
		//连接单片机上电
		if(isNotFineErr&&!SWD_Prepare_Programme_OP(true)) isNotFineErr=false;
		if(isNotFineErr&&isWorkNeedID)	
			if(checkDeviceId(isBatchProgram)==null) isNotFineErr=false;
		// The pre-erase is skipped in different-download mode, where WriteFlash erases each
		// element's pages itself.
		if (isNotFineErr&&isEraseBeforWork
				&&!memory.is_different_download) {
			if (!DoEraseMcu(isWriteFlash, false, isWrtiteProtectbyte, false)) isNotFineErr=false;
			if (isNotFineErr&&isCheckNullAfterErase&&isWriteFlash&&!searchEmpty()) isNotFineErr=false;
		}
		// Verification passes is_different_download as Cal_use_Read_Compare, so outside that mode
		// the whole-flash signature check is used.
		if(isNotFineErr&&isWriteFlash){
				if(!WriteFlash()) isNotFineErr=false;
				else if(!ReadOrCheckFlash(true,memory.is_different_download)) isNotFineErr=false;
		}
		if(isNotFineErr&&isWriteFlashDate){
			if(!WriteData()) isNotFineErr=false;
			if(isNotFineErr&&!ReadOrCheckData(true)) isNotFineErr=false;
		}
		if(isNotFineErr&&isWrtiteProtectbyte){
			if(!writeConfigProtect()) isNotFineErr=false;
		}
		if(isNotFineErr){
			if(!isBatchProgram){
				stoptime=(System.currentTimeMillis()-starttime);
				String timeleft=" "+stoptime%1000+
							Messages.SWDOperationFactory_376;
				stoptime=stoptime/1000;
				timeleft=stoptime%60+Messages.SWDOperationFactory_377+timeleft;
				stoptime=stoptime/60;
				if(stoptime%60!=0) timeleft=" "+stoptime%60+Messages.SWDOperationFactory_379+timeleft;
				WriteMessage.getDefault().writeBLUEMessage(
						Messages.SWDOperationFactory_380+
						timeleft);
			}
			  // The map carries an OK entry only on full success, so callers can test for that
			  // key.
			  List<String> fill=new ArrayList<String>();
			  fill.add("OK");
			  tempMap.put("OK", fill );
		}else{
			if(!isBatchProgram){
				WriteMessage.getDefault().writeMessage
							(Messages.SWDOperationFactory_383);
			}
		}
		//程序编程结束 根据参数让芯片运行
		if(isForceRunAfterProgram||PowerGetIsEx_support!=null){
			// Unless the debugger flag is set, the chip is reset and run after the operation when
			// forced running was asked for or supply information exists; the 400 ms wait also
			// needs the first supply item, read as hex, above 20, e.g. 21 = 33.
			if(!OperationFactory.DownAimDebug){
				try {
					SwdRunReset();
					SwdRun();
					//等待芯片运行
					if(Integer.parseInt(PowerGetIsEx_support.get(0), 16)>20)
						if(isForceRunAfterProgram){
							Thread.sleep(400);
						}
				} catch (Exception e) {
				}
			}
		}
    	// Here doExit is called without a try, so an exception from it reaches the caller.
    	doExit(monitor);
		return tempMap;	
	}
	
	/*****************************************************************************
	 * 功能:单片机校验命令处理程序
	 * 参数: pmonitor 进度监视
	 * parameter 24位操作开关输入命令串
	 * pmemory 校验数据
	 ******************************************************************************/
	public static Map<String, List<?>> validateHandler(IProgressMonitor pmonitor,String parameter,
			Memory pmemory){
		// Verification handler: attach, optional ID check, compare the protect and debug/program
		// flag areas with memory and report mismatches, then verify the flash and data areas as
		// selected.
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		initCommand(parameter);
		monitor=pmonitor;
		memory=pmemory;
		chipxmlmessage=memory.getConfigurationProvider();

		boolean isNotFineErr=true;
		
		//连接硬件工具
		if(!SWD_Prepare_Device_OP()) isNotFineErr=false;
	  	showAimMessage(false);
    	starttime=System.currentTimeMillis();
		//连接单片机上电
		if(!SWD_Prepare_Programme_OP(false)) isNotFineErr=false;
		if(isNotFineErr&&isWorkNeedID)	
			if(checkDeviceId(false)==null) isNotFineErr=false;
		//检查其他保护信息
		if(isNotFineErr){
			// A mismatch in the flag areas only prints a message and does not fail the validation;
			// a failed read of either area does.
			List<String> checkReadIN1=readDeviceMessage(chipxmlmessage.getProtectStartAddr(),
								chipxmlmessage.getProtectsize(),true);
			List<String> checkReadIN2=readDeviceMessage
					(chipxmlmessage.getDebugProgramFlagStartAddr(),
					chipxmlmessage.getDebugProgramFlagsize(),true);
			if(checkReadIN1==null||checkReadIN2==null)
			{
				if(isWorkNeedID) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_384);
				else   WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_385);
				isNotFineErr=false;
			}else{
				//分析数据
				String ProSetVaule="";String ProNeedVaule="";
				for(int i=0;i<checkReadIN1.size();i++){ProSetVaule=ProSetVaule+checkReadIN1.get(i);
				ProNeedVaule=ProNeedVaule+memory.getProtectflagDatas()[i].getVaule();}
				String DebugSetVaule="";String DebugNeedVaule="";
				for(int i=0;i<checkReadIN2.size();i++){DebugSetVaule=DebugSetVaule+checkReadIN2.get(i);
			    DebugNeedVaule=DebugNeedVaule+memory.getDebugprogramflagDatas()[i].getVaule();}
				// When both areas match memory, a message appears only for protect values other
				// than Protect_NO and Protect_Cf.
				if(DebugSetVaule.equalsIgnoreCase(DebugNeedVaule)&&
						ProSetVaule.equalsIgnoreCase(ProNeedVaule))
				{
					//与编程数据一致，但芯片处于保护状态时提示
					if(!ProSetVaule.equalsIgnoreCase(Protect_NO)&&!ProSetVaule.equalsIgnoreCase(Protect_Cf)){
						String message=Messages.SWDOperationFactory_390;
						if(ProSetVaule.equalsIgnoreCase(Protect_NO)){
							message=message+Messages.SWDOperationFactory_391;
						}else if(ProSetVaule.equalsIgnoreCase(Protect_A)){
							message=message+Messages.SWDOperationFactory_392;
						}else if(ProSetVaule.equalsIgnoreCase(Protect_Cf)){
							message=message+Messages.SWDOperationFactory_393;
						}else if(ProSetVaule.equalsIgnoreCase(Protect_D)){
							message=message+Messages.SWDOperationFactory_394;
						}else{
							message=message+Messages.SWDOperationFactory_395;
						}
						WriteMessage.getDefault().writeErrMessage(message);
					}
				}else{
					// On a mismatch the message names the debug/program flag value found and then
					// the protect value found, falling back to a generic text for unknown values.
					String message=Messages.SWDOperationFactory_396;
					if(DebugSetVaule.equalsIgnoreCase(NO_ISP)){
						message=message+Messages.SWDOperationFactory_397;
					}else if(DebugSetVaule.equalsIgnoreCase(ODMOD)){
						message=message+Messages.SWDOperationFactory_398;
					}else if(DebugSetVaule.equalsIgnoreCase(ODMOD_NO_ISP)){
						message=message+Messages.SWDOperationFactory_399;
					}else{
						message=message+Messages.SWDOperationFactory_400;
					}
					if(ProSetVaule.equalsIgnoreCase(Protect_NO)){
						message=message+Messages.SWDOperationFactory_401;
					}else if(ProSetVaule.equalsIgnoreCase(Protect_A)){
						message=message+Messages.SWDOperationFactory_402;
					}else if(ProSetVaule.equalsIgnoreCase(Protect_Cf)){
						message=message+Messages.SWDOperationFactory_403;
					}else if(ProSetVaule.equalsIgnoreCase(Protect_D)){
						message=message+Messages.SWDOperationFactory_404;
					}else{
						message=message+Messages.SWDOperationFactory_405;
					}
					if(isWrtiteProtectbyte) 
				    	WriteMessage.getDefault().writeErrMessage(message);
					else WriteMessage.getDefault().writeErrMessage(message);
				}
			}
		}
		// Flash verification uses the signature path: the whole flash outside different-download
		// mode, per element within it.
		if(isNotFineErr&&isWriteFlash){
				if(!ReadOrCheckFlash(true,false)) isNotFineErr=false;
		}
		
		if(isNotFineErr&&isWriteFlashDate){
			if(!ReadOrCheckData(true)) isNotFineErr=false;
		}
		if(isNotFineErr){
			stoptime=(System.currentTimeMillis()-starttime);
			String timeleft=" "+stoptime%1000+
						Messages.SWDOperationFactory_406;
			stoptime=stoptime/1000;
			timeleft=stoptime%60+Messages.SWDOperationFactory_407+timeleft;
			stoptime=stoptime/60;
			if(stoptime%60!=0) timeleft=" "+stoptime%60+Messages.SWDOperationFactory_409+timeleft;
			WriteMessage.getDefault().writeBLUEMessage
					(Messages.SWDOperationFactory_410+
					timeleft);
		}else{
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_411);
		}
		if(isForceRunAfterProgram||PowerGetIsEx_support!=null){
			if(!OperationFactory.DownAimDebug){
				try {
					SwdRunReset();
					SwdRun();
					//等待芯片运行
					if(Integer.parseInt(PowerGetIsEx_support.get(0), 16)>20)
						if(isForceRunAfterProgram){
							Thread.sleep(400);
						}
				} catch (Exception e) {
				}
			}
		}
    	try {
    		doExit(monitor);
		} catch (Exception e){
		}
		return tempMap;
	}
	
	/*****************************************************************************
	 * 功能:单片机读取命令处理程序
	 * 参数: pmonitor 进度监视
	 * parameter 24位操作开关输入命令串
	 * pmemory 读取数据的存放处
	 ******************************************************************************/
	public static Map<String, List<?>> readHandler(IProgressMonitor pmonitor,String parameter,
			Memory pmemory){
		// Read handler: attach, optional ID check, copy the protect and flag areas into memory,
		// refuse to read a protected chip, then read the flash and data areas into memory.
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		initCommand(parameter);
		monitor=pmonitor;
		memory=pmemory;
		chipxmlmessage=memory.getConfigurationProvider();

		boolean isNotFineErr=true;

		//连接硬件工具
		if(!SWD_Prepare_Device_OP()) isNotFineErr=false;
	  	showAimMessage(false);
    	starttime=System.currentTimeMillis();
		//连接单片机上电
		if(!SWD_Prepare_Programme_OP(false)) isNotFineErr=false;
		if(isNotFineErr&&isWorkNeedID)	
			if(checkDeviceId(false)==null) isNotFineErr=false;
		
		if(isNotFineErr){
			//将代码区域的保护信息读出来
			List<String> checkReadIN1=readDeviceMessage(chipxmlmessage.getProtectStartAddr(),
								chipxmlmessage.getProtectsize(),true);
			List<String> checkReadIN2=readDeviceMessage
					(chipxmlmessage.getDebugProgramFlagStartAddr(),
					chipxmlmessage.getDebugProgramFlagsize(),true);
			if(checkReadIN1==null||checkReadIN2==null)
			{
				if(isWorkNeedID) WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_412);
				else   WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_413);
				isNotFineErr=false;
			}else{
				//分析数据
				String ProSetVaule="";
				// Each byte read is stored into memory's flag entries, so memory must hold at
				// least as many entries as the configured sizes.
				for(int i=0;i<checkReadIN1.size();i++){ProSetVaule=ProSetVaule+checkReadIN1.get(i);memory.getProtectflagDatas()[i].setVaule(checkReadIN1.get(i));}
				for(int i=0;i<checkReadIN2.size();i++){memory.getDebugprogramflagDatas()[i].setVaule(checkReadIN2.get(i));}
				//芯片处于保护状态时无法读取
				if(!ProSetVaule.equalsIgnoreCase(Protect_NO)&&!ProSetVaule.equalsIgnoreCase(Protect_Cf)){
				    // Only Protect_NO and Protect_Cf let the read continue; any other value stops
				    // it with a message naming the protection found.
				    String message=Messages.SWDOperationFactory_415;
				    if(ProSetVaule.equalsIgnoreCase(Protect_NO)){
						message=message+Messages.SWDOperationFactory_416;
					}else if(ProSetVaule.equalsIgnoreCase(Protect_A)){
						message=message+Messages.SWDOperationFactory_417;
					}else if(ProSetVaule.equalsIgnoreCase(Protect_Cf)){
						message=message+Messages.SWDOperationFactory_418;
					}else if(ProSetVaule.equalsIgnoreCase(Protect_D)){
						message=message+Messages.SWDOperationFactory_419;
					}else{
						message=message+Messages.SWDOperationFactory_420;
					}
					WriteMessage.getDefault().writeErrMessage(message);
					WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_421);
					isNotFineErr=false; 
				}
			}
		}
		if(isNotFineErr&&isWriteFlash){
			if(!ReadOrCheckFlash(false,false)) isNotFineErr=false;
		}
		if(isNotFineErr&&isWriteFlashDate){
			if(!ReadOrCheckData(false)) isNotFineErr=false;
		}
		if(isNotFineErr){
			stoptime=(System.currentTimeMillis()-starttime);
			String timeleft=" "+stoptime%1000+
						Messages.SWDOperationFactory_422;
			stoptime=stoptime/1000;
			timeleft=stoptime%60+Messages.SWDOperationFactory_423+timeleft;
			stoptime=stoptime/60;
			if(stoptime%60!=0) timeleft=" "+stoptime%60+Messages.SWDOperationFactory_425+timeleft;
			WriteMessage.getDefault().writeBLUEMessage(Messages.SWDOperationFactory_426+
													   timeleft);
		}else{
			WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_427);
		}
		if(isForceRunAfterProgram||PowerGetIsEx_support!=null){
			if(!OperationFactory.DownAimDebug){
				try {
					SwdRunReset();
					SwdRun();
					//等待芯片运行
					if(Integer.parseInt(PowerGetIsEx_support.get(0), 16)>20)
						if(isForceRunAfterProgram){
							Thread.sleep(400);
						}
				} catch (Exception e) {
				}
			}
		}
    	try {
    		doExit(monitor);
		} catch (Exception e){
		}
		return tempMap;
	}
	
	/*****************************************************************************
	 * 功能:单片机离线烧写命令处理程序
	 * 参数: pmonitor 进度监视
	 * parameter 24位操作开关输入命令串
	 * pmemory 烧写数据
	 ******************************************************************************/
	public static void offlineProgramHandler(IProgressMonitor pmonitor,String parameter,
			Memory pmemory){
		// Offline programming only records the options and shared state and reports a message;
		// nothing is sent to the chip.
		initCommand(parameter);
		monitor=pmonitor;
		memory=pmemory;
		chipxmlmessage=memory.getConfigurationProvider();
		WriteMessage.getDefault().writeErrMessage(Messages.SWDOperationFactory_428);
	}
	
	

	/**
	 * Prints a separator and one line listing the selected operations; erase and blank check
	 * appear only for programming, and flash is marked with * in different-download mode.
	 */
	protected static void showAimMessage(boolean ispro) {
		String buf = Messages.SWDOperationFactory_429;
		if (ispro) {
			if (isEraseBeforWork) {
				buf = buf + " \"ERASE\" ";
			}
			if (isCheckNullAfterErase) {
				buf = buf + " \"CHECK EMPTY\" ";
			}
		}
		if (isWriteFlash) {
			if (memory.is_different_download) {
				buf = buf + " \"*" + myStoreListNameFlash + "\" ";
			} else {
				buf = buf + " \"" + myStoreListNameFlash + "\" ";
			}
		}
		if (isWriteFlashDate) {
			buf = buf + " \"" + myStoreListNameFlashDate + "\" ";
		}
		if (isWriteEEprom) {
			buf = buf + " \"" + myStoreListNameEEDate + "\" ";
		}
		if (isWrtiteProtectbyte) {
			buf = buf + " \"" + "Protect" + "\" ";
		}
		WriteMessage
				.getDefault()
				.writeMessage(
						"--------------------------------------------------------------");
		WriteMessage.getDefault().writeMessage(buf);
	}
	
	/**
	 * Decodes the helper's error word from the first four items taken little-endian, so 08 00 00
	 * 00 gives 8; 0 gives an empty string, which callers treat as success, and an unknown code
	 * keeps the generic message so it still counts as an error.
	 */
	protected static String showErrMessage(List<String> list) {
		List<String> Pa = list;
		String errMessageString = Messages.SWDOperationFactory_440;
		int i = 0;						
		// A word with its top bit set, such as FFFFFFFF, is outside int range, so Integer.parseInt
		// throws NumberFormatException.
		int errcode = Integer.parseInt(Pa.get(i+3)+Pa.get(i+2)+Pa.get(i+1)+Pa.get(i),16);i+=4;
		switch (errcode) {
			case 0:
				errMessageString = "";
				break;
			
			case 1:
				errMessageString = Messages.SWDOperationFactory_442;
				break;
			case 2:
				errMessageString = Messages.SWDOperationFactory_443;
				break;
			case 3:
				errMessageString = Messages.SWDOperationFactory_444;
				break;
			case 4:
				errMessageString = Messages.SWDOperationFactory_445;
				break;
			case 5:
				errMessageString = Messages.SWDOperationFactory_446;
				break;
			case 6:
				errMessageString = Messages.SWDOperationFactory_447;
				break;
			case 7:
				errMessageString = Messages.SWDOperationFactory_448;
				break;
			case 8:
				errMessageString = Messages.SWDOperationFactory_449;
				// Code 8 adds an address when more than 15 items exist: the word at indexes 4 to 7
				// is added to the word at 12 to 15, with 8 to 11 skipped; offset 10 and base 0
				// print 10.
				if(Pa.size()>15){
					int offset= Integer.parseInt		//获取偏移
							(Pa.get(i+3)+Pa.get(i+2)+Pa.get(i+1)+Pa.get(i),16);
					i+=4;
					i+=4;
					int addrstart=Integer.parseInt		//获取首地址
							  (Pa.get(i+3)+Pa.get(i+2)+Pa.get(i+1)+Pa.get(i),16);
					errMessageString =errMessageString+Messages.SWDOperationFactory_450
							+Integer.toHexString(addrstart+offset);
				}
				break;
			case 9:
				errMessageString = Messages.SWDOperationFactory_451;
				break;
			case 10:
				errMessageString = Messages.SWDOperationFactory_452;
				// Code 10 adds the word at indexes 4 to 7 as text, highest byte first, when at
				// least eight items exist.
				if(Pa.size()>7){
					i=4;
					String addr = Pa.get(i+3)+Pa.get(i+2)+Pa.get(i+1)+Pa.get(i);i+=4;
					errMessageString =errMessageString+Messages.SWDOperationFactory_453+addr;
				}
				break;
			
			case 11:
				errMessageString = Messages.SWDOperationFactory_454;
				break;
			case 12:
				errMessageString = Messages.SWDOperationFactory_455;
				break;
			case 13:
				errMessageString = Messages.SWDOperationFactory_456;
				break;
			case 14:
				errMessageString = Messages.SWDOperationFactory_457;
				break;
			case 15:
				errMessageString = Messages.SWDOperationFactory_458;
				break;
			case 16:
				errMessageString = Messages.SWDOperationFactory_459;
				break;
			case 17:
				errMessageString = Messages.SWDOperationFactory_460;
				break;
			case 18:
				errMessageString = Messages.SWDOperationFactory_461;
				break;
			case 19:
				errMessageString = Messages.SWDOperationFactory_462;
				break;
			default:
				break;
		}
		return errMessageString;
	}
	
	/**
	 * Writes one word to 40200114: 47 on chip range 4 or 07 otherwise when closing, C7 when
	 * reopening; the attach closes ECC and doExit reopens it.
	 */
	static boolean close_ECC_for_DPI(boolean isclose){		
		List<String> Pa=new ArrayList<String>();
		String Message;
		List<String> resultList;
		if(isclose){
			//关闭 ECC的功能
			if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4) Message = "00000047";
			else  Message = "00000007";
		}else{
			//开启 ECC的功能
			Message = "000000C7";
		}
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "40200114", "02",			
				"4", Pa);
		if(resultList==null){
			return false;
		}
		return true;
	}
		
	/**
	 * Writes four fixed words to 40000000, 40001204, 40001200 and 40001280 in that order; any
	 * failed frame returns false, which the attach reports only as a warning.
	 */
	static boolean close_WatchDog_for_DPI(){
		List<String> Pa = new ArrayList<String>();
		List<String> resultList;
		String Message;
		//WatchDog 行为更改
		Message = "00000001";
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "40000000", "02",			
				"4", Pa);
		if(resultList==null){
			return false;
		}
		Pa.clear();
		Message = "55AA55AA";
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "40001204", "02",			
				"4", Pa);
		if(resultList==null){
			return false;
		}
		Pa.clear();
		Message = "0000FFF4";
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "40001200", "02",			
				"4", Pa);
		if(resultList==null){
			return false;
		}
		Pa.clear();
		Message = "00000000";
		Pa.add(Message.substring(6, 8));				
		Pa.add(Message.substring(4, 6));	
		Pa.add(Message.substring(2, 4));	
		Pa.add(Message.substring(0, 2));
		resultList = SwdRAMSFRReadWrite(true, "40001280", "02",			
				"4", Pa);
		if(resultList==null){
			return false;
		}
		// Pause then reset close the sequence, before SWD_Prepare_Programme_OP clears breakpoints
		// and loads the bootloader.
		if(!SwdPause())
			return false;
		if(!SwdRunReset())
			return false;
		return true;
	}
}
