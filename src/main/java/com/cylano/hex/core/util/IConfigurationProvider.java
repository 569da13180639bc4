/*
 * Declares the chip description as element-name constants and string getters, most of them hex
 * text. Memory parses the area sizes, start addresses and buffer lengths with Integer.parseInt in
 * radix 16. Those getters must therefore return bare hex digits, with no 0x prefix and within int
 * range, or building an image throws.
 */
package com.cylano.hex.core.util;

import com.cylano.hex.core.ConfigMessage;

import java.util.List;
import java.util.Map;

/**
 * 芯片描述: 芯片xml里各元素的值
 * <p>
 * 每个常量是芯片xml里一个元素的名字 (ParseXML按这些常量读取芯片xml)
 */
public interface IConfigurationProvider {
	/**
	 * The values are matched against the chip xml's element names, and XML names are
	 * case-sensitive, so mixed spellings such as ICSP_LC or bootloaderstartRamAddr must stay
	 * exactly as written.
	 */
	String SERIESCODE = "seriescode"; //$NON-NLS-1$
	String CHIPRANGE = "chiprange"; //$NON-NLS-1$
	String DEBUGFLAG = "debugflag"; //$NON-NLS-1$
	String KERNEL = "kernel"; //$NON-NLS-1$
	String VERSION = "version"; //$NON-NLS-1$
	String ISSUPPROTR16TR31 = "issupprotR16TR31"; //$NON-NLS-1$
	String ISSUPPROTDSPACC = "issupprotDSPACC"; //$NON-NLS-1$
	String ISSUPPROTFPU = "issupprotFPU"; //$NON-NLS-1$
	String RAMSTARTADDR = "ramstartaddr"; //$NON-NLS-1$
	String RAMSIZE = "ramsize"; //$NON-NLS-1$
	String RAMOFFSET = "ramoffset"; //$NON-NLS-1$
	String ROMSTARTADDR = "romstartaddr"; //$NON-NLS-1$
	String ROMSIZE = "romsize"; //$NON-NLS-1$
	String ROMOFFSET = "romoffset"; //$NON-NLS-1$
	String FLASHSIZE = "flashsize"; //$NON-NLS-1$
	String FLASHSTARTADDR = "flashstartaddr"; //$NON-NLS-1$
	String FLASHOFFSET = "flashoffset"; //$NON-NLS-1$
	String MEMORYELEMENTSIZE = "memoryelementsize"; //$NON-NLS-1$
	String USERSIZE = "usersize"; //$NON-NLS-1$
	String USERSTARTADDR = "userstartaddr"; //$NON-NLS-1$
	String USEROFFSET = "useroffset"; //$NON-NLS-1$
	String EEPROMSIZE = "eepromsize"; //$NON-NLS-1$
	String EEPROMSTARTADDR = "eepromstartaddr"; //$NON-NLS-1$
	String EEPROMOFFSET = "eepromoffset"; //$NON-NLS-1$
	String DEBUGPROGRAMFLAGLEN = "debugprogramflaglen"; //$NON-NLS-1$
	String DEBUGPROGRAMFLAGSTARTADDR = "debugprogramflagstartaddr"; //$NON-NLS-1$
	String PROTECTLEN = "protectlen"; //$NON-NLS-1$
	String PROTECTSTARTADDR = "protectstartaddr"; //$NON-NLS-1$
	String CONFIGSETLEN = "configsetlen"; //$NON-NLS-1$
	String CONFIGSETSTARTADDR = "configsetstartaddr"; //$NON-NLS-1$
	String DEFAULTCONFIGVAULE = "defaultconfigvaule"; //$NON-NLS-1$
	String DEVICESOFTIDADDR = "devicesoftidaddr"; //$NON-NLS-1$
	String DEVICESOFTIDADDRLEN = "devicesoftidaddrlen"; //$NON-NLS-1$
	String DEVICESOFTID = "devicesoftid"; //$NON-NLS-1$
	String DEVICEBOOTIDADDR = "devicebootidaddr"; //$NON-NLS-1$
	String DEVICEBOOTIDADDRLEN = "devicebootidaddrlen"; //$NON-NLS-1$
	String DEVICEBOOTID = "devicebootid"; //$NON-NLS-1$
	String DEVICEICODEIDADDR = "deviceicodeidaddr"; //$NON-NLS-1$
	String DEVICEICODEIDADDRLEN = "deviceicodeidaddrlen"; //$NON-NLS-1$
	String DEVICEICODEID = "deviceicodeid"; //$NON-NLS-1$
	String IP1CALSTARTADDR = "ip1calstartaddr"; //$NON-NLS-1$
	String IP1CALLENR = "ip1callenr"; //$NON-NLS-1$
	String IP2CALSTARTADDR = "ip2calstartaddr"; //$NON-NLS-1$
	String IP2CALLENR = "ip2callenr"; //$NON-NLS-1$
	String DEVICECALSTARTADDR = "devicecalstartaddr"; //$NON-NLS-1$
	String DEVICECALLENR = "devicecallenr"; //$NON-NLS-1$
	String DEVICEONLYIDRTADDR = "deviceonlyidrtaddr"; //$NON-NLS-1$
	String DEVICEONLYIDLEN = "deviceonlyidlen"; //$NON-NLS-1$
	String ICSPWRITESIZE = "icspwritesize"; //$NON-NLS-1$
	String ISPWRITESIZE = "ispwritesize"; //$NON-NLS-1$
	String SWDWRITESIZE = "swdwritesize"; //$NON-NLS-1$
	String BOOTLOADERFILE = "bootloaderfile"; //$NON-NLS-1$
	String BOOTLOADERSTARTRAMADDR = "bootloaderstartRamAddr"; //$NON-NLS-1$
	String BOOTLOADERINITFUNADDR = "bootloaderInitFunAddr"; //$NON-NLS-1$
	String BOOTLOADERRUNFUNADDR = "bootloaderRunFunAddr"; //$NON-NLS-1$
	String BOOTLOADIAPENTER = "bootloadIAPEnter"; //$NON-NLS-1$
	String BOOTLOADERPARAMETERRAMADDR = "bootloaderParameterRamAddr"; //$NON-NLS-1$
	String SWDCONTROLSTATEREG = "swdcontrolstateReg"; //$NON-NLS-1$
	String SWDWATCHCONTROLREG = "swdwatchcontrolReg"; //$NON-NLS-1$
	String SWDEVENTSTATEREG = "swdeventstateReg"; //$NON-NLS-1$
	String APPRESETREG = "appresetReg"; //$NON-NLS-1$
	String ICSP_LC = "ICSP_LC"; //$NON-NLS-1$
	String ICSP_LDFPM = "ICSP_LDFPM"; //$NON-NLS-1$
	String ICSP_LDFDM = "ICSP_LDFDM"; //$NON-NLS-1$
	String ICSP_RDFPM = "ICSP_RDFPM"; //$NON-NLS-1$
	String ICSP_RDFDM = "ICSP_RDFDM"; //$NON-NLS-1$
	String ICSP_IA = "ICSP_IA"; //$NON-NLS-1$
	String ICSP_BPIT = "ICSP_BPIT"; //$NON-NLS-1$
	String ICSP_BPET = "ICSP_BPET"; //$NON-NLS-1$
	String ICSP_BEPM = "ICSP_BEPM"; //$NON-NLS-1$
	String ICSP_BEDM = "ICSP_BEDM"; //$NON-NLS-1$
	String ICSP_REPM = "ICSP_REPM"; //$NON-NLS-1$
	String ICSP_RADD = "ICSP_RADD"; //$NON-NLS-1$
	String ICSP_WADD = "ICSP_WADD"; //$NON-NLS-1$
	String ICSP_UUSN = "ICSP_UUSN"; //$NON-NLS-1$
	String ICSP_LDSFPM = "ICSP_LDSFPM"; //$NON-NLS-1$
	String ICSP_RUNTEST = "ICSP_RUNTEST"; //$NON-NLS-1$
	String ICSP_CONDEN = "ICSP_CONDEN"; //$NON-NLS-1$
	String ICSP_SFR = "ICSP_SFR"; //$NON-NLS-1$
	String CONFIGSETCONFIG = "configsetconfig"; //$NON-NLS-1$
	String CLASSHIGHPOWERLEVEL = "classhighpowerlevel"; //$NON-NLS-1$
	String FIREWARENEEDCONFIG1 = "firewareneedconfig1"; //$NON-NLS-1$
	String FIREWARENEEDCONFIG2 = "firewareneedconfig2"; //$NON-NLS-1$
	String FIREWARENEEDCONFIG3 = "firewareneedconfig3"; //$NON-NLS-1$
	String FIREWARENEEDCONFIG4 = "firewareneedconfig4"; //$NON-NLS-1$

	void setConfigurationMap(Map<String, List<?>> configurationMap);
	String getChipSerise();
	String getChipRange();
	String getVersion();
	String getChipName();
	/**
	 * Memory splits the flash area into sectors by this size and adds it to the flash start to get
	 * the end of the whole-flash signature range.
	 */
	String getFlashsize();
	/**
	 * Parsed as hex into an int; the flash sectors take their absolute addresses from it, so this
	 * is also what getAddressHexValue prints for the first sector.
	 */
	String getFlashStartAddr();
	String setFlashsize(String input);
	String setFlashStartAddr(String input);
	/**
	 * Sector length in bytes, in hex; e.g. "200" gives 512-byte sectors. It must be positive
	 * whenever the flash or user size is nonzero, because the sector loop steps by it.
	 */
	String getElementSize();
	/**
	 * Size and start of the DATA area, which Memory builds and signs the same way as FLASH.
	 */
	String getUsersize();
	String getUserStartAddr();
	String setUsersize(String input);
	String setUserStartAddr(String input);
	/**
	 * Memory uses only this length: the EEPROM signature hashes that many FF bytes.
	 */
	String getEEpromsize();
	String getEEpromStartAddr();
	/**
	 * Length in bytes of the debug flag buffer; Memory fills the first four bytes from
	 * DEBUG_DEFAULT and the rest with FF.
	 */
	String getDebugProgramFlagsize();
	String getDebugProgramFlagStartAddr();
	/**
	 * Length of the protection word buffer, filled from PROTECT_DEFAULT in the same way, e.g. "6"
	 * gives 5A 5A A5 A5 FF FF.
	 */
	String getProtectsize();
	String getProtectStartAddr();
	String getConfigsize();
	String getConfigStartAddr();
	String getDeviceSoftIDAddr();
	String getDeviceSoftIDLen();
	String getDeviceSoftIDVaule();
	String setDeviceSoftIDVaule(String input);
	String getDeviceHardIDAddr();
	String getDeviceHardIDLen();
	String getFlashCal1VauleAddr();
	String getFlashCal1VauleLen();
	String getFlashCal2VauleAddr();
	String getFlashCal2VauleLen();
	String getCalVauleAddr();
	/**
	 * Length of Memory's calibration buffer, which starts all FF.
	 */
	String getCalVauleLen();
	String getOnlyVauleAddr();
	String getOnlyVauleLen();
	String getIcspWriteSize();
	String getIspWriteSize();
	String getSwdWriteSize();
	String getbootloaderfile();
	String getbootloaderstartRamAddr();
	String getbootloaderInitFunAddr();
	String getbootloaderRunFunAddr();
	String getbootloaderConfigIAPEnterAddr();
	String getbootloaderParameterRamAddr();
	String getCommand1();
	String getCommand2();
	String getCommand3();
	String getCommand4();
	String getCommand5();
	String getCommand6();
	String getCommand7();
	String getCommand8();
	String getCommand9();
	String getCommand10();
	String getCommand11();
	String getCommand12();
	String getCommand13();
	String getCommand14();
	String getCommand15();
	String getCommand16();
	String getCommand17();
	String getCommand18();
	/**
	 * Each ConfigMessage is one configuration entry; the order and mutability of the list are left
	 * to the implementation.
	 */
	List<ConfigMessage> getConfigMessage();
	String getChipWihtHardNeedSet1();
	String getChipWihtHardNeedSet2();
	String getChipWihtHardNeedSet4();
	String getChipWihtHardNeedSet3();
}
