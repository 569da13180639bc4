/*
 * Caches one configuration provider per key and lazily loads chip name, type and tool data from
 * ParseXML into static fields. getProvider parses the XML for an unseen key, caches the result
 * only if it reports a chip name, and always answers from the cache. All state is static and
 * unsynchronized, and creating an instance empties the provider cache.
 */
package com.cylano.util.provider;

import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.xmlparse.ParseXML;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationFactory {
	
	public static Map<String, IConfigurationProvider> chipElementMap=
		new HashMap<String, IConfigurationProvider>();
	

	/**
	 * A provider whose getChipName returns null or throws is not cached. In that case the method
	 * returns null, and the XML is parsed again on every later call with the same key.
	 */
	public static IConfigurationProvider getProvider(String msg)
	{
		if(chipElementMap.get(msg)==null){
			IConfigurationProvider provider=new ConfigurationProvider();
			ParseXML px=new ParseXML();
			Map<String, List<?>> configurationMap=px.parseTypeXML(msg);
			provider.setConfigurationMap(configurationMap);
			if(provider!=null) 
			{
			  try{
				if(provider.getChipName()!=null ) {
					chipElementMap.put(msg,provider);
				}	
			  }
			  catch (Exception e) {
				
			}
		  }
		}
		return chipElementMap.get(msg);
	}
	
	/**
	 * Replaces the shared static map, which drops every provider cached before.
	 */
	public ConfigurationFactory(){
		chipElementMap=new HashMap<String, IConfigurationProvider>();
	}
	
	public static List<String> chipNameList = null;
	
	private static List<String> alltypeList;
	
	/**
	 * Loaded on the first call. A null result from ParseXML leaves the field null, so the load is
	 * retried on the next call; the three getters below behave the same way.
	 */
	public static List<String> getchipNameList(){
		if(ConfigurationFactory.chipNameList==null)
			ConfigurationFactory.chipNameList = ParseXML.getNameList();
		return ConfigurationFactory.chipNameList;
	}
	
	public static List<String> getchipTypeList(){
		if(ConfigurationFactory.alltypeList==null){
			ConfigurationFactory.alltypeList = ParseXML.getTypeList();
		}
			
		return ConfigurationFactory.alltypeList;
	}
	
	private static Map<String,List<String>> alltypenamemapMap;
	public static Map<String,List<String>> getTypeAndNameMap(){
		if(ConfigurationFactory.alltypenamemapMap==null){
			ConfigurationFactory.alltypenamemapMap = ParseXML.getTypeAndNameMap();
		}
			
		return ConfigurationFactory.alltypenamemapMap;
	}
	
	private static Map<String,String> ToolnamemapMap;
	
	public static Map<String,String> getNameAndToolMap(){
		if(ConfigurationFactory.ToolnamemapMap==null){
			ConfigurationFactory.ToolnamemapMap = ParseXML.getNameAndToolMap();
		}
		return ConfigurationFactory.ToolnamemapMap;
	}
}
