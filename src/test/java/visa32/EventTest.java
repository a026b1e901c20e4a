/*
 * Checks events on sessions opened through Bench. Service requests raised by writes are enabled,
 * queued, waited on, discarded and disabled. A handler is installed and receives a trigger, and a
 * trigger asserted on one session reaches another session on the same interface. Asynchronous
 * reads either complete through data written later or are aborted with viTerminate. Waits use
 * timeout 0, so each wait returns at once with an event that is already queued, a timeout, or an
 * error. The shared references are overwritten by every call that fills them.
 */
package visa32;

import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Event queue, handlers, triggers and asynchronous I/O. */
public class EventTest extends Bench {

	/**
	 * Negative statuses, compared with intValue() of each call's result.
	 */
	private static final int VI_ERROR_TMO = -1073807339, VI_ERROR_INV_JOB_ID = -1073807332,
			VI_ERROR_HNDLR_NINSTALLED = -1073807320, VI_ERROR_INV_HNDLR_REF = -1073807319,
			VI_ERROR_NENABLED = -1073807313, VI_ERROR_ABORT = -1073807312, VI_ERROR_INV_PROT = -1073807239;

	/**
	 * count receives write counts; type and context receive the event type and event context of
	 * the latest waitOn.
	 */
	private final NativeLongByReference count = new NativeLongByReference(), type = new NativeLongByReference(),
			context = new NativeLongByReference();

	/**
	 * The context argument is 0. The raw status is returned so that positive warnings such as
	 * repeated enables can be asserted.
	 */
	private int enable(NativeLong vi, int event, int mechanism) {
		return VISA.viEnableEvent(vi, id(event), (short) mechanism, number(0)).intValue();
	}

	private int waitOn(NativeLong vi, int event) {
		return VISA.viWaitOnEvent(vi, id(event), number(0), type, context).intValue();
	}

	@Test
	public void writesQueueServiceRequests() {
		NativeLong vi = open("VXI0::8::INSTR");
		assertEquals(0, enable(vi, VI_EVENT_SERVICE_REQ, VI_QUEUE));
		// A second enable of an event that is already enabled returns the positive
		// VI_SUCCESS_EVENT_EN.
		assertEquals(VI_SUCCESS_EVENT_EN, enable(vi, VI_EVENT_SERVICE_REQ, VI_QUEUE));
		VISA.viWrite(vi, text("a"), number(1), count);
		VISA.viWrite(vi, text("b"), number(1), count);
		// VI_ALL_ENABLED_EVENTS matches any enabled type, and type reports which one arrived. The
		// timeout that follows shows the two writes left only one service request queued.
		assertEquals(0, waitOn(vi, VI_ALL_ENABLED_EVENTS));
		assertEquals(VI_EVENT_SERVICE_REQ, type.getValue().intValue());
		assertEquals(VI_EVENT_SERVICE_REQ, attribute(context.getValue(), VI_ATTR_EVENT_TYPE).getInt(0));
		// The event context is a handle of its own, closed with viClose once its attributes have
		// been read.
		assertEquals(0, VISA.viClose(context.getValue()).intValue());
		assertEquals(VI_ERROR_TMO, waitOn(vi, VI_EVENT_SERVICE_REQ));
		// Waiting on a type that is not enabled fails with NENABLED instead of timing out.
		assertEquals(VI_ERROR_NENABLED, waitOn(vi, VI_EVENT_TRIG));
		VISA.viClear(vi);
		VISA.viWrite(vi, text("c"), number(1), count);
		// The first discard removes the queued request. The second finds nothing and returns
		// VI_SUCCESS_QUEUE_EMPTY.
		assertEquals(0, VISA.viDiscardEvents(vi, id(VI_EVENT_SERVICE_REQ), (short) VI_QUEUE).intValue());
		assertEquals(VI_SUCCESS_QUEUE_EMPTY, VISA.viDiscardEvents(vi, id(VI_EVENT_SERVICE_REQ), (short) VI_QUEUE).intValue());
		assertEquals(0, VISA.viDisableEvent(vi, id(VI_ALL_ENABLED_EVENTS), (short) VI_QUEUE).intValue());
		// The service request was already disabled through VI_ALL_ENABLED_EVENTS, so disabling it
		// alone returns VI_SUCCESS_EVENT_DIS.
		assertEquals(VI_SUCCESS_EVENT_DIS, VISA.viDisableEvent(vi, id(VI_EVENT_SERVICE_REQ), (short) VI_QUEUE).intValue());
	}

	@Test
	public void handlersReceiveTriggers() {
		NativeLong vi = open("PXI0::4::INSTR");
		final List<String> calls = new ArrayList<String>();
		// Records the session, the event type, the user pointer's value and the trigger ID read
		// from the event context, then returns 0.
		ViHndlr handler = new ViHndlr() {
			public NativeLong apply(NativeLong session, NativeLong event, NativeLong context, Pointer user) {
				calls.add(session + " " + (int) event.longValue() + " " + Pointer.nativeValue(user) + " "
						+ attribute(context, VI_ATTR_RECV_TRIG_ID).getShort(0));
				return number(0);
			}
		};
		// 77 is an opaque value handed back to the handler unchanged; Pointer.nativeValue reads it
		// back as 77.
		Pointer user = new Pointer(77);
		// The handler must be installed before the handler mechanism can be enabled; the reverse
		// order fails with HNDLR_NINSTALLED.
		assertEquals(VI_ERROR_HNDLR_NINSTALLED, enable(vi, VI_EVENT_TRIG, VI_HNDLR));
		assertEquals(0, VISA.viInstallHandler(vi, id(VI_EVENT_TRIG), handler, user).intValue());
		assertEquals(0, enable(vi, VI_EVENT_TRIG, VI_HNDLR));
		VISA.viSetAttribute(vi, id(VI_ATTR_TRIG_ID), number(VI_TRIG_TTL3));
		assertEquals(0, VISA.viAssertTrigger(vi, (short) VI_TRIG_PROT_DEFAULT).intValue());
		assertEquals(0, VISA.viUninstallHandler(vi, id(VI_EVENT_TRIG), handler, user).intValue());
		VISA.viAssertTrigger(vi, (short) VI_TRIG_PROT_SYNC);
		// Only one entry exists, from the trigger asserted while the handler was installed; the
		// record ends in 3, the trigger ID it read.
		assertEquals("[" + vi + " " + VI_EVENT_TRIG + " 77 3]", calls.toString());
		// Uninstalling with a null handler when none is installed gives INV_HNDLR_REF.
		assertEquals(VI_ERROR_INV_HNDLR_REF, VISA.viUninstallHandler(vi, id(VI_EVENT_TRIG), null, null).intValue());
	}

	@Test
	public void triggersReachEverySessionOfTheResource() {
		// Two sessions on the same interface. The trigger is asserted from a only, yet each queue
		// receives an event carrying ECL1.
		NativeLong a = open("GPIB0::INTFC"), b = open("GPIB0::INTFC");
		enable(a, VI_EVENT_TRIG, VI_QUEUE);
		enable(b, VI_EVENT_TRIG, VI_QUEUE);
		VISA.viSetAttribute(a, id(VI_ATTR_TRIG_ID), number(VI_TRIG_ECL1));
		assertEquals(0, VISA.viAssertTrigger(a, (short) VI_TRIG_PROT_ON).intValue());
		for (NativeLong vi : new NativeLong[] { a, b }) {
			assertEquals(0, waitOn(vi, VI_EVENT_TRIG));
			assertEquals(VI_TRIG_ECL1, attribute(context.getValue(), VI_ATTR_RECV_TRIG_ID).getShort(0));
		}
		// Protocol 3 is rejected as an invalid protocol.
		assertEquals(VI_ERROR_INV_PROT, VISA.viAssertTrigger(a, (short) 3).intValue());
	}

	@Test
	public void pendingReadsCompleteOrAbort() {
		NativeLong vi = open("ASRL1::INSTR");
		enable(vi, VI_EVENT_IO_COMPLETION, VI_QUEUE);
		// The buffer is direct, so its memory stays in place after viReadAsync returns, when the
		// read fills it.
		ByteBuffer buf = ByteBuffer.allocateDirect(16);
		NativeLongByReference job = new NativeLongByReference();
		// The read is posted before any data exists. Writing "volts" completes it: the completion
		// event carries the same job ID, a count of 5, and bytes 'v' through 's' at indexes 0 to
		// 4.
		assertEquals(0, VISA.viReadAsync(vi, buf, number(16), job).intValue());
		VISA.viWrite(vi, text("volts"), number(5), count);
		assertEquals(0, waitOn(vi, VI_EVENT_IO_COMPLETION));
		assertEquals(job.getValue(), attribute(context.getValue(), VI_ATTR_JOB_ID).getNativeLong(0));
		assertEquals(5, attribute(context.getValue(), VI_ATTR_RET_COUNT).getNativeLong(0).intValue());
		assertEquals('v', buf.get(0));
		assertEquals('s', buf.get(4));

		assertEquals(0, VISA.viReadAsync(vi, buf, number(16), job).intValue());
		// Terminating the pending job ends it with status ABORT and count 0. The job is then gone,
		// so a second terminate reports an invalid job ID.
		assertEquals(0, VISA.viTerminate(vi, (short) 0, job.getValue()).intValue());
		assertEquals(0, waitOn(vi, VI_EVENT_IO_COMPLETION));
		assertEquals(VI_ERROR_ABORT, attribute(context.getValue(), VI_ATTR_STATUS).getNativeLong(0).intValue());
		assertEquals(0, attribute(context.getValue(), VI_ATTR_RET_COUNT).getNativeLong(0).intValue());
		assertEquals(VI_ERROR_INV_JOB_ID, VISA.viTerminate(vi, (short) 0, job.getValue()).intValue());
	}
}
