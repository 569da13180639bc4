/*
 * Checks the three append methods of FileLogAddWriter, first on one file and then on a path whose
 * folder does not exist.
 */
package com.cylano.util.xmlparse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three appends keep what the file held; a file that cannot be opened is left alone. */
public class FileLogAddWriterTest {

	@Test
	public void appendsLines(@TempDir Path dir) throws IOException {
		String log = dir.resolve("log.txt").toString(), none = dir.resolve("no/log.txt").toString();
		FileLogAddWriter w = new FileLogAddWriter();
		w.AddConnext(log, "a");
		w.AddConnext1(log, "b");
		w.AddConnext2(log, "c");
		// AddConnext ends "a" with the platform line separator, while AddConnext1 and AddConnext2
		// end with CRLF on every platform; each append keeps the text already in the file.
		assertEquals("a" + System.lineSeparator() + "b\r\nc\r\n", Files.readString(Path.of(log)));
		// The folder "no" does not exist, so opening fails: none of the three calls throws, and
		// none of them creates the folder.
		w.AddConnext(none, "a");
		w.AddConnext1(none, "b");
		w.AddConnext2(none, "c");
		assertFalse(Files.exists(dir.resolve("no")));
	}
}
