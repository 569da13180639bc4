package com.cylano.util.communicate;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {

	protected static boolean isHavaPoweredIN=false;
	
	protected static IProgressMonitor monitor;
	
	protected static Memory memory;
	
	protected static IConfigurationProvider chipxmlmessage;
	protected static String myStoreListNameFlashDate="DATA SPACE";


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
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)!=4)
			return read(writeaim,addr,length);
		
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


		int address=Integer.parseInt(addr, 16);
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
			
			length=length*2;
			while(length % 16 !=0)
			{
				length++;
			}
			
			while(length>0)
			{
				int one=length;
				if(one>1024)
					one=1024;
				if(one<16)
					one=16;
				{
					List<String> Pa=new ArrayList<String>();
					String Message;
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
					
					if(readbuftemp==null)
						break;
					
					// only the first 8 bytes of every 16-byte block carry data
					for(int i=0;i<readbuftemp.size()/16;i++)
					{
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
			readbuf=SWDOperationFactory.SwdRAMSFRReadWrite(false,Integer.toHexString(address),"02",Integer.toHexString(length),null);
		}
		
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
		if(Integer.parseInt(chipxmlmessage.getChipRange(), 16)!=4)
			return ReadOrCheckData(isCal);
		
		SectorElementVaule[] aimData=memory.getDataElement();
	
		if(aimData==null||aimData.length==0)
			return true;
	

		isPowerDownProgram();
		SWDOperationFactory.chipxmlmessage=chipxmlmessage;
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
				
				
				List<String> readbuf=read_11KDPI("02", Long.toHexString(addr), oneframelen,true);
				if(readbuf==null)
					return false;
				
				for(int j=0;j<oneframelen;j++)
				{
					String commV=((AddrVauleData)ele.getContent().get(i*oneframelen+j)).getVaule();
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
						((AddrVauleData)ele.getContent().get(i*oneframelen+j)).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			
			if(lastoperNum!=0)
			{

				long addr=(ele.getAddress()+oneframelen*operTimes);
				addr=addr&0x7FFF;
				
				
	
				List<String> readbuf=read_11KDPI("02", Long.toHexString(addr), oneframelen,true);
				if(readbuf==null)
					return false;
				
				for(int j=0;j<lastoperNum;j++)
				{
					String commV=((AddrVauleData)ele.getContent().get(operTimes*oneframelen+j)).getVaule();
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
						((AddrVauleData)ele.getContent().get(operTimes*oneframelen+j)).setVaule(readbuf.get(j).toUpperCase().toString());
					}
				}
			}
			monitor.worked(1);
		}
		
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
					String commV=((AddrVauleData)ele.getContent().get(i*oneframelen+j)).getVaule();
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
						((AddrVauleData)ele.getContent().get(i*oneframelen+j)).setVaule(readbuf.get(j).toUpperCase().toString());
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
					String commV=((AddrVauleData)ele.getContent().get(operTimes*oneframelen+j)).getVaule();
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
						((AddrVauleData)ele.getContent().get(operTimes*oneframelen+j)).setVaule(readbuf.get(j).toUpperCase().toString());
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
		if(isHavaPoweredIN)
		{
			try{isPowerDownProgram();}catch (Exception e) {}
		}
		
		try{DeviceManager.close(); }catch (Exception e) {}

		monitor.done();
	}
	
	
	
}
