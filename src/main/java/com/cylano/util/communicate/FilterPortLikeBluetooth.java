/*
 * On Windows, runs a helper executable shipped with the plugin with argument listPort and collects
 * the names of COM ports whose description holds a Bluetooth keyword; other systems get an empty
 * list. getDevice removes these names from the ports it probes.
 */
package com.cylano.util.communicate;

import com.cylano.util.ui.UiUtilActivator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * 串口过滤
 */
public class FilterPortLikeBluetooth {
   
	/**
	 * Matched as substrings of the third comma-separated field.
	 */
	static String[] FilterKeyWork = new String[]{"蓝牙","Bluetooth"};

	
	/**
	 * <p>Title: FilterPortLikeBluetooth
     * <p>Description: 过滤新串口(基本全为虚拟蓝牙口)
	 * @return 
	 */
	public static List<String> filter() {
		List<String> msg = new ArrayList<String>();
        String fileget;
		try {
            //非Windows直接返回空列表
            if(!Platform.getOS().equals(Platform.OS_WIN32))
            	return new ArrayList<String>();
           
			fileget = UiUtilActivator.getFilePathFromPlugin("ProgrammerAssistant.exe");
            
			// 以参数数组启动，路径中含空格时不被拆分
			Process process = Runtime.getRuntime().exec(new String[] { String.valueOf(fileget), "listPort" });
			
			
			InputStream is = process.getInputStream();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			String line;
			
			while ((line = br.readLine()) != null) {
				// Only lines beginning with "Port" are kept; an IOException keeps what was
				// collected, and parsing still runs.
				if(line.startsWith("Port")){
					System.out.print(line+"\r\n");
					msg.add(line);
				}
				
			}
			br.close();
			is.close();
			process.destroy();

		} catch (IOException e) {
			e.printStackTrace();
		}
		List<String> list = new ArrayList<>();
		String[] mes;
		for(String s:msg){
			// Each kept line needs at least three comma-separated fields; substring(5) drops the
			// first five characters of the second field, and the remainder is the returned name.
			mes = s.split(",");
			if(mes[1].contains("COM")){
				for(String key : FilterKeyWork){
					if(mes[2].contains(key)){
						list.add(mes[1].substring(5));
						break;
					}
				}
			}
		}
		return list;
	}

}
