/*
 * Lists each INSTR resource the default resource manager finds, then opens the resource named by
 * the first argument, writes the second argument with a newline added, and prints the reply. Every
 * status goes through check, which prints the library's description of a negative status and
 * returns false, so later steps are skipped. The instrument session is closed before the resource
 * manager that opened it.
 */
package visa32.example;

import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import visa32.Visa32Library;

/**
 * Sends one message to an instrument and prints its reply: Query RESOURCE MESSAGE.
 */
public class Query {

	private static final Visa32Library VISA = Visa32Library.INSTANCE;

	public static void main(String[] args) {
		NativeLongByReference rm = new NativeLongByReference();
		if (!check(VISA.viOpenDefaultRM(rm)))
			return;
		NativeLongByReference list = new NativeLongByReference(), count = new NativeLongByReference();
		ByteBuffer desc = ByteBuffer.allocate(Visa32Library.VI_FIND_BUFLEN);
		if (check(VISA.viFindRsrc(rm.getValue(), text("?*INSTR"), list, count, desc))) {
			// viFindRsrc already put the first description in desc, so only later passes call
			// viFindNext, which overwrites the same buffer.
			for (int i = 0; i < count.getValue().intValue(); i++) {
				if (i > 0)
					VISA.viFindNext(list.getValue(), desc);
				System.out.println("found " + string(desc));
			}
			VISA.viClose(list.getValue());
		}
		NativeLongByReference vi = new NativeLongByReference(), ret = new NativeLongByReference();
		// The 2000 is the open timeout; the lock mode asks for no lock.
		if (check(VISA.viOpen(rm.getValue(), text(args[0]), new NativeLong(Visa32Library.VI_NO_LOCK),
				new NativeLong(2000), vi))) {
			byte[] message = (args[1] + "\n").getBytes(StandardCharsets.US_ASCII);
			ByteBuffer reply = ByteBuffer.allocate(1024);
			if (check(VISA.viWrite(vi.getValue(), ByteBuffer.wrap(message), new NativeLong(message.length), ret))
					&& check(VISA.viRead(vi.getValue(), reply, new NativeLong(reply.capacity()), ret)))
				System.out.print("reply " + new String(reply.array(), 0, ret.getValue().intValue(),
						StandardCharsets.US_ASCII));
			VISA.viClose(vi.getValue());
		}
		VISA.viClose(rm.getValue());
	}

	/**
	 * Zero and positive statuses, warnings included, count as success; only negative ones are
	 * errors. Session 0 is passed for the description.
	 */
	private static boolean check(NativeLong status) {
		if (status.longValue() >= 0)
			return true;
		ByteBuffer desc = ByteBuffer.allocate(256);
		VISA.viStatusDesc(new NativeLong(0), status, desc);
		System.out.println("error " + string(desc));
		return false;
	}

	private static ByteBuffer text(String s) {
		return ByteBuffer.wrap((s + "\0").getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * ByteBuffer.allocate zero-fills, so bytes the library left unwritten are NUL and the cut at
	 * the first NUL always finds one.
	 */
	private static String string(ByteBuffer b) {
		String s = new String(b.array(), StandardCharsets.US_ASCII);
		return s.substring(0, s.indexOf('\0'));
	}
}
