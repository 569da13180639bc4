package com.cylano.util.communicate;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {

	protected static boolean isEraseBeforWork = false;
	protected static boolean isCheckNullAfterErase = false;
	protected static boolean isWriteEEprom = false;
	protected static boolean isWriteFlash = false;
	protected static boolean isWriteFlashDate = false;	
	protected static boolean isWrtiteProtect = false;
	protected static IProgressMonitor monitor;
	protected static Memory memory;
	protected static IConfigurationProvider chipxmlmessage;
	
	protected static List<String> ChipTrimValue = null;
	protected static List<String> ChipCalibrationValue = null;
	protected static List<String> proflag = null;
	
	protected static long Kernel_11K_ReMapFlash[][] = new long[16][4];
	
	protected static String myStoreListNameFlash = "FLASH SPACE";
	protected static String myStoreListNameFlashDate = "DATA SPACE";
	protected static String myStoreListNameEEDate = "EEDATA SPACE";
	
	public static String ODMOD = "78563412";
	public static String Protect_NO = "5A5AA5A5";
	public static String Protect_Cf = "FFFFFFFF";
		
	public static void offlineProgramHandler(IProgressMonitor pmonitor,String parameter,Memory pmemory,String...sequenceSet) {		
		initCommand(parameter);
		monitor = pmonitor;
		memory = pmemory;
		chipxmlmessage = memory.getConfigurationProvider();
		boolean isNotFineErr = true;
		WriteMessage.getDefault().writeMessage("---------------------- offline transmit ----------------------"); //$NON-NLS-1$
		isNotFineErr = all_Thread_Open_Set(parameter,false,false,false);
		if(isNotFineErr && !BaseMessagePass(parameter,true))
			isNotFineErr = false;
		if (isNotFineErr) 
			isPowerONProgram(true);
		if (isNotFineErr && !initialization_offline_Server())
			isNotFineErr = false;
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
		if (isNotFineErr) 
			isPowerDownProgram();
		try{doExit(monitor);} catch (Exception e){}
		if(isNotFineErr)
			WriteMessage.getDefault().writeBLUEMessage(Messages.ICSPOperationFactory_289);
		else
			WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_290);
	}
	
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

		for (int i = 0; i < 16; i++)
			Kernel_11K_ReMapFlash[i][0] = 0;

		ChipTrimValue = null;
		ChipCalibrationValue = null;
		proflag = null;
	}
		
	static boolean isFireWareCanWorkWell(){
		int hardversion = Integer.parseInt(DeviceManager.VarMess1, 16);
		int boadversion = Integer.parseInt(DeviceManager.VarMess2, 16);
		int softversion = Integer.parseInt(DeviceManager.VarMess6, 16);
		if(softversion>100){
			WriteMessage.getDefault().writeBLUEMessage(Messages.ICSPOperationFactory_ver_Test + " B" + hardversion + " V" + boadversion + " S" + softversion);  //$NON-NLS-1$
			return true;
		}
		List<String> versionneed = new ArrayList<String>();
		try{
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet1().toUpperCase());
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet2().toUpperCase());
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet3().toUpperCase());
			versionneed.add(chipxmlmessage.getChipWihtHardNeedSet4().toUpperCase());
		} catch (Exception e) {}
		for(int i=0;i<versionneed.size();i++){
			String thisset = versionneed.get(i).substring(1);
			String hardversionset = thisset.substring(0, thisset.indexOf("V"));
			String boadversionset = thisset.substring(thisset.indexOf("V")+1, thisset.indexOf("S"));
			String softversionset = thisset.substring(thisset.indexOf("S")+1);
			if(hardversion == Integer.parseInt(hardversionset) && boadversion == Integer.parseInt(boadversionset) && softversion < Integer.parseInt(softversionset))
				WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_ver_MIN+softversionset+"\t"+Messages.ICSPOperationFactory_ver_NOW+softversion);
		}
		return true;
	}
	
	static boolean all_Thread_Check_ID_and_ReadTrim(boolean isPro,boolean isProCFG){
		boolean isNotFineErr = true;
		if(isPowerONProgram(true)){
			List<String> rbf = checkDeviceId();
			if(rbf==null)
				isNotFineErr = false;
			else{
				ChipTrimValue = ReadDeviceTrim();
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
					if(isWriteFlash && isEraseBeforWork && !memory.is_different_download)
						erase("01",chipxmlmessage.getFlashStartAddr(), chipxmlmessage.getFlashsize());
					if (isProCFG && isEraseBeforWork && !memory.is_different_download) {
						if (!prodatebuf.equalsIgnoreCase(Protect_NO)) {
							if (erase("02", chipxmlmessage.getProtectStartAddr(), "8"))
								;
							else
								return false;
							
							List<String> dataList = new ArrayList<String>();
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
				ChipCalibrationValue = ReadDeviceCalibrationValue();	
			}
		} else
			isNotFineErr = false;
		isPowerDownProgram();
		return isNotFineErr;
	}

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
		if(isNotFineErr && !BaseMessagePass(parameter,false))
			isNotFineErr = false;
		else if(isNotFineErr && !isBatchProgram  && !forenoMessage)
			showAimMessage(isPro);
		return isNotFineErr;
	}
	
	// Parses the remap table (little-endian words, each entry stored twice) into Kernel_11K_ReMapFlash and sorts it by address.
	static boolean Kernel_11K_Load_Remap(List<String> dataWords) {

		String onestr = ((String) dataWords.get(3)) + dataWords.get(2) + dataWords.get(1) + dataWords.get(0);
		long one = Long.parseLong(onestr, 16);

		if ((one & 0x00000001) == 0) {
			for (int i = 0; i < 16; i++) {
				Kernel_11K_ReMapFlash[i][0] = 0;
				Kernel_11K_ReMapFlash[i][1] = 0x7fffffff;
			}
			return true;
		}

		int offset = 1;
		for (int i = 0; i < 8; i++) {
			String add0str = ((String) dataWords.get(offset * 4 + 3 + i * 4)) + dataWords.get(offset * 4 + 2 + i * 4) + dataWords.get(offset * 4 + 1 + i * 4) + dataWords.get(offset * 4 + 0 + i * 4);
			String add1str = ((String) dataWords.get(offset * 4 + 3 + i * 4 + 32)) + dataWords.get(offset * 4 + 2 + i * 4 + 32) + dataWords.get(offset * 4 + 1 + i * 4 + 32) + dataWords.get(offset * 4 + 0 + i * 4 + 32);
			if (!add0str.equalsIgnoreCase(add1str))
				return false;
			String msk0str = ((String) dataWords.get(offset * 4 + 3 + i * 4 + 64)) + dataWords.get(offset * 4 + 2 + i * 4 + 64) + dataWords.get(offset * 4 + 1 + i * 4 + 64) + dataWords.get(offset * 4 + 0 + i * 4 + 64);
			String msk1str = ((String) dataWords.get(offset * 4 + 3 + i * 4 + 96)) + dataWords.get(offset * 4 + 2 + i * 4 + 96) + dataWords.get(offset * 4 + 1 + i * 4 + 96) + dataWords.get(offset * 4 + 0 + i * 4 + 96);
			if (!msk0str.equalsIgnoreCase(msk1str))
				return false;
			String map0str = ((String) dataWords.get(offset * 4 + 3 + i * 4 + 128)) + dataWords.get(offset * 4 + 2 + i * 4 + 128) + dataWords.get(offset * 4 + 1 + i * 4 + 128) + dataWords.get(offset * 4 + 0 + i * 4 + 128);
			String map1str = ((String) dataWords.get(offset * 4 + 3 + i * 4 + 160)) + dataWords.get(offset * 4 + 2 + i * 4 + 160) + dataWords.get(offset * 4 + 1 + i * 4 + 160) + dataWords.get(offset * 4 + 0 + i * 4 + 160);
			if (!map0str.equalsIgnoreCase(map1str)) 
				return false;
			long addstr = Long.parseLong(add0str, 16);
			long mskstr = Long.parseLong(msk0str, 16);
			long repstr = Long.parseLong(map0str, 16);

			if (addstr < 0x1ffff0) {
				Kernel_11K_ReMapFlash[i][0] = 1;
				Kernel_11K_ReMapFlash[i][1] = addstr;
				Kernel_11K_ReMapFlash[i][3] = repstr;

				long tempLength = mskstr;
				tempLength = (tempLength & 0x1ffff0) / 16;
				int calLength = 16;
				while ((tempLength & 0x1) == 1) {
					tempLength = tempLength / 2;
					calLength = calLength * 2;
				}
				tempLength = tempLength / 2;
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
			if ((t1 == 1) && (orgaddress >= t2) && (orgaddress < (t2 + t3))) {
				orgaddress = t4 + orgaddress - t2;
				String addrstring = Long.toHexString(orgaddress);
				return addrstring;
			}
		}
		return address;
	}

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
