package com.cylano.util.xmlparse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Slashes become escaped backslashes, spaces are quoted, quotes escaped and brackets quoted. */
public class PathXP2WIN10Test {

	@Test
	public void escapesAPath() {
		// A run of two spaces is quoted as one group, and so is the trailing space. Each bracket
		// is quoted on its own.
		assertEquals("C:\\\\My\"  \"Files\\\\a\\\"b\"(\"c\")\".txt\" \"",
				PathXP2WIN10.shell_escape("C:/My  Files/a\"b(c).txt "));
	}
}
