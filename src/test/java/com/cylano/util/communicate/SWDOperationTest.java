/*
 * Runs the SWD jobs of OperationFactory for KF32A152MQV against one ProgrammerStandIn per class,
 * which gets the chip ID and the bootloader parameter RAM address. The option strings and image
 * helpers come from ICSPOperationTest, so both tests program the same data. setUp restores SWD
 * mode, the chip name and a plain monitor before each test, so a test that switches chip or
 * monitor affects only itself. Chip contents carry over between tests, and the last test shows
 * that a range 4 chip in SWD mode is handled by the ICSP handlers.
 */
package com.cylano.util.communicate;

import static com.cylano.util.communicate.ICSPOperationTest.CHECK;
import static com.cylano.util.communicate.ICSPOperationTest.PROGRAM;
import static com.cylano.util.communicate.ICSPOperationTest.bytes;
import static com.cylano.util.communicate.ICSPOperationTest.hex;
import static com.cylano.util.communicate.ICSPOperationTest.image;
import static com.cylano.util.communicate.ICSPOperationTest.protectedImage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** The SWD jobs through OperationFactory for a chip of range below 4, against the programmer stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public class SWDOperationTest {
	static final String CHIP = "KF32A152MQV";

	final OperationFactory factory = new OperationFactory();
	ProgrammerStandIn box;

	@BeforeAll
	void start() throws Exception {
		IConfigurationProvider chip = ConfigurationFactory.getProvider(CHIP);
		// The parameter RAM address is passed along because the SWD jobs go through the
		// bootloader, and the box must answer at that address.
		box = new ProgrammerStandIn("id=" + chip.getDeviceSoftIDVaule(), "parameters=" + chip.getbootloaderParameterRamAddr());
		DeviceManager.getDevice();
	}

	@AfterAll
	void stop() throws Exception {
		DeviceManager.close();
		box.close();
	}

	@BeforeEach
	void setUp() throws Exception {
		// The static mode flags are set for every test, as the ICSP and ISP tests leave them
		// otherwise.
		DeviceManager.isProModeICSP = false;
		DeviceManager.isProModeSWD = true;
		DeviceManager.isProModeISP = false;
		factory.setChipName(CHIP);
		factory.setMonitor(new NullProgressMonitor());
		Console.clear();
	}

	@Test
	public void programThenVerify() throws Exception {
		Memory image = image(CHIP);
		List<String> tasks = new ArrayList<String>();
		// Records each task name the job begins, so the test can see which steps ran.
		factory.setMonitor(new NullProgressMonitor() {
			@Override
			public void beginTask(String name, int totalWork) {
				tasks.add(name);
			}
		});
		assertEquals(Map.of("OK", List.of("OK")), factory.programHandler(PROGRAM, image, false));
		assertTrue(tasks.contains(Messages.SWDOperationFactory_151), tasks.toString()); // the blank check after the erase
		factory.validateHandler(CHECK, image);
		assertTrue(Console.shows(Messages.SWDOperationFactory_410), Console.text());

		// Byte 3 of sector 1 held 34 (3*17+1); 5A makes the chip differ from the image, so
		// validation fails and names the difference.
		image.getFlashElement()[1].getContent().get(3).setVaule("5A");
		Console.clear();
		factory.validateHandler(CHECK, image);
		assertTrue(Console.shows(Messages.SWDOperationFactory_411), Console.text());
		assertTrue(Console.text().contains(Messages.SWDOperationFactory_271), Console.text());
	}

	@Test
	public void readGivesBackWhatWasProgrammed() throws Exception {
		Memory image = image(CHIP);
		factory.programHandler(PROGRAM, image, false);
		Memory read = new Memory(factory.getConfigurationProvider());
		factory.readHandler(CHECK, read);
		assertEquals(bytes(image.getFlashElement()), bytes(read.getFlashElement()));
		assertEquals(bytes(image.getDataElement()), bytes(read.getDataElement()));

		// a protected chip refuses the bootloader: the read erases its FLASH through ICSP, loads the bootloader again and reads
		factory.programHandler("11101010" + "00000001" + "00000000", protectedImage(CHIP), false);
		// After the protected program, DATA still reads as the image, while FLASH is all FF
		// because the read erased it before loading the bootloader again.
		read = new Memory(factory.getConfigurationProvider());
		factory.readHandler(CHECK, read);
		assertEquals(bytes(image.getDataElement()), bytes(read.getDataElement()));
		assertEquals(Collections.nCopies(bytes(read.getFlashElement()).size(), "FF"), bytes(read.getFlashElement()));
	}

	@Test
	public void blankCheckFailsOnAProgrammedChipAndPassesAfterErase() throws Exception {
		factory.programHandler(PROGRAM, image(CHIP), false);
		Console.clear();
		// A fresh image each call, so edits from other tests cannot leak in.
		factory.searchEmptyHandler(CHECK, image(CHIP));
		// the first byte that is not blank: the second sector's
		assertTrue(Console.shows(Messages.SWDOperationFactory_449 + Messages.SWDOperationFactory_450 + "400"), Console.text());

		// After the erase the blank check must report the chip empty with _375.
		factory.eraseHandler(CHECK, image(CHIP));
		Console.clear();
		factory.searchEmptyHandler(CHECK, image(CHIP));
		assertTrue(Console.shows(Messages.SWDOperationFactory_375), Console.text());
	}

	@Test
	public void chipInformation() throws Exception {
		Memory memory = image(CHIP);
		String id = memory.getConfigurationProvider().getDeviceSoftIDVaule();
		assertEquals(Map.of("HardID", List.of(id.substring(6, 8), id.substring(4, 6), id.substring(2, 4), id.substring(0, 2))),
				factory.programRelationShipHandler("HardID", CHECK, memory, true));
		// In SWD mode MessageIDs returns exactly 0x36 = 54 bytes, where ICSP only asserts a lower
		// bound.
		assertEquals(0x36, factory.programRelationShipHandler("MessageIDs", CHECK, memory, true).get("MessageIDs").size());
		String[] tables = { "IP1CAL", "IP2CAL", "CAL" };
		int n = memory.getOtherDates().length;
		// hex(t) gives "00", "01", "02", one value per table, so a write to the wrong table shows
		// in the reads below.
		for (int t = 0; t < tables.length; t++) { // each table its own bytes: each write goes to its own table
			for (AddrVauleData data : memory.getOtherDates())
				data.setVaule(hex(t));
			assertEquals(Collections.nCopies(n, hex(t)),
					factory.programRelationShipHandler(tables[t] + "Write", CHECK, memory, true).get(tables[t] + "Write"));
		}
		for (int t = 0; t < tables.length; t++)
			assertEquals(Collections.nCopies(n, hex(t)), factory.programRelationShipHandler(tables[t], CHECK, memory, true).get(tables[t]),
					tables[t]);
	}

	@Test
	public void aChipOfRange4GoesToTheICSPHandlers() throws Exception {
		// setUp names CHIP again before the next test, so this switch stays within this test.
		factory.setChipName("KF32L156MQV");
		// only ICSP's read answers "memory"; FLASH only, no ID check (the stand-in holds the other chip)
		assertEquals(Map.of("memory", List.of("OK")),
				factory.readHandler("00001000" + "00000000" + "00000000", new Memory(factory.getConfigurationProvider())));
	}
}
