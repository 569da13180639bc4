package com.cylano.util.communicate;

import com.cylano.hex.core.util.ByteConvertor;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.frame.Frame;
import com.cylano.util.frame.IFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {
	protected static boolean isWorkNeedID;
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
		int needread =  0;
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)<4)
			needread = 3;
		else if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4)
			needread = 12;
		else
			return null;
		List<String> rbf = read("02", "00", needread*16);
		if((rbf==null)||(rbf.size()<48))return null;
		List<String> result = new ArrayList<String>();
		for(int i=0;i<needread;i++){//check 
			int ma = Integer.parseInt(rbf.get(1+i*16)+rbf.get(0+i*16), 16);
			int mb = Integer.parseInt(rbf.get(3+i*16)+rbf.get(2+i*16), 16);
			int ha = Integer.parseInt(rbf.get(9+i*16)+rbf.get(8+i*16), 16);
			int hb = Integer.parseInt(rbf.get(11+i*16)+rbf.get(10+i*16), 16);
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
		List<String> rbf=null;
		List<String> rbf0xE00= new ArrayList<String>();
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4){
			rbf0xE00 = read_11KDPI("02","E00",0x100,false);
			if((rbf0xE00==null)||(rbf0xE00.size()<256))return null;
			rbf = read_11KDPI("02","F00",0x61,false);
		}
		else
			rbf = read("02","F00",0x61);
		if((rbf==null)||(rbf.size()<20))return null;
		long checksumcal = 0, checksumcal2 = 0;
		for(int i=0;i<0x17;i++){
			String one = rbf.get(3+i*4)+rbf.get(2+i*4)+rbf.get(1+i*4)+rbf.get(0+i*4);
			checksumcal += Long.parseLong(one, 16);
			if((i==0)&&((checksumcal==0)||(checksumcal==Long.parseLong("FFFFFFFF", 16)))) return null;
			if(i<15) checksumcal2 += Long.parseLong(one, 16);//前15字的CHECKSUM
		}
		checksumcal = checksumcal & Long.parseLong("FFFFFFFF", 16);
		checksumcal2 = checksumcal2 & Long.parseLong("FFFFFFFF", 16);
		String checksumread = rbf.get(95)+rbf.get(94)+rbf.get(93)+rbf.get(92);//CHECKSUM
		String checksumread2 = rbf.get(63)+rbf.get(62)+rbf.get(61)+rbf.get(60);//前15字的CHECKSUM
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4){
			long checksumcal3 = 0;
			for(int i=0;i<0x40;i++){//KERNEL
				String one = rbf0xE00.get(3+i*4)+rbf0xE00.get(2+i*4)+
				rbf0xE00.get(1+i*4)+rbf0xE00.get(0+i*4);
				checksumcal3 += Long.parseLong(one, 16);
			}
			if(((Long.parseLong(checksumread, 16)+checksumcal3+checksumcal)&Long.parseLong("FFFFFFFF", 16))!=0){
				System.out.print("errchesum:"+Long.toHexString(((long)-1)*(checksumcal3+checksumcal)&Long.parseLong("FFFFFFFF", 16))+"\n");
				return null;
			}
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
		int addcallistlen = 0;
		if(calList == null) 
			addcallistlen = 0;
		else 
			addcallistlen = calList.size();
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
	protected static boolean isProgrammerPower = true;
	protected static boolean isProgrammerNoPowerByICSP = true;
	protected static IProgressMonitor monitor;
	protected static IConfigurationProvider chipxmlmessage;
	public static String ODMOD = "78563412";
	public static String Protect_NO = "5A5AA5A5";
	public static String Protect_Cf = "FFFFFFFF";

	/**
	 * 
 	*<br>
	*Name:DoEraseMcu
	*<br>
	*Description:擦除MCU Flash&配置&data
	*<br>
	 */
	public static boolean DoEraseMcu(boolean isEraseFlash, boolean isEraseDate, boolean isEraseCFG, boolean isEraseEEprom, boolean isShowMessage) {
		monitor.beginTask(Messages.ICSPOperationFactory_51, 3);

		if (isEraseFlash) {
			if (!erase("01", chipxmlmessage.getFlashStartAddr(), chipxmlmessage.getFlashsize())) {
				if(isShowMessage)
					WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_52);
				return false;
			}
			if (isEraseCFG)
				monitor.worked(1);
		}
		String prodatebuf="";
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
			if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)==4)
				erase("02","0C001C00","400");
			monitor.worked(1);
		}
		if (isEraseDate) {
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
}
