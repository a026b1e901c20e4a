/*
 * Checks the resource manager and sessions. Closing the manager invalidates its sessions, find
 * expressions match names, parsing expands short names, and open honors access modes. Attributes
 * are written at their own widths, status descriptions cover unknown numbers, and Query runs with
 * its output captured. Bench opens the manager before each test and closes it after.
 */
package visa32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static visa32.Visa32Library.*;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;

import visa32.example.Query;

/** Resource manager, finding, parsing, sessions, attributes, statuses. */
public class SessionTest extends Bench {

	private static final int VI_ERROR_INV_OBJECT = -1073807346, VI_ERROR_RSRC_NFOUND = -1073807343,
			VI_ERROR_INV_RSRC_NAME = -1073807342, VI_ERROR_INV_ACC_MODE = -1073807341,
			VI_ERROR_NSUP_ATTR = -1073807331, VI_ERROR_ATTR_READONLY = -1073807329;

	@Test
	public void closingTheManagerClosesItsSessions() {
		// The session's RM_SESSION attribute equals rm. Closing rm makes the session invalid as
		// well; the close in closeManager that follows ignores its status.
		NativeLong vi = open("GPIB0::5::INSTR");
		Memory value = new Memory(8);
		assertEquals(0, VISA.viGetAttribute(vi, id(VI_ATTR_RM_SESSION), value).intValue());
		assertEquals(rm.longValue(), value.getNativeLong(0).longValue());
		assertEquals(0, VISA.viClose(rm).intValue());
		assertEquals(VI_ERROR_INV_OBJECT, VISA.viGetAttribute(vi, id(VI_ATTR_TMO_VALUE), value).intValue());
		assertEquals(VI_WARN_NULL_OBJECT, VISA.viClose(number(0)).intValue());
	}

	/**
	 * Builds "count:first,next,..." and stops at the first nonzero viFindNext status. A failed
	 * find becomes "status N", so expected errors compare as strings too.
	 */
	private String find(String expr) {
		NativeLongByReference list = new NativeLongByReference(), count = new NativeLongByReference();
		ByteBuffer desc = ByteBuffer.allocate(VI_FIND_BUFLEN);
		int status = VISA.viFindRsrc(rm, text(expr), list, count, desc).intValue();
		if (status < 0)
			return "status " + status;
		StringBuilder found = new StringBuilder(count.getValue() + ":" + string(desc));
		while (VISA.viFindNext(list.getValue(), desc).intValue() == 0)
			found.append(",").append(string(desc));
		VISA.viClose(list.getValue());
		return found.toString();
	}

	@Test
	public void findMatchesExpressions() {
		// Matching ignores case, and results come in the order the library lists them.
		assertEquals("2:GPIB0::5::INSTR,GPIB0::INTFC", find("gpib?*"));
		assertEquals("3:GPIB0::5::INSTR,VXI0::8::INSTR,PXI0::4::INSTR", find("[^T]+[0-9]::[0-9]+::INSTR"));
		assertEquals("status " + VI_ERROR_RSRC_NFOUND, find("COM?*"));
	}

	/**
	 * Returns "type board class expanded [alias]"; the brackets show an empty alias.
	 */
	private String parse(String name) {
		ShortBuffer type = ShortBuffer.allocate(1), number = ShortBuffer.allocate(1);
		ByteBuffer rsrcClass = ByteBuffer.allocate(256), expanded = ByteBuffer.allocate(256),
				alias = ByteBuffer.allocate(256);
		int status = VISA.viParseRsrcEx(rm, text(name), type, number, rsrcClass, expanded, alias).intValue();
		if (status < 0)
			return "status " + status;
		return type.get(0) + " " + number.get(0) + " " + string(rsrcClass) + " " + string(expanded) + " ["
				+ string(alias) + "]";
	}

	@Test
	public void parseExpandsNames() {
		// A short name gets board 0 and class INSTR. The type and board come back as numbers: 1 0
		// for GPIB, 6 3 for the socket, 3 1 for GPIB-VXI.
		assertEquals("1 0 INSTR GPIB0::5::INSTR []", parse("gpib::5"));
		assertEquals("6 3 SOCKET TCPIP3::host::7::SOCKET []", parse("tcpip3::host::7::socket"));
		assertEquals("3 1 INSTR GPIB-VXI1::9::INSTR []", parse("GPIB-VXI1::9"));
		assertEquals("status " + VI_ERROR_INV_RSRC_NAME, parse("FOO0::1::INSTR"));
	}

	@Test
	public void openTakesAccessModes() {
		NativeLongByReference vi = new NativeLongByReference();
		// The short name "asrl1" opens and reports its canonical name "ASRL1::INSTR". A second
		// close of that session fails with INV_OBJECT.
		assertEquals(0, VISA.viOpen(rm, text("asrl1"), number(VI_LOAD_CONFIG), number(0), vi).intValue());
		Memory name = new Memory(256);
		assertEquals(0, VISA.viGetAttribute(vi.getValue(), id(VI_ATTR_RSRC_NAME), name).intValue());
		assertEquals("ASRL1::INSTR", name.getString(0));
		assertEquals(0, VISA.viClose(vi.getValue()).intValue());
		assertEquals(VI_ERROR_INV_OBJECT, VISA.viClose(vi.getValue()).intValue());
		// Mode 2 is refused as an access mode; a well-formed name for a resource that is not
		// present gives RSRC_NFOUND.
		assertEquals(VI_ERROR_INV_ACC_MODE, VISA.viOpen(rm, text("ASRL1::INSTR"), number(2), number(0), vi).intValue());
		assertEquals(VI_ERROR_RSRC_NFOUND, VISA.viOpen(rm, text("GPIB0::9::INSTR"), number(0), number(0), vi).intValue());
	}

	@Test
	public void attributesKeepValuesAtTheirWidths() {
		NativeLong vi = open("ASRL1::INSTR");
		Memory value = new Memory(256);
		// Filling the bytes with -1 first exposes how many bytes each get writes: INTF_TYPE writes
		// 2 bytes, TERMCHAR 1, TMO_VALUE a native long, and RSRC_CLASS a string.
		value.setLong(0, -1);
		assertEquals(0, VISA.viGetAttribute(vi, id(VI_ATTR_INTF_TYPE), value).intValue());
		assertEquals(VI_INTF_ASRL, value.getShort(0));
		assertEquals(-1, value.getShort(2));
		assertEquals(0, VISA.viSetAttribute(vi, id(VI_ATTR_TERMCHAR), number('\r')).intValue());
		assertEquals(0, VISA.viSetAttribute(vi, id(VI_ATTR_TMO_VALUE), number(5000)).intValue());
		value.setLong(0, -1);
		VISA.viGetAttribute(vi, id(VI_ATTR_TERMCHAR), value);
		assertEquals('\r', value.getByte(0));
		assertEquals(-1, value.getByte(1));
		VISA.viGetAttribute(vi, id(VI_ATTR_TMO_VALUE), value);
		assertEquals(5000, value.getNativeLong(0).longValue());
		VISA.viGetAttribute(vi, id(VI_ATTR_RSRC_CLASS), value);
		assertEquals("INSTR", value.getString(0));
		// RSRC_NAME is read-only, and USER_DATA is unsupported on this session.
		assertEquals(VI_ERROR_ATTR_READONLY, VISA.viSetAttribute(vi, id(VI_ATTR_RSRC_NAME), number(0)).intValue());
		assertEquals(VI_ERROR_NSUP_ATTR, VISA.viGetAttribute(vi, id(VI_ATTR_USER_DATA), value).intValue());
	}

	@Test
	public void statusDescriptionsNameUnknownNumbers() {
		ByteBuffer desc = ByteBuffer.allocate(256);
		assertEquals(0, VISA.viStatusDesc(rm, number(VI_ERROR_RSRC_NFOUND), desc).intValue());
		assertTrue(string(desc).length() > 0);
		// 12345 is 0x3039, so the unknown status's description names it as the 8-digit hex
		// 0x00003039.
		assertEquals(VI_WARN_UNKNOWN_STATUS, VISA.viStatusDesc(rm, number(12345), desc).intValue());
		assertTrue(string(desc).contains("0x00003039"));
	}

	@Test
	public void exampleQueriesAnInstrument() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Redirects stdout to a buffer with autoflush; the finally block restores it even if main
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			Query.main(new String[] { "GPIB0::5::INSTR", "*RST;*IDN?" });
			Query.main(new String[] { "GPIB7::1::INSTR", "*IDN?" });
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("found PXI0::4::INSTR\n"));
		// The instrument returns the sent text, so the reply equals the message. The second run
		// names board 7, whose open fails with the library's "No resource matches." text.
		assertTrue(printed, printed.contains("reply *RST;*IDN?\n"));
		assertTrue(printed, printed.contains("error No resource matches."));
	}
}
