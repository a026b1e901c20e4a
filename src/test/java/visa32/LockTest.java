/*
 * Opens two sessions on one GPIB instrument and checks locks between them. Exclusive locks nest,
 * block the other session's writes, show in its lock state attribute, and need one unlock per
 * lock. A shared lock returns an access key that lets the second session join, while other keys
 * and an exclusive open are refused.
 */
package visa32;

import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;

import org.junit.Test;

/** Locking. */
public class LockTest extends Bench {

	private static final int VI_ERROR_RSRC_LOCKED = -1073807345, VI_ERROR_INV_LOCK_TYPE = -1073807328,
			VI_ERROR_SESN_NLOCKED = -1073807204;

	private final NativeLongByReference count = new NativeLongByReference();

	private int write(NativeLong vi) {
		return VISA.viWrite(vi, text("x"), number(1), count).intValue();
	}

	/**
	 * A null key becomes a null pointer; the lock timeout is 0.
	 */
	private int lock(NativeLong vi, int type, String key, ByteBuffer accessKey) {
		return VISA.viLock(vi, number(type), number(0), key == null ? null : text(key), accessKey).intValue();
	}

	@Test
	public void locksShutOutOtherSessions() {
		NativeLong a = open("GPIB0::5::INSTR"), b = open("GPIB0::5::INSTR");
		Memory state = new Memory(8);
		assertEquals(0, lock(a, VI_EXCLUSIVE_LOCK, null, null));
		assertEquals(VI_SUCCESS_NESTED_EXCLUSIVE, lock(a, VI_EXCLUSIVE_LOCK, null, null));
		assertEquals(VI_ERROR_RSRC_LOCKED, write(b));
		assertEquals(0, write(a));
		VISA.viGetAttribute(b, id(VI_ATTR_RSRC_LOCK_STATE), state);
		assertEquals(VI_EXCLUSIVE_LOCK, state.getNativeLong(0).intValue());
		// Two locks need two unlocks: the first reports NESTED and the second 0. A third unlock
		// fails because nothing is locked.
		assertEquals(VI_SUCCESS_NESTED_EXCLUSIVE, VISA.viUnlock(a).intValue());
		assertEquals(0, VISA.viUnlock(a).intValue());
		assertEquals(VI_ERROR_SESN_NLOCKED, VISA.viUnlock(a).intValue());

		ByteBuffer key = ByteBuffer.allocate(256);
		// With no key requested, the library writes a generated key into the buffer; b joins the
		// lock by passing that same key.
		assertEquals(0, lock(a, VI_SHARED_LOCK, null, key));
		assertEquals(VI_ERROR_RSRC_LOCKED, lock(b, VI_SHARED_LOCK, "other", null));
		assertEquals(VI_ERROR_RSRC_LOCKED, write(b));
		assertEquals(0, lock(b, VI_SHARED_LOCK, string(key), null));
		assertEquals(0, write(b));
		NativeLongByReference c = new NativeLongByReference();
		// An open that asks for an exclusive lock fails while the shared lock is held.
		assertEquals(VI_ERROR_RSRC_LOCKED,
				VISA.viOpen(rm, text("GPIB0::5::INSTR"), number(VI_EXCLUSIVE_LOCK), number(0), c).intValue());
		assertEquals(VI_ERROR_INV_LOCK_TYPE, lock(a, 3, null, null));
	}
}
