import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;
import java.util.zip.CRC32;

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
 * Chip options NAME=VALUE are kept in OPTIONS for the command handlers; id=XXXXXXXX is the ID of the chip in the
 * socket (its devicesoftid), parameters=XXXXXXXX the RAM address of its bootloader's parameter block. A command
 * handler is put in COMMANDS: request data in, answer data out; it throws Fail(code) for an error answer. The
 * chip's memory is MEMORY: (area << 32 | address) -> written byte; addresses not in it (never written, or erased)
 * read FF. Area 01 is the FLASH, area 02 the information/DATA NVM.
 *
 * ICSP: 00 tells the chip layout (the 89-byte block); the first 00 puts the chip's factory contents into area 02:
 * its ID (little-endian), trim words at 0, calibration words at F00 and the kernel table at E00 (both pass the
 * IDE's checksums), protect 5A5AA5A5 and debug flags 78563412. 06/07/08 erase, read and write an area (04 is a
 * FLASH page erase), 09 gives the signature of [start, stop+16) of an area: the MD5 of its bytes, least
 * significant byte first (the digest reversed), as com.cylano.hex.core.Memory computes it. 0B fails (03) when the
 * range is not blank, 0C/04 when the CRC-32 of an offline block is wrong; the offline image is kept in OFFLINE.
 *
 * SWD (and the DPI reads of ICSP on chip range 4): 82 starts, answering the ID code (the chip's ID) and status 00.
 * 86 reads and writes the RAM and SFRs, kept in MEMORY as area 00 (the CPU's address space; 04 clears its RAM, below
 * 40000000, and a protected chip, see locked, refuses writes there with 03); its reads of the DPI
 * window A00000-BFFFFF show area 02 (see dpi), and a write of 4020013C puts a FLASH signature into 40200140. 8C reads
 * the FLASH. 87 writes and reads the core registers (REGISTERS, 0F the PC), 88 pauses (answers the PC), 89 resets (the
 * registers are cleared), 8B runs: after a PC was set into code in the RAM it runs the bootloader the IDE wrote there, which carries
 * out the command of its parameter block (see bootloader). 80, 84, 85 and 8A only acknowledge.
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
	static final Map<Long, byte[]> OFFLINE = new TreeMap<>();
	static final Map<Integer, Integer> REGISTERS = new HashMap<>();
	/** the chip layout of the last 00 */
	static ByteBuffer layout;

	static {
		COMMANDS.put(0xE4, d -> noData(d, new byte[] { 1, 1, 0, 0, 0, 0x65 })); // version
		COMMANDS.put(0xE1, d -> noData(d, new byte[] { 0 })); // offline state: not offline
		COMMANDS.put(0xF0, d -> noData(d, new byte[0])); // soft reset
		COMMANDS.put(0x03, d -> noData(d, new byte[0])); // run control: on
		COMMANDS.put(0x05, d -> noData(d, new byte[0])); // run control: off
		COMMANDS.put(0x00, d -> baseParameters(ByteBuffer.wrap(d, 0, 89).order(ByteOrder.LITTLE_ENDIAN)));
		COMMANDS.put(0x01, d -> noData(d, new byte[] { 0x21 })); // VDD 3.3 V
		COMMANDS.put(0x02, d -> noData(d, new byte[] { 1, 1 })); // power on: by the programmer, no user board
		COMMANDS.put(0x04, d -> { // power down: the RAM loses its contents
			erase(0, 0x40000000L);
			return noData(d, new byte[0]);
		});
		COMMANDS.put(0x06, d -> { // erase: area, start, length
			ByteBuffer b = le(d);
			long at = at(b.get(), b.getInt());
			erase(at, at + (b.getInt() & 0xFFFFFFFFL));
			return new byte[0];
		});
		COMMANDS.put(0x07, d -> { // read: area, start, length
			ByteBuffer b = le(d);
			return read(at(b.get(), b.getInt()), b.getShort() & 0xFFFF);
		});
		COMMANDS.put(0x08, d -> { // write: area, start, data
			write(at(d[0], le(d).getInt(1)), Arrays.copyOfRange(d, 5, d.length));
			return new byte[0];
		});
		COMMANDS.put(0x09, d -> { // select IP1/IP2 and area; with d[2] = 1 the signature of [start, stop + 16)
			ByteBuffer b = le(d);
			long at = at(d[3], b.getInt(4));
			return d[2] == 1 ? signature(read(at, (int) (at(d[3], b.getInt(8)) + 16 - at))) : new byte[0];
		});
		COMMANDS.put(0x0B, d -> { // blank check: area, start, length, default value
			ByteBuffer b = le(d);
			for (byte v : read(at(b.get(), b.getInt()), b.getInt()))
				if (v != (byte) 0xFF)
					throw new Fail(3);
			return new byte[0];
		});
		COMMANDS.put(0x0C, d -> { // offline download: 04 = area, address, CRC-32, 1024 bytes
			if (d[0] == 4) {
				CRC32 crc = new CRC32();
				crc.update(d, 10, d.length - 10);
				if ((int) crc.getValue() != le(d).getInt(6))
					throw new Fail(3);
				OFFLINE.put(at(d[1], le(d).getInt(2)), Arrays.copyOfRange(d, 10, d.length));
			}
			return new byte[0];
		});
		COMMANDS.put(0x15, d -> new byte[0]); // trim and calibration words for the chip's oscillators
		COMMANDS.put(0x80, d -> new byte[0]); // SWD speed
		COMMANDS.put(0x82, d -> le(new byte[5]).putInt(id()).array()); // SWD start: its ID code, status 00
		COMMANDS.put(0x84, d -> new byte[0]); // break point
		COMMANDS.put(0x85, d -> new byte[0]); // watch point
		COMMANDS.put(0x86, d -> { // RAM/SFR: write (01), address, way, length, data
			long addr = le(d).getInt(1) & 0xFFFFFFFFL;
			if (d[0] == 1) {
				if (addr < 0x40000000L && locked())
					throw new Fail(3);
				write(addr, Arrays.copyOfRange(d, 8, d.length));
				if (addr == 0x4020013CL)
					sign();
				return new byte[0];
			}
			byte[] b = new byte[le(d).getShort(6) & 0xFFFF];
			for (int i = 0; i < b.length; i++)
				b[i] = MEMORY.getOrDefault(dpi(addr + i), (byte) 0xFF);
			return b;
		});
		COMMANDS.put(0x87, d -> { // core register: write (01), number, value; a read answers the value
			if (d[0] != 1)
				return le(new byte[4]).putInt(REGISTERS.getOrDefault((int) d[1], 0)).array();
			REGISTERS.put((int) d[1], le(d).getInt(2));
			return new byte[0];
		});
		COMMANDS.put(0x88, d -> noData(d, le(new byte[4]).putInt(REGISTERS.getOrDefault(15, 0)).array())); // pause: the PC
		COMMANDS.put(0x89, d -> { // reset: the core runs the program in the FLASH
			REGISTERS.clear();
			return noData(d, new byte[0]);
		});
		COMMANDS.put(0x8A, d -> noData(d, new byte[0])); // abort
		COMMANDS.put(0x8B, d -> { // run: from a PC set after the reset, the bootloader
			if (REGISTERS.containsKey(15) && MEMORY.containsKey(REGISTERS.get(15) & 0xFFFFFFFEL))
				bootloader(Long.parseLong(OPTIONS.get("parameters"), 16));
			return noData(d, new byte[0]);
		});
		COMMANDS.put(0x8C, d -> read(at((byte) 1, le(d).getInt(1)), le(d).getShort(5) & 0xFFFF)); // FLASH read: 00, address, length
	}


	static ByteBuffer le(byte[] d) {
		return ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** MEMORY key of an address in an area; the FLASH page erase (04) works on the FLASH (01) */
	static long at(byte area, int address) {
		return (area == 4 ? 1L : area) << 32 | (address & 0xFFFFFFFFL);
	}

	static boolean factoryMade;

	/** 00: the 89-byte block of the chip's layout; the first one makes the chip's factory contents */
	static byte[] baseParameters(ByteBuffer block) {
		layout = block;
		if (!factoryMade) {
			factoryMade = true;
			write(at((byte) 2, block.getInt(47)), le(new byte[4]).putInt(id()).array());
			for (int i = 0; i < 12; i++) // trim: each half word pair adds up to FFFF
				write(at((byte) 2, 16 * i), new byte[] { 0x34, 0x12, (byte) 0xCB, (byte) 0xED, 0, 0, 0, 0, 0x78, 0x56, (byte) 0x87, (byte) 0xA9, 0, 0, 0, 0 });
			byte[] table = new byte[0x100]; // E00: no remap; its words add up to -2
			le(table).putInt(4, -2);
			write(at((byte) 2, 0xE00), table);
			byte[] cal = new byte[0x61]; // F00: word 0 = 1, the checksum word 23 = 1
			le(cal).putInt(0, 1).putInt(92, 1);
			write(at((byte) 2, 0xF00), cal);
			write(at((byte) 2, block.getInt(37)), new byte[] { 0x5A, 0x5A, (byte) 0xA5, (byte) 0xA5 });
			write(at((byte) 2, block.getInt(32)), new byte[] { 0x78, 0x56, 0x34, 0x12 });
		}
		return new byte[0];
	}

	/** the protection word in area 02 (its address from 00) is neither 5A5AA5A5 (none) nor FFFFFFFF (erased) */
	static boolean locked() {
		int word = layout == null ? -1 : le(read(at((byte) 2, layout.getInt(37)), 4)).getInt();
		return word != 0xA5A55A5A && word != -1;
	}

	static int id() {
		return (int) Long.parseLong(OPTIONS.getOrDefault("id", "FFFFFFFF"), 16);
	}

	/**
	 * 86 reads: the DPI window A00000-BFFFFF shows area 02, from B00000 on its part from 4000; each 16-byte line holds 8
	 * bytes of it and then the 8 bytes 2000 further on
	 */
	static long dpi(long addr) {
		if (addr < 0xA00000 || addr >= 0xC00000)
			return addr;
		long o = addr & 0xFFFFF;
		return at((byte) 2, (int) ((o >> 4) << 3 | o & 7 | (o & 8) << 10 | (addr >= 0xB00000 ? 0x4000 : 0)));
	}

	/** 4020013C written: 40200140 gets the signature of the FLASH [40200138, 4020013C + 16), start bit 20 or 31 cleared */
	static void sign() {
		ByteBuffer range = le(read(0x40200138L, 8));
		int from = range.getInt(0), to = range.getInt(4) & ~0x80100000;
		write(0x40200140L, signature(read(at((byte) 1, from), to + 16 - from)));
		write(0x40200120L, new byte[] { 2, 0, 0, 0 }); // done
	}

	/**
	 * 8B: the bootloader carries out the command word of its parameter block at p (the chip option parameters=):
	 * p+4 command, p+8 and p+C its arguments, p+10 a size; p+18 gets the done flag 5AA5, p+1C the error word, p+20 data.
	 * A page is the chip's memoryelementsize (from 00).
	 */
	static void bootloader(long p) {
		ByteBuffer b = le(read(p, 0x20));
		int a = b.getInt(8), c = b.getInt(12), page = layout.getShort(81) & 0xFFFF, error = 0;
		switch (b.getInt(4)) {
		case 0x33 -> write(at((byte) 1, a), read(c & 0xFFFFFFFFL, b.getInt(16))); // write FLASH: address, data, size
		case 0x34 -> erase(at((byte) 1, a * page), at((byte) 1, (c + 1) * page)); // erase pages: first, last
		case 0x35 -> { // blank check of pages: first, last; error 8 and the address of the first byte not blank
			for (Map.Entry<Long, Byte> e : MEMORY.subMap(at((byte) 1, a * page), at((byte) 1, (c + 1) * page)).entrySet())
				if (e.getValue() != (byte) 0xFF) {
					error = 8;
					write(p + 0x20, le(new byte[4]).putInt(e.getKey().intValue()).array());
					break;
				}
		}
		case 0x36 -> write(p + 0x20, read(at((byte) 2, a), c)); // read information/DATA: address, length
		case 0x37, 0x3A -> write(at((byte) 2, a), read(c & 0xFFFFFFFFL, page)); // write information/DATA: address, data (a page)
		}
		write(p + 0x18, le(new byte[8]).putInt(0x5AA5).putInt(error).array());
	}

	static byte[] signature(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes), reversed = new byte[16];
			for (int i = 0; i < 16; i++)
				reversed[i] = digest[15 - i];
			return reversed;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
		} catch (RuntimeException e) { // a request too short for its command is a bad request
			cmd = 0xEE;
			data = new byte[] { (byte) (e instanceof Fail ? ((Fail) e).code : 2) };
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
