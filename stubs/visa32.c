/* Stand-in for the VISA library (visa32): a simulated bench of instruments, not a driver.
 * Seven fixed resources whose message queues loop back what is written to them, kept in static
 * tables with no threads. Maven builds it into target/libvisa32.so for the JNA binding. */
#include <stdarg.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

typedef unsigned long UL;
typedef long ST;
typedef unsigned short US;
typedef long (*Hndlr)(UL vi, UL eventType, UL context, void *userHandle);

enum { /* statuses */
	VI_SUCCESS = 0, VI_SUCCESS_EVENT_EN = 1073676290, VI_SUCCESS_EVENT_DIS, VI_SUCCESS_QUEUE_EMPTY,
	VI_SUCCESS_TERM_CHAR, VI_SUCCESS_MAX_CNT, VI_SUCCESS_TRIG_MAPPED = 1073676414, VI_WARN_NULL_OBJECT = 1073676418,
	VI_WARN_UNKNOWN_STATUS = 1073676421, VI_SUCCESS_NESTED_SHARED = 1073676441, VI_SUCCESS_NESTED_EXCLUSIVE,
	VI_SUCCESS_SYNC,
#define E(n) (-1073807360 + (n))
	E_INV_OBJECT = E(14), E_RSRC_LOCKED, E_INV_EXPR, E_RSRC_NFOUND, E_INV_RSRC_NAME, E_INV_ACC_MODE,
	E_TMO = E(21), E_INV_DEGREE = E(27), E_INV_JOB_ID, E_NSUP_ATTR, E_ATTR_READONLY = E(31), E_INV_LOCK_TYPE,
	E_INV_EVENT = E(38), E_INV_MECH, E_HNDLR_NINSTALLED, E_INV_HNDLR_REF, E_NENABLED = E(47), E_ABORT,
	E_ALLOC = E(60), E_INV_MASK, E_INV_SPACE = E(78), E_INV_OFFSET = E(81), E_INV_WIDTH, E_NSUP_VAR_WIDTH = E(85),
	E_WINDOW_NMAPPED = E(87), E_NCIC = E(96), E_TRIG_NMAPPED = E(110), E_INV_PARAMETER = E(120), E_INV_PROT,
	E_INV_SIZE = E(123), E_WINDOW_MAPPED = E(128), E_INV_MODE = E(145), E_SESN_NLOCKED = E(156),
	E_INV_LINE = E(160), E_FILE_ACCESS
};
enum { /* attribute IDs, as signed 32-bit numbers */
	A_RSRC_NAME = -1073807358, A_RSRC_CLASS = -1073807359, A_INTF_TYPE = 1073676657, A_INTF_NUM = 1073676662,
	A_RSRC_LOCK_STATE = 1073676292, A_RM_SESSION = 1073676484, A_TMO_VALUE = 1073676314, A_TERMCHAR = 1073676312,
	A_TERMCHAR_EN = 1073676344, A_FILE_APPEND_EN = 1073676690, A_TRIG_ID = 1073676663,
	A_MAX_QUEUE_LENGTH = 1073676293, A_RD_BUF_SIZE = 1073676331, A_WR_BUF_SIZE = 1073676334,
	A_WR_BUF_OPER_MODE = 1073676333, A_WIN_ACCESS = 1073676483, A_RECV_TRIG_ID = 1073692690,
	A_RECV_INTR_LEVEL = 1073692737, A_SIGP_STATUS_ID = 1073692689, A_GPIB_REN_STATE = 1073676673,
	A_GPIB_ATN_STATE = 1073676375, A_GPIB_CIC_STATE = 1073676382, A_GPIB_ADDR_STATE = 1073676380,
	A_VXI_VME_SYSFAIL_STATE = 1073676436, A_EVENT_TYPE = 1073692688, A_JOB_ID = 1073692678, A_STATUS = 1073692709,
	A_RET_COUNT = 1073692710, A_BUFFER = 1073692711, A_WIN_BASE_ADDR = 1073676440, A_WIN_SIZE = 1073676442,
	A_GPIB_PRIMARY_ADDR = 1073676658, A_INTR_STATUS_ID = 1073692707
};
enum { VI_READ_BUF = 1, VI_WRITE_BUF = 2, VI_READ_BUF_DISCARD = 4, VI_WRITE_BUF_DISCARD = 8, VI_IO_IN_BUF = 16,
	VI_IO_OUT_BUF = 32, VI_IO_IN_BUF_DISCARD = 64, VI_FLUSH_ON_ACCESS = 1 };
enum { /* event types, mechanisms */
	EV_IO_COMPLETION = 1073684489, EV_SERVICE_REQ = 1073684491, EV_TRIG = -1073799158, EV_VXI_SIGP = 1073684512,
	EV_VXI_VME_INTR = -1073799135, EV_VXI_VME_SYSFAIL = 1073684509, EV_VXI_VME_SYSRESET = 1073684510,
	EV_ALL_ENABLED = 1073709055, VI_QUEUE = 1, VI_HNDLR = 2
};
static const int evs[] = { EV_IO_COMPLETION, EV_SERVICE_REQ, EV_TRIG, EV_VXI_SIGP, EV_VXI_VME_INTR,
	EV_VXI_VME_SYSFAIL, EV_VXI_VME_SYSRESET };

#define NR 7
#define QSZ 65536
#define MEMSZ 4096
#define MAXS 256
#define NA 40
#define BUFMAX 65536
#define QMAX 64
#define NJ 16
#define PUT(p, v) do { if (p) *(p) = (v); } while (0)
enum { FREE, RM, INSTR, FIND, EVENT };

static const char *bench[NR] = { "GPIB0::5::INSTR", "GPIB0::INTFC", "ASRL1::INSTR", "TCPIP0::localhost::inst0::INSTR",
	"USB0::0x1234::0x5678::SN01::INSTR", "VXI0::8::INSTR", "PXI0::4::INSTR" };

typedef struct { /* device state of one resource, shared by its sessions */
	unsigned char q[QSZ];
	UL qn;
	char key[256]; /* of the shared lock */
	unsigned char mem[17][MEMSZ]; /* address spaces VI_LOCAL_SPACE to VI_PXI_BAR5_SPACE */
	int ren, atn, ncic, addr, sysfail, hasresp; /* GPIB and VXI lines; ncic: not controller-in-charge */
	UL resp; /* the queued servant response */
	unsigned tm[29]; /* trigger mappings: destination lines by source line */
	US usbn; /* bytes of USB control data */
	unsigned char usb[65536];
} Dev;
static Dev dv[NR];

typedef struct { UL id, cnt; unsigned char *buf; } Job; /* a pending asynchronous read */
typedef struct {
	int kind, rm, r, na, nm, pos; /* kind, its resource manager, resource, attributes, find list */
	int xd, sd; /* exclusive and shared lock depths */
	unsigned char en[7]; /* mechanisms enabled, by event */
	int nq, q[QMAX], nh, nj; /* queued event contexts, handlers, pending reads */
	struct { int t; Hndlr fn; void *uh; } h[8];
	Job job[NJ];
	int wn, rn, rp; /* bytes in the write buffer; in the read buffer, and read from it */
	int mapped;
	int id[NA];
	UL val[NA];
	int m[NR];
	char wb[BUFMAX], rb[BUFMAX + 1]; /* formatted I/O buffers, last: not cleared on reuse */
} Sess;
static Sess ss[MAXS];

static int one(int v, const int *a, int n) {
	while (n--) if (a[n] == v) return 1;
	return 0;
}

static void cut(void *a, size_t size, int i, int *n) { /* removes element i of n */
	memmove((char *)a + i * size, (char *)a + (i + 1) * size, (--*n - i) * size);
}

static Sess *get(UL vi, int kind) {
	return vi && vi < MAXS && ss[vi].kind && (!kind || ss[vi].kind == kind) ? &ss[vi] : 0;
}

#define SES(k) Sess *S = get(vi, k); if (!S) return E_INV_OBJECT
#define EACH(T, res) for (Sess *T = ss + 1; T < ss + MAXS; T++) if (T->kind == INSTR && T->r == (res))

static int shut(Sess *S) { /* shut out of the device by another session's lock */
	EACH(T, S->r) if (T != S && (T->xd || (T->sd && !S->sd && !S->xd))) return 1;
	return 0;
}

/* an instrument session that may touch its device */
#define DEV SES(INSTR); Dev *D = &dv[S->r]; (void)D; if (shut(S)) return E_RSRC_LOCKED

static int mk(int kind, int rm, int r) {
	int i;
	for (i = 1; i < MAXS; i++) if (!ss[i].kind) {
		memset(&ss[i], 0, offsetof(Sess, wb));
		ss[i].kind = kind, ss[i].rm = rm ? rm : i, ss[i].r = r;
		return i;
	}
	return 0;
}

static struct { int s, r; UL off, size; } blk[64]; /* shared memory handed out */
static int nblk;

static void drop(int i) {
	int k;
	for (k = nblk; k--;) if (blk[k].s == i) blk[k] = blk[--nblk];
	while (ss[i].nq) ss[ss[i].q[--ss[i].nq]].kind = FREE;
	ss[i].kind = FREE;
}

static int ai(Sess *S, int id) {
	int i;
	for (i = 0; i < S->na; i++) if (S->id[i] == id) return i;
	return -1;
}

static UL av(Sess *S, int id, UL d) {
	int i = ai(S, id);
	return i < 0 ? d : S->val[i];
}

static void as(Sess *S, int id, UL v) {
	int i = ai(S, id);
	if (i < 0 && S->na < NA) S->id[i = S->na++] = id;
	if (i >= 0) S->val[i] = v;
}

static UL ld(const void *p, int w) {
	uint8_t a; uint16_t b; uint32_t c; UL d;
	switch (w) {
	case 1: memcpy(&a, p, 1); return a;
	case 2: memcpy(&b, p, 2); return b;
	case 4: memcpy(&c, p, 4); return c;
	}
	memcpy(&d, p, sizeof d);
	return d;
}

static void sto(void *p, int w, UL v) {
	uint8_t a = v; uint16_t b = v; uint32_t c = v;
	memcpy(p, w == 1 ? (void *)&a : w == 2 ? (void *)&b : w == 4 ? (void *)&c : (void *)&v, w);
}

/* Resource names */
static const char *pfx[] = { "GPIB-VXI", "GPIB", "VXI", "ASRL", "PXI", "TCPIP", "USB" };
static const US pit[] = { 3, 1, 2, 4, 5, 6, 7 };
static const char *cls[] = { "INSTR", "INTFC", "BACKPLANE", "SERVANT", "SOCKET", "MEMACC", "RAW" };

static ST parse(const char *n, US *it, US *in, char *cl, char *ex) {
	int i, k, mid;
	char *e;
	const char *last;
	UL b;
	for (i = 0; i < 7 && strncasecmp(n, pfx[i], strlen(pfx[i])); i++);
	if (i == 7) return E_INV_RSRC_NAME;
	n += strlen(pfx[i]);
	b = isdigit((unsigned char)*n) ? strtoul(n, &e, 10) : 0;
	while (isdigit((unsigned char)*n)) n++;
	if (*n && strncmp(n, "::", 2)) return E_INV_RSRC_NAME;
	for (last = n; (e = strstr(last, "::")); last = e + 2);
	for (k = 0; k < 7 && (last == n || strcasecmp(last, cls[k])); k++);
	mid = k < 7 ? (int)(last - 2 - n) : (int)strlen(n);
	PUT(it, pit[i]);
	PUT(in, b);
	if (cl) strcpy(cl, cls[k % 7]);
	if (ex) snprintf(ex, 256, "%s%lu%.*s::%s", pfx[i], b, mid, n, cls[k % 7]);
	return VI_SUCCESS;
}

ST viParseRsrcEx(UL vi, const char *name, US *it, US *in, char *cl, char *ex, char *alias) {
	SES(RM);
	if (alias) *alias = 0;
	return parse(name, it, in, cl, ex);
}

ST viParseRsrc(UL vi, const char *name, US *it, US *in) {
	return viParseRsrcEx(vi, name, it, in, 0, 0, 0);
}

/* Locks */
static int nkeys;

static ST lock(Sess *S, UL type, const char *rk, char *ak) {
	Dev *D = &dv[S->r];
	int ox = 0, os = 0;
	EACH(T, S->r) if (T != S) ox |= T->xd, os |= T->sd;
	if (type == 1) {
		if (ox || os) return E_RSRC_LOCKED;
		return S->xd++ ? VI_SUCCESS_NESTED_EXCLUSIVE : VI_SUCCESS;
	}
	if (type != 2) return E_INV_LOCK_TYPE;
	if (ox) return E_RSRC_LOCKED;
	if (os || S->sd) {
		if (!rk || strcmp(rk, D->key)) return E_RSRC_LOCKED;
	} else if (rk) snprintf(D->key, sizeof D->key, "%s", rk);
	else sprintf(D->key, "key%d", ++nkeys);
	if (ak) strcpy(ak, D->key);
	return S->sd++ ? VI_SUCCESS_NESTED_SHARED : VI_SUCCESS;
}

ST viLock(UL vi, UL type, UL tmo, const char *rk, char *ak) {
	SES(INSTR);
	return lock(S, type, rk, ak);
}

ST viUnlock(UL vi) {
	SES(INSTR);
	if (S->xd) S->xd--;
	else if (S->sd) S->sd--;
	else return E_SESN_NLOCKED;
	return S->xd ? VI_SUCCESS_NESTED_EXCLUSIVE : S->sd ? VI_SUCCESS_NESTED_SHARED : VI_SUCCESS;
}

/* Sessions */
ST viOpenDefaultRM(UL *vi) {
	int s = mk(RM, 0, -1);
	if (!s) return E_ALLOC;
	*vi = s;
	return VI_SUCCESS;
}

ST viClose(UL vi) {
	int i;
	Sess *S = get(vi, FREE);
	if (!vi) return VI_WARN_NULL_OBJECT;
	if (!S) return E_INV_OBJECT;
	if (S->kind == RM) {
		for (i = 1; i < MAXS; i++) if (ss[i].kind && ss[i].rm == (int)vi) drop(i);
	} else drop(vi);
	return VI_SUCCESS;
}

static const int did[] = { A_TMO_VALUE, A_TERMCHAR, A_TERMCHAR_EN, A_FILE_APPEND_EN, A_TRIG_ID, A_MAX_QUEUE_LENGTH,
	A_RD_BUF_SIZE, A_WR_BUF_SIZE, A_WR_BUF_OPER_MODE, A_WIN_ACCESS };
static const UL dval[] = { 2000, 10, 0, 0, (UL)-1, 50, 4096, 4096, 2, 1 };

ST viOpen(UL vi, const char *name, UL mode, UL tmo, UL *out) {
	char ex[256];
	int r, s, i;
	ST st;
	SES(RM);
	if ((st = parse(name, 0, 0, 0, ex)) < 0) return st;
	for (r = 0; r < NR && strcasecmp(ex, bench[r]); r++);
	if (r == NR) return E_RSRC_NFOUND;
	if (mode & ~(UL)5) return E_INV_ACC_MODE;
	if (!(s = mk(INSTR, vi, r))) return E_ALLOC;
	for (i = 0; i < 10; i++) as(&ss[s], did[i], dval[i]);
	if ((mode & 1) && (st = lock(&ss[s], 1, 0, 0)) < 0) {
		drop(s);
		return st;
	}
	*out = s;
	return VI_SUCCESS;
}

/* Finding resources */
static int em(const char **pp, int c) { /* c against the element at *pp, which it steps past */
	const char *p = *pp;
	int ok = 0, neg;
	c = tolower(c);
	if (*p == '[') {
		p += 1 + (neg = p[1] == '^');
		for (; *p != ']'; p++)
			if (p[1] == '-' && p[2] && p[2] != ']') ok |= c >= tolower(*p) && c <= tolower(p[2]), p += 2;
			else ok |= c == tolower(*p);
		*pp = p + 1;
		return c && ok != neg;
	}
	*pp = p + 1;
	return c && (*p == '?' || tolower((unsigned char)*p) == c);
}

static int match(const char *p, const char *s) {
	const char *e = p, *t;
	int ok;
	if (!*p) return !*s;
	ok = em(&e, (unsigned char)*s);
	if (*e == '*' || *e == '+') {
		if (*e == '*' && match(e + 1, s)) return 1;
		for (; *s; s++) {
			t = p;
			if (!em(&t, (unsigned char)*s)) return 0;
			if (match(e + 1, s + 1)) return 1;
		}
		return 0;
	}
	return ok && match(e, s + 1);
}

ST viFindRsrc(UL vi, const char *expr, UL *fl, UL *cnt, char *desc) {
	const char *p;
	int i, f;
	Sess *F;
	SES(RM);
	for (p = expr; *p; p++) if (*p == '[' && !strchr(p, ']')) return E_INV_EXPR;
	if (!(f = mk(FIND, vi, -1))) return E_ALLOC;
	F = &ss[f];
	for (i = 0; i < NR; i++) if (match(expr, bench[i])) F->m[F->nm++] = i;
	if (!F->nm) {
		drop(f);
		return E_RSRC_NFOUND;
	}
	PUT(fl, f);
	PUT(cnt, F->nm);
	strcpy(desc, bench[F->m[0]]);
	F->pos = 1;
	return VI_SUCCESS;
}

ST viFindNext(UL vi, char *desc) {
	SES(FIND);
	if (S->pos >= S->nm) return E_RSRC_NFOUND;
	strcpy(desc, bench[S->m[S->pos++]]);
	return VI_SUCCESS;
}

/* Attributes */
static const int ro[] = { A_RSRC_NAME, A_RSRC_CLASS, A_INTF_TYPE, A_INTF_NUM, A_RSRC_LOCK_STATE, A_RM_SESSION };
static const int lines[] = { A_GPIB_REN_STATE, A_GPIB_ATN_STATE, A_GPIB_CIC_STATE, A_GPIB_ADDR_STATE,
	A_VXI_VME_SYSFAIL_STATE };
static const int two[] = { A_INTF_TYPE, A_INTF_NUM, A_TERMCHAR_EN, A_FILE_APPEND_EN, A_TRIG_ID, A_RECV_TRIG_ID,
	A_RECV_INTR_LEVEL, A_SIGP_STATUS_ID, A_WIN_ACCESS, A_WR_BUF_OPER_MODE, A_GPIB_REN_STATE, A_GPIB_ATN_STATE,
	A_GPIB_CIC_STATE, A_GPIB_ADDR_STATE, A_VXI_VME_SYSFAIL_STATE };

ST viGetAttribute(UL vi, UL attr, void *p) {
	int id = (int)attr, i;
	US it, in;
	UL v;
	SES(FREE);
	if (S->kind == INSTR && one(id, ro, 6)) {
		parse(bench[S->r], &it, &in, 0, 0);
		switch (id) {
		case A_RSRC_NAME: strcpy(p, bench[S->r]); return VI_SUCCESS;
		case A_RSRC_CLASS: strcpy(p, strrchr(bench[S->r], ':') + 1); return VI_SUCCESS;
		case A_INTF_TYPE: v = it; break;
		case A_INTF_NUM: v = in; break;
		case A_RM_SESSION: v = S->rm; break;
		default:
			v = 0;
			EACH(T, S->r) v = T->xd ? 1 : v ? v : T->sd ? 2 : 0;
		}
	} else if (S->kind == INSTR && one(id, lines, 5)) {
		Dev *D = &dv[S->r];
		v = id == A_GPIB_REN_STATE ? D->ren : id == A_GPIB_ATN_STATE ? D->atn : id == A_GPIB_CIC_STATE ? !D->ncic
			: id == A_GPIB_ADDR_STATE ? D->addr : D->sysfail;
	} else if ((i = ai(S, id)) >= 0) v = S->val[i];
	else return E_NSUP_ATTR;
	sto(p, id == A_TERMCHAR ? 1 : one(id, two, 15) ? 2 : (int)sizeof(UL), v);
	return VI_SUCCESS;
}

ST viSetAttribute(UL vi, UL attr, UL v) {
	SES(FREE);
	if (one((int)attr, ro, 6)) return E_ATTR_READONLY;
	as(S, (int)attr, v);
	return VI_SUCCESS;
}

/* Status descriptions */
static const struct { int st; const char *t; } descs[] = {
	{ VI_SUCCESS, "Operation completed successfully." },
	{ VI_SUCCESS_EVENT_EN, "The event was already enabled for that mechanism." },
	{ VI_SUCCESS_EVENT_DIS, "The event was already disabled for that mechanism." },
	{ VI_SUCCESS_QUEUE_EMPTY, "The event queue was already empty." },
	{ VI_SUCCESS_TERM_CHAR, "The read stopped at the termination character." },
	{ VI_SUCCESS_MAX_CNT, "The read stopped at the byte count; more data remains." },
	{ VI_SUCCESS_TRIG_MAPPED, "The trigger lines were already mapped." },
	{ VI_WARN_NULL_OBJECT, "The session given was VI_NULL." },
	{ VI_WARN_UNKNOWN_STATUS, "The status is unknown." },
	{ VI_SUCCESS_NESTED_SHARED, "The shared lock is held, nested." },
	{ VI_SUCCESS_NESTED_EXCLUSIVE, "The exclusive lock is held, nested." },
	{ VI_SUCCESS_SYNC, "The asynchronous operation completed at once." },
	{ E_INV_OBJECT, "Not an open session of the right kind." },
	{ E_RSRC_LOCKED, "The resource is locked by another session." },
	{ E_INV_EXPR, "Invalid search expression." },
	{ E_RSRC_NFOUND, "No resource matches." },
	{ E_INV_RSRC_NAME, "Invalid resource name." },
	{ E_INV_ACC_MODE, "Invalid access mode." },
	{ E_TMO, "Timeout: no data or event." },
	{ E_INV_DEGREE, "Invalid degree." },
	{ E_INV_JOB_ID, "No such pending job." },
	{ E_NSUP_ATTR, "Attribute not supported or never set." },
	{ E_ATTR_READONLY, "Attribute is read-only." },
	{ E_INV_LOCK_TYPE, "Invalid lock type." },
	{ E_INV_EVENT, "Invalid event type." },
	{ E_INV_MECH, "Invalid mechanism." },
	{ E_HNDLR_NINSTALLED, "No handler installed for the event." },
	{ E_INV_HNDLR_REF, "No such handler installed." },
	{ E_NENABLED, "The event is not enabled for queuing." },
	{ E_ABORT, "The operation was aborted." },
	{ E_ALLOC, "Not enough room." },
	{ E_INV_MASK, "Invalid buffer mask." },
	{ E_INV_SPACE, "Invalid address space." },
	{ E_INV_OFFSET, "Invalid offset." },
	{ E_INV_WIDTH, "Invalid width." },
	{ E_NSUP_VAR_WIDTH, "Source and destination widths differ." },
	{ E_WINDOW_NMAPPED, "No window is mapped." },
	{ E_NCIC, "Not controller-in-charge." },
	{ E_TRIG_NMAPPED, "The trigger lines are not mapped." },
	{ E_INV_PARAMETER, "Invalid parameter." },
	{ E_INV_PROT, "Invalid protocol." },
	{ E_INV_SIZE, "Invalid size." },
	{ E_WINDOW_MAPPED, "A window is already mapped." },
	{ E_INV_MODE, "Invalid mode." },
	{ E_SESN_NLOCKED, "The session holds no lock." },
	{ E_INV_LINE, "Invalid line." },
	{ E_FILE_ACCESS, "The file cannot be opened." },
};

ST viStatusDesc(UL vi, ST status, char *desc) {
	size_t i;
	for (i = 0; i < sizeof descs / sizeof *descs; i++)
		if (descs[i].st == (int)status) return strcpy(desc, descs[i].t), VI_SUCCESS;
	sprintf(desc, "Unknown status 0x%08X.", (unsigned)status);
	return VI_WARN_UNKNOWN_STATUS;
}

/* Message I/O */
static void post(Sess *S, int t, const int *id, const UL *v, int n);
static void postr(int r, int t, const int *id, const UL *v, int n) {
	EACH(T, r) post(T, t, id, v, n);
}

static ST rd(Sess *S, unsigned char *buf, UL cnt, UL *ret);
static void done(Sess *S, UL id, ST st, UL cnt, void *buf) {
	post(S, EV_IO_COMPLETION, (int[]){ A_JOB_ID, A_STATUS, A_RET_COUNT, A_BUFFER },
			(UL[]){ id, (UL)st, cnt, (UL)buf }, 4);
}

static UL wr(Sess *S, const void *buf, UL n) {
	Dev *D = &dv[S->r];
	int was = D->qn > 0;
	UL k;
	if (n > QSZ - D->qn) n = QSZ - D->qn;
	memcpy(D->q + D->qn, buf, n);
	D->qn += n;
	if (!was && D->qn) postr(S->r, EV_SERVICE_REQ, 0, 0, 0);
	EACH(T, S->r) while (T->nj && D->qn) { /* pending reads, oldest first */
		Job j = T->job[0];
		ST st = rd(T, j.buf, j.cnt, &k);
		cut(T->job, sizeof j, 0, &T->nj);
		done(T, j.id, st, k, j.buf);
	}
	return n;
}

static ST rd(Sess *S, unsigned char *buf, UL cnt, UL *ret) {
	Dev *D = &dv[S->r];
	UL n = 0;
	ST st = VI_SUCCESS;
	int tc = av(S, A_TERMCHAR, 10) & 0xFF, en = av(S, A_TERMCHAR_EN, 0);
	*ret = 0;
	if (!D->qn) return E_TMO;
	while (n < cnt && n < D->qn && !st) {
		buf[n] = D->q[n];
		if (buf[n++] == tc && en) st = VI_SUCCESS_TERM_CHAR;
	}
	if (!st && n < D->qn) st = VI_SUCCESS_MAX_CNT;
	memmove(D->q, D->q + n, D->qn -= n);
	*ret = n;
	return st;
}

ST viWrite(UL vi, const unsigned char *buf, UL cnt, UL *ret) {
	DEV;
	PUT(ret, wr(S, buf, cnt));
	return VI_SUCCESS;
}

ST viRead(UL vi, unsigned char *buf, UL cnt, UL *ret) {
	UL n;
	ST st;
	DEV;
	st = rd(S, buf, cnt, &n);
	PUT(ret, n);
	return st;
}

ST viReadSTB(UL vi, US *stb) {
	DEV;
	*stb = D->qn ? 0x10 : 0;
	return VI_SUCCESS;
}

ST viClear(UL vi) {
	DEV;
	D->qn = 0;
	S->wn = S->rn = S->rp = 0;
	return VI_SUCCESS;
}

/* File transfers */
static unsigned char tmp[QSZ];

ST viReadToFile(UL vi, const char *name, UL cnt, UL *ret) {
	FILE *f;
	UL n;
	ST st;
	DEV;
	if (!(f = fopen(name, av(S, A_FILE_APPEND_EN, 0) ? "ab" : "wb"))) return E_FILE_ACCESS;
	st = rd(S, tmp, cnt < QSZ ? cnt : QSZ, &n);
	fwrite(tmp, 1, n, f);
	fclose(f);
	PUT(ret, n);
	return st;
}

ST viWriteFromFile(UL vi, const char *name, UL cnt, UL *ret) {
	FILE *f;
	UL n;
	DEV;
	if (!(f = fopen(name, "rb"))) return E_FILE_ACCESS;
	n = fread(tmp, 1, cnt < QSZ ? cnt : QSZ, f);
	fclose(f);
	PUT(ret, wr(S, tmp, n));
	return VI_SUCCESS;
}

/* Events and handlers */
static int evi(int t) {
	int i;
	for (i = 0; i < 7 && evs[i] != t; i++);
	return i < 7 ? i : -1;
}

static int ctx(Sess *S, int t, const int *id, const UL *v, int n) {
	int c = mk(EVENT, S->rm, S->r);
	if (c) for (as(&ss[c], A_EVENT_TYPE, (unsigned)t); n--;) as(&ss[c], id[n], v[n]);
	return c;
}

static void post(Sess *S, int t, const int *id, const UL *v, int n) {
	int e = evi(t), c, k;
	if (S->en[e] & VI_HNDLR && (c = ctx(S, t, id, v, n))) {
		for (k = 0; k < S->nh; k++) if (S->h[k].t == t) S->h[k].fn(S - ss, (unsigned)t, c, S->h[k].uh);
		ss[c].kind = FREE;
	}
	if (S->en[e] & VI_QUEUE && S->nq < QMAX && S->nq < (int)av(S, A_MAX_QUEUE_LENGTH, 50) && (c = ctx(S, t, id, v, n)))
		S->q[S->nq++] = c;
}

static int deq(Sess *S, int e) { /* the oldest queued context of event e (any: -1) */
	int i, c;
	for (i = 0; i < S->nq; i++) if (e < 0 || evi(av(&ss[S->q[i]], A_EVENT_TYPE, 0)) == e) {
		c = S->q[i];
		cut(S->q, sizeof c, i, &S->nq);
		return c;
	}
	return 0;
}

static ST ev(UL vi, UL t, int mech, int all, Sess **S, int *e) {
	if (!(*S = get(vi, INSTR))) return E_INV_OBJECT;
	if ((*e = evi(t)) < 0 && !(all && (int)t == EV_ALL_ENABLED)) return E_INV_EVENT;
	return mech != VI_QUEUE && mech != VI_HNDLR ? E_INV_MECH : VI_SUCCESS;
}

#define EV(mech, all) Sess *S; int e, i, n = 0; ST st = ev(vi, t, mech, all, &S, &e); (void)i, (void)n; if (st) return st

ST viEnableEvent(UL vi, UL t, US mech, UL context) {
	EV(mech, 0);
	for (i = 0; i < S->nh; i++) n |= S->h[i].t == (int)t;
	if (mech == VI_HNDLR && !n) return E_HNDLR_NINSTALLED;
	if (S->en[e] & mech) return VI_SUCCESS_EVENT_EN;
	S->en[e] |= mech;
	return VI_SUCCESS;
}

ST viDisableEvent(UL vi, UL t, US mech) {
	EV(mech, 1);
	for (i = 0; i < 7; i++) if ((e < 0 || i == e) && S->en[i] & mech) S->en[i] &= ~mech, n++;
	return n ? VI_SUCCESS : VI_SUCCESS_EVENT_DIS;
}

ST viDiscardEvents(UL vi, UL t, US mech) {
	EV(mech, 1);
	while (mech == VI_QUEUE && (i = deq(S, e))) ss[i].kind = FREE, n++;
	return n ? VI_SUCCESS : VI_SUCCESS_QUEUE_EMPTY;
}

ST viWaitOnEvent(UL vi, UL t, UL tmo, UL *ot, UL *oc) {
	EV(VI_QUEUE, 1);
	if (e >= 0 && !(S->en[e] & VI_QUEUE)) return E_NENABLED;
	if (!(i = deq(S, e))) return E_TMO;
	PUT(ot, av(&ss[i], A_EVENT_TYPE, 0));
	if (oc) *oc = i;
	else ss[i].kind = FREE;
	return VI_SUCCESS;
}

ST viInstallHandler(UL vi, UL t, Hndlr fn, void *uh) {
	EV(VI_HNDLR, 0);
	if (S->nh == 8) return E_ALLOC;
	S->h[S->nh].t = t, S->h[S->nh].fn = fn, S->h[S->nh++].uh = uh;
	return VI_SUCCESS;
}

ST viUninstallHandler(UL vi, UL t, Hndlr fn, void *uh) {
	EV(VI_HNDLR, 0);
	for (i = S->nh; i--;) if (S->h[i].t == (int)t && (!fn || (S->h[i].fn == fn && S->h[i].uh == uh))) {
		cut(S->h, sizeof *S->h, i, &S->nh);
		n++;
	}
	return n ? VI_SUCCESS : E_INV_HNDLR_REF;
}

/* Triggers */
ST viAssertTrigger(UL vi, US prot) {
	UL id;
	DEV;
	if (prot > 7 || prot == 3 || prot == 4) return E_INV_PROT;
	id = av(S, A_TRIG_ID, (UL)-1);
	postr(S->r, EV_TRIG, (int[]){ A_RECV_TRIG_ID }, &id, 1);
	return VI_SUCCESS;
}

/* Asynchronous I/O */
static UL jobs;

ST viWriteAsync(UL vi, const unsigned char *buf, UL cnt, UL *job) {
	UL id;
	DEV;
	PUT(job, id = ++jobs);
	done(S, id, VI_SUCCESS, wr(S, buf, cnt), (void *)buf);
	return VI_SUCCESS_SYNC;
}

ST viReadAsync(UL vi, unsigned char *buf, UL cnt, UL *job) {
	UL id, n;
	DEV;
	if (!D->qn && S->nj == NJ) return E_ALLOC;
	PUT(job, id = ++jobs);
	if (D->qn) {
		ST st = rd(S, buf, cnt, &n);
		done(S, id, st, n, buf);
		return VI_SUCCESS_SYNC;
	}
	S->job[S->nj++] = (Job){ id, cnt, buf };
	return VI_SUCCESS;
}

ST viTerminate(UL vi, US degree, UL job) {
	int i;
	DEV;
	if (degree) return E_INV_DEGREE;
	for (i = 0; i < S->nj; i++) if (S->job[i].id == job) {
		Job j = S->job[i];
		cut(S->job, sizeof j, i, &S->nj);
		done(S, job, E_ABORT, 0, j.buf);
		return VI_SUCCESS;
	}
	return E_INV_JOB_ID;
}

/* Formatted I/O */
static void flushw(Sess *S) {
	wr(S, S->wb, S->wn);
	S->wn = 0;
}

static ST fill(Sess *S) { /* an empty read buffer from the device */
	UL n, size = av(S, A_RD_BUF_SIZE, 4096);
	ST st;
	if (S->rp < S->rn) return VI_SUCCESS;
	if ((st = rd(S, (unsigned char *)S->rb, size < BUFMAX ? size : BUFMAX, &n)) < 0) return st;
	S->rb[S->rn = n] = 0;
	S->rp = 0;
	return VI_SUCCESS;
}

static void print(Sess *S, const char *f, va_list ap) {
	int room = BUFMAX - S->wn, n = vsnprintf(S->wb + S->wn, room, f, ap);
	S->wn += n < room ? n : room - 1;
	if (*f && f[strlen(f) - 1] == '\n') flushw(S);
}

static ST scan(Sess *S, const char *f, va_list ap) {
	ST st = fill(S);
	if (st < 0) return st;
	vsscanf(S->rb + S->rp, f, ap);
	S->rp = S->rn = 0;
	return VI_SUCCESS;
}

ST viPrintf(UL vi, const char *f, ...) {
	va_list ap;
	DEV;
	va_start(ap, f);
	print(S, f, ap);
	va_end(ap);
	return VI_SUCCESS;
}

ST viScanf(UL vi, const char *f, ...) {
	va_list ap;
	ST st;
	DEV;
	va_start(ap, f);
	st = scan(S, f, ap);
	va_end(ap);
	return st;
}

ST viQueryf(UL vi, const char *wf, const char *rf, ...) {
	va_list ap, cp;
	const char *p = wf;
	int l;
	ST st;
	DEV;
	va_start(ap, rf);
	va_copy(cp, ap);
	print(S, wf, cp);
	va_end(cp);
	flushw(S);
	while ((p = strchr(p, '%'))) { /* step past the write format's arguments */
		if (*++p == '%') {
			p++;
			continue;
		}
		for (l = 0; *p && !strchr("diouxXcsfFeEgGaApn", *p); p++)
			if (*p == '*') va_arg(ap, int);
			else l |= *p == 'l' || *p == 'z' || *p == 'j' || *p == 't';
		if (!*p) break;
		if (strchr("fFeEgGaA", *p)) va_arg(ap, double);
		else if (strchr("spn", *p)) va_arg(ap, void *);
		else if (l) va_arg(ap, long);
		else va_arg(ap, int);
		p++;
	}
	st = scan(S, rf, ap);
	va_end(ap);
	return st;
}

ST viSPrintf(UL vi, char *buf, const char *f, ...) {
	va_list ap;
	DEV;
	va_start(ap, f);
	vsprintf(buf, f, ap);
	va_end(ap);
	return VI_SUCCESS;
}

ST viSScanf(UL vi, const char *buf, const char *f, ...) {
	va_list ap;
	DEV;
	va_start(ap, f);
	vsscanf(buf, f, ap);
	va_end(ap);
	return VI_SUCCESS;
}

/* Buffered I/O */
ST viSetBuf(UL vi, US mask, UL size) {
	DEV;
	if (mask & ~(VI_READ_BUF | VI_WRITE_BUF | VI_IO_IN_BUF | VI_IO_OUT_BUF)) return E_INV_MASK;
	if (mask & (VI_READ_BUF | VI_IO_IN_BUF)) as(S, A_RD_BUF_SIZE, size);
	if (mask & (VI_WRITE_BUF | VI_IO_OUT_BUF)) as(S, A_WR_BUF_SIZE, size);
	return VI_SUCCESS;
}

ST viFlush(UL vi, US mask) {
	DEV;
	if (mask & ~0xFF) return E_INV_MASK;
	if (mask & VI_WRITE_BUF) flushw(S);
	if (mask & VI_WRITE_BUF_DISCARD) S->wn = 0;
	if (mask & (VI_READ_BUF | VI_READ_BUF_DISCARD)) S->rn = S->rp = 0;
	if (mask & (VI_IO_IN_BUF | VI_IO_IN_BUF_DISCARD)) D->qn = 0;
	return VI_SUCCESS;
}

ST viBufWrite(UL vi, const unsigned char *buf, UL cnt, UL *ret) {
	UL i, size;
	DEV;
	size = av(S, A_WR_BUF_SIZE, 4096);
	for (i = 0; i < cnt; i++) {
		S->wb[S->wn++] = buf[i];
		if ((UL)S->wn >= size || S->wn == BUFMAX) flushw(S);
	}
	if (av(S, A_WR_BUF_OPER_MODE, 2) == VI_FLUSH_ON_ACCESS) flushw(S);
	PUT(ret, cnt);
	return VI_SUCCESS;
}

ST viBufRead(UL vi, unsigned char *buf, UL cnt, UL *ret) {
	UL n;
	ST st;
	DEV;
	if ((st = fill(S)) < 0) return st;
	n = (UL)(S->rn - S->rp) < cnt ? (UL)(S->rn - S->rp) : cnt;
	memcpy(buf, S->rb + S->rp, n);
	S->rp += n;
	PUT(ret, n);
	return VI_SUCCESS;
}

/* Register access and block moves */
static unsigned char *at(Dev *D, US space, UL off, UL bytes, ST *st) {
	if (space > 16) return *st = E_INV_SPACE, (unsigned char *)0;
	if (off > MEMSZ || bytes > MEMSZ - off) return *st = E_INV_OFFSET, (unsigned char *)0;
	return D->mem[space] + off;
}

static ST mv(UL vi, US space, UL off, UL len, int w, void *buf, int out) { /* 32-bit elements are C longs */
	unsigned char *m, *c = buf;
	int cw = w == 4 ? (int)sizeof(UL) : w;
	ST st = VI_SUCCESS;
	UL i;
	DEV;
	if (!(m = at(D, space, off, len * w, &st))) return st;
	for (i = 0; i < len; i++)
		if (out) sto(m + i * w, w, ld(c + i * cw, cw));
		else sto(c + i * cw, cw, ld(m + i * w, w));
	return st;
}

ST viIn8(UL vi, US sp, UL off, unsigned char *v) { return mv(vi, sp, off, 1, 1, v, 0); }
ST viIn16(UL vi, US sp, UL off, US *v) { return mv(vi, sp, off, 1, 2, v, 0); }
ST viIn32(UL vi, US sp, UL off, UL *v) { return mv(vi, sp, off, 1, 4, v, 0); }
ST viOut8(UL vi, US sp, UL off, unsigned char v) { return mv(vi, sp, off, 1, 1, &v, 1); }
ST viOut16(UL vi, US sp, UL off, US v) { return mv(vi, sp, off, 1, 2, &v, 1); }
ST viOut32(UL vi, US sp, UL off, UL v) { return mv(vi, sp, off, 1, 4, &v, 1); }
ST viMoveIn8(UL vi, US sp, UL off, UL n, unsigned char *b) { return mv(vi, sp, off, n, 1, b, 0); }
ST viMoveIn16(UL vi, US sp, UL off, UL n, US *b) { return mv(vi, sp, off, n, 2, b, 0); }
ST viMoveIn32(UL vi, US sp, UL off, UL n, UL *b) { return mv(vi, sp, off, n, 4, b, 0); }
ST viMoveOut8(UL vi, US sp, UL off, UL n, unsigned char *b) { return mv(vi, sp, off, n, 1, b, 1); }
ST viMoveOut16(UL vi, US sp, UL off, UL n, US *b) { return mv(vi, sp, off, n, 2, b, 1); }
ST viMoveOut32(UL vi, US sp, UL off, UL n, UL *b) { return mv(vi, sp, off, n, 4, b, 1); }

ST viMove(UL vi, US ssp, UL soff, US sw, US dsp, UL doff, US dw, UL len) {
	unsigned char *a, *b;
	ST st = VI_SUCCESS;
	DEV;
	if (sw != 1 && sw != 2 && sw != 4 && sw != 8) return E_INV_WIDTH;
	if (sw != dw) return E_NSUP_VAR_WIDTH;
	if (!(a = at(D, ssp, soff, len * sw, &st)) || !(b = at(D, dsp, doff, len * sw, &st))) return st;
	memmove(b, a, len * sw);
	return VI_SUCCESS;
}

ST viMoveAsync(UL vi, US ssp, UL soff, US sw, US dsp, UL doff, US dw, UL len, UL *job) {
	ST st = viMove(vi, ssp, soff, sw, dsp, doff, dw, len);
	if (st < 0) return st;
	PUT(job, ++jobs);
	done(&ss[vi], jobs, st, len, 0);
	return VI_SUCCESS_SYNC;
}

/* Mapped windows */
ST viMapAddress(UL vi, US space, UL off, UL size, US acc, void *suggested, void **addr) {
	DEV;
	if (acc) return E_INV_ACC_MODE;
	if (S->mapped) return E_WINDOW_MAPPED;
	if (space > 16) return E_INV_SPACE;
	if (off > MEMSZ || size > MEMSZ - off) return E_INV_SIZE;
	*addr = D->mem[space] + off;
	S->mapped = 1;
	as(S, A_WIN_ACCESS, 3);
	as(S, A_WIN_BASE_ADDR, off);
	as(S, A_WIN_SIZE, size);
	return VI_SUCCESS;
}

ST viUnmapAddress(UL vi) {
	DEV;
	if (!S->mapped) return E_WINDOW_NMAPPED;
	S->mapped = 0;
	as(S, A_WIN_ACCESS, 1);
	return VI_SUCCESS;
}

void viPeek8(UL vi, void *a, unsigned char *v) { *v = ld(a, 1); }
void viPeek16(UL vi, void *a, US *v) { *v = ld(a, 2); }
void viPeek32(UL vi, void *a, UL *v) { *v = ld(a, 4); }
void viPoke8(UL vi, void *a, unsigned char v) { sto(a, 1, v); }
void viPoke16(UL vi, void *a, US v) { sto(a, 2, v); }
void viPoke32(UL vi, void *a, UL v) { sto(a, 4, v); }

/* Shared memory, in VI_A24_SPACE */
ST viMemAlloc(UL vi, UL size, UL *off) {
	UL o = 0;
	int i;
	DEV;
	if (!size) return E_INV_SIZE;
	for (i = 0; i < nblk; i++) /* first fit: past every block in the way */
		if (blk[i].r == S->r && o < blk[i].off + blk[i].size && blk[i].off < o + size) o = blk[i].off + blk[i].size, i = -1;
	if (size > MEMSZ || o > MEMSZ - size || nblk == 64) return E_ALLOC;
	blk[nblk].s = vi, blk[nblk].r = S->r, blk[nblk].off = o, blk[nblk++].size = size;
	*off = o;
	return VI_SUCCESS;
}

ST viMemFree(UL vi, UL off) {
	int i;
	DEV;
	for (i = 0; i < nblk; i++) if (blk[i].s == (int)vi && blk[i].off == off) {
		blk[i] = blk[--nblk];
		return VI_SUCCESS;
	}
	return E_INV_OFFSET;
}

/* GPIB bus control, per resource */
ST viGpibControlREN(UL vi, US mode) {
	DEV;
	if (mode > 6) return E_INV_MODE;
	D->ren = mode != 0 && mode != 2; /* DEASSERT, DEASSERT_GTL */
	return VI_SUCCESS;
}

ST viGpibControlATN(UL vi, US mode) {
	DEV;
	if (mode > 3) return E_INV_MODE;
	D->atn = mode == 1 || mode == 3; /* ASSERT, ASSERT_IMMEDIATE */
	return VI_SUCCESS;
}

ST viGpibSendIFC(UL vi) {
	DEV;
	D->ncic = D->addr = 0;
	return VI_SUCCESS;
}

ST viGpibCommand(UL vi, const unsigned char *buf, UL cnt, UL *ret) {
	UL i, pa;
	DEV;
	if (D->ncic) return E_NCIC;
	pa = av(S, A_GPIB_PRIMARY_ADDR, 0);
	for (i = 0; i < cnt; i++)
		if (buf[i] == 0x20 + pa) D->addr = 2; /* listener */
		else if (buf[i] == 0x40 + pa) D->addr = 1; /* talker */
		else if (buf[i] == 0x3F || buf[i] == 0x5F) D->addr = 0; /* UNL, UNT */
	PUT(ret, cnt);
	return VI_SUCCESS;
}

ST viGpibPassControl(UL vi, US primary, US secondary) {
	DEV;
	if (D->ncic) return E_NCIC;
	D->ncic = 1;
	return VI_SUCCESS;
}

/* VXI word serial */
static const int vxim[] = { 512, 514, 1024, 1026, 1028, 2, 4 }; /* CMD16 ... RESP32 */

ST viVxiCommandQuery(UL vi, US mode, UL cmd, UL *resp) {
	UL v;
	DEV;
	if (!one(mode, vxim, 7)) return E_INV_MODE;
	if (mode & 6) {
		v = D->hasresp ? D->resp : cmd;
		D->hasresp = 0;
		PUT(resp, mode & 2 ? v & 0xFFFF : v & 0xFFFFFFFF);
	}
	return VI_SUCCESS;
}

ST viVxiServantResponse(UL vi, short mode, UL answer) {
	DEV;
	if (mode != 0 && mode != 2 && mode != 4) return E_INV_MODE;
	if (mode) D->resp = mode == 2 ? answer & 0xFFFF : answer & 0xFFFFFFFF, D->hasresp = 1;
	return VI_SUCCESS;
}

/* VXI signals and trigger lines */
ST viAssertUtilSignal(UL vi, US line) {
	DEV;
	if (line == 2 || line == 3) { /* ASSERT_SYSFAIL, DEASSERT_SYSFAIL */
		if ((D->sysfail = line == 2)) postr(S->r, EV_VXI_VME_SYSFAIL, 0, 0, 0);
	} else if (line == 1) postr(S->r, EV_VXI_VME_SYSRESET, 0, 0, 0);
	else return E_INV_LINE;
	return VI_SUCCESS;
}

ST viAssertIntrSignal(UL vi, short mode, UL id) {
	DEV;
	if (mode >= 1 && mode <= 7)
		postr(S->r, EV_VXI_VME_INTR, (int[]){ A_INTR_STATUS_ID, A_RECV_INTR_LEVEL }, (UL[]){ id, mode }, 2);
	else if (mode == -1) postr(S->r, EV_VXI_SIGP, (int[]){ A_SIGP_STATUS_ID }, &id, 1);
	else return E_INV_MODE;
	return VI_SUCCESS;
}

static int line(short l) { /* TTL0-7, ECL0-1, PANEL_IN, PANEL_OUT */
	return (l >= 0 && l <= 9) || l == 27 || l == 28;
}

ST viMapTrigger(UL vi, short src, short dst, US mode) {
	DEV;
	if (!line(src) || !line(dst)) return E_INV_LINE;
	if (mode) return E_INV_MODE;
	if (D->tm[src] >> dst & 1) return VI_SUCCESS_TRIG_MAPPED;
	D->tm[src] |= 1u << dst;
	return VI_SUCCESS;
}

ST viUnmapTrigger(UL vi, short src, short dst) {
	unsigned m;
	DEV;
	if (!line(src) || (dst != -2 && !line(dst))) return E_INV_LINE;
	if (!(m = D->tm[src] & (dst == -2 ? ~0u : 1u << dst))) return E_TRIG_NMAPPED; /* -2: VI_TRIG_ALL */
	D->tm[src] &= ~m;
	return VI_SUCCESS;
}

/* USB control transfers */
ST viUsbControlOut(UL vi, short type, short req, US value, US index, US len, const unsigned char *buf) {
	DEV;
	if (type & 0x80) return E_INV_PARAMETER;
	if (buf) memcpy(D->usb, buf, len);
	D->usbn = len;
	return VI_SUCCESS;
}

ST viUsbControlIn(UL vi, short type, short req, US value, US index, US len, unsigned char *buf, US *ret) {
	US n;
	DEV;
	if (!(type & 0x80)) return E_INV_PARAMETER;
	n = len < D->usbn ? len : D->usbn;
	memcpy(buf, D->usb, n);
	PUT(ret, n);
	return VI_SUCCESS;
}
