/*
 * Declares a lookup from a chip name to parameter lists parsed from XML.
 */
package com.cylano.util.xmlparse;

import java.util.List;
import java.util.Map;

public interface IParseXML {
	/**
	 * 根据chip解析xml获取对应的参数信息
	 */
	public Map<String, List<?>> parseTypeXML(String chipName);
}
