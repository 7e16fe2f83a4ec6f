/*
 * libtrace: shared helpers of ping.c and traceroute.c.
 */
#include "trace_common.h"

#include <arpa/inet.h>
#include <netdb.h>
#include <stdarg.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>

int trace_resolve(const char *host, struct sockaddr_in *out, char *ip, size_t ip_len) {
    struct addrinfo hints, *res = NULL;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_DGRAM;
    if (getaddrinfo(host, NULL, &hints, &res) != 0 || res == NULL) {
        return -1;
    }
    memcpy(out, res->ai_addr, sizeof(*out));
    freeaddrinfo(res);
    if (ip != NULL) {
        inet_ntop(AF_INET, &out->sin_addr, ip, (socklen_t) ip_len);
    }
    return 0;
}

double trace_now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1000000.0;
}

uint16_t trace_checksum(const void *data, size_t len) {
    const uint8_t *p = data;
    uint32_t sum = 0;
    while (len > 1) {
        sum += (uint32_t) (p[0] << 8 | p[1]);
        p += 2;
        len -= 2;
    }
    if (len == 1) {
        sum += (uint32_t) (p[0] << 8);
    }
    while (sum >> 16) {
        sum = (sum & 0xffff) + (sum >> 16);
    }
    return htons((uint16_t) ~sum);
}

int trace_icmp_socket(int *raw) {
    int fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    if (fd >= 0) {
        *raw = 0;
        return fd;
    }
    fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
    *raw = fd >= 0;
    return fd;
}

void trace_call_static(JNIEnv *env, jclass cls, const char *name, const char *sig, ...) {
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_list args;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, cls, mid, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}
