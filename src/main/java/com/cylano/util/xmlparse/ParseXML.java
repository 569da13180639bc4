/*
 * Reads the chip configuration XML named by the UI plugin and builds a sorted list of chip types,
 * a type-to-chip-names map and a chip-name-to-tool map. Any chip listed in a filter file under the
 * install's configuration settings is skipped. Results are cached in static fields: getNameList
 * and getTypeList parse only while their list is null, and the two map getters call getTypeList
 * first so the maps are filled. parseTypeXML instead reads a per-chip XML file and groups its
 * child elements under tag names taken from the constant fields of IConfigurationProvider.
 */
package com.cylano.util.xmlparse;

import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.ui.UiUtilActivator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.runtime.Platform;

public class ParseXML implements IParseXML {
	/**
	 * Chip names to exclude, loaded once from the filter prefs file and empty if that file is
	 * absent.
	 */
	private static List<String> filtername;
	/**
	 * Chip names after filtering; null until parsechipName runs.
	 */
	private static List<String> allnameList;
	/**
	 * Distinct chip types; null until getTypeList runs, which also fills the two maps declared
	 * further down.
	 */
	private static List<String> alltypeList;

	/**
	 * 获取所有的芯片型号名称
	 */
	public static List<String> getNameList() {
		if (allnameList == null) {
			parsechipName();

		}

		return allnameList;
	}

	public static List<String> getFilterName() {
		if (filtername != null) {
			return filtername;
		}

		// Assigned before reading, so a missing file still leaves a cached empty list and the file
		// is never tried again.
		filtername = new ArrayList<String>();
		String pathwhere = "configuration\\.settings\\"; //$NON-NLS-1$
		if (Platform.getOS().equals("linux")) { //$NON-NLS-1$
			pathwhere = "configuration/.settings/"; //$NON-NLS-1$
		}
		// getPath of a file URL starts with a slash, e.g. /C:/tool/ on Windows; substring(1) drops
		// it, so on Linux the separator is put back to keep the path absolute.
		String preFixRootPath = ""; //$NON-NLS-1$
		if (Platform.getOS().equals("linux")) { //$NON-NLS-1$
			preFixRootPath = System.getProperty("file.separator"); //$NON-NLS-1$
		}
		// 得到安装路径
		pathwhere = preFixRootPath
				+ Platform.getInstallLocation().getURL().getPath().substring(1)
				+ pathwhere;

		// 得到配置文件名字
		String name = "org.chipon.kungfu.chip.filter.prefs"; //$NON-NLS-1$
		try {
			File file = new File(pathwhere + name);
			if (file.exists()) {
				try (FileReader in = new FileReader(file); // 读入文件
						BufferedReader bfreader = new BufferedReader(in)) {

					String s;
					while ((s = bfreader.readLine()) != null) {
						s = s.trim();
						// ---- 去除空行和#开头行内容
						if (s.isEmpty() || s.startsWith("#") || s.startsWith("//")) { //$NON-NLS-1$ //$NON-NLS-2$
							continue;
						}
						// 去掉 ChipName 标签，只保留芯片名
						s = s.replace("</ChipName>", ""); //$NON-NLS-1$ //$NON-NLS-2$
						// Example: <ChipName Type="x">ABC</ChipName> becomes <ChipName
						// Type="x">ABC after the replace, and the text after the first > leaves
						// ABC; a bare line ABC is kept as is.
						if (s.indexOf(">") >= 0) { //$NON-NLS-1$
							s = s.substring(s.indexOf(">") + 1); //$NON-NLS-1$
						}
						s = s.trim();
						if (!s.isEmpty()) {
							filtername.add(s);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return filtername;
	}

	/**
	 * Re-reads the config file on every call and replaces allnameList instead of using the cache.
	 */
	public static List<String> parsechipName() {
		// 得到xml文件路径
		String xmlfilepath = UiUtilActivator.getDefault().getChipConfigFile();

		// 定义一个list
		allnameList = new ArrayList<String>();
		// Loads the filter list before any chip is checked against it.
		getFilterName();

		if (xmlfilepath == null || "".equalsIgnoreCase(xmlfilepath)) {//$NON-NLS-1$
			return allnameList;
		}
		// 开始读xml文件
		SAXReader reader = new SAXReader();
		Document document = null;
		try {
			document = reader.read(new File(xmlfilepath));
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		// Parse failures are only printed, so callers get an empty list.
		if (document == null) {
			return allnameList; }

		Element rootElm = document.getRootElement();

		List<?> nodes = rootElm.elements("ChipName"); //$NON-NLS-1$
		for (Iterator<?> it = nodes.iterator(); it.hasNext();) {
			Element elm = (Element) it.next();
			// The match is exact and case-sensitive on the trimmed text; duplicate chip names in
			// the XML are kept.
			if (filtername != null && filtername.indexOf(elm.getText().trim()) >= 0) {
				continue;
			}
			allnameList.add(elm.getText().trim());
		}

		return allnameList;
	}

	@Override
	public Map<String, List<?>> parseTypeXML(String chipName) {
		Map<String, List<?>> chipMap = new HashMap<String, List<?>>();

		// 得到当前chip的xml文件路径
		String chipxml = chipName + ".xml"; //$NON-NLS-1$
		// For a null or empty chipName the read below is skipped, so the returned map is empty.
		String chipxmlpath = UiUtilActivator.getFilePathFromPlugin(chipxml);
		// 开始读xml文件
		SAXReader reader = new SAXReader();
		Document document = null;
		try {
			if (chipName != null && !chipName.equals("")) { //$NON-NLS-1$
				document = reader.read(new File(chipxmlpath));
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		if (document != null) {

			List<String> list = new ArrayList<String>();

			list.add(chipName);
			// The "chipname" key holds a one-element list with the requested name.
			chipMap.put("chipname", list); //$NON-NLS-1$

			Element rootElm = document.getRootElement();

			// 反射
			Class<IConfigurationProvider> clazz = IConfigurationProvider.class;
			// Interface fields are static constants, so the argument to get is ignored. Each
			// value's toString is both the element tag looked up and the map key.
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				try {
					List<?> nodes = rootElm.elements(field.get(field.getName())
							.toString());

					chipMap.put(field.get(field.getName()).toString(), nodes);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}

			return chipMap;// 解析完成

		}
		return chipMap;
	}

	/**
	 * Filled only by getTypeList, mapping each type to its chip names, sorted.
	 */
	private static Map<String, List<String>> alltypenamemapMap = new HashMap<String, List<String>>();
	/**
	 * Chip name to Tool attribute, only for chips whose Tool is non-empty; a later duplicate name
	 * overwrites the earlier tool.
	 */
	private static Map<String, String> ToolnamemapMap = new HashMap<String, String>();

	public static List<String> getTypeList() {
		if (alltypeList == null) {
			// 得到xml文件路径
			String xmlfilepath = UiUtilActivator.getDefault()
					.getChipConfigFile();
			// 定义一个list
			alltypeList = new ArrayList<String>();
			// Recreated together with the type list, so both maps match the freshly built types.
			alltypenamemapMap = new HashMap<String, List<String>>();
			ToolnamemapMap = new HashMap<String, String>();
			getFilterName();

			if (xmlfilepath == null || "".equalsIgnoreCase(xmlfilepath)) {//$NON-NLS-1$
				return alltypeList;
			}
			// 开始读xml文件
			SAXReader reader = new SAXReader();
			Document document = null;
			try {
				document = reader.read(new File(xmlfilepath));
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			if (document == null) {
				return alltypeList;
			}

			Element rootElm = document.getRootElement();

			List<?> nodes = rootElm.elements("ChipName"); //$NON-NLS-1$
			for (Iterator<?> it = nodes.iterator(); it.hasNext();) {
				Element elm = (Element) it.next();
				if (filtername != null
						&& filtername.indexOf(elm.getText().trim()) >= 0) {
					continue;
				}

				// Every unfiltered ChipName element must carry a Type attribute, since its value
				// is trimmed directly.
				String findType = elm.attributeValue("Type").trim(); //$NON-NLS-1$
				boolean isNewType = true;
				// Types match case-insensitively and the first spelling seen is reused, e.g. MCU
				// and then mcu both go under MCU.
				for (int t = 0; t < alltypeList.size(); t++) {
					if (alltypeList.get(t).equalsIgnoreCase(findType)) {
						findType = alltypeList.get(t);
						isNewType = false;
						break;
					}
				}
				if (isNewType) {
					alltypeList.add(findType);

				}

				// add chip List to type map
				String findName = elm.getText().trim();
				// -----save Name and Tool(Tool may be null) map----
				String findTool = elm.attributeValue("Tool");//$NON-NLS-1$
				if (findTool != null && !findTool.equals(""))//$NON-NLS-1$
				{
					ToolnamemapMap.put(findName, findTool);
				}
				if (alltypenamemapMap.get(findType) == null) {
					List<String> tmp = new ArrayList<String>();

					tmp.add(findName);
					alltypenamemapMap.put(findType, tmp);

				} else {
					alltypenamemapMap.get(findType).add(findName);
				}

			}

			// sort type name
			Collections.sort(alltypeList);
			// sort chip name
			for (int i = 0; i < alltypeList.size(); i++) {
				// Each listed type has a map entry because both are added in the same pass, so get
				// does not return null here.
				Collections.sort(alltypenamemapMap.get(alltypeList.get(i)));
			}
		}
		return alltypeList;

	}

	public static Map<String, List<String>> getTypeAndNameMap() {
		// Tests alltypeList rather than the map, because the map field starts out non-null.
		if (alltypeList == null) {
			getTypeList();
		}
		return alltypenamemapMap;
	}

	public static Map<String, String> getNameAndToolMap() {
		if (alltypeList == null) {
			getTypeList();
		}
		return ToolnamemapMap;
	}
}
