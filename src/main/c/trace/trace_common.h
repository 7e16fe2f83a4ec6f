/*
 * libtrace: native side of com.beltador.trace.Trace (ping) and com.beltador.trace.TraceRoute (traceroute).
 * Shared helpers for both.
 */
#ifndef TRACE_COMMON_H
#define TRACE_COMMON_H

#include <jni.h>
#include <netinet/in.h>
#include <stdint.h>

/* Resolves host (a name or a dotted IPv4 address) to an IPv4 address; 0 on success. */
int trace_resolve(const char *host, struct sockaddr_in *out, char *ip, size_t ip_len);

/* Milliseconds of the monotonic clock. */
double trace_now_ms(void);

/* Internet checksum (RFC 1071). */
uint16_t trace_checksum(const void *data, size_t len);

/*
 * Opens an ICMP socket: the unprivileged datagram kind (the one Android apps get) when the system allows it,
 * else a raw socket. *raw is set to 1 for a raw socket. Returns -1 when neither can be had.
 */
int trace_icmp_socket(int *raw);

/* Calls a static void method of cls; the exception it may throw is described and cleared. */
void trace_call_static(JNIEnv *env, jclass cls, const char *name, const char *sig, ...);

#endif
