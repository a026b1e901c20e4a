/*
 * Checks register reads and writes at 8, 16 and 32 bits, including bytes shared between widths and
 * the byte-order effect on overlapping registers. Block moves go out, between spaces and back in,
 * and an asynchronous move completes during the call yet still queues a completion event. A mapped
 * window is reached with peek and poke. Device memory allocations are checked for placement,
 * exhaustion, freeing and reuse. The shared value reference receives 32-bit reads, the async job
 * ID and allocation offsets.
 */
package visa32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static visa32.Visa32Library.*;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.junit.Test;

/** Register access, block moves, mapped windows and shared memory. */
public class MemoryTest extends Bench {

	private static final int VI_ERROR_ALLOC = -1073807300, VI_ERROR_INV_SPACE = -1073807282,
			VI_ERROR_INV_OFFSET = -1073807279, VI_ERROR_NSUP_VAR_WIDTH = -1073807275,
			VI_ERROR_WINDOW_NMAPPED = -1073807273, VI_ERROR_WINDOW_MAPPED = -1073807232;

	/**
	 * Picks the expected values for the overlapping register test, where which byte a single-byte
	 * write lands in depends on native byte order.
	 */
	private static final boolean LITTLE = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

	private final NativeLongByReference value = new NativeLongByReference();

	private int in16(NativeLong vi, int space, long offset) {
		ShortBuffer v = ShortBuffer.allocate(1);
		assertEquals(0, VISA.viIn16(vi, (short) space, number(offset), v).intValue());
		// The mask makes the result unsigned, so 0xBEEF compares as 48879, not as a negative
		// short.
		return v.get(0) & 0xFFFF;
	}

	private long in32(NativeLong vi, int space, long offset) {
		assertEquals(0, VISA.viIn32(vi, (short) space, number(offset), value).intValue());
		return value.getValue().longValue();
	}

	@Test
	public void registersKeepValuesAtTheirWidths() {
		NativeLong vi = open("VXI0::8::INSTR");
		ByteBuffer b = ByteBuffer.allocate(1);
		// 0xDEADBEEF at 0x30, then 0x11 at 0x31. Little-endian, the bytes from 0x30 are EF BE AD
		// DE, so 0x11 replaces BE and the word reads 0xDEAD11EF. Big-endian, they are DE AD BE EF,
		// so the word reads 0xDE11BEEF. The byte read at 0x30 is EF or DE in the same way.
		assertEquals(0, VISA.viOut32(vi, (short) VI_A16_SPACE, number(0x30), number(0xDEADBEEFL)).intValue());
		// 4094 plus 2 bytes ends at 4096 and is accepted; 4093 plus 4 bytes is 4097 and fails with
		// INV_OFFSET.
		assertEquals(0, VISA.viOut16(vi, (short) VI_A16_SPACE, number(4094), (short) 0xBEEF).intValue());
		assertEquals(0, VISA.viOut8(vi, (short) VI_A16_SPACE, number(0x31), (byte) 0x11).intValue());
		assertEquals(LITTLE ? 0xDEAD11EFL : 0xDE11BEEFL, in32(vi, VI_A16_SPACE, 0x30));
		assertEquals(0xBEEF, in16(vi, VI_A16_SPACE, 4094));
		assertEquals(0, VISA.viIn8(vi, (short) VI_A16_SPACE, number(0x30), b).intValue());
		assertEquals(LITTLE ? (byte) 0xEF : (byte) 0xDE, b.get(0));
		// The same offset in A32 still reads 0, so the spaces hold separate contents.
		assertEquals(0, in32(vi, VI_A32_SPACE, 0x30));
		assertEquals(VI_ERROR_INV_SPACE, VISA.viIn8(vi, (short) 17, number(0), b).intValue());
		assertEquals(VI_ERROR_INV_OFFSET, VISA.viOut32(vi, (short) VI_A16_SPACE, number(4093), number(1)).intValue());
	}

	@Test
	public void blocksMoveBetweenCallerAndSpaces() {
		NativeLong vi = open("PXI0::4::INSTR");
		short[] words = { 1, -2, 3 };
		short[] back = new short[3];
		assertEquals(0, VISA.viMoveOut16(vi, (short) VI_PXI_BAR0_SPACE, number(0x100), number(3), ShortBuffer.wrap(words)).intValue());
		// Copies the three 16-bit words from BAR0 0x100 to BAR1 0x200; reading BAR1 back must
		// match the original array.
		assertEquals(0, VISA.viMove(vi, (short) VI_PXI_BAR0_SPACE, number(0x100), (short) VI_WIDTH_16,
				(short) VI_PXI_BAR1_SPACE, number(0x200), (short) VI_WIDTH_16, number(3)).intValue());
		assertEquals(0, VISA.viMoveIn16(vi, (short) VI_PXI_BAR1_SPACE, number(0x200), number(3), ShortBuffer.wrap(back)).intValue());
		assertArrayEquals(words, back);

		// Three native longs laid out at NativeLong.SIZE steps; the reference is pointed at that
		// memory so the call sees the array's start. The values are 0x80000000, 0x80000001 and
		// 0x80000002.
		Memory longs = new Memory(3 * NativeLong.SIZE);
		NativeLongByReference array = new NativeLongByReference();
		array.setPointer(longs);
		for (int i = 0; i < 3; i++)
			longs.setNativeLong(i * NativeLong.SIZE, number(0x80000000L + i));
		assertEquals(0, VISA.viMoveOut32(vi, (short) VI_PXI_BAR2_SPACE, number(0), number(3), array).intValue());
		VISA.viEnableEvent(vi, id(VI_EVENT_IO_COMPLETION), (short) VI_QUEUE, number(0));
		// Moves 2 elements from offset 4 down to offset 0 within BAR2, which leaves 0x80000001,
		// 0x80000002, 0x80000002. VI_SUCCESS_SYNC shows the move finished during the call, yet a
		// completion event with the same job ID is still queued.
		assertEquals(VI_SUCCESS_SYNC, VISA.viMoveAsync(vi, (short) VI_PXI_BAR2_SPACE, number(4), (short) VI_WIDTH_32,
				(short) VI_PXI_BAR2_SPACE, number(0), (short) VI_WIDTH_32, number(2), value).intValue());
		NativeLongByReference context = new NativeLongByReference();
		assertEquals(0, VISA.viWaitOnEvent(vi, id(VI_EVENT_IO_COMPLETION), number(0), null, context).intValue());
		assertEquals(value.getValue(), attribute(context.getValue(), VI_ATTR_JOB_ID).getNativeLong(0));
		assertEquals(0, VISA.viMoveIn32(vi, (short) VI_PXI_BAR2_SPACE, number(0), number(3), array).intValue());
		assertEquals(0x80000001L, longs.getNativeLong(0).longValue());
		assertEquals(0x80000002L, longs.getNativeLong(NativeLong.SIZE).longValue());
		// A source width of 8 with a destination width of 16 is refused as unsupported variable
		// width.
		assertEquals(VI_ERROR_NSUP_VAR_WIDTH, VISA.viMove(vi, (short) 0, number(0), (short) VI_WIDTH_8, (short) 0,
				number(8), (short) VI_WIDTH_16, number(1)).intValue());
	}

	@Test
	public void windowsReachTheSpace() {
		NativeLong vi = open("VXI0::8::INSTR");
		PointerByReference address = new PointerByReference();
		// Maps 16 bytes of A24 from 0x400. Window offsets match space offsets from that base:
		// window+2 is 0x402 and window+8 is 0x408, as the poke and peek show.
		assertEquals(0, VISA.viMapAddress(vi, (short) VI_A24_SPACE, number(0x400), number(16), (short) 0, null, address).intValue());
		Pointer window = address.getValue();
		assertEquals(VI_DEREF_ADDR, attribute(vi, VI_ATTR_WIN_ACCESS).getShort(0));
		VISA.viPoke16(vi, window.share(2), (short) 0x5A5B);
		assertEquals(0x5A5B, in16(vi, VI_A24_SPACE, 0x402));
		VISA.viOut32(vi, (short) VI_A24_SPACE, number(0x408), number(0x01020304));
		VISA.viPeek32(vi, window.share(8), value);
		assertEquals(0x01020304, value.getValue().longValue());
		// Only one window at a time: mapping again fails with WINDOW_MAPPED, and a second unmap
		// fails with WINDOW_NMAPPED.
		assertEquals(VI_ERROR_WINDOW_MAPPED, VISA.viMapAddress(vi, (short) VI_A24_SPACE, number(0), number(16), (short) 0, null, address).intValue());
		assertEquals(0, VISA.viUnmapAddress(vi).intValue());
		assertEquals(VI_ERROR_WINDOW_NMAPPED, VISA.viUnmapAddress(vi).intValue());
	}

	@Test
	public void allocationsDoNotOverlap() {
		NativeLong vi = open("GPIB0::5::INSTR");
		NativeLongByReference first = new NativeLongByReference(), second = new NativeLongByReference();
		// Blocks are laid end to end: the second starts at first+3000. Once 4000 bytes are taken,
		// a further 100 fails. The byte at first+2999, the last byte of the first block, is
		// reachable in A24.
		assertEquals(0, VISA.viMemAlloc(vi, number(3000), first).intValue());
		assertEquals(0, VISA.viMemAlloc(vi, number(1000), second).intValue());
		assertEquals(VI_ERROR_ALLOC, VISA.viMemAlloc(vi, number(100), value).intValue());
		long a = first.getValue().longValue();
		assertEquals(a + 3000, second.getValue().longValue());
		VISA.viMoveOut8(vi, (short) VI_A24_SPACE, number(a + 2999), number(1), ByteBuffer.wrap(new byte[] { 7 }));
		ByteBuffer bytes = ByteBuffer.allocate(1);
		VISA.viIn8(vi, (short) VI_A24_SPACE, number(a + 2999), bytes);
		assertEquals(7, bytes.get(0));
		assertEquals(0, VISA.viMemFree(vi, first.getValue()).intValue());
		// Freeing the same offset twice fails with INV_OFFSET, and a new allocation reuses the
		// freed start a.
		assertEquals(VI_ERROR_INV_OFFSET, VISA.viMemFree(vi, first.getValue()).intValue());
		assertEquals(0, VISA.viMemAlloc(vi, number(100), value).intValue());
		assertEquals(a, value.getValue().longValue());
	}
}
