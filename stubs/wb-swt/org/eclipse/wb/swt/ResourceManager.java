package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Stand-in for WindowBuilder's generated helper class of the same name (not on the registry): only the
 * member this plug-in calls. Images are cached and shared, never disposed by the callers.
 */
public class ResourceManager extends SWTResourceManager {
	private static final Map<String, Image> images = new HashMap<String, Image>();

	/**
	 * @return the image of the file at <code>path</code> in the plug-in <code>symbolicName</code>, or null
	 *         when that plug-in or file is absent
	 */
	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + '/' + path;
		if (images.containsKey(key)) {
			return images.get(key);
		}
		Image image = null;
		Bundle bundle = Platform.getBundle(symbolicName);
		URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path));
		if (url != null) {
			try (InputStream in = url.openStream()) {
				image = new Image(Display.getCurrent(), in);
			} catch (IOException e) {
				image = null;
			}
		}
		images.put(key, image);
		return image;
	}
}
