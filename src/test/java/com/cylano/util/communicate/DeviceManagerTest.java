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
			DeviceManager.getDevice(); // only the silent port is listed
			assertFalse(Device.isDeviceExist);
			System.setProperty(ProgrammerStandIn.PORTS, silent.port + ":" + box.port);
			DeviceManager.getDevice();
			assertTrue(Device.isDeviceExist);
			assertEquals(box.port, Device.DevicePortName);
			assertEquals(List.of(box.port), DeviceManager.getALLProList());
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
			try {
				assertTrue(DeviceManager.open());
				assertFalse(DeviceManager.DriverIsOffline());
				// a read that timed out would close the stream: the jobs below pass only if every answer came
				assertTrue(DeviceManager.DriverSetRst());
				assertTrue(DeviceManager.RunONControl(true));
				assertTrue(DeviceManager.RunONControl(false));
			} finally {
				DeviceManager.close();
			}
			assertFalse(DeviceManager.hasDevice());
		}
	}
}
