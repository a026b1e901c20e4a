/*
 * Checks message writes and reads on a TCPIP session: a read stops at the count, at the
 * termination character, or at the end of the message. The status byte is set while unread output
 * waits, and a clear drops pending data. On a USB session, data is moved from a file to the device
 * and back into another file, with and without append mode.
 */
package visa32;

import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Message I/O and file transfers. */
public class MessageTest extends Bench {

	private static final int VI_ERROR_TMO = -1073807339, VI_ERROR_FILE_ACCESS = -1073807199;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final NativeLongByReference count = new NativeLongByReference();

	/**
	 * Asserts the expected status and returns only the count bytes the read reported.
	 */
	private String read(NativeLong vi, int max, int expectedStatus) {
		ByteBuffer buf = ByteBuffer.allocate(max);
		assertEquals(expectedStatus, VISA.viRead(vi, buf, number(max), count).intValue());
		return new String(buf.array(), 0, count.getValue().intValue(), StandardCharsets.US_ASCII);
	}

	private int stb(NativeLong vi) {
		ShortBuffer stb = ShortBuffer.allocate(1);
		assertEquals(0, VISA.viReadSTB(vi, stb).intValue());
		return stb.get(0);
	}

	@Test
	public void readsStopAtCountTermCharOrEnd() {
		NativeLong vi = open("TCPIP0::localhost::inst0::INSTR");
		byte[] data = "MEAS:VOLT?\nCURR?\n".getBytes(StandardCharsets.US_ASCII);
		assertEquals(0, VISA.viWrite(vi, ByteBuffer.wrap(data), number(data.length), count).intValue());
		assertEquals(data.length, count.getValue().intValue());
		// 0x10 is set while unread data waits, and reads 0 once the data has been read.
		assertEquals(0x10, stb(vi));
		assertEquals("MEAS", read(vi, 4, VI_SUCCESS_MAX_CNT));
		VISA.viSetAttribute(vi, id(VI_ATTR_TERMCHAR_EN), number(1));
		// With the termination character enabled, the read stops after "\n", keeps it, and returns
		// TERM_CHAR. With it disabled, the last read runs to the message end and returns 0.
		assertEquals(":VOLT?\n", read(vi, 64, VI_SUCCESS_TERM_CHAR));
		VISA.viSetAttribute(vi, id(VI_ATTR_TERMCHAR_EN), number(0));
		assertEquals("CURR?\n", read(vi, 64, 0));
		assertEquals(0, stb(vi));
		VISA.viWrite(vi, ByteBuffer.wrap(data), number(data.length), count);
		assertEquals(0, VISA.viClear(vi).intValue());
		// After the clear, nothing is left to read: the read times out with count 0, giving "".
		assertEquals("", read(vi, 64, VI_ERROR_TMO));
	}

	@Test
	public void filesGoToAndFromTheDevice() throws Exception {
		NativeLong vi = open("USB0::0x1234::0x5678::SN01::INSTR");
		Path in = folder.newFile().toPath(), out = folder.getRoot().toPath().resolve("out");
		Files.write(in, "first\nsecond\n".getBytes(StandardCharsets.US_ASCII));
		// Sends the first 6 bytes, "first\n", and the read writes them to out, creating it.
		assertEquals(0, VISA.viWriteFromFile(vi, text(in.toString()), number(6), count).intValue());
		assertEquals(6, count.getValue().intValue());
		assertEquals(0, VISA.viReadToFile(vi, text(out.toString()), number(64), count).intValue());
		VISA.viSetAttribute(vi, id(VI_ATTR_FILE_APPEND_EN), number(1));
		VISA.viWriteFromFile(vi, text(in.toString()), number(64), count);
		// With append on, the 8-byte read adds "first\nse" to the earlier "first\n" (6 + 8 = 14
		// chars). With append off, the next read replaces the file with the rest, "cond\n".
		assertEquals(VI_SUCCESS_MAX_CNT, VISA.viReadToFile(vi, text(out.toString()), number(8), count).intValue());
		assertEquals("first\nfirst\nse", new String(Files.readAllBytes(out), StandardCharsets.US_ASCII));
		VISA.viSetAttribute(vi, id(VI_ATTR_FILE_APPEND_EN), number(0));
		VISA.viReadToFile(vi, text(out.toString()), number(64), count);
		assertEquals("cond\n", new String(Files.readAllBytes(out), StandardCharsets.US_ASCII));
		// A path under a regular file cannot be opened, so the call fails with FILE_ACCESS.
		assertEquals(VI_ERROR_FILE_ACCESS,
				VISA.viWriteFromFile(vi, text(out + "/missing"), number(6), count).intValue());
	}
}
