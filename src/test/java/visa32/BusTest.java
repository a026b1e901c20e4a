/*
 * Drives interface-level calls and checks their effects through state attributes. The GPIB test
 * sets the control lines, addresses the interface with raw command bytes, passes control away and
 * takes it back with IFC. The VXI tests prime a servant response, then run word-serial queries.
 * Other steps raise an interrupt and a signal and read them back as queued events, toggle SYSFAIL,
 * and map and unmap trigger lines. The USB test sends a control transfer out and reads the data
 * back. The shared value reference receives each call's output, so it holds only the result of the
 * latest call.
 */
package visa32;

import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;

/** GPIB bus control, VXI word serial, VXI signals and trigger lines, USB control transfers. */
public class BusTest extends Bench {

	/**
	 * Negative statuses, compared with intValue() of each call's result.
	 */
	private static final int VI_ERROR_NCIC = -1073807264, VI_ERROR_TRIG_NMAPPED = -1073807250,
			VI_ERROR_INV_PARAMETER = -1073807240, VI_ERROR_INV_MODE = -1073807215;

	private final NativeLongByReference value = new NativeLongByReference();

	/**
	 * Each int is cut to its low 8 bits by the cast, so 0x3F passes as 63. The raw status is
	 * returned so that error cases can be asserted; value receives the count of bytes sent.
	 */
	private int command(NativeLong vi, int... bytes) {
		byte[] buf = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			buf[i] = (byte) bytes[i];
		return VISA.viGpibCommand(vi, ByteBuffer.wrap(buf), number(bytes.length), value).intValue();
	}

	/**
	 * Takes the first two bytes of the 8-byte attribute read, for the 16-bit state and ID
	 * attributes.
	 */
	private short state(NativeLong vi, int attr) {
		return attribute(vi, attr).getShort(0);
	}

	@Test
	public void gpibLinesAndAddressing() {
		NativeLong vi = open("GPIB0::INTFC");
		assertEquals(0, VISA.viGpibControlREN(vi, (short) VI_GPIB_REN_ASSERT_ADDRESS).intValue());
		assertEquals(VI_STATE_ASSERTED, state(vi, VI_ATTR_GPIB_REN_STATE));
		// The status of this deassert is not checked; only the REN state that follows is checked.
		VISA.viGpibControlREN(vi, (short) VI_GPIB_REN_DEASSERT_GTL);
		assertEquals(VI_STATE_UNASSERTED, state(vi, VI_ATTR_GPIB_REN_STATE));
		assertEquals(0, VISA.viGpibControlATN(vi, (short) VI_GPIB_ATN_ASSERT_IMMEDIATE).intValue());
		assertEquals(VI_STATE_ASSERTED, state(vi, VI_ATTR_GPIB_ATN_STATE));
		// The primary address is set to 5 before the command bytes, so the addressing checks after
		// them have a known address. After 0x25 the interface reports listener, and after 0x3F,
		// 0x45 it reports talker.
		VISA.viSetAttribute(vi, id(VI_ATTR_GPIB_PRIMARY_ADDR), number(5));
		assertEquals(0, command(vi, 0x25));
		assertEquals(VI_GPIB_LISTENER, state(vi, VI_ATTR_GPIB_ADDR_STATE));
		command(vi, 0x3F, 0x45);
		assertEquals(VI_GPIB_TALKER, state(vi, VI_ATTR_GPIB_ADDR_STATE));
		// The order matters. After passing control to address 1, the interface is no longer
		// controller in charge, so a further command fails with NCIC. IFC then restores CIC state
		// 1 and resets the address state to unaddressed.
		assertEquals(0, VISA.viGpibPassControl(vi, (short) 1, (short) VI_NO_SEC_ADDR).intValue());
		assertEquals(0, state(vi, VI_ATTR_GPIB_CIC_STATE));
		assertEquals(VI_ERROR_NCIC, command(vi, 0x5F));
		assertEquals(0, VISA.viGpibSendIFC(vi).intValue());
		assertEquals(1, state(vi, VI_ATTR_GPIB_CIC_STATE));
		assertEquals(VI_GPIB_UNADDRESSED, state(vi, VI_ATTR_GPIB_ADDR_STATE));
		// REN mode 7 is rejected as an invalid mode.
		assertEquals(VI_ERROR_INV_MODE, VISA.viGpibControlREN(vi, (short) 7).intValue());
	}

	@Test
	public void wordSerialAnswersOrEchoes() {
		NativeLong vi = open("VXI0::8::INSTR");
		// The first query returns the low 16 bits of the primed servant response, 0x5678, not the
		// command 0xCAFE. The next query, with no response primed, returns its own command's low
		// 16 bits: 0xABCDEF01 gives 0xEF01.
		assertEquals(0, VISA.viVxiServantResponse(vi, (short) VI_VXI_RESP32, number(0x12345678)).intValue());
		assertEquals(0, VISA.viVxiCommandQuery(vi, (short) VI_VXI_CMD16_RESP16, number(0xCAFE), value).intValue());
		assertEquals(0x5678, value.getValue().longValue());
		VISA.viVxiCommandQuery(vi, (short) VI_VXI_CMD32_RESP16, number(0xABCDEF01L), value);
		assertEquals(0xEF01, value.getValue().longValue());
		// Mode 3 is rejected as an invalid mode.
		assertEquals(VI_ERROR_INV_MODE, VISA.viVxiCommandQuery(vi, (short) 3, number(0), value).intValue());
	}

	/**
	 * A timeout of 0 makes the wait return at once, so the event must already be queued. The event
	 * type is not requested (null), and the context handle comes back for attribute().
	 */
	private NativeLong waitOn(NativeLong vi, int event) {
		assertEquals(0, VISA.viWaitOnEvent(vi, id(event), number(0), null, value).intValue());
		return value.getValue();
	}

	@Test
	public void vxiSignalsAndTriggerMappings() {
		NativeLong vi = open("VXI0::8::INSTR");
		// Queueing is enabled before the signals are asserted, so the events wait in the queue for
		// waitOn.
		VISA.viEnableEvent(vi, id(VI_EVENT_VXI_VME_INTR), (short) VI_QUEUE, number(0));
		VISA.viEnableEvent(vi, id(VI_EVENT_VXI_SIGP), (short) VI_QUEUE, number(0));
		assertEquals(0, VISA.viAssertIntrSignal(vi, (short) VI_ASSERT_IRQ3, number(0x77)).intValue());
		assertEquals(0, VISA.viAssertIntrSignal(vi, (short) VI_ASSERT_SIGNAL, number(0x1234)).intValue());
		NativeLong irq = waitOn(vi, VI_EVENT_VXI_VME_INTR);
		// The status ID is read at native-long width and the level at 16 bits, to match the widths
		// of these attributes.
		assertEquals(0x77, attribute(irq, VI_ATTR_INTR_STATUS_ID).getNativeLong(0).intValue());
		assertEquals(3, state(irq, VI_ATTR_RECV_INTR_LEVEL));
		assertEquals(0x1234, state(waitOn(vi, VI_EVENT_VXI_SIGP), VI_ATTR_SIGP_STATUS_ID));
		assertEquals(0, VISA.viAssertUtilSignal(vi, (short) VI_UTIL_ASSERT_SYSFAIL).intValue());
		assertEquals(VI_STATE_ASSERTED, state(vi, VI_ATTR_VXI_VME_SYSFAIL_STATE));
		VISA.viAssertUtilSignal(vi, (short) VI_UTIL_DEASSERT_SYSFAIL);
		assertEquals(VI_STATE_UNASSERTED, state(vi, VI_ATTR_VXI_VME_SYSFAIL_STATE));

		// Mapping TTL1 to ECL0 a second time returns the positive VI_SUCCESS_TRIG_MAPPED, not an
		// error. Unmapping with VI_TRIG_ALL removes every destination of TTL1, so a later unmap of
		// ECL0 alone reports not mapped.
		assertEquals(0, VISA.viMapTrigger(vi, (short) VI_TRIG_TTL1, (short) VI_TRIG_ECL0, (short) 0).intValue());
		assertEquals(VI_SUCCESS_TRIG_MAPPED, VISA.viMapTrigger(vi, (short) VI_TRIG_TTL1, (short) VI_TRIG_ECL0, (short) 0).intValue());
		assertEquals(0, VISA.viUnmapTrigger(vi, (short) VI_TRIG_TTL1, (short) VI_TRIG_ALL).intValue());
		assertEquals(VI_ERROR_TRIG_NMAPPED, VISA.viUnmapTrigger(vi, (short) VI_TRIG_TTL1, (short) VI_TRIG_ECL0).intValue());
	}

	@Test
	public void usbControlDataComesBack() {
		NativeLong vi = open("USB0::0x1234::0x5678::SN01::INSTR");
		ByteBuffer in = ByteBuffer.allocate(8);
		ShortBuffer count = ShortBuffer.allocate(1);
		// Three bytes go out. The control-in asks for up to 8 bytes and gets back those 3: count
		// is 3 and in[2] is 6.
		assertEquals(0, VISA.viUsbControlOut(vi, (short) 0x40, (short) 1, (short) 0, (short) 0, (short) 3,
				ByteBuffer.wrap(new byte[] { 4, 5, 6 })).intValue());
		assertEquals(0, VISA.viUsbControlIn(vi, (short) 0xC0, (short) 1, (short) 0, (short) 0, (short) 8, in, count).intValue());
		assertEquals(3, count.get(0));
		assertEquals(6, in.get(2));
		// Control-in with the request type the out transfer used (0x40) is rejected as an invalid
		// parameter.
		assertEquals(VI_ERROR_INV_PARAMETER, VISA.viUsbControlIn(vi, (short) 0x40, (short) 1, (short) 0, (short) 0,
				(short) 8, in, count).intValue());
	}
}
