package com.cylano.util.communicate;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.hex.core.util.ByteConvertor;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.frame.Frame;
import com.cylano.util.frame.IFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {
	protected static IProgressMonitor monitor;
	protected static Memory memory;
	protected static IConfigurationProvider chipxmlmessage;
	protected static String myStoreListNameFlashDate = "DATA SPACE";
	
	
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
						AddrVauleData ramDataADAT = (AddrVauleData) elements
								.getContent().get(i + oneFrameLen * writeTime);
						content.add(ramDataADAT.getVaule());
					}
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
						AddrVauleData ramDataADAT = (AddrVauleData) elements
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

	public static boolean eeprom_offline_Server() {
		return true;
	}

	
	public static String NO_ISP="21436587";
	public static String ODMOD = "78563412";
	public static String ODMOD_NO_ISP = "65872143";
	
	public static String Protect_NO="5A5AA5A5";
	public static String Protect_A="5A0EA5F1";
	public static String Protect_Cf="FFFFFFFF";
	public static String Protect_Cc="F1F2F3F4";
	public static String Protect_D="DEBC2143";
	
	public static boolean config_offline_Server() {
		byte[] dataDecreeConf = new byte[85];
		String protected_mode="";
		String dbg90_mode="";
		long temp = 0;
		
		AddrVauleData[] pflags=memory.getProtectflagDatas();
		for(int i=0;i<pflags.length;i++){
			protected_mode=protected_mode+pflags[i].getVaule();
		}
		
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
		
		byte class_dbg90 = 0;
		if (dbg90_mode.equalsIgnoreCase(NO_ISP))
			class_dbg90 = 1;
		else if (dbg90_mode.equalsIgnoreCase(ODMOD))
			class_dbg90 = 2;
		else if (dbg90_mode.equalsIgnoreCase(ODMOD_NO_ISP))
			class_dbg90 = 3;
		
		int i = 0;
		dataDecreeConf[i++] = ByteConvertor.hexToByte("68");
		dataDecreeConf[i++] = ByteConvertor.hexToByte("0C");
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) % 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte(Integer
				.toHexString((dataDecreeConf.length - 7) / 0x100));
		dataDecreeConf[i++] = ByteConvertor.hexToByte("05");
		dataDecreeConf[i++] = ByteConvertor.hexToByte("01");

		dataDecreeConf[i++] = class_dbg90;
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
		
		if (DeviceManager.isProModeICSP == true)
			dataDecreeConf[i++]=1;
		else if (DeviceManager.isProModeSWD==true)
			dataDecreeConf[i++]=2;
		else if (DeviceManager.isProModeISP==true)
			dataDecreeConf[i++]=3;
		else
			dataDecreeConf[i++]=0;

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
	
	
}
