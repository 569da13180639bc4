package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** No port is filtered out on Linux. */
public class FilterPortLikeBluetoothTest {

	@Test
	public void nothingFilteredOnLinux() {
		// Expects an empty list, so every port is kept.
		assertTrue(FilterPortLikeBluetooth.filter().isEmpty());
	}
}
