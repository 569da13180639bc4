/*
 * Starts socat with a linked pty pair under java.io.tmpdir, waits until both links exist, then
 * optionally runs stubs/programmer/Programmer.java with this JVM's java on the device end and
 * waits for its "ready" line. The other end becomes port and is written into
 * gnu.io.rxtx.SerialPorts so DeviceManager lists it. close() destroys and waits for the programmer
 * first, then socat.
 */
package com.cylano.util.communicate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试用编程器: socat 建一对 pty, 编程器替身 stubs/programmer/Programmer.java 接在设备一端, 另一端 port 列入
 * gnu.io.rxtx.SerialPorts. close() 停止两者.
 */
public class ProgrammerStandIn implements AutoCloseable {
	public static final String PORTS = "gnu.io.rxtx.SerialPorts";

	/** 编程器一端, DeviceManager 打开的串口名 */
	public final String port;

	private Process socat;

	private Process programmer;

	/** socat 和替身; chipOptions (NAME=VALUE) 传给替身 */
	public ProgrammerStandIn(String... chipOptions) throws Exception {
		this(true, chipOptions);
	}

	/** 只有 socat: 列出的串口上没有应答 */
	public static ProgrammerStandIn silent() throws Exception {
		return new ProgrammerStandIn(false);
	}

	private ProgrammerStandIn(boolean answering, String... chipOptions) throws Exception {
		// nanoTime in base 36 keeps link names distinct when two instances run at once, as in
		// DeviceManagerTest.
		String name = System.getProperty("java.io.tmpdir") + "/ttyCy" + Long.toString(System.nanoTime(), 36);
		String device = name + "d";
		port = name + "h";
		socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device)
				.redirectError(Redirect.DISCARD).start();
		try {
			// Waits at most 100 × 50 ms = 5 s for both links.
			for (int i = 0; !Files.exists(Path.of(port)) || !Files.exists(Path.of(device)); i++) {
				if (i == 100)
					throw new IOException("socat made no pty pair");
				Thread.sleep(50);
			}
			if (answering) {
				// The cylano.stubs system property must name the stubs directory.
				List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
						System.getProperty("cylano.stubs") + "/programmer/Programmer.java", device));
				command.addAll(List.of(chipOptions));
				programmer = new ProcessBuilder(command).redirectError(Redirect.INHERIT).start();
				if (!"ready".equals(new BufferedReader(new InputStreamReader(programmer.getInputStream())).readLine()))
					throw new IOException("the programmer stand-in did not start");
			}
		} catch (Exception e) {
			// On any failure the processes already started are stopped, since the caller gets no
			// object to close.
			close();
			throw e;
		}
		// Set only after a successful start, and it replaces the whole list: the latest instance's
		// port is the only one listed.
		System.setProperty(PORTS, port);
	}

	@Override
	public void close() throws InterruptedException {
		for (Process p : new Process[] { programmer, socat }) {
			if (p != null) {
				p.destroy();
				p.waitFor();
			}
		}
	}
}
