/*
 * libxpu-util: the native side of com.beltador.xpu.XpuUtil (CPU count, family and frequency, GPU strings).
 * Built by build/native.sh with the machine's gcc, so it reads the CPU it runs on as a phone would read its own:
 * the same /sys and /proc files, and the family of the ABI it was compiled for (NDK cpu-features numbering).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* AndroidCpuFamily of NDK cpu-features; the order of com.beltador.xpu.Family. */
enum {
    ANDROID_CPU_FAMILY_UNKNOWN = 0,
    ANDROID_CPU_FAMILY_ARM = 1,
    ANDROID_CPU_FAMILY_X86 = 2,
    ANDROID_CPU_FAMILY_MIPS = 3,
    ANDROID_CPU_FAMILY_ARM64 = 4,
    ANDROID_CPU_FAMILY_X86_64 = 5,
    ANDROID_CPU_FAMILY_MIPS64 = 6
};

/* glGetString names (GLES2/gl2.h). */
#define GL_VENDOR     0x1F00
#define GL_RENDERER   0x1F01
#define GL_VERSION    0x1F02
#define GL_EXTENSIONS 0x1F03
#define GL_SHADING_LANGUAGE_VERSION 0x8B8C

/* Reads a small text file into buf; returns the length read, or -1. */
static int read_text(const char *path, char *buf, size_t size) {
    FILE *f = fopen(path, "r");
    if (f == NULL) return -1;
    size_t n = fread(buf, 1, size - 1, f);
    fclose(f);
    buf[n] = '\0';
    return (int) n;
}

/* Counts the CPUs of a kernel cpu list such as "0-3" or "0,2-5,7". */
static int count_cpu_list(const char *list) {
    int count = 0;
    const char *p = list;
    while (*p != '\0' && *p != '\n') {
        char *end;
        long first = strtol(p, &end, 10);
        if (end == p) break;
        long last = first;
        p = end;
        if (*p == '-') {
            p++;
            last = strtol(p, &end, 10);
            if (end == p) break;
            p = end;
        }
        if (last >= first) count += (int) (last - first + 1);
        if (*p == ',') p++;
    }
    return count;
}

JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuCount(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
    /* Like cpu-features: the CPUs present, whether online or not. */
    char buf[256];
    if (read_text("/sys/devices/system/cpu/present", buf, sizeof buf) > 0) {
        int count = count_cpu_list(buf);
        if (count > 0) return count;
    }
    long n = sysconf(_SC_NPROCESSORS_CONF);
    return n > 0 ? (jint) n : 1;
}

JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuFamily(JNIEnv *env, jclass clazz) {
    (void) env; (void) clazz;
#if defined(__aarch64__)
    return ANDROID_CPU_FAMILY_ARM64;
#elif defined(__arm__)
    return ANDROID_CPU_FAMILY_ARM;
#elif defined(__x86_64__)
    return ANDROID_CPU_FAMILY_X86_64;
#elif defined(__i386__)
    return ANDROID_CPU_FAMILY_X86;
#elif defined(__mips64)
    return ANDROID_CPU_FAMILY_MIPS64;
#elif defined(__mips__)
    return ANDROID_CPU_FAMILY_MIPS;
#else
    return ANDROID_CPU_FAMILY_UNKNOWN;
#endif
}

/* The highest cpuinfo_max_freq over all CPUs, in kHz as the kernel gives it; else the device tree's
 * clock-frequency; else "cpu MHz" of /proc/cpuinfo (x86); all turned into kHz, or 0 when the machine tells none. */
JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuFreq(JNIEnv *env, jclass clazz) {
    long best = 0;
    int count = Java_com_beltador_xpu_XpuUtil_getCpuCount(env, clazz);
    char path[128], buf[64];
    for (int i = 0; i < count; i++) {
        snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i);
        if (read_text(path, buf, sizeof buf) > 0) {
            long khz = strtol(buf, NULL, 10);
            if (khz > best) best = khz;
        }
    }
    if (best > 0) return (jint) best;

    /* Boards without cpufreq may give the clock in the device tree: a big-endian 32-bit value in Hz. */
    for (int i = 0; i < count; i++) {
        snprintf(path, sizeof path, "/proc/device-tree/cpus/cpu@%d/clock-frequency", i);
        FILE *dt = fopen(path, "rb");
        if (dt == NULL) continue;
        unsigned char be[4];
        if (fread(be, 1, 4, dt) == 4) {
            unsigned long hz = ((unsigned long) be[0] << 24) | ((unsigned long) be[1] << 16)
                    | ((unsigned long) be[2] << 8) | be[3];
            if ((long) (hz / 1000) > best) best = (long) (hz / 1000);
        }
        fclose(dt);
    }
    if (best > 0) return (jint) best;

    FILE *f = fopen("/proc/cpuinfo", "r");
    if (f != NULL) {
        char line[512];
        while (fgets(line, sizeof line, f) != NULL) {
            if (strncmp(line, "cpu MHz", 7) == 0) {
                char *colon = strchr(line, ':');
                if (colon != NULL) {
                    long khz = (long) (strtod(colon + 1, NULL) * 1000.0);
                    if (khz > best) best = khz;
                }
            }
        }
        fclose(f);
    }
    return (jint) best;
}

/* No GL context exists here, so the strings are those of a device rendering in software. */
JNIEXPORT jstring JNICALL Java_com_beltador_xpu_XpuUtil_gpuGetString(JNIEnv *env, jclass clazz, jint type) {
    (void) clazz;
    const char *value;
    switch (type) {
        case GL_VENDOR: value = "none"; break;
        case GL_RENDERER: value = "software (no GL context)"; break;
        case GL_VERSION: value = "OpenGL ES 2.0 software"; break;
        case GL_EXTENSIONS: value = ""; break;
        case GL_SHADING_LANGUAGE_VERSION: value = "OpenGL ES GLSL ES 1.00"; break;
        default: return NULL; /* glGetString answers NULL to an unknown name */
    }
    return (*env)->NewStringUTF(env, value);
}
