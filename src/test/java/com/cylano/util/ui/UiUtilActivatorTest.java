/*
 * Checks that the tests run inside a started workbench, and that UiUtilActivator.getDefault
 * returns the plug-in instance, whose bundle is com.cylano.util.
 */
package com.cylano.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The plug-in starts inside the running workbench. */
public class UiUtilActivatorTest {

	@Test
	public void pluginStartsInTheWorkbench() {
		assertNotNull(PlatformUI.getWorkbench());
		UiUtilActivator plugin = UiUtilActivator.getDefault();
		assertNotNull(plugin);
		assertEquals("com.cylano.util", plugin.getBundle().getSymbolicName());
		// ACTIVE means the bundle has been started, not merely resolved.
		assertEquals(Bundle.ACTIVE, plugin.getBundle().getState());
	}
}
