/*
 * Rewrites a path for a Windows command line. Slashes become backslashes, runs of spaces and
 * percent signs are wrapped in double quotes, backslashes and quotes get a backslash prefix, and
 * each parenthesis sits in its own quotes.
 */
package com.cylano.util.xmlparse;

public class PathXP2WIN10 {
	/**
	 * 将路径转换为Windows命令行可用的转义形式
	 */
	public static String shell_escape(String strin) 
	{
		strin = strin.replace("/", "\\");//$NON-NLS-1$ //$NON-NLS-2$
		
		byte[] strBytes = strin.getBytes();
		// 每个字节最多展开为3个字节，另加结尾引号
		byte[] dbuf = new byte[Math.max(512, strBytes.length * 3 + 1)];
		int dbufi = 0;
		int stri = 0;
		boolean in_quote = false;
		
		for (int i = 0; i < 128; i++)
		{
			dbuf[i] = (byte)'\0';
		}
		
		for (stri = 0; stri < strBytes.length; stri++)
		{
			// Example: C:/my dir gives C:\\my" "dir, because the backslash is doubled, the space
			// opens a quote and d closes it; a(b gives a"("b.
			switch (strBytes[stri])
			{
			case ' ':
			case '%':
					if (!in_quote)
					{
						dbuf [dbufi++] = '"';
						in_quote = true;
					}
					dbuf [dbufi++] = strBytes [stri]; 
					break;
				
			case '"':
			case '\\':
					if (in_quote)
					{
						dbuf [dbufi++] = '"';
						in_quote = false;
					}
					dbuf [dbufi++] = '\\';
					dbuf [dbufi++] = strBytes[stri];
					break;
				
			case '(':
					if (in_quote)
					{
						dbuf [dbufi++] = '"';
						in_quote = false;
					}
					dbuf [dbufi++] = '"';
					dbuf [dbufi++] = strBytes[stri];
					dbuf [dbufi++] = '"';
					break;
					
			case ')':
					if (in_quote)
					{
						dbuf [dbufi++] = '"';
						in_quote = false;
					}
					dbuf [dbufi++] = '"';
					dbuf [dbufi++] = strBytes[stri];
					dbuf [dbufi++] = '"';
					break;
				
			default:
					if (in_quote)
					{
							dbuf [dbufi++] = '"';
							in_quote = false;
						}
					dbuf [dbufi++] = strBytes [stri];
					break;
			}
		}
		// Closes a quote left open when the input ends with a space or percent sign.
		if (in_quote)
			
		{
			dbuf [dbufi++] = '"';
		}
		
		byte result[] = new byte[dbufi];
		System.arraycopy(dbuf, 0, result, 0, dbufi);
		
		// getBytes and this constructor both use the platform default charset.
		return new String(result);
	}


}
