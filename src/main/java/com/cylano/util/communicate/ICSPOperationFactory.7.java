package com.cylano.util.communicate;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {

	protected static IProgressMonitor monitor;
	protected static Memory memory;
	protected static IConfigurationProvider chipxmlmessage;
	protected static String myStoreListNameFlash = "FLASH SPACE"; //$NON-NLS-1$
	protected static String myStoreListNameFlashDate = "DATA SPACE"; //$NON-NLS-1$

	public static boolean ReadOrCheckFlash(boolean isCal, boolean Cal_use_Read_Compare) {
		SectorElementVaule[] aimData = memory.getFlashElement();
		if (aimData == null || aimData.length == 0)
			return true;
		SelIPOrOtherFun("01", "0", "0", false, false, false); // flash area //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int oneframelen = Integer.parseInt(chipxmlmessage.getIcspWriteSize(),
				16);
		// 校验整个Flash空间的快速校验
		if (isCal && (!memory.is_different_download) && (!Cal_use_Read_Compare)) {
			monitor.beginTask(
					Messages.ICSPOperationFactory_105 + " "
							+ "FLASH SPACE" + "..."
					, 12); // $NON-NLS-1$ //$NON-NLS-2$
			long orgtimeoutset = DeviceManager.getTimeout();
			DeviceManager.setReadTimeout(5000);
			long startsigaddress = (Integer.parseInt(chipxmlmessage
					.getFlashStartAddr(), 16) + (long) 0);
			long stopsigaddress = (Integer.parseInt(chipxmlmessage
					.getFlashStartAddr(), 16) + Integer.parseInt(chipxmlmessage
					.getFlashsize(), 16)) - (long) 0;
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
					flashblocksize = (stopsigaddress - startsigaddress)
							+ (long) 0;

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
					aimstep = (int) (aimstep + (memory.noAuto_Stop1 + (long) 1 - memory.noAuto_Start1) / 1024);
				}
				if (memory.noAuto_Start2 != -1) {
					WriteMessage.getDefault().writeMessage("v " + (memory.noAuto_Start2 / 1024) + "~" + (memory.noAuto_Stop2 / 1024) + "K"); // $NON-NLS-1$
					aimstep = (int) (aimstep + (memory.noAuto_Stop2 + (long) 1 - memory.noAuto_Start2) / 1024);
				}
				if (memory.noAuto_Start3 != -1) {
					WriteMessage.getDefault().writeMessage("v " + (memory.noAuto_Start3 / 1024) + "~" + (memory.noAuto_Stop3 / 1024) + "K"); // $NON-NLS-1$
					aimstep = (int) (aimstep + (memory.noAuto_Stop3 + (long) 1 - memory.noAuto_Start3) / 1024);
				}
				if (memory.noAuto_Start4 != -1) {
					WriteMessage.getDefault().writeMessage("v " + (memory.noAuto_Start4 / 1024) + "~" + (memory.noAuto_Stop4 / 1024) + "K"); // $NON-NLS-1$
					aimstep = (int) (aimstep + (memory.noAuto_Stop4 + (long) 1 - memory.noAuto_Start4) / 1024);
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
					aimstep = (int) (aimstep + (memory.noAuto_Stop1 + (long) 1 - memory.noAuto_Start1) / 1024);
				}
				if (memory.noAuto_Start2 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start2 / 1024) + "~" + (memory.noAuto_Stop2 / 1024) + "K"); // $NON-NLS-1$
					aimstep = (int) (aimstep + (memory.noAuto_Stop2 + (long) 1 - memory.noAuto_Start2) / 1024);
				}
				if (memory.noAuto_Start3 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start3 / 1024) + "~" + (memory.noAuto_Stop3 / 1024) + "K"); // $NON-NLS-1$
					aimstep = (int) (aimstep + (memory.noAuto_Stop3 + (long) 1 - memory.noAuto_Start3) / 1024);
				}
				if (memory.noAuto_Start4 != -1) {
					WriteMessage.getDefault().writeMessage("r " + (memory.noAuto_Start4 / 1024) + "~" + (memory.noAuto_Stop4 / 1024) + "K"); // $NON-NLS-1$
					aimstep = (int) (aimstep + (memory.noAuto_Stop4 + (long) 1 - memory.noAuto_Start4) / 1024);
				}

				monitor.beginTask(
						Messages.ICSPOperationFactory_116
						+ " " + "FLASH SPACE" + "...", aimstep); // $NON-NLS-1$ //$NON-NLS-2$
			} else
				monitor.beginTask(
						Messages.ICSPOperationFactory_116
						+ " " + "FLASH SPACE" + "...", aimData.length); // $NON-NLS-1$ //$NON-NLS-2$
		}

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

			for (int blk = 0; blk < operTimes; blk++) {
				int addr = (ele.getAddress() + (oneframelen * blk)
						- memory.getFlashStartAddr());
				List<String> readbuf = read("01", Integer.toHexString(addr), //$NON-NLS-1$
						oneframelen);
				if (readbuf == null)
					return false;
				for (int j = 0; j < oneframelen; j++) {
					String commV = ((AddrVauleData) ele.getContent().get(
							blk * oneframelen + j)).getVaule();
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
						((AddrVauleData) ele.getContent().get(blk*oneframelen+j)).setVaule(readbuf.get(j).toUpperCase().toString());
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
					String commV = ((AddrVauleData) ele.getContent().get(
							(operTimes * oneframelen)+j)).getVaule();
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
						((AddrVauleData) ele.getContent().get(	(operTimes * oneframelen)+j)).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			monitor.worked(1);
		}
		return true;

	}

	// For Data
	public static boolean writeData() {
		SectorElementVaule[] aimData = memory.getDataElement();
		if (aimData == null || aimData.length == 0) {
			return true;
		}
		List<String> result = SelIPOrOtherFun("02", "0", "0", false, false,
				false);// data area //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
			if (!erase("02", Long.toHexString(addr), Integer.toHexString(ele.getLen()))) { //$NON-NLS-1$
				WriteMessage.getDefault().writeErrMessage(
						ICSPOperationFactory.myStoreListNameFlashDate
								+ Messages.ICSPOperationFactory_126 + Long.toHexString(addr - 0)); // $NON-NLS-1$
				return false;
			}
			//（2）再写入
			for (int blk = 0; blk < operTimes; blk++) {
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < oneframelen; j++) {
					AddrVauleData data = ((AddrVauleData)(ele.getContent().get(blk * oneframelen + j)));
					list.add(data.getVaule());
				}
				addr = (ele.getAddress() + blk * oneframelen) & 0x7fff;
				if (!write("02", Long.toHexString(addr), list)) { //$NON-NLS-1$
					WriteMessage.getDefault().writeErrMessage(
							ICSPOperationFactory.myStoreListNameFlashDate
									+ Messages.ICSPOperationFactory_127
									+ Long.toHexString(addr - 0));
					return false;
				}
			}
			if (lastoperNum != 0) {
				List<String> list = new ArrayList<String>();
				for (int k = 0; k < lastoperNum; k++) {
					AddrVauleData data = ((AddrVauleData)(ele.getContent().get(((operTimes * oneframelen) + k))));
					list.add(data.getVaule());
				}
				addr = (ele.getAddress() + (operTimes * oneframelen)) & 0x7fff;

				if (!write("02", Long.toHexString(addr), list)) { //$NON-NLS-1$
					WriteMessage.getDefault().writeErrMessage(
							ICSPOperationFactory.myStoreListNameFlashDate
									+ Messages.ICSPOperationFactory_128 + Long.toHexString(addr - 0));
					return false;
				}
			}
			monitor.worked(1);
		}
		return true;
	}
}
