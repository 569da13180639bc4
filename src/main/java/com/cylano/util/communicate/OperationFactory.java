/*
 * Routes each device operation (program relationship, blank search, program, validate, read,
 * erase) to the ICSP, SWD or ISP operation factory and returns the map that factory builds. The
 * route depends on the static mode flags in DeviceManager and on the chip range from the Memory's
 * configuration provider, read as hex. A range of 4 or more sends SWD work to the ICSP factory and
 * makes ISP mode refuse with an error dialog. All handlers except programRelationShipHandler pass
 * along the monitor stored by setMonitor. The public static flags are shared by every instance.
 */
package com.cylano.util.communicate;

import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class OperationFactory implements IOperationFactory{
	
	

	/**
	 * Static, so this flag and the two below hold one value for all instances and any class that
	 * reads them.
	 */
	public static boolean stopFlag = false;

	public static boolean canCancleFlag = true;

	public static boolean PowerONFlag = false;

	public boolean isNotFindErr = true;

	@Override
	public Map<String, List<?>> programRelationShipHandler(String Aim, String parameter,Memory memory,boolean isShowMessage) {
		Map<String, List<?>> tempMap = new HashMap<String,List<?>>();	
		IConfigurationProvider chipxmlmessage = memory.getConfigurationProvider();
		// The chip range is read as hex, so "4" gives 4 and "10" gives 16. It is parsed before the
		// mode is checked, so a value that isn't hex, or null, throws NumberFormatException in
		// every mode, ICSP included.
		int  chiprange =Integer.parseInt(chipxmlmessage.getChipRange(),16);
		// Modes are tested in the order ICSP, SWD, ISP, so ICSP wins if more than one flag is set.
		// With no flag set, the empty map created above is returned.
		if(DeviceManager.isProModeICSP)
			tempMap = ICSPOperationFactory.programRelationShipHandler(Aim, parameter,memory,isShowMessage);
		else if(DeviceManager.isProModeSWD)
		{
			// In SWD mode a range of 4 or more goes to the ICSP factory; below 4 it goes to the
			// SWD factory.
			if(chiprange>=0x4) 
				tempMap = ICSPOperationFactory.programRelationShipHandler(Aim, parameter,memory,isShowMessage);
			else
				tempMap = SWDOperationFactory.programRelationShipHandler(Aim, parameter,memory,isShowMessage);
		}	
		else if(DeviceManager.isProModeISP)
		{
			// ISP mode refuses ranges of 4 or more: the error is queued to the UI and the empty
			// map is returned without calling any factory.
			if(chiprange>=0x4){
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Please use \"XXXX_ISPWriter.exe\" replace...");
				return tempMap;
			}
			// The ISP variant takes no isShowMessage argument, so the caller's flag is not
			// forwarded here.
			tempMap = ISPOperationFactory.programRelationShipHandler(Aim, parameter,memory);
		}
			
		return tempMap;
	}
	
	@Override
	public Map<String, List<?>> searchEmptyHandler(String parameter,Memory memory) {
		Map<String, List<?>> tempMap = new HashMap<String,List<?>>();  
		IConfigurationProvider chipxmlmessage = memory.getConfigurationProvider();
		int  chiprange =Integer.parseInt(chipxmlmessage.getChipRange(),16);
		// This handler and those below pass the monitor field, which stays null until setMonitor
		// is called.
		if(DeviceManager.isProModeICSP)
			tempMap = ICSPOperationFactory.searchEmptyHandler(monitor, parameter,memory);
		else if(DeviceManager.isProModeSWD)
		{
			if(chiprange>=0x4) 
				tempMap = ICSPOperationFactory.searchEmptyHandler(monitor, parameter,memory);
			else
				tempMap = SWDOperationFactory.searchEmptyHandler(monitor, parameter,memory);
		}	
		else if(DeviceManager.isProModeISP)
		{
			if(chiprange>=0x4){
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Please use \"XXXX_ISPWriter.exe\" replace...");
				return tempMap;
			}
			tempMap = ISPOperationFactory.searchEmptyHandler(monitor, parameter,memory);
		}
			
		return tempMap;
	}

	@Override
	public Map<String, List<?>> programHandler(String parameter, Memory memory,boolean isBatchProgram) {
		Map<String, List<?>> tempMap = new HashMap<String,List<?>>();	
		IConfigurationProvider chipxmlmessage = memory.getConfigurationProvider();
		int  chiprange =Integer.parseInt(chipxmlmessage.getChipRange(),16);
		// Same routing as above; isBatchProgram goes unchanged to whichever factory runs.
		if(DeviceManager.isProModeICSP)
			tempMap = ICSPOperationFactory.programHandler(monitor, parameter,memory,isBatchProgram);
		else if(DeviceManager.isProModeSWD)
		{
			if(chiprange>=0x4) 
				tempMap = ICSPOperationFactory.programHandler(monitor, parameter,memory,isBatchProgram);
			else
				tempMap = SWDOperationFactory.programHandler(monitor, parameter,memory,isBatchProgram);
		}	
		else if(DeviceManager.isProModeISP)
		{
			if(chiprange>=0x4){
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Please use \"XXXX_ISPWriter.exe\" replace...");
				return tempMap;
			}
			tempMap = ISPOperationFactory.programHandler(monitor, parameter,memory,isBatchProgram);
		}
		return tempMap;
	}

	@Override
	public Map<String, List<?>> validateHandler(String parameter, Memory memory) {
		Map<String, List<?>> tempMap = new HashMap<String,List<?>>();	
		IConfigurationProvider chipxmlmessage = memory.getConfigurationProvider();
		int  chiprange =Integer.parseInt(chipxmlmessage.getChipRange(),16);
		if(DeviceManager.isProModeICSP)
			tempMap = ICSPOperationFactory.validateHandler(monitor, parameter,memory);
		else if(DeviceManager.isProModeSWD)
		{
			if(chiprange>=0x4) 
				tempMap = ICSPOperationFactory.validateHandler(monitor, parameter,memory);
			else
				tempMap = SWDOperationFactory.validateHandler(monitor, parameter,memory);
		}	
		else if(DeviceManager.isProModeISP)
		{
			if(chiprange>=0x4){
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Please use \"XXXX_ISPWriter.exe\" replace...");
				return tempMap;
			}
			tempMap = ISPOperationFactory.validateHandler(monitor, parameter,memory);
		}
		return tempMap;
	}

	@Override
	public Map<String, List<?>> readHandler(String parameter, Memory memory) {
		Map<String, List<?>> tempMap = new HashMap<String,List<?>>();	
		IConfigurationProvider chipxmlmessage = memory.getConfigurationProvider();
		int  chiprange =Integer.parseInt(chipxmlmessage.getChipRange(),16);
		if(DeviceManager.isProModeICSP)
			tempMap = ICSPOperationFactory.readHandler(monitor, parameter,memory);
		else if(DeviceManager.isProModeSWD)
		{
			if(chiprange>=0x4) 
				tempMap = ICSPOperationFactory.readHandler(monitor, parameter,memory);
			else
				tempMap = SWDOperationFactory.readHandler(monitor, parameter,memory);
		}	
		else if(DeviceManager.isProModeISP)
		{
			if(chiprange>=0x4){
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Please use \"XXXX_ISPWriter.exe\" replace...");
				return tempMap;
			}
			tempMap = ISPOperationFactory.readHandler(monitor, parameter,memory);
		}
		return tempMap;
	}

	@Override
	public Map<String, List<?>> eraseHandler(String parameter, Memory memory) {
		Map<String, List<?>> tempMap = new HashMap<String,List<?>>();
		IConfigurationProvider chipxmlmessage = memory.getConfigurationProvider();
		int  chiprange =Integer.parseInt(chipxmlmessage.getChipRange(),16);
		if(DeviceManager.isProModeICSP)
			tempMap = ICSPOperationFactory.eraseHandler(monitor, parameter,memory);
		else if(DeviceManager.isProModeSWD){
			// Same rule as the other handlers: with SWD selected, a range of 4 or more is erased
			// through the ICSP factory.
			if(chiprange>=0x4){
				tempMap = ICSPOperationFactory.eraseHandler(monitor, parameter,memory);
			}else{
				tempMap = SWDOperationFactory.eraseHandler(monitor, parameter,memory); 
			}
			
		}
		else if(DeviceManager.isProModeISP)
		{ if(chiprange>=0x4){
			WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Please use \"XXXX_ISPWriter.exe\" replace...");
			return tempMap;
		}
		tempMap = ISPOperationFactory.eraseHandler(monitor, parameter,memory);
		
		}
		
		return tempMap;
	}

	@Override
	public void offlineProgramHandler(String command, Memory memory, String... parameter){
		// Offline programming always goes to the ICSP factory, whatever mode flags are set.
		ICSPOperationFactory.offlineProgramHandler(monitor, command, memory, parameter);
	}

	@Override
	public void setChipName(String chipname) {
		// Only getConfigurationProvider reads this name; the handlers take their provider from the
		// Memory instead.
		this.chipName = chipname;
	}
	
	@Override
	public String getChipName(){
		return chipName;
	}

	@Override
	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	

	/**
	 * Static like the flags above, so set and read across all instances.
	 */
	public static boolean isWorkBatch = false;

	public static boolean DownAimDebug = false;


	protected String chipName;

	/**
	 * Set by setMonitor and used by the handlers and doExit.
	 */
	protected IProgressMonitor monitor;
	
	@Override
	public IConfigurationProvider getConfigurationProvider() {
		// The lookup uses the name from the last setChipName call, so it can differ from the
		// provider held by a Memory.
		return ConfigurationFactory.getProvider(chipName);
	}
	
	public void doExit() {
		try {
			// Close errors are swallowed so that monitor.done() below still runs.
			DeviceManager.close();
		} catch (Exception ex) {
			// errors while closing the device are ignored
		}
		// Throws NullPointerException if setMonitor was never called.
		monitor.done();
	}

	public boolean handlePowerON(String cmd) {
		// The cmd argument is not used; the result comes from the ICSP factory whatever mode is
		// active.
		return ICSPOperationFactory.isPowerONRun();
	}

	public boolean handlePowerDown(String cmd) {
		return ICSPOperationFactory.isPowerDownRun();
	}
}
