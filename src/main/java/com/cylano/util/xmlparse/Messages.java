/*
 * Holds localized strings for this package, filled at class load by Eclipse NLS from the messages
 * bundle. Each public static field receives the value of the bundle key with the same name.
 */
package com.cylano.util.xmlparse;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.cylano.util.xmlparse.messages"; //$NON-NLS-1$
	public static String CopyFileUtil_1;
	public static String CopyFileUtil_10;
	public static String CopyFileUtil_11;
	public static String CopyFileUtil_12;
	public static String CopyFileUtil_2;
	public static String CopyFileUtil_3;
	public static String CopyFileUtil_4;
	public static String CopyFileUtil_5;
	public static String CopyFileUtil_6;
	public static String CopyFileUtil_7;
	public static String CopyFileUtil_8;
	public static String CopyFileUtil_9;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
