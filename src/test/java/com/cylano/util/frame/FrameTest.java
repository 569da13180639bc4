/*
 * Checks Frame's failure reasons: frames that are not well formed, no answer when the port is
 * closed, and error code 01 from a ProgrammerStandIn for an unknown command.
 */
package com.cylano.util.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.ProgrammerStandIn;

import org.junit.jupiter.api.Test;

/** Answers that are not a success, and why. */
public class FrameTest {
	/**
	 * Command 42 with LEN 0, so AA and 55 are the checksum and its complement.
	 */
	private static final byte[] UNKNOWN = { 0x68, 0x42, 0, 0, (byte) 0xAA, 0x55, 0x16 };

	@Test
	public void failedAnswers() throws Exception {
		// Eight zero bytes fail at once because raw[0] is not 0x68.
		assertFalse(new Frame(new byte[8]).isSuccess()); // a direct read that timed out
		// ~0x4C is 0xB3, so B4 breaks the complement rule and isWellFormed fails.
		assertEquals("bad answer frame", new Frame(new byte[] { 0x68, (byte) 0xE4, 0, 0, 0x4C, (byte) 0xB4, 0x16 }).handleError());
		// Before open DeviceManager.out is null, so sendFrame returns an empty frame.
		assertEquals("no answer from the programmer", new Frame(UNKNOWN).sendFrame().handleError()); // port not open
		try (ProgrammerStandIn box = new ProgrammerStandIn()) {
			DeviceManager.SelDevice(box.port);
			try {
				DeviceManager.open();
				Frame answer = new Frame(UNKNOWN).sendFrame();
				assertFalse(answer.isSuccess());
				assertEquals("programmer error 01 (unknown command)", answer.handleError());
			} finally {
				DeviceManager.close();
			}
		}
	}
}
