package com.cylano.util.communicate;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {
	
	public static boolean ReadOrCheckFlash_11KDPI(boolean isCal, boolean Cal_use_Read_Compare) {
		// verification always goes by signature, not by reading back the data
		Cal_use_Read_Compare = false;
		
		if(!isCal) {
			
			isPowerDownProgram();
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
		if (isCal && !memory.is_different_download && !Cal_use_Read_Compare) {
			monitor.beginTask(Messages.SWDOperationFactory_214 + " " + "FLASH SPACE" + "...", aimData.length);
			long orgtimeoutset = DeviceManager.getTimeout();
			DeviceManager.setReadTimeout(5000L);
			long startsigaddress = Integer.parseInt(chipxmlmessage.getFlashStartAddr(), 16);
			long stopsigaddress = Integer.parseInt(chipxmlmessage.getFlashStartAddr(), 16) + Integer.parseInt(chipxmlmessage.getFlashsize(), 16);
			long flashblocksize = 1048576L;
			while (startsigaddress < stopsigaddress) {
				// a signature block never crosses a 512K boundary
				if (startsigaddress < 524288L) {
					flashblocksize = 524288L - startsigaddress;
				} else if (startsigaddress < 1048576L) {
					flashblocksize = 1048576L - startsigaddress;
				} else if (startsigaddress < 1572864L) {
					flashblocksize = 1572864L - startsigaddress;
				} else if (startsigaddress < 2097152L) {
					flashblocksize = 2097152L - startsigaddress;
				} else {
					flashblocksize = 524288L;
				}
				if (startsigaddress + flashblocksize >= stopsigaddress) {
					flashblocksize = stopsigaddress - startsigaddress;
				}
				long toSigAddress = Kernel_11K_Remap_address_Split_ReturnAddress(startsigaddress, flashblocksize);
				flashblocksize = Kernel_11K_Remap_address_Split_ReturnLength(startsigaddress, flashblocksize);
				long toSigStopAddress = toSigAddress + flashblocksize;
				String OKsigValue = memory.getHexFlashSumVaule(startsigaddress, startsigaddress + flashblocksize);
				String startaddr = Long.toHexString(toSigAddress);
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
		int oneframelen = Integer.parseInt(chipxmlmessage.getSwdWriteSize(), 16);
		for (SectorElementVaule ele : aimData) {
			if (isCal) {
				if (ele.getIsCanWrite()) {
					if (!Cal_use_Read_Compare) {
					long startsigaddress=Integer.parseInt(ele.getAddressHexValue(), 16);
					long stopsigaddress= Integer.parseInt(ele.getAddressHexValue(), 16)+ele.getLen();
					long flashblocksize=ele.getLen();
					
					startsigaddress=Kernel_11K_Remap_address_Split_ReturnAddress(startsigaddress, flashblocksize);
					flashblocksize=Kernel_11K_Remap_address_Split_ReturnLength(startsigaddress, flashblocksize);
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
			int operTimes = ele.getContent().size() / oneframelen;
			int lastoperNum = ele.getContent().size() % oneframelen;
			for (int i = 0; i < operTimes; i++) {
				long addr = ele.getAddress() + oneframelen * i - memory.getFlashStartAddr();
				List<String> readbuf = SWDOperationFactory.SwdFlashReadWrite(false, Integer.toHexString((int) addr),
						Integer.toHexString(oneframelen), null);
				if (readbuf == null)
					return false;
				if (readbuf != null) {
					for (int j = 0; j < oneframelen; j++) {
						String commV = ((AddrVauleData) ele.getContent().get((i * oneframelen) + j)).getVaule();
						if (isCal) {
							if (!commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())) {
								WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash + Messages.SWDOperationFactory_277 + Integer.toHexString((int) (addr + j)).toUpperCase() + Messages.SWDOperationFactory_278 + readbuf.get(j).toUpperCase().toString() + Messages.SWDOperationFactory_279 + commV);
								return false;
							}
						} else {
							((AddrVauleData) ele.getContent().get((i * oneframelen) + j)).setVaule(readbuf.get(j).toUpperCase().toString());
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
						String commV = ((AddrVauleData) ele.getContent().get((operTimes * oneframelen) + j)).getVaule();
						if (isCal) {
							if (!commV.trim().toUpperCase().equalsIgnoreCase(readbuf.get(j).toUpperCase().toString())) {
								WriteMessage.getDefault().writeErrMessage(myStoreListNameFlash + Messages.SWDOperationFactory_280 + (Integer.toHexString((oneframelen * operTimes) + j).toUpperCase()) + Messages.SWDOperationFactory_281 + readbuf.get(j).toUpperCase().toString() + Messages.SWDOperationFactory_282 + commV);
								return false;
							}
						} else {
							((AddrVauleData) ele.getContent().get((operTimes * oneframelen) + j)).setVaule(readbuf.get(j).toUpperCase().toString());
						}
					}
				}
			}
			monitor.worked(1);
		}
		isPowerDownProgram();
		if (!isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_278);
			return false;
		
		}
		
		if (memory.is_different_download)
		return true;
		
		return true;
	}
	
	protected static String myStoreListNameFlash="FLASH SPACE";
	protected static IProgressMonitor monitor;
	protected static Memory memory;
	protected static IConfigurationProvider chipxmlmessage;
}
