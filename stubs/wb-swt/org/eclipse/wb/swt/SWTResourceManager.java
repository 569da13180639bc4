package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for WindowBuilder's generated helper class of the same name (not on the registry): only the
 * members this plug-in calls. Colors and fonts are cached and shared, never disposed by the callers.
 */
public class SWTResourceManager {
	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<FontData, Font> fonts = new HashMap<FontData, Font>();

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, key -> new Color(Display.getCurrent(), key));
	}

	public static Font getFont(String name, int height, int style) {
		return fonts.computeIfAbsent(new FontData(name, height, style), key -> new Font(Display.getCurrent(), key));
	}
}
