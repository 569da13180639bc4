/*
 * Runs the ICSP jobs of OperationFactory end to end against one ProgrammerStandIn process per
 * class, started with the chip's soft ID so ID checks pass. Before each test, setUp sets the
 * static DeviceManager mode flags, names the chip and clears the console. Results are judged from
 * the maps the handlers return and from the console messages. Chip contents carry over from test
 * to test, so each test programs or erases first; ICSP11KOperationTest reruns every test with
 * another chip by overriding chip().
 */
package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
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

/** The ICSP jobs through OperationFactory, as a calling plug-in runs them, against the programmer stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public class ICSPOperationTest {
	/** blank check after erase, erase, DATA, FLASH; check the chip ID */
	static final String PROGRAM = "11101000" + "00000001" + "00000000";
	/** DATA, FLASH; check the chip ID */
	static final String CHECK = "00101000" + "00000001" + "00000000";

	/**
	 * One factory serves every test of the instance (PER_CLASS), so the chip name and monitor set
	 * in setUp stay until the next setUp.
	 */
	final OperationFactory factory = new OperationFactory();
	ProgrammerStandIn box;

	String chip() {
		return "KF32A152MQV";
	}

	void mode() {
		DeviceManager.isProModeICSP = true;
		DeviceManager.isProModeSWD = false;
		DeviceManager.isProModeISP = false;
	}

	@BeforeAll
	void start() throws Exception {
		// The box answers with the ID the chip's provider expects; errorsTheJobsCheck changes the
		// provider's ID to make that check fail.
		box = new ProgrammerStandIn("id=" + ConfigurationFactory.getProvider(chip()).getDeviceSoftIDVaule());
		// Finds the new port through the gnu.io.rxtx.SerialPorts property that the
		// ProgrammerStandIn constructor sets.
		DeviceManager.getDevice();
	}

	@AfterAll
	void stop() throws Exception {
		DeviceManager.close();
		box.close();
	}

	@BeforeEach
	void setUp() throws Exception {
		// The mode flags are static and the ISP and SWD tests set them differently, so they are
		// set again before every test.
		mode();
		factory.setChipName(chip());
		factory.setMonitor(new NullProgressMonitor());
		Console.clear();
	}

	/** an image for the chip with a few bytes in the second FLASH sector and in the DATA space */
	static Memory image(String chip) {
		// Sector 1 of FLASH gets i*17+1 masked to a byte: 01, 12, 23, ... EF, and 00 for i = 15
		// (256 & 0xFF); DATA sector 0 gets 80 to 8F.
		Memory memory = new Memory(ConfigurationFactory.getProvider(chip));
		for (int i = 0; i < 16; i++) {
			memory.getFlashElement()[1].getContent().get(i).setVaule(hex(i * 17 + 1));
			memory.getDataElement()[0].getContent().get(i).setVaule(hex(0x80 + i));
		}
		return memory;
	}

	static String hex(int b) {
		// Two uppercase hex digits of the low byte only, e.g. 256 gives "00" and 0x5A gives "5A".
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * Flattens the values sector by sector in address order, so two memories compare byte for byte
	 * with one list equality.
	 */
	static List<String> bytes(SectorElementVaule... elements) {
		List<String> list = new ArrayList<String>();
		for (SectorElementVaule ele : elements)
			for (AddrVauleData data : ele.getContent())
				list.add(data.getVaule());
		return list;
	}

	@Test
	public void programThenVerify() throws Exception {
		Memory image = image(chip());
		// {"OK": ["OK"]} is what programHandler returns when the whole job passed.
		assertEquals(Map.of("OK", List.of("OK")), factory.programHandler(PROGRAM, image, false));
		factory.validateHandler(CHECK, image);
		assertTrue(Console.shows(Messages.ICSPOperationFactory_264), Console.text());

		// Byte 3 of sector 1 held 34 (3*17+1); changing it makes the chip and the image differ, so
		// validation must report the failure.
		image.getFlashElement()[1].getContent().get(3).setVaule("5A");
		Console.clear();
		factory.validateHandler(CHECK, image);
		assertTrue(Console.shows(Messages.ICSPOperationFactory_265), Console.text());
		assertTrue(Console.text().contains(Messages.ICSPOperationFactory_0), Console.text());

		Console.clear(); // the same data, but the chip has not the protection that this validate expects
		// These options are the ones errorsTheJobsCheck programs protectedImage with; the chip
		// here was programmed with PROGRAM, so validation must fail.
		factory.validateHandler("00101010" + "00000001" + "00000000", protectedImage(chip()));
		assertTrue(Console.shows(Messages.ICSPOperationFactory_265), Console.text());
	}

	/** an image whose protection flags ask for level A */
	static Memory protectedImage(String chip) {
		Memory memory = image(chip);
		for (int i = 0; i < 4; i++)
			memory.getProtectflagDatas()[i].setVaule(ICSPOperationFactory.Protect_A.substring(2 * i, 2 * i + 2));
		return memory;
	}

	@Test
	public void readGivesBackWhatWasProgrammed() throws Exception {
		Memory image = image(chip());
		factory.programHandler(PROGRAM, image, false);
		// A fresh Memory from the factory's provider, so every byte compared below comes from the
		// read.
		Memory read = new Memory(factory.getConfigurationProvider());
		assertEquals(Map.of("memory", List.of("OK")), factory.readHandler(CHECK, read));
		assertEquals(bytes(image.getFlashElement()), bytes(read.getFlashElement()));
		assertEquals(bytes(image.getDataElement()), bytes(read.getDataElement()));
	}

	@Test
	public void blankCheckFailsOnAProgrammedChipAndPassesAfterErase() throws Exception {
		Memory image = image(chip());
		factory.programHandler(PROGRAM, image, false);
		Console.clear();
		// The programmed chip is not blank: the error message must appear and the blank message
		// _219 must not.
		factory.searchEmptyHandler(CHECK, image);
		assertTrue(Console.shows(Messages.ICSPOperationFactory_0), Console.text());
		assertTrue(!Console.text().contains(Messages.ICSPOperationFactory_219), Console.text());
		Console.clear(); // an image without FLASH sectors: its DATA is checked all the same
		// With no FLASH sectors the DATA check still runs; "(check failed)" is Frame.handleError's
		// text for error code 03, so the programmer's refusal reached the console.
		factory.searchEmptyHandler(CHECK, new Memory(factory.getConfigurationProvider()) {
			@Override
			public SectorElementVaule[] getFlashElement() {
				return new SectorElementVaule[0];
			}
		});
		assertTrue(Console.shows("(check failed)"), Console.text());
		assertTrue(!Console.text().contains(Messages.ICSPOperationFactory_219), Console.text());

		// eraseHandler returns an empty map here even when it succeeds.
		assertEquals(Map.of(), factory.eraseHandler(CHECK, image));
		Console.clear();
		factory.searchEmptyHandler(CHECK, image);
		assertTrue(Console.shows(Messages.ICSPOperationFactory_219), Console.text());
	}

	@Test
	public void chipInformation() throws Exception {
		Memory memory = image(chip());
		IConfigurationProvider chip = factory.getConfigurationProvider();
		String id = chip.getDeviceSoftIDVaule();
		// HardID gives the soft ID's bytes last pair first, e.g. A152E0F3 gives F3, E0, 52, A1.
		assertEquals(Map.of("HardID", List.of(id.substring(6, 8), id.substring(4, 6), id.substring(2, 4), id.substring(0, 2))),
				factory.programRelationShipHandler("HardID", CHECK, memory, true));
		// at least the ID's length: chip range 4 reads whole 8-byte words
		assertTrue(factory.programRelationShipHandler("MessageIDs", CHECK, memory, true).get("MessageIDs").size() >= Integer
				.parseInt(chip.getOnlyVauleLen(), 16));
		// Table names; the handler's key is the name itself for a read and the name plus "Write"
		// or "Erase" for those jobs.
		String[] tables = { "IP1CAL", "IP2CAL", "CAL" };
		int n = memory.getOtherDates().length;
		// Table t gets all bytes "30", "31" or "32"; the reads after all three writes show whether
		// each write hit its own table.
		for (int t = 0; t < 3; t++) { // each table gets its own bytes: a write to the wrong table shows
			for (AddrVauleData data : memory.getOtherDates())
				data.setVaule("3" + t);
			assertEquals(Collections.nCopies(n, "3" + t), factory.programRelationShipHandler(tables[t] + "Write", CHECK, memory, true).get(tables[t] + "Write"));
		}
		for (int t = 0; t < 3; t++)
			assertEquals(Collections.nCopies(n, "3" + t), factory.programRelationShipHandler(tables[t], CHECK, memory, true).get(tables[t]), tables[t]);
		// After its erase each table reads back as all FF.
		for (String table : tables) {
			assertTrue(factory.programRelationShipHandler(table + "Erase", CHECK, memory, true).containsKey(table + "Erase"));
			assertEquals(Collections.nCopies(n, "FF"), factory.programRelationShipHandler(table, CHECK, memory, true).get(table), table);
		}
	}

	@Test
	public void powerOnAndDown() throws Exception {
		// The port is opened for the power calls and closed in finally even if an assertion fails.
		DeviceManager.open();
		try {
			assertTrue(factory.handlePowerON(""));
			assertTrue(factory.handlePowerDown(""));
		} finally {
			DeviceManager.close();
		}
	}

	@Test
	public void offlineDownload() throws Exception {
		factory.offlineProgramHandler(PROGRAM, image(chip()), "SET", "FLASH SPACE", "12345678", "1234", "0", "1", "2", "3", "1-2-3", "4", "5");
		assertTrue(Console.shows(Messages.ICSPOperationFactory_289), Console.text());
	}

	@Test
	public void errorsTheJobsCheck() throws Exception {
		// A four-character option string instead of the 24-character form: the job stops with an
		// empty map and message _11.
		assertEquals(Map.of(), factory.programHandler("0101", image(chip()), false));
		assertTrue(Console.shows(Messages.ICSPOperationFactory_11), Console.text());

		IConfigurationProvider chip = factory.getConfigurationProvider();
		String id = chip.getDeviceSoftIDVaule();
		// The provider now expects another ID than the box reports, so the ID check fails; the
		// finally restores it for later tests.
		chip.setDeviceSoftIDVaule("A152E0F4"); // another chip than the one in the socket
		try {
			Console.clear();
			assertEquals(Map.of(), factory.programHandler(PROGRAM, image(chip()), false));
			assertTrue(Console.shows(Messages.ICSPOperationFactory_49), Console.text());
		} finally {
			chip.setDeviceSoftIDVaule(id);
		}

		Memory protectedImage = protectedImage(chip());
		try {
			// Programs with the protection options and protectedImage, so the following read is
			// refused with _277.
			assertEquals(Map.of("OK", List.of("OK")), factory.programHandler("11101010" + "00000001" + "00000000", protectedImage, false));
			Console.clear();
			assertEquals(Map.of(), factory.readHandler(CHECK, new Memory(chip)));
			assertTrue(Console.shows(Messages.ICSPOperationFactory_277), Console.text());
		} finally {
			// Erasing in finally removes the protection so later tests can read and program the
			// chip again.
			factory.eraseHandler(CHECK, protectedImage);
		}
	}
}
