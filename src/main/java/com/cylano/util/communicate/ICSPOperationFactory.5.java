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

    protected static String myStoreListNameFlash = "FLASH SPACE";
    
    public static String Protect_A = "5A0EA5F1";
    public static String Protect_Cf = "FFFFFFFF";
    public static String Protect_Cc = "F1F2F3F4";
    
    public static boolean searchEmpty(boolean isCheckFlash,boolean isCheckData,boolean isCheckEEprom){
      if (isCheckFlash) {
    	//用于检查各个区域
  		SectorElementVaule[] aimData = memory.getFlashElement();
  		if(aimData == null || aimData.length == 0) {
  			return true;
  		}
        monitor.beginTask((Messages.ICSPOperationFactory_105 + " "+"FLASH SPACE")+"...",aimData.length);
        String areaType = "01";  
        SelIPOrOtherFun(areaType, "0","0",false,false,false);
        for(SectorElementVaule ele:aimData){
        	String SearchAddress = Integer.toHexString(ele.getAddress()-memory. getFlashStartAddr());
        	SearchAddress = Kernel_11K_Remap_address(SearchAddress);
        	String endaddr = Integer.toHexString( Integer.parseInt(SearchAddress, 16)+ele.getLen()-16);
        	List<String> buf = SelIPOrOtherFun(areaType, SearchAddress, endaddr, true,false,false);        	
        	
            if(buf==null) {
        		WriteMessage.getDefault().writeErrMessage(Messages.ICSPOperationFactory_107+",@0x"+ele.getAddressHexValue());
        		return false;
        	}
        	String Message = "";
        	for(int i = buf.size()-1 ; i >= 0 ; i--) {
        		Message += buf.get(i);
        	}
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
			if (allsize != 0) {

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

		AddrVauleData ad[] = memory.getProtectflagDatas();
		List<String> dataList = new ArrayList<String>();
		String prodatebuf = "";
		for (int i = 0; i < ad.length; i++) {
			dataList.add(ad[i].getVaule());
			prodatebuf += dataList.get(i);
		}
		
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
            Thread.sleep(5);
        }
        catch (InterruptedException e) {
        }
		
		dataList.clear();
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
			dataList.add("FF");
			dataList.add("FF");
			dataList.add("FF");
			dataList.add("FF");
		}
		if (!write("02", chipxmlmessage.getProtectStartAddr(),dataList) ) {
			WriteMessage.getDefault().writeMessage(Messages.ICSPOperationFactory_78);
			return false;
		}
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

    
    public static boolean writeFlash()
    {
      SectorElementVaule[] aimData = memory.getFlashElement();
      if (aimData == null||aimData.length==0) {
      	return true;
      }
      int oneframelen = Integer.parseInt(chipxmlmessage.getIcspWriteSize() ,16);
      int IsZeroPackage = 0;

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
        int operTimes = ele.getContent().size()/oneframelen;
        int lastoperNum= ele.getContent().size()%oneframelen;
        	
        	for (int i = 0; i < operTimes; i++) {
        		IsZeroPackage = 1;
        		 list = new ArrayList<String>();             
        		for (int j = 0; j < oneframelen; j++) {
        			AddrVauleData data = (AddrVauleData) ele.getContent().get(i * oneframelen + j);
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
    			AddrVauleData data = (AddrVauleData) ele.getContent().get(operTimes * oneframelen + i);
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
	
}
