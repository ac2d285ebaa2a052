/*
 * Shared by the engine stand-ins (sofaplayer.c, tea_codecs.c): the JavaVM their threads attach to, the monotonic
 * clock of their timelines, and the play time of a medium, which they cannot demux: the url's stub_duration_ms=
 * query parameter, or for a local file the stub_duration_ms= of its first line (the local server's media files begin
 * with it), else 10000 ms.
 */
#ifndef STUB_ENGINE_H
#define STUB_ENGINE_H

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DEFAULT_DURATION_MS 10000

static JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static long long duration_of(const char *path)
{
    const char *q = path ? strstr(path, "stub_duration_ms=") : NULL;
    char head[128] = {0};
    FILE *f;
    long long d;
    if (!q && path && !strstr(path, "://") && (f = fopen(path, "rb")) != NULL) {
        if (fread(head, 1, sizeof(head) - 1, f) > 0) {
            q = strstr(head, "stub_duration_ms=");
        }
        fclose(f);
    }
    d = q ? atoll(q + strlen("stub_duration_ms=")) : 0;
    return d > 0 ? d : DEFAULT_DURATION_MS;
}

#endif
