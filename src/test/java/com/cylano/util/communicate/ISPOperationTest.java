/*
 * Runs OperationFactory in ISP mode against the ProgrammerStandIn. For KF32A152MQV, a box started
 * per test with ID A152E0F3 takes the program, validate, read, erase, blank check and HardID jobs;
 * KF32L156MQV is refused without a box, with an error dialog and a console line naming
 * XXXX_ISPWriter.exe. The static mode flags are set before each test because other test classes
 * change them.
 */
package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylano.hex.core.Memory;
import com.cylano.util.provider.ConfigurationFactory;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** ISP mode through OperationFactory, as a calling plug-in runs it, against the programmer stand-in. */
public class ISPOperationTest {
	final OperationFactory factory = new OperationFactory();

	@BeforeEach
	void setUp() throws Exception {
		DeviceManager.isProModeICSP = false;
		DeviceManager.isProModeSWD = false;
		DeviceManager.isProModeISP = true;
		factory.setMonitor(new NullProgressMonitor());
		Console.clear();
	}

	@Test
	public void jobsOfAChipOfRangeBelow4() throws Exception {
		factory.setChipName("KF32A152MQV");
		// A152E0F3 is KF32A152MQV's soft ID, so the ID checks of the jobs pass.
		try (ProgrammerStandIn box = new ProgrammerStandIn("id=A152E0F3")) {
			DeviceManager.getDevice();
			Memory image = ICSPOperationTest.image("KF32A152MQV");
			assertEquals(Map.of("OK", List.of("OK")), factory.programHandler(ICSPOperationTest.PROGRAM, image, false));
			factory.validateHandler(ICSPOperationTest.CHECK, image);
			assertTrue(Console.shows(Messages.ICSPOperationFactory_264), Console.text());

			Memory read = new Memory(factory.getConfigurationProvider());
			assertEquals(Map.of("memory", List.of("OK")), factory.readHandler(ICSPOperationTest.CHECK, read));
			assertEquals(ICSPOperationTest.bytes(image.getFlashElement()), ICSPOperationTest.bytes(read.getFlashElement()));

			factory.eraseHandler(ICSPOperationTest.CHECK, image);
			Console.clear();
			factory.searchEmptyHandler(ICSPOperationTest.CHECK, image);
			assertTrue(Console.shows(Messages.ICSPOperationFactory_219), Console.text());

			// HardID reverses the byte pairs: A1 52 E0 F3 comes back as F3, E0, 52, A1.
			assertEquals(List.of("F3", "E0", "52", "A1"), factory.programRelationShipHandler("HardID", ICSPOperationTest.CHECK, image, true).get("HardID"));
		} finally {
			DeviceManager.close();
		}
	}

	@Test
	public void aChipOfRange4IsRefused() throws Exception {
		// The closer is armed before the job, since the error dialog may open before
		// programHandler returns.
		boolean[] closed = Console.closeDialog(Messages.WriteMessage_60);
		factory.setChipName("KF32L156MQV");
		// The refusal returns an empty map.
		assertEquals(Map.of(), factory.programHandler(ICSPOperationTest.PROGRAM, new Memory(factory.getConfigurationProvider()), false));
		assertTrue(Console.shows("XXXX_ISPWriter.exe"), Console.text());
		// Fails unless the dialog titled WriteMessage_60 appeared and was closed within 5 seconds.
		assertTrue(Console.pumpUntil(() -> closed[0]));
	}
}
