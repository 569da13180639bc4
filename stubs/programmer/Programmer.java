import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

/**
 * A plain stand-in for the KF32 programmer box, which is a device that is not here. Run from source:
 * java stubs/programmer/Programmer.java TTY [NAME=VALUE ...]
 * TTY is the device end of a socat pty pair (socat sets raw mode); the IDE opens the other end. Prints "ready"
 * once TTY is open, then answers requests until TTY closes.
 *
 * Frames: 68 CMD LENlo LENhi DATA[LEN] CS ~CS 16, CS = low byte of the sum of the bytes before it.
 * Answer convention: each request frame gets exactly one frame of the same layout. Success: the request's command
 * byte and the data that command defines (none for a plain acknowledgement). Failure: command EE and one data
 * byte, the error code: 01 unknown command, 02 bad request (frame or length wrong), 03 check failed (e.g. a blank
 * check on memory that is not empty). Nothing is ever sent unasked; bytes before a 68 (such as the preamble
 * AA 55 55 AA FE 01) are skipped without an answer.
 *
 * Chip options NAME=VALUE are kept in OPTIONS for the command handlers. A command handler is put in COMMANDS:
 * request data in, answer data out; it throws Fail(code) for an error answer. The chip's memory is MEMORY:
 * address -> written byte; addresses not in it (never written, or erased) read FF.
 */
public class Programmer {
	/** a failed request: answered with command EE and this error code */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			this.code = code;
		}
	}

	static final Map<String, String> OPTIONS = new HashMap<>();
	static final Map<Integer, UnaryOperator<byte[]>> COMMANDS = new HashMap<>();
	static final TreeMap<Long, Byte> MEMORY = new TreeMap<>();

	static {
		COMMANDS.put(0xE4, d -> noData(d, new byte[] { 1, 1, 0, 0, 0, 0x65 })); // version
		COMMANDS.put(0xE1, d -> noData(d, new byte[] { 0 })); // offline state: not offline
		COMMANDS.put(0xF0, d -> noData(d, new byte[0])); // soft reset
		COMMANDS.put(0x03, d -> noData(d, new byte[0])); // run control: on
		COMMANDS.put(0x05, d -> noData(d, new byte[0])); // run control: off
	}

	/** a request that carries no data gets this answer; one with data is a bad request */
	static byte[] noData(byte[] request, byte[] answer) {
		if (request.length != 0)
			throw new Fail(2);
		return answer;
	}

	static byte[] read(long addr, int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = MEMORY.getOrDefault(addr + i, (byte) 0xFF);
		return b;
	}

	static void write(long addr, byte[] b) {
		for (int i = 0; i < b.length; i++)
			MEMORY.put(addr + i, b[i]);
	}

	static void erase(long from, long to) {
		MEMORY.subMap(from, to).clear();
	}

	public static void main(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++)
			OPTIONS.put(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
		try (RandomAccessFile tty = new RandomAccessFile(args[0], "rw")) {
			System.out.println("ready");
			System.out.flush();
			for (int b; (b = tty.read()) >= 0;) {
				if (b != 0x68)
					continue;
				byte[] head = { 0x68, tty.readByte(), tty.readByte(), tty.readByte() };
				byte[] request = Arrays.copyOf(head, ((head[2] & 0xFF) | (head[3] & 0xFF) << 8) + 7);
				tty.readFully(request, 4, request.length - 4);
				tty.write(answer(request));
			}
		}
	}

	static byte[] answer(byte[] request) {
		int n = request.length, cmd = request[1] & 0xFF;
		byte[] data;
		try {
			if (request[n - 1] != 0x16 || request[n - 3] != sum(request) || request[n - 2] != (byte) ~request[n - 3])
				throw new Fail(2);
			if (!COMMANDS.containsKey(cmd))
				throw new Fail(1);
			data = COMMANDS.get(cmd).apply(Arrays.copyOfRange(request, 4, n - 3));
		} catch (Fail f) {
			cmd = 0xEE;
			data = new byte[] { (byte) f.code };
		}
		byte[] frame = new byte[data.length + 7];
		frame[0] = 0x68;
		frame[1] = (byte) cmd;
		frame[2] = (byte) data.length;
		frame[3] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, frame, 4, data.length);
		frame[frame.length - 3] = sum(frame);
		frame[frame.length - 2] = (byte) ~frame[frame.length - 3];
		frame[frame.length - 1] = 0x16;
		return frame;
	}

	/** low byte of the sum of the bytes before the last three */
	static byte sum(byte[] frame) {
		int s = 0;
		for (int i = 0; i < frame.length - 3; i++)
			s += frame[i];
		return (byte) s;
	}
}
