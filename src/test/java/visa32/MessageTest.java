package visa32;

import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Job 8: message I/O. */
public class MessageTest extends Bench {

	private static final int VI_ERROR_TMO = -1073807339;

	private final NativeLongByReference count = new NativeLongByReference();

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
		assertEquals(0x10, stb(vi));
		assertEquals("MEAS", read(vi, 4, VI_SUCCESS_MAX_CNT));
		VISA.viSetAttribute(vi, id(VI_ATTR_TERMCHAR_EN), number(1));
		assertEquals(":VOLT?\n", read(vi, 64, VI_SUCCESS_TERM_CHAR));
		VISA.viSetAttribute(vi, id(VI_ATTR_TERMCHAR_EN), number(0));
		assertEquals("CURR?\n", read(vi, 64, 0));
		assertEquals(0, stb(vi));
		VISA.viWrite(vi, ByteBuffer.wrap(data), number(data.length), count);
		assertEquals(0, VISA.viClear(vi).intValue());
		assertEquals("", read(vi, 64, VI_ERROR_TMO));
	}
}
