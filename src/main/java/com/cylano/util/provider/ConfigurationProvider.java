/*
 * Answers chip configuration queries by looking up a tag name in a map from tag names to lists of
 * parsed XML elements, then returning the first element's trimmed text. The map is handed in once
 * through setConfigurationMap, and each lookup goes through getList, which turns a missing key or
 * an empty list into null. Each getter then either answers that null with a fixed fallback (null,
 * "0", "1" or a default version string) or dereferences it directly and throws. A few setters
 * write new text into the same elements, so later getters see the change. getConfigMessage turns
 * every configuration-set element into a ConfigMessage.
 */
package com.cylano.util.provider;

import com.cylano.hex.core.ConfigMessage;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ConfigurationProvider implements IConfigurationProvider{
	
	/**
	 * Maps each tag name to its parsed nodes. The getters, except getChipName, cast entries to
	 * dom4j Element, so a list holding other types fails with ClassCastException. The field stays
	 * null until setConfigurationMap is called, and any lookup made before that throws
	 * NullPointerException inside getList.
	 */
	private Map<String, List<?>> configurationMap;

	/**
	 * Stores the given map by reference without copying it, so setter writes into its elements are
	 * visible to anyone else holding the same map.
	 */
	public void setConfigurationMap(Map<String, List<?>> configurationMap){
		this.configurationMap=configurationMap;
	}
	
	/**
	 * Most getters below share this pattern: take the first element of the tag's list and return
	 * its text with surrounding whitespace trimmed, so "  A1 " becomes "A1". When the tag is
	 * absent or empty, getList returns null and list.get(0) throws NullPointerException, so the
	 * tag must be present.
	 */
	public String getChipSerise(){
		List<?>list=getList("seriescode");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getChipRange(){
		List<?>list=getList("chiprange");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getChipDebugRange() {
		List<?>list=getList("debugflag");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	/**
	 * Any exception while reading is caught and answered with "1". This includes an absent kernel
	 * tag, a non-Element entry or a map that was never set, so this getter does not throw.
	 */
	public String getKernel() {
		try{
			List<?>list=getList("kernel");
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}catch (Exception e) {
			return "1";
		}
	}
	
	public String getVersion(){
		List<?>list=getList("version");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	/**
	 * Uses toString instead of Element.getText, so the result depends on the entry's toString.
	 * ConfigurationFactory calls this to decide whether to cache a provider, and an absent
	 * chipname tag throws NullPointerException here.
	 */
	public String getChipName(){
		List<?>list=getList("chipname");
		return list.get(0).toString().trim();
	}
		
	public String getIsSupportR16(){
		// The lookup matches only the exact key spelling issupprotR16TR31, and an absent tag
		// throws, as it does for issupprotDSPACC below.
		List<?>list=getList("issupprotR16TR31");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getIsSupportACC(){
		List<?>list=getList("issupprotDSPACC");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	/**
	 * Unlike the two flags above, an absent or empty issupprotFPU tag yields "0" instead of
	 * throwing.
	 */
	public String getIsSupportFPU(){
		List<?>list=getList("issupprotFPU");
		if(list==null) return "0";
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	/**
	 * The RAM and ROM address, size and offset getters all return null for an absent or empty tag,
	 * so callers must handle a null result.
	 */
	public String getRamStartAddr(){
		List<?>list=getList("ramstartaddr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}

	public String getRamsize(){
		List<?>list=getList("ramsize");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getRamOffset(){
		List<?>list=getList("ramoffset");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}

	public String getRomStartAddr(){
		List<?>list=getList("romstartaddr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}

	public String getRomsize(){
		List<?>list=getList("romsize");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}

	public String getRomOffset(){
		List<?>list=getList("romoffset");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	/**
	 * Like getUsersize, this returns null rather than throwing when flashsize is absent.
	 */
	public String getFlashsize(){
		List<?>list=getList("flashsize");
		if(list==null) return null;
		if(list.size()==0) return null;
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getFlashStartAddr(){
		List<?>list=getList("flashstartaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getFlashOffset(){
		List<?>list=getList("flashoffset");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	/**
	 * Overwrites the text of the first flashsize element held in the map, so a later getFlashsize
	 * returns the new value trimmed. When the tag is absent nothing is written, yet the input is
	 * still returned, so the return value does not confirm the write.
	 */
	public String setFlashsize(String input) {
		List<?>list=getList("flashsize");
		if(list!=null){
			if(list.size()!=0){
				Element elm=(Element)list.get(0);
				elm.setText(input);
			}
		}
		return input;
	}
	
	/**
	 * Unlike setFlashsize, this setter requires the flashstartaddr tag and throws
	 * NullPointerException when it is absent. The text is stored untrimmed, and getFlashStartAddr
	 * trims it on read.
	 */
	public String setFlashStartAddr(String input){
		List<?>list=getList("flashstartaddr");
		Element elm=(Element)list.get(0);
		elm.setText(input);
		return input;
	}
	
	public String getElementSize(){
		List<?>list=getList("memoryelementsize");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getUsersize(){
		List<?>list=getList("usersize");
		if(list==null) return null;
		if(list.size()==0) return null;
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getUserStartAddr(){
		List<?>list=getList("userstartaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getUserOffset(){
		List<?>list=getList("useroffset");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	/**
	 * Writes through the shared element like setFlashStartAddr, but unlike getUsersize it throws
	 * when the usersize tag is absent.
	 */
	public String setUsersize(String input){
		List<?>list=getList("usersize");
		Element elm=(Element)list.get(0);
		elm.setText(input);
		return input;
	}
	
	public String setUserStartAddr(String input){
		List<?>list=getList("userstartaddr");
		Element elm=(Element)list.get(0);
		elm.setText(input);
		return input;
	}
	
	public String getEEpromsize(){
		List<?>list=getList("eepromsize");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getEEpromStartAddr(){
		List<?>list=getList("eepromstartaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getEEpromOffset(){
		List<?>list=getList("eepromoffset");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getDebugProgramFlagsize(){
		List<?>list=getList("debugprogramflaglen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getDebugProgramFlagStartAddr(){
		List<?>list=getList("debugprogramflagstartaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getProtectsize(){
		List<?>list=getList("protectlen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getProtectStartAddr(){
		List<?>list=getList("protectstartaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getConfigsize(){
		List<?>list=getList("configsetlen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getConfigStartAddr(){
		List<?>list=getList("configsetstartaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getConfigDefaultVaule(){
		List<?>list=getList("defaultconfigvaule");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getDeviceSoftIDAddr() {
		List<?>list=getList("devicesoftidaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getDeviceSoftIDLen() {
		List<?>list=getList("devicesoftidaddrlen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getDeviceSoftIDVaule() {
		List<?>list=getList("devicesoftid");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	/**
	 * The new text is seen by every later reader of the devicesoftid element in the shared map. It
	 * throws when the tag is absent.
	 */
	public String setDeviceSoftIDVaule(String input) {
		List<?>list=getList("devicesoftid");
		Element elm=(Element)list.get(0);
		elm.setText(input);
		return input;
	}
	
	public String getDeviceHardIDAddr() {
		List<?>list=getList("devicesoftidaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getDeviceHardIDLen() {
		List<?>list=getList("devicesoftidaddrlen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getDeviceHardIDVaule() {
		List<?>list=getList("devicesoftid");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getDeviceBootIDAddr() {
		List<?>list=getList("devicebootidaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getDeviceBootIDLen() {
		List<?>list=getList("devicebootidaddrlen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getDeviceBootIDVaule() {
		List<?>list=getList("devicebootid");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	
	public String getDeviceIcodeIDAddr() {
		List<?>list=getList("deviceicodeidaddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getDeviceIcodeIDLen() {
		List<?>list=getList("deviceicodeidaddrlen");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getDeviceIcodeIDVaule() {
		List<?>list=getList("deviceicodeid");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	/**
	 * The Cal and Only address and length getters from here on return null for an absent tag
	 * instead of throwing.
	 */
	public String getFlashCal1VauleAddr() {
		List<?>list=getList("ip1calstartaddr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getFlashCal1VauleLen() {
		List<?>list=getList("ip1callenr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getFlashCal2VauleAddr() {
		List<?>list=getList("ip2calstartaddr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getFlashCal2VauleLen() {
		List<?>list=getList("ip2callenr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getCalVauleAddr() {
		List<?>list=getList("devicecalstartaddr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getCalVauleLen() {
		List<?>list=getList("devicecallenr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getOnlyVauleAddr() {
		List<?>list=getList("deviceonlyidrtaddr");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	public String getOnlyVauleLen() {
		List<?>list=getList("deviceonlyidlen");
		if(list!=null){
			Element elm=(Element)list.get(0);
			return elm.getText().trim();
		}else
			return null;
	}
	
	
	public String getIcspWriteSize(){
		List<?>list=getList("icspwritesize");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getIspWriteSize(){
		List<?>list=getList("ispwritesize");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getSwdWriteSize(){
		List<?>list=getList("swdwritesize");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getbootloaderfile(){
		List<?>list=getList("bootloaderfile");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	

	public String getbootloaderstartRamAddr(){
		List<?>list=getList("bootloaderstartRamAddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getbootloaderInitFunAddr(){
		List<?>list=getList("bootloaderInitFunAddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getbootloaderRunFunAddr(){
		List<?>list=getList("bootloaderRunFunAddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	
	/**
	 * Reads the tag bootloadIAPEnter, not a bootloader-prefixed name like its neighbours, so the
	 * XML must keep that exact key.
	 */
	public String getbootloaderConfigIAPEnterAddr(){
		List<?>list=getList("bootloadIAPEnter");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	public String getbootloaderParameterRamAddr(){
		List<?>list=getList("bootloaderParameterRamAddr");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	/**
	 * The SWD register getters and getappresetReg require their tag and throw NullPointerException
	 * when it is absent.
	 */
	public String getswdcontrolstateReg(){
		List<?>list=getList("swdcontrolstateReg");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getswdwatchcontrolReg(){
		List<?>list=getList("swdwatchcontrolReg");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getswdeventstateReg(){
		List<?>list=getList("swdeventstateReg");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	public String getappresetReg(){
		List<?>list=getList("appresetReg");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	
	
	
	/**
	 * getCommand1 through getCommand18 each read one ICSP_ tag and throw when that tag is absent.
	 */
	public String getCommand1() {
		List<?>list=getList("ICSP_LC");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand2() {
		List<?>list=getList("ICSP_LDFPM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand3() {
		List<?>list=getList("ICSP_LDFDM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand4() {
		List<?>list=getList("ICSP_RDFPM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand5() {
		List<?>list=getList("ICSP_RDFDM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand6() {
		List<?>list=getList("ICSP_IA");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand7() {
		List<?>list=getList("ICSP_BPIT");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand8() {
		List<?>list=getList("ICSP_BPET");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand9() {
		List<?>list=getList("ICSP_BEPM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand10() {
		List<?>list=getList("ICSP_BEDM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand11() {
		List<?>list=getList("ICSP_REPM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand12() {
		List<?>list=getList("ICSP_RADD");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand13() {
		List<?>list=getList("ICSP_WADD");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand14() {
		List<?>list=getList("ICSP_UUSN");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand15() {
		List<?>list=getList("ICSP_LDSFPM");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand16() {
		List<?>list=getList("ICSP_RUNTEST");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand17() {
		List<?>list=getList("ICSP_CONDEN");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	public String getCommand18() {
		List<?>list=getList("ICSP_SFR");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}
	/**
	 * Returns the constant "00" without consulting the map, as getCommand20 does.
	 */
	public String getCommand19() {
		return "00";
	}
	public String getCommand20() {
		return "00";
	}
	
	/**
	 * Central lookup for every tag. A missing key and an empty list both come back as null, so a
	 * non-null result has at least one entry and list.get(0) is then in range. The key must match
	 * the tag name exactly.
	 */
	private List<?> getList(String string){
		List<?> list=configurationMap.get(string);
		if(list!=null){
			if(list.size()>0)
				return list;
			else
				return null;
		}else
			return null;
	}

	/**
	 * Builds one ConfigMessage per element of the configsetconfig list, in list order, from that
	 * element's named child texts. The tag must be present, otherwise list.iterator() throws
	 * NullPointerException. A missing child makes elementText return null so trim throws, and
	 * malformed numbers throw NumberFormatException, so one bad entry aborts the whole call.
	 */
	public List<ConfigMessage> getConfigMessage() {
		List<ConfigMessage> configmessages = new ArrayList<ConfigMessage>();
		List<?> list=getList("configsetconfig");
		for(Iterator<?> it=list.iterator();it.hasNext();){
			Element elm=(Element)it.next();
			ConfigMessage cms = new ConfigMessage();
			String elevaulestrbufString= elm.elementText("name").trim();
			cms.setName(elevaulestrbufString);
			
			elevaulestrbufString= elm.elementText("addr").trim();
			// The address is hex text, so "8007" parses to 32775.
			cms.setConfigaddr(Long.parseLong(elevaulestrbufString,16));
			
			elevaulestrbufString= elm.elementText("bytelen").trim();
			// The byte length is decimal and must fit a signed byte, -128 to 127, or parsing
			// throws.
			cms.setBytes(Byte.parseByte(elevaulestrbufString));
			
			elevaulestrbufString= elm.elementText("description").trim();
			cms.setRemark(elevaulestrbufString);
			
			elevaulestrbufString = elm.elementText("element").trim();
			// Option labels are split on commas but not trimmed, so "A, B" yields "A" and " B".
			cms.setElement(elevaulestrbufString.split(","));
			
			elevaulestrbufString = elm.elementText("elementvaule").trim();
			String[] vauleget = elevaulestrbufString.split(",");
			long[]  vaule = new long[vauleget.length];
			// Option values are comma-separated hex, each trimmed before parsing, so "00, 1F"
			// gives {0, 31}. An empty text splits into one empty string, and parsing it throws.
			for(int t=0;t<vauleget.length;t++){
				vaule[t] = Long.parseLong(vauleget[t].trim(), 16);
			}
			cms.setConfigvaule(vaule);
			
			elevaulestrbufString = elm.elementText("elementSel").trim();
			// The default selection is a decimal integer.
			cms.setDefaultselid(Integer.parseInt(elevaulestrbufString));
			
			elevaulestrbufString = elm.elementText("elementSelvaule").trim();
			cms.setSelelementtext(elevaulestrbufString); 
			
			elevaulestrbufString = elm.elementText("vaulemask").trim();
			String [] dateget = elevaulestrbufString.split(",");
			byte[]	datevaule = new byte[dateget.length];
			for(int t=0;t<dateget.length;t++){
				// Mask bytes are hex, each cut to its low eight bits, so "FF" becomes (byte)0xFF,
				// which reads as -1, and "1FF" also becomes -1.
				datevaule[t] = (byte)(Integer.parseInt(dateget[t].trim(), 16)&0xff);
			}
			cms.setMask_High(datevaule);
			configmessages.add(cms);
		}
		return configmessages;
	}
	
	/**
	 * Requires the classhighpowerlevel tag and throws NullPointerException when it is absent.
	 */
	public String getClassPowerLevel(){
		List<?>list=getList("classhighpowerlevel");
		Element elm=(Element)list.get(0);
		return elm.getText().trim();
	}

	/**
	 * Falls back to the default "B00V01S01" when firewareneedconfig1 is absent or its first entry
	 * is null. The other three numbered variants below follow the same rule, each with its own
	 * tag.
	 */
	public String getChipWihtHardNeedSet1() {
		List<?>list=getList("firewareneedconfig1");
		if(list==null) return "B00V01S01";
		
		Element elm=(Element)list.get(0);
		// Reached only when the list exists but has a null first entry, since getList already
		// rejects empty lists.
		if(elm==null) return "B00V01S01";
		return elm.getText().trim();
	}

	public String getChipWihtHardNeedSet2() {
		List<?>list=getList("firewareneedconfig2");
		if(list==null) return "B00V01S01";
		
		Element elm=(Element)list.get(0);
		if(elm==null) return "B00V01S01";
		return elm.getText().trim();
	}

	public String getChipWihtHardNeedSet4() {
		List<?>list=getList("firewareneedconfig4");
		if(list==null) return "B00V01S01";
		
		Element elm=(Element)list.get(0);
		if(elm==null) return "B00V01S01";
		return elm.getText().trim();
	}

	/**
	 * Same fallback as the others, for the tag firewareneedconfig3.
	 */
	public String getChipWihtHardNeedSet3() {
		List<?>list=getList("firewareneedconfig3");
		if(list==null) return "B00V01S01";
		
		Element elm=(Element)list.get(0);
		if(elm==null) return "B00V01S01";
		return elm.getText().trim();
	}
	
}
