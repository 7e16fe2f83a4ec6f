/*
 * libtrace: TraceRoute.execute(args), a traceroute taking the command line the callers build:
 *   traceroute [-I] [-m max_ttl] [-q probes] [-w wait_seconds] host
 * -I sends ICMP echo probes, otherwise UDP probes to ports from 33434 up. Each hop's replies are read from
 * the socket's error queue (IP_RECVERR) or, on a raw ICMP socket, from the ICMP replies themselves.
 * Reports through the static TraceRoute callbacks: on_header once, then per hop on_ttl, and per probe
 * on_route(name, address, ttl, first) and on_delay(ms) (a probe without answer gives "*"); appendResult gets
 * the text a traceroute prints. Returns 0 when the trace ran, 1 for a bad command line, 2 when the host
 * can't be resolved, 3 when no socket can be opened.
 */
#include "trace_common.h"

#include <arpa/inet.h>
#include <errno.h>
#include <linux/errqueue.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <netinet/udp.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define TR_PACKET 60            /* bytes on the wire, IP header included */
#define TR_PAYLOAD (TR_PACKET - 28)
#define TR_BASE_PORT 33434

typedef struct {
    JNIEnv *env;
    jclass cls;
    int icmp;
    int raw;
    int fd;
    uint16_t ident;
    struct sockaddr_in dst;
} tr_ctx;

/* Answer of one probe. */
typedef struct {
    int answered;
    int reached;
    char from[INET_ADDRSTRLEN];
    double rtt;
} tr_answer;

static void tr_append(tr_ctx *c, const char *text) {
    jstring s = (*c->env)->NewStringUTF(c->env, text);
    trace_call_static(c->env, c->cls, "appendResult", "(Ljava/lang/String;)V", s);
    (*c->env)->DeleteLocalRef(c->env, s);
}

static int tr_send(tr_ctx *c, int ttl, uint16_t seq) {
    setsockopt(c->fd, IPPROTO_IP, IP_TTL, &ttl, sizeof(ttl));
    uint8_t packet[sizeof(struct icmphdr) + TR_PAYLOAD];
    memset(packet, 0, sizeof(packet));
    if (c->icmp) {
        struct icmphdr *h = (struct icmphdr *) packet;
        h->type = ICMP_ECHO;
        h->un.echo.id = htons(c->ident);
        h->un.echo.sequence = htons(seq);
        h->checksum = trace_checksum(packet, sizeof(packet));
        return (int) sendto(c->fd, packet, sizeof(packet), 0, (struct sockaddr *) &c->dst, sizeof(c->dst));
    }
    struct sockaddr_in to = c->dst;
    to.sin_port = htons((uint16_t) (TR_BASE_PORT + seq));
    return (int) sendto(c->fd, packet, TR_PAYLOAD, 0, (struct sockaddr *) &to, sizeof(to));
}

/* Reads one message of the error queue; returns 1 when it answers probe seq. */
static int tr_read_errqueue(tr_ctx *c, uint16_t seq, tr_answer *a) {
    uint8_t buf[1024], ctrl[512];
    struct sockaddr_in orig;
    struct iovec iov = {buf, sizeof(buf)};
    struct msghdr msg;
    memset(&msg, 0, sizeof(msg));
    msg.msg_name = &orig;
    msg.msg_namelen = sizeof(orig);
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = ctrl;
    msg.msg_controllen = sizeof(ctrl);
    ssize_t n = recvmsg(c->fd, &msg, MSG_ERRQUEUE | MSG_DONTWAIT);
    if (n < 0) return -1;
    if (c->icmp) {
        if ((size_t) n < sizeof(struct icmphdr)) return 0;
        if (ntohs(((struct icmphdr *) buf)->un.echo.sequence) != seq) return 0;
    } else if (ntohs(orig.sin_port) != TR_BASE_PORT + seq) {
        return 0;
    }
    for (struct cmsghdr *cm = CMSG_FIRSTHDR(&msg); cm != NULL; cm = CMSG_NXTHDR(&msg, cm)) {
        if (cm->cmsg_level != IPPROTO_IP || cm->cmsg_type != IP_RECVERR) continue;
        struct sock_extended_err *ee = (struct sock_extended_err *) CMSG_DATA(cm);
        if (ee->ee_origin != SO_EE_ORIGIN_ICMP) continue;
        struct sockaddr_in *off = (struct sockaddr_in *) SO_EE_OFFENDER(ee);
        inet_ntop(AF_INET, &off->sin_addr, a->from, sizeof(a->from));
        a->answered = 1;
        a->reached = ee->ee_type == ICMP_DEST_UNREACH;
        return 1;
    }
    return 0;
}

/* Reads one datagram (echo reply on an ICMP socket, any ICMP on a raw one); 1 when it answers probe seq. */
static int tr_read_reply(tr_ctx *c, uint16_t seq, tr_answer *a) {
    uint8_t buf[2048];
    struct sockaddr_in src;
    socklen_t sl = sizeof(src);
    ssize_t n = recvfrom(c->fd, buf, sizeof(buf), MSG_DONTWAIT, (struct sockaddr *) &src, &sl);
    if (n < 0) return -1;
    if (!c->icmp) return 0;
    uint8_t *p = buf;
    if (c->raw) {
        size_t hl = (size_t) ((struct iphdr *) buf)->ihl * 4;
        if ((size_t) n < hl + sizeof(struct icmphdr)) return 0;
        p += hl;
        n -= (ssize_t) hl;
    }
    if ((size_t) n < sizeof(struct icmphdr)) return 0;
    struct icmphdr *h = (struct icmphdr *) p;
    if (h->type == ICMP_ECHOREPLY) {
        if (c->raw && ntohs(h->un.echo.id) != c->ident) return 0;
        if (ntohs(h->un.echo.sequence) != seq) return 0;
        a->reached = 1;
    } else if (c->raw && (h->type == ICMP_TIME_EXCEEDED || h->type == ICMP_DEST_UNREACH)) {
        /* The quoted probe: its IP header, then the first 8 bytes of its ICMP header. */
        uint8_t *inner = p + sizeof(struct icmphdr);
        ssize_t left = n - (ssize_t) sizeof(struct icmphdr);
        if (left < (ssize_t) sizeof(struct iphdr)) return 0;
        size_t ihl = (size_t) ((struct iphdr *) inner)->ihl * 4;
        if (left < (ssize_t) (ihl + sizeof(struct icmphdr))) return 0;
        struct icmphdr *q = (struct icmphdr *) (inner + ihl);
        if (ntohs(q->un.echo.id) != c->ident || ntohs(q->un.echo.sequence) != seq) return 0;
        a->reached = h->type == ICMP_DEST_UNREACH;
    } else {
        return 0;
    }
    inet_ntop(AF_INET, &src.sin_addr, a->from, sizeof(a->from));
    a->answered = 1;
    return 1;
}

static void tr_probe(tr_ctx *c, int ttl, uint16_t seq, int wait_ms, tr_answer *a) {
    memset(a, 0, sizeof(*a));
    double sent = trace_now_ms();
    if (tr_send(c, ttl, seq) < 0 && errno != ECONNREFUSED && errno != EHOSTUNREACH) return;
    double deadline = sent + wait_ms;
    for (;;) {
        double left = deadline - trace_now_ms();
        if (left <= 0) return;
        struct pollfd pfd = {c->fd, POLLIN | POLLERR, 0};
        int r = poll(&pfd, 1, (int) left + 1);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) return;
        int got = 0;
        if (!c->raw) {
            while ((r = tr_read_errqueue(c, seq, a)) >= 0) {
                if (r == 1) got = 1;
            }
        }
        while (!got && (r = tr_read_reply(c, seq, a)) >= 0) {
            if (r == 1) got = 1;
        }
        if (got) {
            a->rtt = trace_now_ms() - sent;
            return;
        }
    }
}

static int tr_run(tr_ctx *c, const char *host, int max_ttl, int probes, int wait_ms) {
    char ip[INET_ADDRSTRLEN] = "";
    char line[512];
    if (trace_resolve(host, &c->dst, ip, sizeof(ip)) != 0) {
        snprintf(line, sizeof(line), "%s: Name or service not known\n", host);
        tr_append(c, line);
        return 2;
    }
    if (c->icmp) {
        c->fd = trace_icmp_socket(&c->raw);
    } else {
        c->raw = 0;
        c->fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_UDP);
    }
    if (c->fd < 0) {
        snprintf(line, sizeof(line), "socket: %s\n", strerror(errno));
        tr_append(c, line);
        return 3;
    }
    int on = 1;
    if (!c->raw) setsockopt(c->fd, IPPROTO_IP, IP_RECVERR, &on, sizeof(on));

    snprintf(line, sizeof(line), "traceroute to %s (%s), %d hops max, %d byte packets\n", host, ip, max_ttl,
             TR_PACKET);
    tr_append(c, line);
    jstring jhost = (*c->env)->NewStringUTF(c->env, host);
    jstring jip = (*c->env)->NewStringUTF(c->env, ip);
    trace_call_static(c->env, c->cls, "on_header", "(Ljava/lang/String;Ljava/lang/String;II)V", jhost, jip,
                      (jint) max_ttl, (jint) TR_PACKET);
    (*c->env)->DeleteLocalRef(c->env, jhost);
    (*c->env)->DeleteLocalRef(c->env, jip);

    uint16_t seq = 0;
    int reached = 0;
    for (int ttl = 1; ttl <= max_ttl && !reached; ttl++) {
        trace_call_static(c->env, c->cls, "on_ttl", "(I)V", (jint) ttl);
        snprintf(line, sizeof(line), "%2d ", ttl);
        tr_append(c, line);
        char last[INET_ADDRSTRLEN] = "";
        for (int q = 0; q < probes; q++) {
            tr_answer a;
            tr_probe(c, ttl, ++seq, wait_ms, &a);
            if (!a.answered) {
                tr_append(c, " *");
                jstring star = (*c->env)->NewStringUTF(c->env, "*");
                trace_call_static(c->env, c->cls, "on_route", "(Ljava/lang/String;Ljava/lang/String;IZ)V", star,
                                  star, (jint) ttl, (jboolean) (q == 0));
                (*c->env)->DeleteLocalRef(c->env, star);
                continue;
            }
            int first = strcmp(last, a.from) != 0;
            if (first) {
                snprintf(line, sizeof(line), " %s (%s)", a.from, a.from);
                tr_append(c, line);
                strcpy(last, a.from);
            }
            jstring from = (*c->env)->NewStringUTF(c->env, a.from);
            trace_call_static(c->env, c->cls, "on_route", "(Ljava/lang/String;Ljava/lang/String;IZ)V", from, from,
                              (jint) ttl, (jboolean) first);
            (*c->env)->DeleteLocalRef(c->env, from);
            trace_call_static(c->env, c->cls, "on_delay", "(D)V", (jdouble) a.rtt);
            snprintf(line, sizeof(line), "  %.3f ms", a.rtt);
            tr_append(c, line);
            if (a.reached || c->dst.sin_addr.s_addr == inet_addr(a.from)) reached = 1;
        }
        tr_append(c, "\n");
    }
    close(c->fd);
    return 0;
}

static int tr_int(const char *s, int *out) {
    char *end;
    long v = strtol(s, &end, 10);
    if (*s == '\0' || *end != '\0' || v <= 0 || v > 255) return -1;
    *out = (int) v;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_beltador_trace_TraceRoute_execute(JNIEnv *env, jobject thiz, jobjectArray args) {
    tr_ctx c;
    memset(&c, 0, sizeof(c));
    c.env = env;
    c.cls = (*env)->GetObjectClass(env, thiz);
    c.fd = -1;
    c.ident = (uint16_t) (getpid() & 0xffff);

    int max_ttl = 30, probes = 3, wait_s = 5;
    char host[256] = "";
    int argc = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    int bad = 0;
    for (int i = 1; i < argc && !bad; i++) {
        jstring js = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        if (js == NULL) continue;
        const char *a = (*env)->GetStringUTFChars(env, js, NULL);
        if (strcmp(a, "-I") == 0) {
            c.icmp = 1;
        } else if (strcmp(a, "-m") == 0 || strcmp(a, "-q") == 0 || strcmp(a, "-w") == 0) {
            int *target = a[1] == 'm' ? &max_ttl : a[1] == 'q' ? &probes : &wait_s;
            jstring jv = i + 1 < argc ? (jstring) (*env)->GetObjectArrayElement(env, args, ++i) : NULL;
            if (jv == NULL) {
                bad = 1;
            } else {
                const char *v = (*env)->GetStringUTFChars(env, jv, NULL);
                bad = tr_int(v, target) != 0;
                (*env)->ReleaseStringUTFChars(env, jv, v);
                (*env)->DeleteLocalRef(env, jv);
            }
        } else if (a[0] == '-' || host[0] != '\0') {
            bad = 1;
        } else {
            snprintf(host, sizeof(host), "%s", a);
        }
        (*env)->ReleaseStringUTFChars(env, js, a);
        (*env)->DeleteLocalRef(env, js);
    }
    if (bad || host[0] == '\0') {
        tr_append(&c, "Usage: traceroute [-I] [-m max_ttl] [-q nqueries] [-w waittime] host\n");
        return 1;
    }
    return tr_run(&c, host, max_ttl, probes, wait_s * 1000);
}
