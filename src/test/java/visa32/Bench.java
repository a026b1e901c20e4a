package visa32;

import static org.junit.Assert.assertEquals;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;

/**
 * What the tests share: the binding, a resource manager opened before each test and closed after
 * it, and conversions of the binding's argument types.
 */
public abstract class Bench {

	protected static final Visa32Library VISA = Visa32Library.INSTANCE;

	protected NativeLong rm;

	/**
	 * Each test gets its own manager. Closing it afterwards also closes the sessions the test
	 * opened from it, so tests need not close them.
	 */
	@Before
	public void openManager() {
		NativeLongByReference ref = new NativeLongByReference();
		assertEquals(0, VISA.viOpenDefaultRM(ref).intValue());
		rm = ref.getValue();
	}

	@After
	public void closeManager() {
		VISA.viClose(rm);
	}

	/** Opens a session on the resource and empties its message queue. */
	protected NativeLong open(String name) {
		NativeLongByReference vi = new NativeLongByReference();
		assertEquals(0, VISA.viOpen(rm, text(name), number(0), number(0), vi).intValue());
		VISA.viClear(vi.getValue());
		return vi.getValue();
	}

	/** Reads an attribute into memory of 8 bytes, where the caller takes it at its width. */
	protected static Memory attribute(NativeLong vi, int attr) {
		// 8 bytes cover every scalar width callers take at offset 0, up to a 64-bit NativeLong.
		Memory value = new Memory(8);
		assertEquals(0, VISA.viGetAttribute(vi, id(attr), value).intValue());
		return value;
	}

	protected static NativeLong number(long value) {
		return new NativeLong(value);
	}

	/** An attribute ID or event type as the unsigned number the library takes. */
	protected static NativeLong id(int value) {
		// The mask keeps a negative int from being sign-extended: -1 becomes 0xFFFFFFFF, not -1.
		return new NativeLong(value & 0xFFFFFFFFL);
	}

	protected static ByteBuffer text(String s) {
		// Appends the NUL that the native side reads up to.
		return ByteBuffer.wrap((s + "\0").getBytes(StandardCharsets.US_ASCII));
	}

	protected static String string(ByteBuffer b) {
		// Takes the text up to the first NUL. A buffer with none makes substring throw.
		String s = new String(b.array(), StandardCharsets.US_ASCII);
		return s.substring(0, s.indexOf('\0'));
	}
}
