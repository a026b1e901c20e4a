/*
 * Binds the native visa32 instrument-I/O library to Java through JNA. The constants mirror the
 * library's attribute ids, status codes, event types and option values, and INSTANCE turns each
 * abstract method call into a call to the native function of the same name. A session usually
 * starts with viOpenDefaultRM and its resource-manager handle, moves through viFindRsrc/viFindNext
 * or viOpen to instrument handles, then uses read, write, attribute, event, register and mapping
 * calls, and releases each handle with viClose. Every handle is a NativeLong, and every non-void
 * method returns its status as a NativeLong. Many pointer-taking functions come as a deprecated
 * Pointer overload paired with a ByteBuffer overload bound to the same symbols.
 */
package visa32;

import com.ochafik.lang.jnaerator.runtime.LibraryExtractor;
import com.ochafik.lang.jnaerator.runtime.MangledFunctionMapper;
import com.ochafik.lang.jnaerator.runtime.Mangling;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public interface Visa32Library extends Library {

	/**
	 * Computed first because JNA_NATIVE_LIB and INSTANCE read it while the interface initializes,
	 * and interface fields initialize in textual order. The qualified reference
	 * Visa32Library.JNA_LIBRARY_NAME would still compile if those lines moved above this one, but
	 * it would then read null. The returned String is the name or path handed to both JNA loaders.
	 */
	public final static String JNA_LIBRARY_NAME = LibraryExtractor.getLibraryPath("visa32", true, Visa32Library.class);
	/**
	 * Low-level handle to the library under the same name and the same mangling options, for
	 * symbol lookup outside the typed methods of this interface.
	 */
	public final static NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(
			Visa32Library.JNA_LIBRARY_NAME, MangledFunctionMapper.DEFAULT_OPTIONS);
	public final static Visa32Library INSTANCE = (Visa32Library) Native.loadLibrary(
			Visa32Library.JNA_LIBRARY_NAME, Visa32Library.class, MangledFunctionMapper.DEFAULT_OPTIONS);
	/**
	 * Handler signature for viInstallHandler. JNA calls apply with the session, event type and
	 * event context handles and the userHandle given at install time, and returns its NativeLong
	 * result to the native side as the handler's status. The Java object must stay strongly
	 * referenced while installed, because a collected callback leaves the native side holding an
	 * invalid function pointer.
	 */
	public interface ViHndlr extends Callback {
		NativeLong apply(NativeLong vi, NativeLong eventType, NativeLong context, Pointer userHandle);
	}

	/**
	 * A constant must be wrapped in new NativeLong(...) for NativeLong parameters or cast to short
	 * for short parameters, because Java method calls never narrow or box an int argument
	 * implicitly, even a constant one.
	 */
	public final static int VI_PXI_ADDR_CFG = 3;

	/**
	 * Shares the value -1 with VI_TRIG_UNKNOWN, so a trigger id of -1 read back cannot tell the
	 * two apart. Cast to short it stays -1, with all 16 bits set.
	 */
	public final static int VI_TRIG_SW = -1;

	public final static int VI_PXI_LBUS_NONE = 0;

	/**
	 * The VI_SUCCESS_* and VI_WARN_* codes in this interface are all positive, unlike several
	 * attribute and event ids. They can therefore be compared directly with the intValue() of a
	 * returned status.
	 */
	public final static int VI_SUCCESS_TRIG_MAPPED = 1073676414;

	public final static int VI_PXI_LBUS_UNKNOWN = -1;

	public final static int VI_PXI_STAR_TRIG_CONTROLLER = 1413;

	public final static int VI_ATTR_RSRC_IMPL_VERSION = 1073676291;

	public final static int VI_ATTR_VXI_VME_SYSFAIL_STATE = 1073676436;

	public final static int VI_INTF_PXI = 5;

	public final static int VI_ASRL_PAR_ODD = 1;

	public final static int VI_ATTR_ASRL_RI_STATE = 1073676479;

	/**
	 * The buffer-mask values are separate single bits: VI_READ_BUF 1, VI_WRITE_BUF 2, this one 4,
	 * VI_WRITE_BUF_DISCARD 8, VI_IO_IN_BUF 16, VI_IO_OUT_BUF 32, VI_IO_IN_BUF_DISCARD 64 and
	 * VI_IO_OUT_BUF_DISCARD 128. A viSetBuf or viFlush mask can OR them; for example, VI_IO_IN_BUF
	 * | VI_IO_OUT_BUF gives 48.
	 */
	public final static int VI_READ_BUF_DISCARD = 4;

	public final static int VI_ATTR_USB_RECV_INTR_SIZE = 1073693104;

	public final static int VI_DATA_PRIV = 0;

	public final static int VI_ATTR_CMDR_LA = 1073676395;

	public final static int VI_DEREF_ADDR = 3;

	public final static int VI_SUSPEND_HNDLR = 4;

	public final static int VI_TRIG_PROT_OFF = 2;

	public final static int VI_ATTR_PXI_ACTUAL_LWIDTH = 1073676867;

	public final static int VI_ATTR_TCPIP_DEVICE_NAME = -1073806951;

	public final static int VI_ATTR_RD_BUF_OPER_MODE = 1073676330;

	public final static int VI_UTIL_ASSERT_SYSFAIL = 2;

	public final static int VI_STATE_ASSERTED = 1;

	public final static int VI_WARN_NULL_OBJECT = 1073676418;

	public final static int VI_EVENT_GPIB_LISTEN = 1073684500;

	public final static int VI_ATTR_ASRL_BAUD = 1073676321;

	public final static int VI_EVENT_VXI_VME_INTR = -1073799135;

	public final static int VI_IO_OUT_BUF_DISCARD = 128;

	public final static int VI_A64_SPACE = 4;

	public final static int VI_GPIB_ATN_ASSERT_IMMEDIATE = 3;

	public final static int VI_FLUSH_WHEN_FULL = 2;

	public final static int VI_TRIG_PANEL_OUT = 28;

	public final static int VI_ATTR_ASRL_REPLACE_CHAR = 1073676478;

	public final static int VI_ATTR_SRC_ACCESS_PRIV = 1073676348;

	public final static int VI_ATTR_ASRL_END_OUT = 1073676468;

	public final static int VI_INTF_TCPIP = 6;

	public final static int VI_EVENT_PXI_INTR = 1073684514;

	public final static int VI_GPIB_REN_ADDRESS_GTL = 6;

	public final static int VI_ATTR_USB_RECV_INTR_DATA = -1073790543;

	public final static int VI_ATTR_OPER_NAME = -1073790910;

	public final static int VI_ATTR_INTR_STATUS_ID = 1073692707;

	public final static int VI_ATTR_MODEL_NAME = -1073807241;

	public final static int VI_SUCCESS_EVENT_EN = 1073676290;

	public final static int VI_ATTR_PXI_DEV_NUM = 1073676801;

	public final static int VI_ASRL_END_LAST_BIT = 1;

	public final static int VI_ATTR_GPIB_PRIMARY_ADDR = 1073676658;

	public final static int VI_ATTR_SRC_INCREMENT = 1073676352;

	public final static int VI_WARN_CONFIG_NLOADED = 1073676407;

	public final static int VI_ATTR_ASRL_END_IN = 1073676467;

	public final static int VI_FDC_STREAM = 2;

	public final static int VI_ATTR_SEND_END_EN = 1073676310;

	public final static int VI_ASRL_PAR_NONE = 0;

	public final static int VI_ATTR_SIGP_STATUS_ID = 1073692689;

	public final static int VI_EVENT_CLEAR = 1073684493;

	/**
	 * By its name, a byte length for the desc buffers of viFindRsrc and viFindNext, whose
	 * signatures pass no size. ByteBuffer.allocateDirect(VI_FIND_BUFLEN) gives 256 bytes.
	 */
	public final static int VI_FIND_BUFLEN = 256;

	public final static int VI_PROT_FDC = 2;

	public final static int VI_PXI_CFG_SPACE = 10;

	public final static int VI_ATTR_PXI_DSTAR_BUS = 1073676868;

	public final static int VI_ATTR_ASRL_XOFF_CHAR = 1073676482;

	public final static int VI_ATTR_WIN_ACCESS = 1073676483;

	public final static int VI_ATTR_PXI_TRIG_BUS = 1073676810;

	public final static int VI_ATTR_TCPIP_ADDR = -1073806955;

	public final static int VI_EVENT_GPIB_CIC = 1073684498;

	public final static int VI_ATTR_MANF_NAME = -1073807246;

	public final static int VI_ATTR_TCPIP_PORT = 1073676695;

	public final static int VI_ATTR_ASRL_FLOW_CNTRL = 1073676325;

	public final static int VI_ATTR_SRC_BYTE_ORDER = 1073676349;

	public final static int VI_LITTLE_ENDIAN = 1;

	public final static int VI_PXI_BAR5_SPACE = 16;

	public final static int VI_ATTR_GPIB_SRQ_STATE = 1073676391;

	public final static int VI_ATTR_RSRC_MANF_NAME = -1073806988;

	public final static int VI_ATTR_DEST_ACCESS_PRIV = 1073676345;

	public final static int VI_ATTR_IO_PROT = 1073676316;

	public final static int VI_EVENT_EXCEPTION = -1073799154;

	public final static int VI_ATTR_ASRL_DSR_STATE = 1073676465;

	public final static int VI_SUCCESS_TERM_CHAR = 1073676293;

	/**
	 * VI_UNKNOWN_CHASSIS, VI_UNKNOWN_SLOT, VI_UNKNOWN_LEVEL, VI_UNKNOWN_LA, VI_STATE_UNKNOWN,
	 * VI_PXI_LBUS_UNKNOWN and VI_TRIG_UNKNOWN all equal -1. A value read back must be compared as
	 * a signed number; taken as an unsigned 16-bit quantity it would read as 65535.
	 */
	public final static int VI_UNKNOWN_CHASSIS = -1;

	public final static int VI_ASSERT_USE_ASSIGNED = 0;

	public final static int VI_SUCCESS_NESTED_SHARED = 1073676441;

	public final static int VI_ATTR_PXI_IS_EXPRESS = 1073676864;

	/**
	 * VI_ASSERT_IRQn equals n for n from 1 to 7. VI_ASSERT_USE_ASSIGNED is 0 and VI_ASSERT_SIGNAL
	 * is -1. All of them fit a short, so a plain cast passes them to viAssertIntrSignal's mode.
	 */
	public final static int VI_ASSERT_IRQ1 = 1;

	public final static int VI_ASSERT_IRQ2 = 2;

	public final static int VI_ASSERT_IRQ3 = 3;

	public final static int VI_ASSERT_IRQ4 = 4;

	public final static int VI_ASSERT_IRQ5 = 5;

	public final static int VI_ASSERT_IRQ6 = 6;

	public final static int VI_ASSERT_IRQ7 = 7;

	public final static int VI_ATTR_INTF_TYPE = 1073676657;

	public final static int VI_ASRL_FLOW_NONE = 0;

	public final static int VI_ASRL_FLOW_DTR_DSR = 4;

	public final static int VI_VXI_CLASS_REGISTER = 3;

	public final static int VI_ATTR_IMMEDIATE_SERV = 1073676544;

	public final static int VI_ATTR_TCPIP_NODELAY = 1073676698;

	/**
	 * VI_TRIG_TTL0 to VI_TRIG_TTL7 are 0 to 7, and the ECL lines follow as 8 and 9. So TTL line n
	 * is n and ECL line n is 8 + n, while VI_TRIG_PANEL_IN and VI_TRIG_PANEL_OUT sit apart at 27
	 * and 28.
	 */
	public final static int VI_TRIG_ECL1 = 9;

	public final static int VI_TRIG_ECL0 = 8;

	public final static int VI_ATTR_DEST_INCREMENT = 1073676353;

	public final static int VI_TRIG_PROT_ON = 1;

	public final static int VI_ATTR_TRIG_ID = 1073676663;

	public final static int VI_EVENT_IO_COMPLETION = 1073684489;

	public final static int VI_ANY_HNDLR = 0;

	public final static int VI_ATTR_VXI_TRIG_STATUS = 1073676429;

	public final static int VI_ATTR_INTF_PARENT_NUM = 1073676545;

	public final static int VI_FLUSH_DISABLE = 3;

	public final static int VI_ATTR_PXI_DSTAR_SET = 1073676869;

	public final static int VI_ATTR_ASRL_STOP_BITS = 1073676324;

	public final static int VI_A32_SPACE = 3;

	public final static int VI_SUCCESS_QUEUE_NEMPTY = 1073676416;

	public final static int VI_ASRL_END_TERMCHAR = 2;

	public final static int VI_ATTR_FILE_APPEND_EN = 1073676690;

	public final static int VI_ATTR_GPIB_ATN_STATE = 1073676375;

	/**
	 * VI_WIDTH_8, _16, _32 and _64 are 1, 2, 4 and 8, each being the bit width divided by 8.
	 * viMove and viMoveAsync take them as the short srcWidth and destWidth.
	 */
	public final static int VI_WIDTH_16 = 2;

	public final static int VI_ATTR_TMO_VALUE = 1073676314;

	public final static int VI_PXI_BAR2_SPACE = 13;

	public final static int VI_USE_OPERS = 2;

	public final static int VI_ASSERT_SIGNAL = -1;

	public final static int VI_ATTR_MODEL_CODE = 1073676511;

	public final static int VI_TRIG_PROT_UNRESERVE = 7;

	public final static int VI_DATA_NPRIV = 1;

	public final static int VI_SUCCESS_NESTED_EXCLUSIVE = 1073676442;

	/**
	 * VI_LOCAL_SPACE through VI_A64_SPACE run from 0 to 4, and VI_OPAQUE_SPACE is 65535. The short
	 * space parameters of viIn8 and the calls like it accept that last one only as (short) 65535,
	 * which is -1 with the same low 16 bits.
	 */
	public final static int VI_A24_SPACE = 2;

	public final static int VI_ATTR_WR_BUF_SIZE = 1073676334;

	/**
	 * The combined VXI modes are sums of a command flag and a response flag. VI_VXI_CMD16 (512) +
	 * VI_VXI_RESP16 (2) = 514, VI_VXI_CMD32 (1024) + 2 = 1026, and 1024 + VI_VXI_RESP32 (4) =
	 * 1028. viVxiCommandQuery takes the result as its short mode.
	 */
	public final static int VI_VXI_CMD16 = 512;

	public final static int VI_IO_IN_BUF = 16;

	public final static int VI_ATTR_PXI_SLOT_LWIDTH = 1073676865;

	public final static int VI_WIDTH_32 = 4;

	public final static int VI_OPAQUE_SPACE = 65535;

	public final static int VI_PROG_PRIV = 2;

	public final static int VI_WRITE_BUF = 2;

	public final static int VI_EVENT_SERVICE_REQ = 1073684491;

	public final static int VI_ATTR_TCPIP_HOSTNAME = -1073806954;

	public final static int VI_ATTR_VXI_TRIG_SUPPORT = 1073676692;

	public final static int VI_GPIB_REN_ASSERT = 1;

	/**
	 * VI_NO_LOCK, VI_EXCLUSIVE_LOCK and VI_SHARED_LOCK are 0, 1 and 2. viLock takes its lock type
	 * as a NativeLong, so they are wrapped rather than cast.
	 */
	public final static int VI_SHARED_LOCK = 2;

	public final static int VI_ATTR_WIN_ACCESS_PRIV = 1073676357;

	public final static int VI_DEREF_ADDR_BYTE_SWAP = 4;

	public final static int VI_TRIG_ALL = -2;

	public final static int VI_NMAPPED = 1;

	public final static int VI_EVENT_VXI_VME_SYSFAIL = 1073684509;

	public final static int VI_STATE_UNKNOWN = -1;

	public final static int VI_ATTR_INTF_NUM = 1073676662;

	public final static int VI_VXI_CMD32 = 1024;

	public final static int VI_PXI_ADDR_NONE = 0;

	public final static int VI_ATTR_ASRL_AVAIL_NUM = 1073676460;

	public final static int VI_ATTR_GPIB_ADDR_STATE = 1073676380;

	/**
	 * Status codes and attribute ids overlap in value. This code and VI_ATTR_RSRC_LOCK_STATE are
	 * both 1073676292, VI_SUCCESS_TERM_CHAR equals VI_ATTR_MAX_QUEUE_LENGTH, and
	 * VI_SUCCESS_EVENT_DIS equals VI_ATTR_RSRC_IMPL_VERSION. A number's meaning therefore depends
	 * on which call returned it or takes it, and a switch mixing both kinds of names would not
	 * compile.
	 */
	public final static int VI_SUCCESS_QUEUE_EMPTY = 1073676292;

	public final static int VI_ATTR_USB_PROTOCOL = 1073676711;

	public final static int VI_ATTR_ASRL_DCD_STATE = 1073676463;

	/**
	 * VI_QUEUE (1), VI_HNDLR (2) and VI_SUSPEND_HNDLR (4) are separate bits, and VI_ALL_MECH
	 * (65535) has all 16 low bits set, so it covers each of them. As the short mechanism of
	 * viEnableEvent, viDisableEvent or viDiscardEvents it must be written (short) VI_ALL_MECH,
	 * which is -1.
	 */
	public final static int VI_QUEUE = 1;

	public final static int VI_ATTR_BUFFER = 1073692711;

	public final static int VI_GPIB_ATN_DEASSERT = 0;

	public final static int VI_ATTR_RECV_INTR_LEVEL = 1073692737;

	public final static int VI_ATTR_SLOT = 1073676520;

	/**
	 * VI_PXI_BARn_SPACE equals 11 + n for n from 0 to 5, so BAR 3 is space 14. VI_PXI_ALLOC_SPACE
	 * (9) and VI_PXI_CFG_SPACE (10) sit just below this range.
	 */
	public final static int VI_PXI_BAR0_SPACE = 11;

	public final static int VI_PXI_BAR1_SPACE = 12;

	public final static int VI_ATTR_PXI_MEM_SIZE_BAR5 = 1073676854;

	public final static int VI_ATTR_PXI_MEM_SIZE_BAR3 = 1073676852;

	public final static int VI_ATTR_PXI_MEM_SIZE_BAR4 = 1073676853;

	public final static int VI_ATTR_PXI_MEM_SIZE_BAR1 = 1073676850;

	public final static int VI_ATTR_PXI_MEM_SIZE_BAR2 = 1073676851;

	/**
	 * The per-BAR attribute ids step by one for n from 0 to 5. VI_ATTR_PXI_MEM_SIZE_BARn is
	 * 1073676849 + n, VI_ATTR_PXI_MEM_TYPE_BARn is 1073676817 + n, and VI_ATTR_PXI_MEM_BASE_BARn
	 * is 1073676833 + n, so the id for BAR n can be computed rather than looked up.
	 */
	public final static int VI_ATTR_PXI_MEM_SIZE_BAR0 = 1073676849;

	public final static int VI_BLCK_NPRIV = 5;

	public final static int VI_ATTR_4882_COMPLIANT = 1073676703;

	public final static int VI_PXI_ADDR_IO = 2;

	public final static int VI_ALL_MECH = 65535;

	public final static int VI_ASRL_END_NONE = 0;

	public final static int VI_ATTR_GPIB_RECV_CIC_STATE = 1073693075;

	public final static int VI_PXI_BAR4_SPACE = 15;

	public final static int VI_ATTR_MEM_SPACE = 1073676510;

	public final static int VI_ATTR_MAINFRAME_LA = 1073676400;

	public final static int VI_ATTR_PXI_BUS_NUM = 1073676805;

	public final static int VI_WARN_NSUP_ATTR_STATE = 1073676420;

	public final static int VI_FDC_NORMAL = 1;

	public final static int VI_ATTR_PXI_SLOT_LBUS_LEFT = 1073676808;

	public final static int VI_EVENT_VXI_SIGP = 1073684512;

	public final static int VI_SUCCESS_EVENT_DIS = 1073676291;

	public final static int VI_PROG_NPRIV = 3;

	public final static int VI_WARN_QUEUE_OVERFLOW = 1073676300;

	public final static int VI_ATTR_RM_SESSION = 1073676484;

	public final static int VI_WIDTH_64 = 8;

	public final static int VI_TRIG_PROT_SYNC = 5;

	public final static int VI_ATTR_DMA_ALLOW_EN = 1073676318;

	public final static int VI_FLUSH_ON_ACCESS = 1;

	/**
	 * VI_PXI_LBUS_STAR_TRIG_BUS_n equals 1000 + n for n from 0 to 9, though the constants appear
	 * out of order. VI_PXI_LBUS_NONE (0) and VI_PXI_LBUS_UNKNOWN (-1) lie outside that range, so a
	 * value v in 1000..1009 maps back to bus v - 1000.
	 */
	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_3 = 1003;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_2 = 1002;

	public final static int VI_ATTR_PXI_MAX_LWIDTH = 1073676866;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_5 = 1005;

	public final static int VI_GPIB_REN_DEASSERT = 0;

	public final static int VI_STATE_UNASSERTED = 0;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_4 = 1004;

	public final static int VI_VXI_CLASS_OTHER = 4;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_1 = 1001;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_0 = 1000;

	public final static int VI_ATTR_RSRC_SPEC_VERSION = 1073676656;

	public final static int VI_ATTR_GPIB_HS488_CBL_LEN = 1073676393;

	public final static int VI_VXI_CLASS_EXTENDED = 1;

	public final static int VI_ATTR_PXI_MEM_TYPE_BAR1 = 1073676818;

	public final static int VI_ATTR_PXI_MEM_TYPE_BAR0 = 1073676817;

	public final static int VI_ATTR_GPIB_SECONDARY_ADDR = 1073676659;

	public final static int VI_ATTR_PXI_MEM_TYPE_BAR3 = 1073676820;

	public final static int VI_ATTR_PXI_MEM_TYPE_BAR2 = 1073676819;

	public final static int VI_ATTR_PXI_MEM_TYPE_BAR5 = 1073676822;

	public final static int VI_ATTR_PXI_MEM_TYPE_BAR4 = 1073676821;

	public final static int VI_ATTR_PXI_SLOT_LBUS_RIGHT = 1073676809;

	public final static int VI_ATTR_PXI_MEM_BASE_BAR5 = 1073676838;

	public final static int VI_PROT_USBTMC_VENDOR = 5;

	public final static int VI_ATTR_PXI_MEM_BASE_BAR4 = 1073676837;

	public final static int VI_ATTR_PXI_MEM_BASE_BAR3 = 1073676836;

	public final static int VI_ATTR_PXI_MEM_BASE_BAR2 = 1073676835;

	public final static int VI_ATTR_PXI_MEM_BASE_BAR1 = 1073676834;

	public final static int VI_IO_IN_BUF_DISCARD = 64;

	public final static int VI_ATTR_PXI_MEM_BASE_BAR0 = 1073676833;

	public final static int VI_GPIB_ATN_ASSERT = 1;

	public final static int VI_ATTR_RECV_TRIG_ID = 1073692690;

	public final static int VI_ATTR_RSRC_CLASS = -1073807359;

	public final static int VI_WARN_NSUP_BUF = 1073676424;

	public final static int VI_ATTR_WIN_BASE_ADDR_32 = 1073676440;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_8 = 1008;

	public final static int VI_VXI_CMD32_RESP16 = 1026;

	public final static int VI_WRITE_BUF_DISCARD = 8;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_9 = 1009;

	public final static int VI_ATTR_DEST_BYTE_ORDER = 1073676346;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_6 = 1006;

	public final static int VI_PXI_LBUS_STAR_TRIG_BUS_7 = 1007;

	public final static int VI_ATTR_ASRL_DTR_STATE = 1073676466;

	public final static int VI_VXI_RESP16 = 2;

	public final static int VI_ATTR_ASRL_RTS_STATE = 1073676480;

	public final static int VI_GPIB_LISTENER = 2;

	public final static int VI_ASRL_FLOW_RTS_CTS = 2;

	public final static int VI_SUCCESS_DEV_NPRESENT = 1073676413;

	public final static int VI_ATTR_VXI_LA = 1073676501;

	public final static int VI_SUCCESS_NCHAIN = 1073676440;

	public final static int VI_ATTR_FDC_MODE = 1073676303;

	public final static int VI_ASRL_STOP_ONE5 = 15;

	public final static int VI_EXCLUSIVE_LOCK = 1;

	public final static int VI_VXI_CLASS_MESSAGE = 2;

	public final static int VI_PXI_ALLOC_SPACE = 9;

	public final static int VI_ATTR_MANF_ID = 1073676505;

	public final static int VI_ATTR_TCPIP_HISLIP_OVERLAP_EN = 1073677056;

	public final static int VI_ATTR_GPIB_NDAC_STATE = 1073676386;

	public final static int VI_GPIB_HS488_DISABLED = 0;

	public final static int VI_WIDTH_8 = 1;

	public final static int VI_VXI_CLASS_MEMORY = 0;

	public final static int VI_ATTR_FDC_CHNL = 1073676301;

	public final static int VI_VXI_RESP32 = 4;

	public final static int VI_UNKNOWN_SLOT = -1;

	public final static int VI_VXI_CMD32_RESP32 = 1028;

	public final static int VI_ASRL_STOP_TWO = 20;

	public final static int VI_ATTR_JOB_ID = 1073692678;

	public final static int VI_ATTR_ASRL_DATA_BITS = 1073676322;

	public final static int VI_INTF_GPIB_VXI = 3;

	public final static int VI_TRIG_PROT_DEFAULT = 0;

	public final static int VI_ATTR_PXI_SLOTPATH = -1073806841;

	public final static int VI_D64_NPRIV = 7;

	public final static int VI_WARN_UNKNOWN_STATUS = 1073676421;

	public final static int VI_ATTR_WR_BUF_OPER_MODE = 1073676333;

	public final static int VI_EVENT_GPIB_TALK = 1073684499;

	public final static int VI_UTIL_DEASSERT_SYSFAIL = 3;

	public final static int VI_EVENT_USB_INTR = 1073684535;

	public final static int VI_ATTR_RSRC_NAME = -1073807358;

	public final static int VI_ATTR_MAX_QUEUE_LENGTH = 1073676293;

	public final static int VI_GPIB_REN_ASSERT_ADDRESS_LLO = 5;

	public final static int VI_BLCK_PRIV = 4;

	public final static int VI_SUCCESS_SYNC = 1073676443;

	public final static int VI_ATTR_VXI_DEV_CLASS = 1073676396;

	public final static int VI_ATTR_MEM_BASE_32 = 1073676461;

	public final static int VI_ATTR_FDC_GEN_SIGNAL_EN = 1073676305;

	public final static int VI_ATTR_GPIB_READDR_EN = 1073676315;

	public final static int VI_ATTR_ASRL_XON_CHAR = 1073676481;

	public final static int VI_NO_LOCK = 0;

	public final static int VI_ALL_ENABLED_EVENTS = 1073709055;

	public final static int VI_ATTR_RSRC_MANF_ID = 1073676661;

	public final static int VI_ATTR_USB_SERIAL_NUM = -1073806944;

	public final static int VI_ASRL_END_BREAK = 3;

	public final static int VI_UNKNOWN_LEVEL = -1;

	public final static int VI_GPIB_REN_ASSERT_LLO = 4;

	public final static int VI_ASRL_STOP_ONE = 10;

	public final static int VI_ATTR_VXI_VME_INTR_STATUS = 1073676427;

	public final static int VI_VXI_CMD16_RESP16 = 514;

	public final static int VI_TRIG_PANEL_IN = 27;

	public final static int VI_ATTR_GPIB_SYS_CNTRL_STATE = 1073676392;

	public final static int VI_ATTR_USB_MAX_INTR_SIZE = 1073676719;

	public final static int VI_ATTR_PXI_STAR_TRIG_BUS = 1073676811;

	public final static int VI_ATTR_WIN_SIZE_32 = 1073676442;

	public final static int VI_LOAD_CONFIG = 4;

	public final static int VI_ATTR_ASRL_PARITY = 1073676323;

	public final static int VI_PROT_4882_STRS = 4;

	public final static int VI_ASRL_PAR_MARK = 3;

	public final static int VI_ATTR_TCPIP_HISLIP_MAX_MESSAGE_KB = 1073677058;

	public final static int VI_ATTR_DEV_STATUS_BYTE = 1073676681;

	public final static int VI_LOCAL_SPACE = 0;

	public final static int VI_GPIB_UNADDRESSED = 0;

	public final static int VI_ATTR_RD_BUF_SIZE = 1073676331;

	public final static int VI_UNKNOWN_LA = -1;

	public final static int VI_ATTR_GPIB_REN_STATE = 1073676673;

	public final static int VI_TRIG_TTL2 = 2;

	public final static int VI_TRIG_TTL1 = 1;

	public final static int VI_TRIG_TTL4 = 4;

	public final static int VI_TRIG_TTL3 = 3;

	public final static int VI_TRIG_TTL0 = 0;

	public final static int VI_GPIB_REN_ASSERT_ADDRESS = 3;

	public final static int VI_TRIG_TTL7 = 7;

	public final static int VI_TRIG_TTL5 = 5;

	public final static int VI_PROT_HS488 = 3;

	public final static int VI_TRIG_TTL6 = 6;

	public final static int VI_ATTR_WIN_BYTE_ORDER = 1073676359;

	public final static int VI_ATTR_SUPPRESS_END_EN = 1073676342;

	public final static int VI_READ_BUF = 1;

	public final static int VI_PXI_ADDR_MEM = 1;

	public final static int VI_GPIB_ATN_DEASSERT_HANDSHAKE = 2;

	public final static int VI_D64_PRIV = 6;

	public final static int VI_PXI_BAR3_SPACE = 14;

	public final static int VI_INTF_ASRL = 4;

	/**
	 * Used as viGpibPassControl's short secondaryAddr, it must be cast: (short) 65535 is -1, with
	 * the same 16 bits.
	 */
	public final static int VI_NO_SEC_ADDR = 65535;

	public final static int VI_ATTR_PXI_CHASSIS = 1073676806;

	public final static int VI_WARN_EXT_FUNC_NIMPL = 1073676457;

	public final static int VI_EVENT_TCPIP_CONNECT = 1073684534;

	public final static int VI_ATTR_STATUS = 1073692709;

	public final static int VI_ATTR_GPIB_UNADDR_EN = 1073676676;

	public final static int VI_ATTR_RSRC_LOCK_STATE = 1073676292;

	public final static int VI_GPIB_TALKER = 1;

	public final static int VI_INTF_GPIB = 1;

	/**
	 * Declared long because 4294967295 is 2^32 - 1, above Integer.MAX_VALUE (2147483647); cast to
	 * int it would become -1. VI_TMO_IMMEDIATE (0) is the other end of the range for the
	 * NativeLong timeouts of viOpen, viLock and viWaitOnEvent.
	 */
	public final static long VI_TMO_INFINITE = 4294967295L;

	public final static int VI_ATTR_PXI_STAR_TRIG_LINE = 1073676812;

	public final static int VI_ATTR_EVENT_TYPE = 1073692688;

	public final static int VI_BIG_ENDIAN = 0;

	public final static int VI_ASRL_PAR_EVEN = 2;

	public final static int VI_ASRL_FLOW_XON_XOFF = 1;

	public final static int VI_GPIB_HS488_NIMPL = -1;

	public final static int VI_ATTR_RET_COUNT_32 = 1073692710;

	public final static int VI_ATTR_TERMCHAR_EN = 1073676344;

	public final static int VI_ATTR_TCPIP_HISLIP_VERSION = 1073677057;

	public final static int VI_EVENT_TRIG = -1073799158;

	public final static int VI_ATTR_FDC_USE_PAIR = 1073676307;

	public final static int VI_TMO_IMMEDIATE = 0;

	public final static int VI_ATTR_TERMCHAR = 1073676312;

	public final static int VI_GPIB_REN_DEASSERT_GTL = 2;

	public final static int VI_SUCCESS_MAX_CNT = 1073676294;

	public final static int VI_ATTR_USER_DATA_32 = 1073676295;

	public final static int VI_ATTR_RECV_TCPIP_ADDR = -1073790568;

	public final static int VI_IO_OUT_BUF = 32;

	public final static int VI_ATTR_GPIB_CIC_STATE = 1073676382;

	public final static int VI_INTF_VXI = 2;

	public final static int VI_ASRL_PAR_SPACE = 4;

	public final static int VI_ATTR_TCPIP_KEEPALIVE = 1073676699;

	public final static int VI_UTIL_ASSERT_SYSRESET = 1;

	public final static int VI_TRIG_PROT_RESERVE = 6;

	public final static int VI_ATTR_MEM_SIZE_32 = 1073676509;

	public final static int VI_HNDLR = 2;

	public final static int VI_TRIG_UNKNOWN = -1;

	public final static int VI_PROT_NORMAL = 1;

	public final static int VI_INTF_USB = 7;

	public final static int VI_EVENT_VXI_VME_SYSRESET = 1073684510;

	public final static int VI_ATTR_ASRL_CTS_STATE = 1073676462;

	public final static int VI_ATTR_INTF_INST_NAME = -1073807127;

	public final static int VI_ATTR_USB_INTFC_NUM = 1073676705;

	public final static int VI_A16_SPACE = 1;

	public final static int VI_ATTR_PXI_FUNC_NUM = 1073676802;

	/**
	 * This and the unsuffixed names after it repeat the values of their _32 forms:
	 * VI_ATTR_MEM_SIZE_32, VI_ATTR_USER_DATA_32, VI_ATTR_WIN_SIZE_32, VI_ATTR_MEM_BASE_32,
	 * VI_ATTR_WIN_BASE_ADDR_32 and VI_ATTR_RET_COUNT_32. Either name selects the same attribute,
	 * and a switch listing both would not compile.
	 */
	public final static int VI_ATTR_MEM_SIZE = 1073676509;

	public final static int VI_ATTR_USER_DATA = 1073676295;

	public final static int VI_ATTR_WIN_SIZE = 1073676442;

	public final static int VI_ATTR_MEM_BASE = 1073676461;

	public final static int VI_ATTR_WIN_BASE_ADDR = 1073676440;

	public final static int VI_ATTR_RET_COUNT = 1073692710;

	/**
	 * First call of a session: on success the native side writes the resource-manager handle into
	 * vi. That handle is then the session argument of viFindRsrc, viParseRsrc and viOpen. Like
	 * every method below, this one carries two decorated symbol names the mapper may try when the
	 * library exports C++-mangled entry points.
	 */
	@Mangling({ "_Z15viOpenDefaultRMPm", "?viOpenDefaultRM@@YAJPAK@Z" })
	NativeLong viOpenDefaultRM(NativeLongByReference vi);

	/**
	 * Deprecated Pointer form. It lists the same symbol names as the ByteBuffer form below, so
	 * both reach one native function and differ only in how Java hands over memory. Each later
	 * deprecated method pairs with its neighbour the same way.
	 */
	@Deprecated
	@Mangling({ "_Z10viFindRsrcmPcPmPmPc", "?viFindRsrc@@YAJKPADPAKPAKQAD@Z" })
	NativeLong viFindRsrc(NativeLong session, Pointer expr, NativeLongByReference findList,
			NativeLongByReference retCount, Pointer desc);

	/**
	 * expr is read as a C string, so its bytes must end with a zero byte. desc receives the first
	 * match with no length passed, findList receives a list handle, and retCount receives the
	 * number of matches. The remaining matches come from viFindNext on findList, retCount - 1
	 * times; for example, 3 matches need 2 further calls.
	 */
	@Mangling({ "_Z10viFindRsrcmPcPmPmPc", "?viFindRsrc@@YAJKPADPAKPAKQAD@Z" })
	NativeLong viFindRsrc(NativeLong session, ByteBuffer expr, NativeLongByReference findList,
			NativeLongByReference retCount, ByteBuffer desc);

	@Deprecated
	@Mangling({ "_Z10viFindNextmPc", "?viFindNext@@YAJKQAD@Z" })
	NativeLong viFindNext(NativeLong findList, Pointer desc);

	/**
	 * Each call writes the next match from findList into desc. desc needs the same capacity as for
	 * viFindRsrc, since again no size is passed.
	 */
	@Mangling({ "_Z10viFindNextmPc", "?viFindNext@@YAJKQAD@Z" })
	NativeLong viFindNext(NativeLong findList, ByteBuffer desc);

	@Deprecated
	@Mangling({ "_Z11viParseRsrcmPcPjPj", "?viParseRsrc@@YAJKPADPAIPAI@Z" })
	NativeLong viParseRsrc(NativeLong session, Pointer rsrcName, ShortByReference intfType,
			ShortByReference intfNum);

	/**
	 * Parses rsrcName without opening it and writes the interface type and number into intfType
	 * and intfNum. The type compares against the VI_INTF_* values, from VI_INTF_GPIB (1) to
	 * VI_INTF_USB (7).
	 */
	@Mangling({ "_Z11viParseRsrcmPcPjPj", "?viParseRsrc@@YAJKPADPAIPAI@Z" })
	NativeLong viParseRsrc(NativeLong session, ByteBuffer rsrcName, ShortBuffer intfType,
			ShortBuffer intfNum);

	@Deprecated
	@Mangling({ "_Z13viParseRsrcExmPcPjPjPcPcPc", "?viParseRsrcEx@@YAJKPADPAIPAIQADQADQAD@Z" })
	NativeLong viParseRsrcEx(NativeLong session, Pointer rsrcName, ShortByReference intfType,
			ShortByReference intfNum, Pointer rsrcClass, Pointer expandedName, Pointer aliasIfExists);

	/**
	 * Like viParseRsrc, plus three text outputs. rsrcClass, expandedName and aliasIfExists are
	 * written with no size argument, so each buffer needs room for the longest text the native
	 * side may write.
	 */
	@Mangling({ "_Z13viParseRsrcExmPcPjPjPcPcPc", "?viParseRsrcEx@@YAJKPADPAIPAIQADQADQAD@Z" })
	NativeLong viParseRsrcEx(NativeLong session, ByteBuffer rsrcName, ShortBuffer intfType,
			ShortBuffer intfNum, ByteBuffer rsrcClass, ByteBuffer expandedName, ByteBuffer aliasIfExists);

	@Deprecated
	@Mangling({ "_Z6viOpenmPcmmPm", "?viOpen@@YAJKPADKKPAK@Z" })
	NativeLong viOpen(NativeLong session, Pointer name, NativeLong accessMode, NativeLong timeout,
			NativeLongByReference vi);

	/**
	 * Opens the zero-terminated resource name through the resource-manager session and writes the
	 * new instrument handle into vi. That handle is the first argument of the per-instrument
	 * methods below and is released with viClose.
	 */
	@Mangling({ "_Z6viOpenmPcmmPm", "?viOpen@@YAJKPADKKPAK@Z" })
	NativeLong viOpen(NativeLong session, ByteBuffer name, NativeLong accessMode, NativeLong timeout,
			NativeLongByReference vi);

	/**
	 * Releases a handle obtained from viOpenDefaultRM, viOpen or viFindRsrc's findList. Calls that
	 * still hold the handle afterwards refer to a closed session.
	 */
	@Mangling({ "_Z7viClosem", "?viClose@@YAJK@Z" })
	NativeLong viClose(NativeLong vi);

	/**
	 * attrState is passed by value as a NativeLong, so only attributes whose value fits a C long
	 * can be set here. For example, viSetAttribute(vi, new NativeLong(VI_ATTR_TMO_VALUE), new
	 * NativeLong(2000)).
	 */
	@Mangling({ "_Z14viSetAttributemmm", "?viSetAttribute@@YAJKKK@Z" })
	NativeLong viSetAttribute(NativeLong vi, NativeLong attribute, NativeLong attrState);

	/**
	 * attrState is raw memory the native side writes into, with no size passed, and the size it
	 * needs depends on the attribute. The caller allocates a Memory large enough for the value it
	 * expects, then reads it back with the matching getter, such as getNativeLong(0) or
	 * getString(0).
	 */
	@Mangling({ "_Z14viGetAttributemmPv", "?viGetAttribute@@YAJKKPAX@Z" })
	NativeLong viGetAttribute(NativeLong vi, NativeLong attribute, Pointer attrState);

	@Deprecated
	@Mangling({ "_Z12viStatusDescmlPc", "?viStatusDesc@@YAJKJQAD@Z" })
	NativeLong viStatusDesc(NativeLong vi, NativeLong status, Pointer desc);

	/**
	 * Turns a status returned by any method here into zero-terminated text in desc, again with no
	 * size argument.
	 */
	@Mangling({ "_Z12viStatusDescmlPc", "?viStatusDesc@@YAJKJQAD@Z" })
	NativeLong viStatusDesc(NativeLong vi, NativeLong status, ByteBuffer desc);

	/**
	 * Cancels an operation started by viReadAsync, viWriteAsync or viMoveAsync, identified by the
	 * jobId those calls wrote.
	 */
	@Mangling({ "_Z11viTerminatemjm", "?viTerminate@@YAJKIK@Z" })
	NativeLong viTerminate(NativeLong vi, short degree, NativeLong jobId);

	@Deprecated
	@Mangling({ "_Z6viLockmmmPcPc", "?viLock@@YAJKKKPADQAD@Z" })
	NativeLong viLock(NativeLong vi, NativeLong lockType, NativeLong timeout, Pointer requestedKey,
			Pointer accessKey);

	/**
	 * For VI_SHARED_LOCK, requestedKey names the key and accessKey receives the key granted. Other
	 * sessions then pass that key as their requestedKey to share the lock.
	 * VI_SUCCESS_NESTED_EXCLUSIVE and VI_SUCCESS_NESTED_SHARED report a lock this session already
	 * held, and each lock taken is matched by a viUnlock.
	 */
	@Mangling({ "_Z6viLockmmmPcPc", "?viLock@@YAJKKKPADQAD@Z" })
	NativeLong viLock(NativeLong vi, NativeLong lockType, NativeLong timeout, ByteBuffer requestedKey,
			ByteBuffer accessKey);

	@Mangling({ "_Z8viUnlockm", "?viUnlock@@YAJK@Z" })
	NativeLong viUnlock(NativeLong vi);

	/**
	 * Turns on delivery of eventType through the chosen mechanism: VI_QUEUE delivers to
	 * viWaitOnEvent, and VI_HNDLR delivers to a handler that viInstallHandler must have installed
	 * first. viDisableEvent and viDiscardEvents take the same short mechanism values.
	 */
	@Mangling({ "_Z13viEnableEventmmjm", "?viEnableEvent@@YAJKKIK@Z" })
	NativeLong viEnableEvent(NativeLong vi, NativeLong eventType, short mechanism, NativeLong context);

	@Mangling({ "_Z14viDisableEventmmj", "?viDisableEvent@@YAJKKI@Z" })
	NativeLong viDisableEvent(NativeLong vi, NativeLong eventType, short mechanism);

	@Mangling({ "_Z15viDiscardEventsmmj", "?viDiscardEvents@@YAJKKI@Z" })
	NativeLong viDiscardEvents(NativeLong vi, NativeLong eventType, short mechanism);

	/**
	 * Blocks for at most timeout, waiting for a queued event of inEventType. outEventType receives
	 * the type that arrived and outContext an event handle, which can be queried with
	 * viGetAttribute (for example VI_ATTR_EVENT_TYPE) and released with viClose.
	 */
	@Mangling({ "_Z13viWaitOnEventmmmPmPm", "?viWaitOnEvent@@YAJKKKPAKPAK@Z" })
	NativeLong viWaitOnEvent(NativeLong vi, NativeLong inEventType, NativeLong timeout,
			NativeLongByReference outEventType, NativeLongByReference outContext);

	/**
	 * Registers handler for eventType on vi; userHandle comes back as apply's last argument.
	 * Delivery starts only after viEnableEvent with VI_HNDLR.
	 */
	@Mangling({ "_Z16viInstallHandlermmPFlmmmPvEPv", "?viInstallHandler@@YAJKKPFJKKKPAX@EPAX@Z" })
	NativeLong viInstallHandler(NativeLong vi, NativeLong eventType, ViHndlr handler, Pointer userHandle);

	/**
	 * The handler and userHandle are matched against those given to viInstallHandler, so the same
	 * ViHndlr instance must be passed. Only after this call returns may that instance become
	 * unreachable.
	 */
	@Mangling({ "_Z18viUninstallHandlermmPFlmmmPvEPv", "?viUninstallHandler@@YAJKKPFJKKKPAX@EPAX@Z" })
	NativeLong viUninstallHandler(NativeLong vi, NativeLong eventType, ViHndlr handler, Pointer userHandle);

	@Deprecated
	@Mangling({ "_Z6viReadmPhmPm", "?viRead@@YAJKPAEKPAK@Z" })
	NativeLong viRead(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference retCount);

	/**
	 * count is how many bytes buf can take. The bytes read go into buf and their number into
	 * retCount. VI_SUCCESS_MAX_CNT reports that count filled up before the read ended, and
	 * VI_SUCCESS_TERM_CHAR reports that the termination character ended it.
	 */
	@Mangling({ "_Z6viReadmPhmPm", "?viRead@@YAJKPAEKPAK@Z" })
	NativeLong viRead(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference retCount);

	@Deprecated
	@Mangling({ "_Z11viReadAsyncmPhmPm", "?viReadAsync@@YAJKPAEKPAK@Z" })
	NativeLong viReadAsync(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference jobId);

	/**
	 * Returns before the transfer finishes. jobId identifies the transfer for viTerminate and for
	 * the VI_EVENT_IO_COMPLETION event, and buf must stay allocated and unchanged until that event
	 * arrives.
	 */
	@Mangling({ "_Z11viReadAsyncmPhmPm", "?viReadAsync@@YAJKPAEKPAK@Z" })
	NativeLong viReadAsync(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference jobId);

	@Deprecated
	@Mangling({ "_Z12viReadToFilemPcmPm", "?viReadToFile@@YAJKPADKPAK@Z" })
	NativeLong viReadToFile(NativeLong vi, Pointer filename, NativeLong count, NativeLongByReference retCount);

	/**
	 * filename is a zero-terminated path. At most count bytes go to the file, and retCount
	 * receives how many did.
	 */
	@Mangling({ "_Z12viReadToFilemPcmPm", "?viReadToFile@@YAJKPADKPAK@Z" })
	NativeLong viReadToFile(NativeLong vi, ByteBuffer filename, NativeLong count, NativeLongByReference retCount);

	@Deprecated
	@Mangling({ "_Z7viWritemPhmPm", "?viWrite@@YAJKPAEKPAK@Z" })
	NativeLong viWrite(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference retCount);

	/**
	 * Sends count bytes from buf; retCount receives how many were sent, which can be fewer when
	 * the call fails part-way.
	 */
	@Mangling({ "_Z7viWritemPhmPm", "?viWrite@@YAJKPAEKPAK@Z" })
	NativeLong viWrite(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference retCount);

	@Deprecated
	@Mangling({ "_Z12viWriteAsyncmPhmPm", "?viWriteAsync@@YAJKPAEKPAK@Z" })
	NativeLong viWriteAsync(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference jobId);

	@Mangling({ "_Z12viWriteAsyncmPhmPm", "?viWriteAsync@@YAJKPAEKPAK@Z" })
	NativeLong viWriteAsync(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference jobId);

	@Deprecated
	@Mangling({ "_Z15viWriteFromFilemPcmPm", "?viWriteFromFile@@YAJKPADKPAK@Z" })
	NativeLong viWriteFromFile(NativeLong vi, Pointer filename, NativeLong count, NativeLongByReference retCount);

	@Mangling({ "_Z15viWriteFromFilemPcmPm", "?viWriteFromFile@@YAJKPADKPAK@Z" })
	NativeLong viWriteFromFile(NativeLong vi, ByteBuffer filename, NativeLong count, NativeLongByReference retCount);

	/**
	 * protocol takes a short VI_TRIG_PROT_* value, from VI_TRIG_PROT_DEFAULT (0) to
	 * VI_TRIG_PROT_UNRESERVE (7).
	 */
	@Mangling({ "_Z15viAssertTriggermj", "?viAssertTrigger@@YAJKI@Z" })
	NativeLong viAssertTrigger(NativeLong vi, short protocol);

	@Deprecated
	@Mangling({ "_Z9viReadSTBmPj", "?viReadSTB@@YAJKPAI@Z" })
	NativeLong viReadSTB(NativeLong vi, ShortByReference status);

	/**
	 * Writes the device status byte into the 16-bit status slot.
	 */
	@Mangling({ "_Z9viReadSTBmPj", "?viReadSTB@@YAJKPAI@Z" })
	NativeLong viReadSTB(NativeLong vi, ShortBuffer status);

	@Mangling({ "_Z7viClearm", "?viClear@@YAJK@Z" })
	NativeLong viClear(NativeLong vi);

	/**
	 * mask selects buffers using the bits listed at VI_READ_BUF_DISCARD, and size is the new
	 * buffer size.
	 */
	@Mangling({ "_Z8viSetBufmjm", "?viSetBuf@@YAJKIK@Z" })
	NativeLong viSetBuf(NativeLong vi, short mask, NativeLong size);

	/**
	 * Uses the same mask bits as viSetBuf; each bit set selects one buffer action, applied in a
	 * single call.
	 */
	@Mangling({ "_Z7viFlushmj", "?viFlush@@YAJKI@Z" })
	NativeLong viFlush(NativeLong vi, short mask);

	@Deprecated
	@Mangling({ "_Z10viBufWritemPhmPm", "?viBufWrite@@YAJKPAEKPAK@Z" })
	NativeLong viBufWrite(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference retCount);

	/**
	 * viBufWrite and viBufRead go through the formatted I/O buffers sized by viSetBuf and emptied
	 * by viFlush, the same buffers viPrintf, viScanf and viQueryf use.
	 */
	@Mangling({ "_Z10viBufWritemPhmPm", "?viBufWrite@@YAJKPAEKPAK@Z" })
	NativeLong viBufWrite(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference retCount);

	@Deprecated
	@Mangling({ "_Z9viBufReadmPhmPm", "?viBufRead@@YAJKPAEKPAK@Z" })
	NativeLong viBufRead(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference retCount);

	@Mangling({ "_Z9viBufReadmPhmPm", "?viBufRead@@YAJKPAEKPAK@Z" })
	NativeLong viBufRead(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference retCount);

	@Deprecated
	@Mangling({ "_Z8viPrintfmPcv", "?viPrintf@@YAJKPADX@Z" })
	NativeLong viPrintf(NativeLong vi, Pointer format, Object... args);

	/**
	 * JNA passes the arguments after format as C variadic arguments. Each must be a type JNA can
	 * pass natively, such as a number, String, Pointer or buffer, and must match its conversion in
	 * format, since nothing checks the count or types.
	 */
	@Mangling({ "_Z8viPrintfmPcv", "?viPrintf@@YAJKPADX@Z" })
	NativeLong viPrintf(NativeLong vi, ByteBuffer format, Object... args);

	@Deprecated
	@Mangling({ "_Z9viSPrintfmPhPcv", "?viSPrintf@@YAJKPAEPADX@Z" })
	NativeLong viSPrintf(NativeLong vi, Pointer buffer, Pointer format, Object... args);

	/**
	 * Formats into buffer instead of the device, with no size argument, so buffer must hold the
	 * whole formatted result.
	 */
	@Mangling({ "_Z9viSPrintfmPhPcv", "?viSPrintf@@YAJKPAEPADX@Z" })
	NativeLong viSPrintf(NativeLong vi, ByteBuffer buffer, ByteBuffer format, Object... args);

	@Deprecated
	@Mangling({ "_Z7viScanfmPcv", "?viScanf@@YAJKPADX@Z" })
	NativeLong viScanf(NativeLong vi, Pointer format, Object... args);

	/**
	 * Each conversion in format writes through its matching argument, so the arguments are buffers
	 * or by-reference types, not boxed values. A mismatch makes the native side write to the wrong
	 * memory.
	 */
	@Mangling({ "_Z7viScanfmPcv", "?viScanf@@YAJKPADX@Z" })
	NativeLong viScanf(NativeLong vi, ByteBuffer format, Object... args);

	@Deprecated
	@Mangling({ "_Z8viSScanfmPhPcv", "?viSScanf@@YAJKPAEPADX@Z" })
	NativeLong viSScanf(NativeLong vi, Pointer buffer, Pointer format, Object... args);

	@Mangling({ "_Z8viSScanfmPhPcv", "?viSScanf@@YAJKPAEPADX@Z" })
	NativeLong viSScanf(NativeLong vi, ByteBuffer buffer, ByteBuffer format, Object... args);

	@Deprecated
	@Mangling({ "_Z8viQueryfmPcPcv", "?viQueryf@@YAJKPADPADX@Z" })
	NativeLong viQueryf(NativeLong vi, Pointer writeFormat, Pointer readFormat, Object... args);

	/**
	 * One args array serves both formats: the arguments for writeFormat come first and are
	 * consumed by the write, and the arguments for readFormat follow.
	 */
	@Mangling({ "_Z8viQueryfmPcPcv", "?viQueryf@@YAJKPADPADX@Z" })
	NativeLong viQueryf(NativeLong vi, ByteBuffer writeFormat, ByteBuffer readFormat, Object... args);

	@Deprecated
	@Mangling({ "_Z5viIn8mjmPh", "?viIn8@@YAJKIKPAE@Z" })
	NativeLong viIn8(NativeLong vi, short space, NativeLong offset, Pointer value);

	/**
	 * Reads one byte at offset within space into value. space is a short address-space id such as
	 * VI_A16_SPACE or VI_PXI_BAR0_SPACE.
	 */
	@Mangling({ "_Z5viIn8mjmPh", "?viIn8@@YAJKIKPAE@Z" })
	NativeLong viIn8(NativeLong vi, short space, NativeLong offset, ByteBuffer value);

	/**
	 * data is a signed Java byte, so values above 127 are passed in their negative form; for
	 * example, (byte) 0xFF is -1 with the same bits.
	 */
	@Mangling({ "_Z6viOut8mjmh", "?viOut8@@YAJKIKE@Z" })
	NativeLong viOut8(NativeLong vi, short space, NativeLong offset, byte data);

	@Deprecated
	@Mangling({ "_Z6viIn16mjmPj", "?viIn16@@YAJKIKPAI@Z" })
	NativeLong viIn16(NativeLong vi, short space, NativeLong offset, ShortByReference value);

	@Mangling({ "_Z6viIn16mjmPj", "?viIn16@@YAJKIKPAI@Z" })
	NativeLong viIn16(NativeLong vi, short space, NativeLong offset, ShortBuffer value);

	@Mangling({ "_Z7viOut16mjmj", "?viOut16@@YAJKIKI@Z" })
	NativeLong viOut16(NativeLong vi, short space, NativeLong offset, short data);

	/**
	 * The 32-bit register forms use NativeLong for both the read value and the written data.
	 */
	@Mangling({ "_Z6viIn32mjmPm", "?viIn32@@YAJKIKPAK@Z" })
	NativeLong viIn32(NativeLong vi, short space, NativeLong offset, NativeLongByReference value);

	@Mangling({ "_Z7viOut32mjmm", "?viOut32@@YAJKIKK@Z" })
	NativeLong viOut32(NativeLong vi, short space, NativeLong offset, NativeLong data);

	@Deprecated
	@Mangling({ "_Z9viMoveIn8mjmmPh", "?viMoveIn8@@YAJKIKKPAE@Z" })
	NativeLong viMoveIn8(NativeLong vi, short space, NativeLong offset, NativeLong length, Pointer buf);

	/**
	 * length counts elements of the call's width, so for the 16-bit forms a length of 4 moves 8
	 * bytes and buf needs room for 4 shorts.
	 */
	@Mangling({ "_Z9viMoveIn8mjmmPh", "?viMoveIn8@@YAJKIKKPAE@Z" })
	NativeLong viMoveIn8(NativeLong vi, short space, NativeLong offset, NativeLong length, ByteBuffer buf);

	@Deprecated
	@Mangling({ "_Z10viMoveOut8mjmmPh", "?viMoveOut8@@YAJKIKKPAE@Z" })
	NativeLong viMoveOut8(NativeLong vi, short space, NativeLong offset, NativeLong length, Pointer buf);

	@Mangling({ "_Z10viMoveOut8mjmmPh", "?viMoveOut8@@YAJKIKKPAE@Z" })
	NativeLong viMoveOut8(NativeLong vi, short space, NativeLong offset, NativeLong length, ByteBuffer buf);

	@Deprecated
	@Mangling({ "_Z10viMoveIn16mjmmPj", "?viMoveIn16@@YAJKIKKPAI@Z" })
	NativeLong viMoveIn16(NativeLong vi, short space, NativeLong offset, NativeLong length, ShortByReference buf);

	@Mangling({ "_Z10viMoveIn16mjmmPj", "?viMoveIn16@@YAJKIKKPAI@Z" })
	NativeLong viMoveIn16(NativeLong vi, short space, NativeLong offset, NativeLong length, ShortBuffer buf);

	@Deprecated
	@Mangling({ "_Z11viMoveOut16mjmmPj", "?viMoveOut16@@YAJKIKKPAI@Z" })
	NativeLong viMoveOut16(NativeLong vi, short space, NativeLong offset, NativeLong length, ShortByReference buf);

	@Mangling({ "_Z11viMoveOut16mjmmPj", "?viMoveOut16@@YAJKIKKPAI@Z" })
	NativeLong viMoveOut16(NativeLong vi, short space, NativeLong offset, NativeLong length, ShortBuffer buf);

	@Mangling({ "_Z10viMoveIn32mjmmPm", "?viMoveIn32@@YAJKIKKPAK@Z" })
	NativeLong viMoveIn32(NativeLong vi, short space, NativeLong offset, NativeLong length,
			NativeLongByReference buf);

	@Mangling({ "_Z11viMoveOut32mjmmPm", "?viMoveOut32@@YAJKIKKPAK@Z" })
	NativeLong viMoveOut32(NativeLong vi, short space, NativeLong offset, NativeLong length,
			NativeLongByReference buf);

	/**
	 * Copies length elements from srcSpace at srcOffset to destSpace at destOffset, with the
	 * per-element widths given by VI_WIDTH_* values.
	 */
	@Mangling({ "_Z6viMovemjmjjmjm", "?viMove@@YAJKIKIIKIK@Z" })
	NativeLong viMove(NativeLong vi, short srcSpace, NativeLong srcOffset, short srcWidth, short destSpace,
			NativeLong destOffset, short destWidth, NativeLong length);

	/**
	 * Same arguments as viMove, plus jobId for viTerminate and the completion event; the call
	 * returns before the copy ends.
	 */
	@Mangling({ "_Z11viMoveAsyncmjmjjmjmPm", "?viMoveAsync@@YAJKIKIIKIKPAK@Z" })
	NativeLong viMoveAsync(NativeLong vi, short srcSpace, NativeLong srcOffset, short srcWidth, short destSpace,
			NativeLong destOffset, short destWidth, NativeLong length, NativeLongByReference jobId);

	/**
	 * Maps mapSize bytes at mapOffset of mapSpace and writes the mapped address into address. That
	 * address is what viPeek and viPoke take until viUnmapAddress ends the mapping.
	 */
	@Mangling({ "_Z12viMapAddressmjmmjPvPPv", "?viMapAddress@@YAJKIKKIPAXPAPAX@Z" })
	NativeLong viMapAddress(NativeLong vi, short mapSpace, NativeLong mapOffset, NativeLong mapSize, short access,
			Pointer suggested, PointerByReference address);

	/**
	 * After this call, addresses written by viMapAddress for this session are no longer valid for
	 * viPeek or viPoke.
	 */
	@Mangling({ "_Z14viUnmapAddressm", "?viUnmapAddress@@YAJK@Z" })
	NativeLong viUnmapAddress(NativeLong vi);

	@Deprecated
	@Mangling({ "_Z7viPeek8mPvPh", "?viPeek8@@YAXKPAXPAE@Z" })
	void viPeek8(NativeLong vi, Pointer address, Pointer val8);

	/**
	 * The peek and poke calls return void, so they report no status; an error on these accesses is
	 * not signalled through this interface.
	 */
	@Mangling({ "_Z7viPeek8mPvPh", "?viPeek8@@YAXKPAXPAE@Z" })
	void viPeek8(NativeLong vi, Pointer address, ByteBuffer val8);

	@Mangling({ "_Z7viPoke8mPvh", "?viPoke8@@YAXKPAXE@Z" })
	void viPoke8(NativeLong vi, Pointer address, byte val8);

	@Deprecated
	@Mangling({ "_Z8viPeek16mPvPj", "?viPeek16@@YAXKPAXPAI@Z" })
	void viPeek16(NativeLong vi, Pointer address, ShortByReference val16);

	@Mangling({ "_Z8viPeek16mPvPj", "?viPeek16@@YAXKPAXPAI@Z" })
	void viPeek16(NativeLong vi, Pointer address, ShortBuffer val16);

	@Mangling({ "_Z8viPoke16mPvj", "?viPoke16@@YAXKPAXI@Z" })
	void viPoke16(NativeLong vi, Pointer address, short val16);

	@Mangling({ "_Z8viPeek32mPvPm", "?viPeek32@@YAXKPAXPAK@Z" })
	void viPeek32(NativeLong vi, Pointer address, NativeLongByReference val32);

	@Mangling({ "_Z8viPoke32mPvm", "?viPoke32@@YAXKPAXK@Z" })
	void viPoke32(NativeLong vi, Pointer address, NativeLong val32);

	/**
	 * Writes into offset the location of size allocated bytes; that same offset is what viMemFree
	 * takes back.
	 */
	@Mangling({ "_Z10viMemAllocmmPm", "?viMemAlloc@@YAJKKPAK@Z" })
	NativeLong viMemAlloc(NativeLong vi, NativeLong size, NativeLongByReference offset);

	@Mangling({ "_Z9viMemFreemm", "?viMemFree@@YAJKK@Z" })
	NativeLong viMemFree(NativeLong vi, NativeLong offset);

	/**
	 * mode takes a VI_GPIB_REN_* value, from VI_GPIB_REN_DEASSERT (0) to VI_GPIB_REN_ADDRESS_GTL
	 * (6), cast to short.
	 */
	@Mangling({ "_Z16viGpibControlRENmj", "?viGpibControlREN@@YAJKI@Z" })
	NativeLong viGpibControlREN(NativeLong vi, short mode);

	/**
	 * mode takes a VI_GPIB_ATN_* value, from VI_GPIB_ATN_DEASSERT (0) to
	 * VI_GPIB_ATN_ASSERT_IMMEDIATE (3).
	 */
	@Mangling({ "_Z16viGpibControlATNmj", "?viGpibControlATN@@YAJKI@Z" })
	NativeLong viGpibControlATN(NativeLong vi, short mode);

	@Mangling({ "_Z13viGpibSendIFCm", "?viGpibSendIFC@@YAJK@Z" })
	NativeLong viGpibSendIFC(NativeLong vi);

	@Deprecated
	@Mangling({ "_Z13viGpibCommandmPhmPm", "?viGpibCommand@@YAJKPAEKPAK@Z" })
	NativeLong viGpibCommand(NativeLong vi, Pointer buf, NativeLong count, NativeLongByReference retCount);

	@Mangling({ "_Z13viGpibCommandmPhmPm", "?viGpibCommand@@YAJKPAEKPAK@Z" })
	NativeLong viGpibCommand(NativeLong vi, ByteBuffer buf, NativeLong count, NativeLongByReference retCount);

	/**
	 * Addresses are shorts; with no secondary address, secondaryAddr is (short) VI_NO_SEC_ADDR,
	 * that is -1.
	 */
	@Mangling({ "_Z17viGpibPassControlmjj", "?viGpibPassControl@@YAJKII@Z" })
	NativeLong viGpibPassControl(NativeLong vi, short primaryAddr, short secondaryAddr);

	/**
	 * mode is one of the combined VI_VXI_* values, such as 514 for VI_VXI_CMD16_RESP16. response
	 * receives the reply when the mode includes a response flag.
	 */
	@Mangling({ "_Z17viVxiCommandQuerymjmPm", "?viVxiCommandQuery@@YAJKIKPAK@Z" })
	NativeLong viVxiCommandQuery(NativeLong vi, short mode, NativeLong cmd, NativeLongByReference response);

	/**
	 * line takes VI_UTIL_ASSERT_SYSRESET (1), VI_UTIL_ASSERT_SYSFAIL (2) or
	 * VI_UTIL_DEASSERT_SYSFAIL (3).
	 */
	@Mangling({ "_Z18viAssertUtilSignalmj", "?viAssertUtilSignal@@YAJKI@Z" })
	NativeLong viAssertUtilSignal(NativeLong vi, short line);

	@Mangling({ "_Z18viAssertIntrSignalmim", "?viAssertIntrSignal@@YAJKHK@Z" })
	NativeLong viAssertIntrSignal(NativeLong vi, short mode, NativeLong statusId);

	/**
	 * trigSrc and trigDest take trigger ids such as VI_TRIG_TTL0 or the PXI star-trigger values
	 * cast to short. A VI_SUCCESS_TRIG_MAPPED status reports that the path was already mapped.
	 */
	@Mangling({ "_Z12viMapTriggermiij", "?viMapTrigger@@YAJKHHI@Z" })
	NativeLong viMapTrigger(NativeLong vi, short trigSrc, short trigDest, short mode);

	/**
	 * trigDest may be VI_TRIG_ALL (-2), which removes every mapping from trigSrc rather than a
	 * single one.
	 */
	@Mangling({ "_Z14viUnmapTriggermii", "?viUnmapTrigger@@YAJKHH@Z" })
	NativeLong viUnmapTrigger(NativeLong vi, short trigSrc, short trigDest);

	@Deprecated
	@Mangling({ "_Z15viUsbControlOutmiijjjPh", "?viUsbControlOut@@YAJKHHIIIPAE@Z" })
	NativeLong viUsbControlOut(NativeLong vi, short bmRequestType, short bRequest, short wValue, short wIndex,
			short wLength, Pointer buf);

	/**
	 * The request fields are Java shorts, so a wValue, wIndex or wLength above 32767 passes in its
	 * negative form; for example, (short) 0x8000 is -32768 with the same bits. wLength bytes are
	 * sent from buf.
	 */
	@Mangling({ "_Z15viUsbControlOutmiijjjPh", "?viUsbControlOut@@YAJKHHIIIPAE@Z" })
	NativeLong viUsbControlOut(NativeLong vi, short bmRequestType, short bRequest, short wValue, short wIndex,
			short wLength, ByteBuffer buf);

	@Deprecated
	@Mangling({ "_Z14viUsbControlInmiijjjPhPj", "?viUsbControlIn@@YAJKHHIIIPAEPAI@Z" })
	NativeLong viUsbControlIn(NativeLong vi, short bmRequestType, short bRequest, short wValue, short wIndex,
			short wLength, Pointer buf, ShortByReference retCnt);

	/**
	 * At most wLength bytes are written into buf, and retCnt receives how many arrived.
	 */
	@Mangling({ "_Z14viUsbControlInmiijjjPhPj", "?viUsbControlIn@@YAJKHHIIIPAEPAI@Z" })
	NativeLong viUsbControlIn(NativeLong vi, short bmRequestType, short bRequest, short wValue, short wIndex,
			short wLength, ByteBuffer buf, ShortBuffer retCnt);

	/**
	 * mode and answer are passed by value and nothing is written back to Java; only the returned
	 * status reports the outcome.
	 */
	@Mangling({ "_Z20viVxiServantResponsemim", "?viVxiServantResponse@@YAJKHK@Z" })
	NativeLong viVxiServantResponse(NativeLong vi, short mode, NativeLong answer);

}
