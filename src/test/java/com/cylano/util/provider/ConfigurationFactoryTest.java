/*
 * Tests how ConfigurationFactory builds the chip catalogue from the chip list the plug-in reads.
 * The catalogue is a type-to-names map, a name-to-tool map and the type and name lists. The tests
 * also check that a filter prefs file hides the chips it names, and that getProvider returns a
 * chip's description from its XML. ParseXML and ConfigurationFactory keep the catalogue in static
 * fields, so forgetCatalogue clears them before any read that must see changed files. The test
 * that edits installed files restores them in finally and clears the caches again, so later tests
 * see the shipped catalogue.
 */
package com.cylano.util.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cylano.hex.core.ConfigMessage;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.ui.UiUtilActivator;
import com.cylano.util.xmlparse.ParseXML;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/** The chip catalogue and a chip's description, through ConfigurationFactory. */
public class ConfigurationFactoryTest {

	/** ParseXML and ConfigurationFactory cache what they read: forget it, as a freshly started IDE would. */
	static void forgetCatalogue() throws Exception {
		// Each field is set to null through reflection, and setAccessible lets the test reach it
		// whatever its access; a renamed field makes getDeclaredField throw NoSuchFieldException,
		// which fails the test.
		for (String name : new String[] { "filtername", "allnameList", "alltypeList" }) {
			java.lang.reflect.Field field = ParseXML.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// ConfigurationFactory keeps its own lists and maps built from ParseXML, so clearing only
		// ParseXML's fields would leave the old catalogue served from here.
		for (String name : new String[] { "chipNameList", "alltypeList", "alltypenamemapMap", "ToolnamemapMap" }) {
			java.lang.reflect.Field field = ConfigurationFactory.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Test
	public void catalogueFromTheShippedChipList() throws Exception {
		forgetCatalogue();
		// Only KF32L156MQV appears in the name-to-tool map, so a chip without a tool entry is left
		// out of it.
		assertEquals(Map.of("KF32L156MQV", "KF32_ISPWriter.exe"), ConfigurationFactory.getNameAndToolMap());
		assertEquals(Map.of("KF32A", List.of("KF32A152MQV"), "KF32L", List.of("KF32L156MQV")),
				ConfigurationFactory.getTypeAndNameMap());
		// Both lists come back in the order A before L, matching the keys and names of the map
		// above.
		assertEquals(List.of("KF32A", "KF32L"), ConfigurationFactory.getchipTypeList());
		assertEquals(List.of("KF32A152MQV", "KF32L156MQV"), ConfigurationFactory.getchipNameList());
	}

	@Test
	public void filterFileHidesTheChipsItNames() throws Exception {
		// The filter file lives under configuration/.settings of the install location, and the
		// results below show that the catalogue reader picks it up from there.
		File prefs = new File(Platform.getInstallLocation().getURL().getPath(),
				"configuration/.settings/org.chipon.kungfu.chip.filter.prefs");
		prefs.getParentFile().mkdirs();
		// The file holds a comment line, a blank line and one ChipName entry; the assertions show
		// the first two are skipped and KF32L156MQV is hidden.
		Files.writeString(prefs.toPath(), "# hidden chips\n\n<ChipName Type=\"KF32L\">KF32L156MQV</ChipName>\n");
		// the catalogue as the plug-in reads it: a name with spaces around it, a type in other letter case
		Path chipList = Path.of(UiUtilActivator.getDefault().getChipConfigFile());
		// The shipped text is kept so that finally can write it back unchanged.
		String shipped = Files.readString(chipList);
		// The padded name and the lower-case type probe the reader: the padded KF32L156MQV is
		// still matched by the filter, so names are trimmed, and the new chip of type kf32a joins
		// KF32A.
		Files.writeString(chipList, shipped.replace(">KF32L156MQV<", "> KF32L156MQV <").replace("</ChipList>",
				"<ChipName Type=\"kf32a\">KF32A153MPV</ChipName></ChipList>"));
		try {
			forgetCatalogue();
			// With the only KF32L chip hidden, the whole type KF32L is gone from the map and the
			// type list, rather than left with an empty list.
			assertEquals(Map.of("KF32A", List.of("KF32A152MQV", "KF32A153MPV")), ConfigurationFactory.getTypeAndNameMap());
			assertEquals(List.of("KF32A"), ConfigurationFactory.getchipTypeList());
			assertEquals(List.of("KF32A152MQV", "KF32A153MPV"), ConfigurationFactory.getchipNameList());
		} finally {
			// The chip list is restored first, then the filter file, then the caches are cleared,
			// so the next read rebuilds the catalogue from the shipped files.
			Files.writeString(chipList, shipped);
			prefs.delete();
			forgetCatalogue();
		}
	}

	@Test
	public void chipDescriptionFromItsXml() {
		// The provider is filled from the description XML of KF32A152MQV, and its getters return
		// the values as strings.
		IConfigurationProvider provider = ConfigurationFactory.getProvider("KF32A152MQV");
		assertEquals("KF32A152MQV", provider.getChipName());
		assertEquals("2", provider.getChipRange());
		assertEquals("A152E0F3", provider.getDeviceSoftIDVaule());
		assertEquals("KF32_boot.bin", provider.getbootloaderfile());
		assertEquals("12", provider.getCommand18());
		assertEquals("B01V01S01", provider.getChipWihtHardNeedSet3());
		// Another chip name gives that chip's own description: range 4 here against 2 for
		// KF32A152MQV.
		assertEquals("4", ConfigurationFactory.getProvider("KF32L156MQV").getChipRange());
		assertEquals("B01V04S01", ConfigurationFactory.getProvider("KF32L156MQV").getChipWihtHardNeedSet4());

		assertEquals("2000", provider.getFlashsize());
		// The finally block puts 2000 back even when the assertion fails, so the provider does not
		// keep the test value.
		provider.setFlashsize("4000");
		try {
			assertEquals("4000", provider.getFlashsize());
		} finally {
			provider.setFlashsize("2000");
		}

		// The description holds one configuration item: WDT at address 0x0C001400, with the
		// choices Off and On mapped to the values 0 and 1, and a one-byte high mask of 1.
		List<ConfigMessage> configs = provider.getConfigMessage();
		assertEquals(1, configs.size());
		assertEquals("WDT", configs.get(0).getName());
		assertEquals(0x0C001400L, configs.get(0).getConfigaddr());
		assertArrayEquals(new String[] { "Off", "On" }, configs.get(0).getElement());
		assertArrayEquals(new long[] { 0, 1 }, configs.get(0).getConfigvaule());
		assertArrayEquals(new byte[] { 1 }, configs.get(0).getMask_High());

		// An unknown chip name gives null rather than an exception.
		assertNull(ConfigurationFactory.getProvider("KF32X999"));
	}
}
