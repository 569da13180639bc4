package com.cylano.util.communicate;

/** A chip of range 4 ("11K"): its DATA and calibration reads go through the DPI window. */
public class ICSP11KOperationTest extends ICSPOperationTest {
	/**
	 * Runs every ICSPOperationTest test again with this chip.
	 */
	@Override
	String chip() {
		return "KF32L156MQV";
	}
}
