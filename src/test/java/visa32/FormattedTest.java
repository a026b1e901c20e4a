/*
 * Round-trips values through formatted printf, scanf and queryf calls on a TCPIP session, and
 * formats into and scans from caller memory. It then checks buffered I/O on a USB session: written
 * data is held until a flush, a smaller write buffer or flush-on-access mode sends it sooner, and
 * invalid masks are rejected.
 */
package visa32;

import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Formatted and buffered I/O. */
public class FormattedTest extends Bench {

	private static final int VI_ERROR_TMO = -1073807339, VI_ERROR_INV_MASK = -1073807299;

	/**
	 * Receives the byte counts of buffered writes and reads; bufRead uses it to cut its string.
	 */
	private final NativeLongByReference count = new NativeLongByReference();

	@Test
	public void printedValuesScanBack() {
		NativeLong vi = open("TCPIP0::localhost::inst0::INSTR");
		IntByReference channel = new IntByReference();
		DoubleByReference volts = new DoubleByReference();
		Memory unit = new Memory(16);
		// No line ending has been printed yet, so the scan sees nothing and times out. The next
		// printf completes the line "CH7 1.25 mV\n", which the scan then reads whole.
		assertEquals(0, VISA.viPrintf(vi, text("CH%d %.2f "), 7, 1.25).intValue());
		assertEquals(VI_ERROR_TMO, VISA.viScanf(vi, text("CH%d"), channel).intValue());
		assertEquals(0, VISA.viPrintf(vi, text("%s\n"), "mV").intValue());
		// %15s leaves one byte of the 16-byte Memory for the NUL.
		assertEquals(0, VISA.viScanf(vi, text("CH%d %lf %15s"), channel, volts, unit).intValue());
		assertEquals(7, channel.getValue());
		assertEquals(1.25, volts.getValue(), 0);
		assertEquals("mV", unit.getString(0));

		// %*d takes 4 as the width and -12 as the value, so "CH  -12%\n" is written. Reading it
		// back with "CH%d" skips the blanks, stops at '%', and stores -12.
		assertEquals(0, VISA.viQueryf(vi, text("%s %*d%%\n"), text("CH%d"), "CH", 4, -12, channel).intValue());
		assertEquals(-12, channel.getValue());

		ByteBuffer buf = ByteBuffer.allocate(64);
		// The formatted text lands NUL-terminated in buf, which string() cuts at the NUL.
		assertEquals(0, VISA.viSPrintf(vi, buf, text("%d,%s"), 42, "ok").intValue());
		assertEquals("42,ok", string(buf));
		assertEquals(0, VISA.viSScanf(vi, text("3.5e2"), text("%lf"), volts).intValue());
		assertEquals(350, volts.getValue(), 0);
	}

	/**
	 * Asserts success and keeps only the count bytes actually read.
	 */
	private String bufRead(NativeLong vi, int max) {
		ByteBuffer buf = ByteBuffer.allocate(max);
		assertEquals(0, VISA.viBufRead(vi, buf, number(max), count).intValue());
		return new String(buf.array(), 0, count.getValue().intValue(), StandardCharsets.US_ASCII);
	}

	@Test
	public void buffersHoldDataUntilFlushed() {
		NativeLong vi = open("USB0::0x1234::0x5678::SN01::INSTR");
		assertEquals(0, VISA.viBufWrite(vi, text("abcdef"), number(6), count).intValue());
		// Before the flush the written bytes stay in the buffer, so the read times out.
		assertEquals(VI_ERROR_TMO, VISA.viBufRead(vi, ByteBuffer.allocate(8), number(8), count).intValue());
		assertEquals(0, VISA.viFlush(vi, (short) VI_WRITE_BUF).intValue());
		assertEquals("abc", bufRead(vi, 3));
		VISA.viBufWrite(vi, text("gh"), number(2), count);
		VISA.viFlush(vi, (short) VI_WRITE_BUF);
		// Each flush arrives separately: the 8-byte read returns only the leftover "def", and "gh"
		// needs a read of its own.
		assertEquals("def", bufRead(vi, 8));
		assertEquals("gh", bufRead(vi, 8));

		// With a 4-byte write buffer, writing 6 bytes sends "1234" without a flush. The discard
		// flush then drops what remains, so none of "56" shows up in later reads.
		assertEquals(0, VISA.viSetBuf(vi, (short) VI_WRITE_BUF, number(4)).intValue());
		VISA.viBufWrite(vi, text("123456"), number(6), count);
		assertEquals("1234", bufRead(vi, 8));
		VISA.viFlush(vi, (short) VI_WRITE_BUF_DISCARD);
		// In flush-on-access mode, "78" reaches the device with no write-buffer flush.
		VISA.viSetAttribute(vi, id(VI_ATTR_WR_BUF_OPER_MODE), number(VI_FLUSH_ON_ACCESS));
		VISA.viBufWrite(vi, text("78"), number(2), count);
		VISA.viFlush(vi, (short) VI_READ_BUF);
		assertEquals("78", bufRead(vi, 8));
		// 256 is rejected as a flush mask, and READ_BUF_DISCARD is rejected as a buffer mask for
		// viSetBuf.
		assertEquals(VI_ERROR_INV_MASK, VISA.viFlush(vi, (short) 256).intValue());
		assertEquals(VI_ERROR_INV_MASK, VISA.viSetBuf(vi, (short) VI_READ_BUF_DISCARD, number(8)).intValue());
	}
}
