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
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {
	protected static boolean isHavaPoweredIN = false;
	//true ：用VDD供电,  false : 用外部供电
	protected static boolean isProgrammerPower = true;
	//true ：无连接用户板
	protected static boolean isProgrammerNoPowerByICSP = true;
	
	protected static IProgressMonitor monitor;
	public static IProgressMonitor getMonitor() {
		return monitor;
	}

	public static void setMonitor(IProgressMonitor monitor) {
		ICSPOperationFactory.monitor = monitor;
	}

	public static String NO_ISP = "21436587";
	public static String ODMOD = "78563412";
	public static String ODMOD_NO_ISP = "65872143";
	
	public static String Protect_NO = "5A5AA5A5";
	public static String Protect_A = "5A0EA5F1";
	public static String Protect_Cf = "FFFFFFFF";
	public static String Protect_Cc = "F1F2F3F4";
	public static String Protect_D = "DEBC2143";
	
	public static List<String> GetVDDVolatile() {
		IFrame frame = null; 
		byte[] buffer = new byte[7];
		buffer[0] = ByteConvertor.hexToByte("68");
		buffer[1] = ByteConvertor.hexToByte("01");
		buffer[2] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)&0xff)); 
		buffer[3] = ByteConvertor.hexToByte(Integer.toHexString(((buffer.length-7)&0xff00)/256)); 
		
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return receivedFrame.getData();
		} else {
			WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
			return null;
		} 
	}
	
	/**
	 *  查询被编程板是否上电
	 */
	public static boolean isPowerONProgram(boolean showMessage) {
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
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			isHavaPoweredIN = true;
			isProgrammerPower = true;
			isProgrammerNoPowerByICSP = true;
			if (receivedFrame.getData().size() == 2) {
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
			if (showMessage)
				WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
			return false;
		} 
	}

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
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
			return false;
		} 
	}
	
	/**
	 * 被编程板下电
	 */
	public static boolean isPowerDownProgram() {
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
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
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
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
			return false;
		} 
	}
	
	public static long getTimeout() {
		return DeviceManager.getTimeout();
	}
	public static void setTimeout(long timeout) {
		try {
			DeviceManager.setTimeout(timeout);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	//ICSP 参数,
	//true ：是否写入前检查ID
	protected static boolean isWorkNeedID;
	//true ：擦除前空片检查
	protected static boolean isEraseBeforWork;
	//true ：擦除后空片检查
	protected static boolean isCheckNullAfterErase;
	//true ：写eeprom
	protected static boolean isWriteEEprom;
	//true ：写flash
	protected static boolean isWriteFlash;
	//true ：写DATA 数据
	protected static boolean isWriteFlashDate;
	//true ：写CONFIGBIT
	protected static boolean isWriteConfigBit;
	//true ：写加密设置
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

	protected static Memory memory; 

	public static Memory getMemory() {
		return memory;
	}
	public static void setMemory(Memory memory) {
		ICSPOperationFactory.memory = memory;
	}
	protected static IConfigurationProvider chipxmlmessage;

	protected static List<String> ChipTrimValue=null;
	protected static List<String> ChipCalibrationValue=null;
	
	protected static String myStoreListNameFlash = "FLASH SPACE";
	protected static String myStoreListNameFlashDate = "DATA SPACE";
	protected static String myStoreListNameEEDate = "EEDATA SPACE";
	
	protected static String myStoreListNameOther = null;
	
	protected static long starttime;
	protected static long stoptime;
	protected static List<String> proflag = null;
	
	public static void initCommand(String aimStr) {
		if (aimStr == null || aimStr.length() != 24) {
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_11);
			return;
		}
		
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
		if (MyToolConfig.isNoNeedChipID)
			isWorkNeedID = false;
	}
	
	protected static long[][] Kernel_11K_ReMapFlash = new long[16][4];
	
	public static boolean initialization_offline_Server() {
		IFrame frame = null; 
		byte[] buffer = new byte[8];
		int startid = 0;
		buffer[startid++] = ByteConvertor.hexToByte("68");
		buffer[startid++] = ByteConvertor.hexToByte("0C");
		buffer[startid++] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)%256));
		buffer[startid++] = ByteConvertor.hexToByte(Integer.toHexString((buffer.length-7)/256));
		buffer[startid++] = ByteConvertor.hexToByte("02");
		buffer[buffer.length-3] = ByteConvertor.format(buffer); 
		buffer[buffer.length-2] = (byte) (-buffer[buffer.length-3]-1); //校验和
		buffer[buffer.length-1] = ByteConvertor.hexToByte("16"); 
		frame = new Frame(buffer); 
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
			return false;
		} 
	}
	
	public static boolean pidconfig_offline_Server(String... params) {
		long bufint = 0;
		byte pid_switch;
		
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
		buffer[startid++] = pid_switch;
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
		Frame receivedFrame = (Frame) frame.sendFrame(); 
		if (receivedFrame.isSuccess()) {
			return true;
		} else {
			WriteMessage.getDefault().writeErrMessage(((IFrame)receivedFrame).handleError());
			return false;
		} 
	}
	
	public static boolean flash_offline_Server() {
		SectorElementVaule[] aimData =  memory.getFlashElement();
		if (aimData == null || aimData.length == 0) {
			return true;//没有数据就认为操作成功
		}
		int oneframelen = 1024;
		monitor.beginTask(new StringBuilder(String.valueOf(Messages.ICSPOperationFactory_17)).append(" ").append("FLASH SPACE").append("...").toString(),aimData.length);
		for (SectorElementVaule ele:aimData) {
			int operTimes = ele.getContent().size()/oneframelen;
			int lastoperNum = ele.getContent().size()%oneframelen;
			for (int i=0;i<operTimes;i++) {
				List<String> list = new ArrayList<String>();
				for (int j=0;j<oneframelen;j++) {
					AddrVauleData data = (AddrVauleData) ele.getContent().get(i*oneframelen+j);
					list.add(data.getVaule());
				}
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
					AddrVauleData data = (AddrVauleData) ele.getContent().get(operTimes*oneframelen+i);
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
	
}
