/*
 * Stand-in for the device library "risk_check" that com.selrinia.check.RiskChecker loads. The
 * device library is not in the tree; this one has the same JNI functions and answers each with a
 * plain check on the machine it runs on (files, /proc, uname, system properties). Checks named for
 * an emulator/hook/root sign return true or a count > 0 when the sign is found.
 */
#define _GNU_SOURCE /* dladdr and Dl_info in glibc */
#include <jni.h>

#include <ctype.h>
#include <dirent.h>
#include <dlfcn.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/utsname.h>
#include <unistd.h>
#ifdef __ANDROID__
#include <sys/system_properties.h>
#endif

#define JNI_FN(name) Java_com_selrinia_check_RiskChecker_##name

static int file_exists(const char *path) {
    return access(path, F_OK) == 0;
}

static int count_existing(const char *const *paths) {
    int count = 0;
    for (; *paths != NULL; paths++) {
        if (file_exists(*paths)) count++;
    }
    return count;
}

/* Number of /proc/self/maps lines that contain needle. */
static int maps_count(const char *needle) {
    FILE *maps = fopen("/proc/self/maps", "r");
    char line[4096];
    int count = 0;
    if (maps == NULL) return 0;
    while (fgets(line, sizeof(line), maps) != NULL) {
        if (strstr(line, needle) != NULL) count++;
    }
    fclose(maps);
    return count;
}

/* A system property into value (PROP_VALUE_MAX bytes); "" when it is not set. Off Android the
 * properties are read from /system/build.prop, if there is one. */
#define PROP_LEN 92
static void prop_get(const char *key, char *value) {
    value[0] = '\0';
#ifdef __ANDROID__
    __system_property_get(key, value);
#else
    FILE *props = fopen("/system/build.prop", "r");
    char line[512];
    size_t key_len = strlen(key);
    if (props == NULL) return;
    while (fgets(line, sizeof(line), props) != NULL) {
        if (strncmp(line, key, key_len) == 0 && line[key_len] == '=') {
            snprintf(value, PROP_LEN, "%s", line + key_len + 1);
            value[strcspn(value, "\r\n")] = '\0';
            break;
        }
    }
    fclose(props);
#endif
}

/* PLT/GOT hook: the address this library's import of open() resolves to must lie in libc. */
JNIEXPORT jint JNICALL JNI_FN(pltCheck)(JNIEnv *env, jobject thiz) {
    Dl_info info;
    if (dladdr((void *) &open, &info) == 0 || info.dli_fname == NULL) return 1;
    return strstr(info.dli_fname, "libc") == NULL ? 1 : 0;
}

/* Inline hook: the first instruction of open() must not be a jump to elsewhere. */
JNIEXPORT jint JNICALL JNI_FN(inlineCheck)(JNIEnv *env, jobject thiz) {
    const unsigned char *code = (const unsigned char *) &open;
#if defined(__x86_64__) || defined(__i386__)
    /* jmp rel32, or jmp [mem]. */
    return (code[0] == 0xE9 || (code[0] == 0xFF && code[1] == 0x25)) ? 1 : 0;
#elif defined(__aarch64__)
    /* ldr x16/x17, #literal followed by br x16/x17. */
    unsigned int first, second;
    memcpy(&first, code, 4);
    memcpy(&second, code + 4, 4);
    return ((first & 0xFF00001E) == 0x58000010 && (second & 0xFFFFFC1F) == 0xD61F0000 &&
            ((second >> 5) & 0x1E) == 0x10) ? 1 : 0;
#else
    (void) code;
    return 0;
#endif
}

/* Hook framework files on the file system: how many of them exist. */
JNIEXPORT jint JNICALL JNI_FN(fileCheck)(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {
        "/system/framework/XposedBridge.jar",
        "/system/lib/libxposed_art.so",
        "/system/lib64/libxposed_art.so",
        "/system/lib/libsubstrate.so",
        "/system/lib64/libsubstrate.so",
        "/data/local/tmp/frida-server",
        "/data/adb/lspd",
        NULL
    };
    return count_existing(paths);
}

/* xhook mapped into this process: number of maps lines naming it. */
JNIEXPORT jint JNICALL JNI_FN(xhookCheck)(JNIEnv *env, jobject thiz) {
    return maps_count("xhook");
}

/* Substrate mapped into this process: number of maps lines naming it. */
JNIEXPORT jint JNICALL JNI_FN(substrateCheck)(JNIEnv *env, jobject thiz) {
    return maps_count("substrate");
}

/* Directory of the C library mapped into this process, e.g. "/usr/lib/x86_64-linux-gnu" or
 * "/apex/com.android.runtime/lib64/bionic"; "" when none is found. */
JNIEXPORT jstring JNICALL JNI_FN(getMapsArch)(JNIEnv *env, jobject thiz) {
    FILE *maps = fopen("/proc/self/maps", "r");
    char line[4096];
    char dir[4096] = "";
    if (maps != NULL) {
        while (fgets(line, sizeof(line), maps) != NULL) {
            char *path = strchr(line, '/');
            char *slash;
            if (path == NULL) continue;
            path[strcspn(path, "\r\n")] = '\0';
            slash = strrchr(path, '/');
            if (strncmp(slash, "/libc.so", 8) == 0 || strncmp(slash, "/libc-", 6) == 0) {
                *slash = '\0';
                snprintf(dir, sizeof(dir), "%s", path);
                break;
            }
        }
        fclose(maps);
    }
    return (*env)->NewStringUTF(env, dir);
}

/* Word size of the machine uname reports: 64 when its name has "64" (x86_64, aarch64), else 32. */
JNIEXPORT jint JNICALL JNI_FN(getArch)(JNIEnv *env, jobject thiz) {
    struct utsname name;
    if (uname(&name) != 0) return 0;
    return strstr(name.machine, "64") != NULL ? 64 : 32;
}

/* ro.build.version.sdk as a number; 0 when the property is not set. */
JNIEXPORT jint JNICALL JNI_FN(getApiVersion)(JNIEnv *env, jobject thiz) {
    char value[PROP_LEN];
    prop_get("ro.build.version.sdk", value);
    return atoi(value);
}

/* True when the kernel shows no thermal zone, as emulators don't have one. */
JNIEXPORT jboolean JNICALL JNI_FN(thermalCheck)(JNIEnv *env, jobject thiz) {
    DIR *dir = opendir("/sys/class/thermal");
    struct dirent *entry;
    int zones = 0;
    if (dir != NULL) {
        while ((entry = readdir(dir)) != NULL) {
            if (strncmp(entry->d_name, "thermal_zone", 12) == 0) zones++;
        }
        closedir(dir);
    }
    return zones == 0 ? JNI_TRUE : JNI_FALSE;
}

/* True when neither a bluetooth device class nor the bluetooth library is present. */
JNIEXPORT jboolean JNICALL JNI_FN(bluetoothCheck)(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {
        "/sys/class/bluetooth",
        "/system/lib/libbluetooth_jni.so",
        "/system/lib64/libbluetooth_jni.so",
        "/apex/com.android.btservices",
        NULL
    };
    return count_existing(paths) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* TracerPid from /proc/self/status: the pid tracing this process, 0 when none. */
JNIEXPORT jint JNICALL JNI_FN(tracerPidCheck)(JNIEnv *env, jobject thiz) {
    FILE *status = fopen("/proc/self/status", "r");
    char line[256];
    int tracer = 0;
    if (status == NULL) return 0;
    while (fgets(line, sizeof(line), status) != NULL) {
        if (strncmp(line, "TracerPid:", 10) == 0) {
            tracer = atoi(line + 10);
            break;
        }
    }
    fclose(status);
    return tracer;
}

/* True when one of the qemu/goldfish emulator files exists. */
JNIEXPORT jboolean JNICALL JNI_FN(specialFilesEmulatorCheck)(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/dev/goldfish_pipe",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
        "/system/lib/libc_malloc_debug_qemu.so",
        "/init.goldfish.rc",
        "/init.ranchu.rc",
        "/ueventd.ranchu.rc",
        NULL
    };
    return count_existing(paths) > 0 ? JNI_TRUE : JNI_FALSE;
}

/* True when the build properties name an emulator. */
JNIEXPORT jboolean JNICALL JNI_FN(buildCheck)(JNIEnv *env, jobject thiz) {
    char hardware[PROP_LEN], model[PROP_LEN], qemu[PROP_LEN];
    prop_get("ro.hardware", hardware);
    prop_get("ro.product.model", model);
    prop_get("ro.kernel.qemu", qemu);
    return (strstr(hardware, "goldfish") != NULL || strstr(hardware, "ranchu") != NULL ||
            strstr(hardware, "vbox86") != NULL || strstr(model, "sdk") != NULL ||
            strstr(model, "Emulator") != NULL || strcmp(qemu, "1") == 0) ? JNI_TRUE : JNI_FALSE;
}

/* Hook framework apps' data directories: how many of them exist. */
JNIEXPORT jint JNICALL JNI_FN(packageCheck)(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {
        "/data/data/de.robv.android.xposed.installer",
        "/data/data/org.meowcat.edxposed.manager",
        "/data/data/org.lsposed.manager",
        "/data/data/com.saurik.substrate",
        "/data/data/top.canyie.dreamland.manager",
        NULL
    };
    return count_existing(paths);
}

/* Owner of the data directory named for this process (/data/data/<name>): 0 when it is this
 * process's uid, 1 when another uid owns it (the app runs inside someone else's container), -1
 * when there is no such directory. */
JNIEXPORT jint JNICALL JNI_FN(moreOpenCheck)(JNIEnv *env, jobject thiz) {
    char name[256] = "";
    char path[512];
    struct stat st;
    int fd = open("/proc/self/cmdline", O_RDONLY);
    if (fd >= 0) {
        ssize_t n = read(fd, name, sizeof(name) - 1);
        name[n > 0 ? n : 0] = '\0';
        close(fd);
    }
    name[strcspn(name, ":")] = '\0';
    if (name[0] == '\0' || strchr(name, '/') != NULL) return -1;
    snprintf(path, sizeof(path), "/data/data/%s", name);
    if (stat(path, &st) != 0) return -1;
    return st.st_uid == getuid() ? 0 : 1;
}

/* Path of the first su binary found in the known places and on PATH; "" when there is none. */
JNIEXPORT jstring JNICALL JNI_FN(rootCheck)(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/su",
        "/data/local/bin/su", "/data/local/xbin/su", "/system/bin/failsafe/su", NULL
    };
    char found[4096] = "";
    const char *const *p;
    for (p = paths; *p != NULL && found[0] == '\0'; p++) {
        if (file_exists(*p)) snprintf(found, sizeof(found), "%s", *p);
    }
    if (found[0] == '\0' && getenv("PATH") != NULL) {
        char *dirs = strdup(getenv("PATH"));
        char *save = NULL;
        char *dir;
        for (dir = strtok_r(dirs, ":", &save); dir != NULL; dir = strtok_r(NULL, ":", &save)) {
            char candidate[4096];
            snprintf(candidate, sizeof(candidate), "%s/su", dir);
            if (file_exists(candidate)) {
                snprintf(found, sizeof(found), "%s", candidate);
                break;
            }
        }
        free(dirs);
    }
    return (*env)->NewStringUTF(env, found);
}
