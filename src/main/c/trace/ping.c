/*
 * libtrace: Trace.native_ping(domain, count, timeout).
 * Resolves the target (reported through Trace.onParseHost), then sends count ICMP echo requests one second
 * apart and waits up to timeout ms for each reply; every reply goes to Trace.onReceived(len, from, seq, ttl,
 * time in ms).
 */
#include "trace_common.h"

#include <arpa/inet.h>
#include <errno.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define PING_PAYLOAD 56
#define PING_INTERVAL_MS 1000.0

static uint16_t ping_ident(void) {
    static uint16_t counter;
    return (uint16_t) ((getpid() & 0xffff) ^ (++counter << 8));
}

/*
 * Waits for the echo reply of (ident, seq) until deadline. Returns the ICMP length (>0) and fills from/ttl,
 * or 0 on timeout.
 */
static int ping_wait(int fd, int raw, uint16_t ident, uint16_t seq, double deadline,
                     char *from, size_t from_len, int *ttl) {
    uint8_t buf[2048];
    uint8_t ctrl[256];
    for (;;) {
        double left = deadline - trace_now_ms();
        if (left <= 0) return 0;
        struct pollfd pfd = {fd, POLLIN, 0};
        int r = poll(&pfd, 1, (int) left + 1);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) return 0;

        struct sockaddr_in src;
        struct iovec iov = {buf, sizeof(buf)};
        struct msghdr msg;
        memset(&msg, 0, sizeof(msg));
        msg.msg_name = &src;
        msg.msg_namelen = sizeof(src);
        msg.msg_iov = &iov;
        msg.msg_iovlen = 1;
        msg.msg_control = ctrl;
        msg.msg_controllen = sizeof(ctrl);
        ssize_t n = recvmsg(fd, &msg, 0);
        if (n < 0) {
            if (errno == EINTR || errno == EAGAIN) continue;
            return 0;
        }
        uint8_t *icmp = buf;
        int reply_ttl = -1;
        if (raw) {
            struct iphdr *ip = (struct iphdr *) buf;
            size_t hl = (size_t) ip->ihl * 4;
            if ((size_t) n < hl + sizeof(struct icmphdr)) continue;
            reply_ttl = ip->ttl;
            icmp += hl;
            n -= (ssize_t) hl;
        } else {
            for (struct cmsghdr *c = CMSG_FIRSTHDR(&msg); c != NULL; c = CMSG_NXTHDR(&msg, c)) {
                if (c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_TTL) {
                    memcpy(&reply_ttl, CMSG_DATA(c), sizeof(int));
                }
            }
            if ((size_t) n < sizeof(struct icmphdr)) continue;
        }
        struct icmphdr *h = (struct icmphdr *) icmp;
        if (h->type != ICMP_ECHOREPLY) continue;
        /* A datagram socket only hands over its own replies; the kernel rewrites the id. */
        if (raw && ntohs(h->un.echo.id) != ident) continue;
        if (ntohs(h->un.echo.sequence) != seq) continue;
        inet_ntop(AF_INET, &src.sin_addr, from, (socklen_t) from_len);
        *ttl = reply_ttl;
        return (int) n;
    }
}

JNIEXPORT void JNICALL
Java_com_beltador_trace_Trace_native_1ping(JNIEnv *env, jclass cls, jstring jdomain, jint count, jint timeout) {
    if (jdomain == NULL) return;
    const char *domain = (*env)->GetStringUTFChars(env, jdomain, NULL);
    if (domain == NULL) return;

    struct sockaddr_in dst;
    char ip[INET_ADDRSTRLEN] = "";
    int resolved = trace_resolve(domain, &dst, ip, sizeof(ip)) == 0;
    jstring jhost = (*env)->NewStringUTF(env, domain);
    jstring jip = (*env)->NewStringUTF(env, ip);
    trace_call_static(env, cls, "onParseHost", "(Ljava/lang/String;Ljava/lang/String;)V", jhost, jip);
    (*env)->DeleteLocalRef(env, jhost);
    (*env)->DeleteLocalRef(env, jip);
    (*env)->ReleaseStringUTFChars(env, jdomain, domain);
    if (!resolved) return;

    int raw = 0;
    int fd = trace_icmp_socket(&raw);
    if (fd < 0) return;
    int on = 1;
    if (!raw) setsockopt(fd, IPPROTO_IP, IP_RECVTTL, &on, sizeof(on));

    uint16_t ident = ping_ident();
    if (timeout <= 0) timeout = 1000;
    for (int i = 0; i < count; i++) {
        uint16_t seq = (uint16_t) (i + 1);
        uint8_t packet[sizeof(struct icmphdr) + PING_PAYLOAD];
        memset(packet, 0, sizeof(packet));
        struct icmphdr *h = (struct icmphdr *) packet;
        h->type = ICMP_ECHO;
        h->un.echo.id = htons(ident);
        h->un.echo.sequence = htons(seq);
        for (int k = 0; k < PING_PAYLOAD; k++) packet[sizeof(struct icmphdr) + k] = (uint8_t) k;
        h->checksum = trace_checksum(packet, sizeof(packet));

        double sent = trace_now_ms();
        if (sendto(fd, packet, sizeof(packet), 0, (struct sockaddr *) &dst, sizeof(dst)) >= 0) {
            char from[INET_ADDRSTRLEN] = "";
            int ttl = -1;
            int len = ping_wait(fd, raw, ident, seq, sent + timeout, from, sizeof(from), &ttl);
            if (len > 0) {
                double rtt = trace_now_ms() - sent;
                jstring jfrom = (*env)->NewStringUTF(env, from);
                trace_call_static(env, cls, "onReceived", "(ILjava/lang/String;IID)V",
                                  (jint) len, jfrom, (jint) seq, (jint) ttl, (jdouble) rtt);
                (*env)->DeleteLocalRef(env, jfrom);
            }
        }
        if (i + 1 < count) {
            double wait = sent + PING_INTERVAL_MS - trace_now_ms();
            if (wait > 0) usleep((useconds_t) (wait * 1000));
        }
    }
    close(fd);
}
