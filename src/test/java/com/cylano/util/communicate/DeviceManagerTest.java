package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** DeviceManager against the programmer stand-in on a pty. */
public class DeviceManagerTest {

	@Test
	public void getDeviceFindsTheProgrammer() throws Exception {
		try (ProgrammerStandIn box = new ProgrammerStandIn(); ProgrammerStandIn silent = ProgrammerStandIn.silent()) {
			// silent was made last and its constructor replaced PORTS with its own port, so no
			// answering port is listed.
			DeviceManager.getDevice(); // only the silent port is listed
			assertFalse(Device.isDeviceExist);
			// The silent port comes first, so the search has to pass over a port that never
			// answers.
			System.setProperty(ProgrammerStandIn.PORTS, silent.port + ":" + box.port);
			DeviceManager.getDevice();
			assertTrue(Device.isDeviceExist);
			assertEquals(box.port, Device.DevicePortName);
			assertEquals(List.of(box.port), DeviceManager.getALLProList());
			assertFalse(DeviceManager.hasDevice()); // the port is closed until a job opens it
			try {
				assertTrue(DeviceManager.open());
				assertEquals("Ver:01-01-00-00-00-65", DeviceManager.getDeviceVer());
			} finally {
				DeviceManager.close();
			}
		}
	}

	@Test
	public void jobsOnTheOpenPort() throws Exception {
		try (ProgrammerStandIn box = new ProgrammerStandIn()) {
			DeviceManager.SelDevice(box.port);
			DeviceManager.portDataBits = 9; // refused: the port is released again
			try {
				assertFalse(DeviceManager.open());
			} finally {
				// Restored so that later opens use 8 data bits.
				DeviceManager.portDataBits = 8;
			}
			try {
				assertTrue(DeviceManager.open());
				assertFalse(DeviceManager.DriverIsOffline());
				// a read that timed out would close the stream: the jobs below pass only if every answer came
				assertTrue(DeviceManager.DriverSetRst());
				assertTrue(DeviceManager.RunONControl(true));
				assertTrue(DeviceManager.RunONControl(false));
				// A frame with LEN 0: 4C and its complement B3 are the CS and ~CS.
				DeviceManager.write(new byte[] { 0x68, (byte) 0xE4, 0, 0, 0x4C, (byte) 0xB3, 0x16 }); // version
				// read() gives unsigned values, so the command byte compares equal to 0xE4.
				assertEquals(0x68, DeviceManager.read());
				assertEquals(0xE4, DeviceManager.read());
			} finally {
				DeviceManager.close();
			}
			// After close the port counts as released again.
			assertFalse(DeviceManager.hasDevice());
		}
	}
}
