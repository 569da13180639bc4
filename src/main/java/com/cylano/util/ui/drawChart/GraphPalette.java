/*
 * Holds shared SWT RGB color constants that the chart painting code uses for bars and text
 * backgrounds.
 */
package com.cylano.util.ui.drawChart;

import org.eclipse.swt.graphics.RGB;

public final class GraphPalette
{
	/**
	 * light grey
	 */
	public static final RGB RGB_LIGHT_GREY = new RGB(239, 239, 239);
	/**
	 * red
	 */
	public static final RGB RGB_RED = new RGB(0xff, 0x00, 0x00);
	/**
	 * green
	 */
	public static final RGB RGB_GREEN = new RGB(50, 170, 90);

	/**
	 * Dark red, a half-strength red channel with no green or blue.
	 */
	public static final RGB RGB_TEST = new RGB(128, 0, 0);
}
