/*
 * Stand-in for libsofaplayer.so, the sofa engine behind com.sohu.sofa.sofaplayer_java.SofaMediaPlayer
 * (all of its natives). It decodes and opens nothing: each player keeps a timeline whose position follows
 * CLOCK_MONOTONIC times the play rate, and posts the events SofaMediaPlayer.EventHandler waits for
 * (state 200, size 400, prepared 100, first frames 403/404, seek 101/405, loop 130, completion 103,
 * stop 102, error 1000, record 108/109/1001, screenshot 120/121, resolution 140/142/141) through
 * postEventFromNative, from the caller's thread or from one ticker thread per player.
 * Duration: the stub_duration_ms= query parameter of the URL, or for a local file the stub_duration_ms= in its
 * first line (the local server's media files begin with it), else 10000 ms.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#include "stub_engine.h"
#include "com_sohu_sofa_sofaplayer_java_SofaMediaPlayer.h"

#define FN(name) Java_com_sohu_sofa_sofaplayer_1java_SofaMediaPlayer__1##name

/* SofaMediaPlayer 的状态, 见 IMediaPlayer.SOFA_ENGINE_STATE_* */
enum { S_UNKNOWN = -1, S_IDLE, S_PREPARING, S_PREPARED, S_STARTED, S_PAUSED, S_STOPPING, S_STOPPED, S_COMPLETED };

#define VIDEO_WIDTH 1280
#define VIDEO_HEIGHT 720
#define MAX_EVENTS 8

typedef struct {
    int what, arg1, arg2;
} event_t;

typedef struct {
    pthread_mutex_t lock;
    pthread_cond_t cond;
    pthread_t ticker;
    int has_ticker, quit, opening;
    jclass cls;
    jmethodID post;
    jobject weak_thiz;
    int state;
    char *path;
    long long start_pos, duration, base_pos, base_clock;
    float rate;
    int loop, start_on_prepared, first_frame, recording, resolution_type;
    event_t ev[MAX_EVENTS];
    int nev;
} player_t;

static jfieldID g_native_field;


static player_t *get_player(JNIEnv *env, jobject thiz)
{
    return g_native_field ? (player_t *) (intptr_t) (*env)->GetLongField(env, thiz, g_native_field) : NULL;
}

/* 以下 add_event/set_state/position/do_start 都在持锁时调用 */
static void add_event(player_t *p, int what, int arg1, int arg2)
{
    if (p->nev < MAX_EVENTS) {
        event_t e = { what, arg1, arg2 };
        p->ev[p->nev++] = e;
    }
}

static void set_state(player_t *p, int state)
{
    if (p->state != state) {
        add_event(p, 200, p->state, state);
        p->state = state;
    }
}

static long long position(player_t *p)
{
    long long pos = p->base_pos;
    if (p->state == S_STARTED)
        pos += (long long) ((now_ms() - p->base_clock) * p->rate);
    return pos > p->duration ? p->duration : pos;
}

static void do_start(player_t *p)
{
    if (p->state != S_PREPARED && p->state != S_PAUSED && p->state != S_COMPLETED)
        return;
    if (p->state == S_COMPLETED && p->base_pos >= p->duration)
        p->base_pos = 0;
    p->base_clock = now_ms();
    set_state(p, S_STARTED);
    if (!p->first_frame) {
        p->first_frame = 1;
        add_event(p, 403, 0, 0);
        add_event(p, 404, 0, 0);
    }
}

/* 解锁后把积攒的事件投递给 Java 层, 回调里可以再调用本库 */
static void unlock_and_post(JNIEnv *env, player_t *p)
{
    event_t ev[MAX_EVENTS];
    int i, n = p->nev;
    memcpy(ev, p->ev, sizeof(event_t) * n);
    p->nev = 0;
    pthread_mutex_unlock(&p->lock);
    for (i = 0; i < n; i++) {
        (*env)->CallStaticVoidMethod(env, p->cls, p->post, p->weak_thiz, ev[i].what, ev[i].arg1, ev[i].arg2, NULL);
        if ((*env)->ExceptionCheck(env))
            return;
    }
}

/* 打开媒体: 本地文件须可读, 网络地址不去连接 */
static void open_media(player_t *p)
{
    const char *path = p->path;
    if (strncmp(path, "file://", 7) == 0)
        path += 7;
    if (!strstr(path, "://") && access(path, R_OK) != 0) {
        add_event(p, 1000, -4, 0);
        set_state(p, S_UNKNOWN);
        return;
    }
    p->duration = duration_of(path);
    p->base_pos = p->start_pos < 0 ? 0 : p->start_pos > p->duration ? p->duration : p->start_pos;
    add_event(p, 400, VIDEO_WIDTH, VIDEO_HEIGHT);
    set_state(p, S_PREPARED);
    add_event(p, 100, 0, 0);
    if (p->start_on_prepared)
        do_start(p);
}

static void *ticker(void *arg)
{
    player_t *p = arg;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    pthread_mutex_lock(&p->lock);
    while (!p->quit) {
        if (p->opening) {
            p->opening = 0;
            open_media(p);
        } else if (p->state == S_STARTED && position(p) >= p->duration) {
            if (p->loop != 0) {
                if (p->loop > 0)
                    p->loop--;
                p->base_pos = 0;
                p->base_clock = now_ms();
                add_event(p, 130, 0, 0);
            } else {
                p->base_pos = p->duration;
                set_state(p, S_COMPLETED);
                add_event(p, 103, 0, 0);
            }
        }
        if (p->nev) {
            unlock_and_post(env, p);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
            pthread_mutex_lock(&p->lock);
            continue;
        }
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        ts.tv_nsec += 10 * 1000000;
        if (ts.tv_nsec >= 1000000000) {
            ts.tv_sec++;
            ts.tv_nsec -= 1000000000;
        }
        pthread_cond_timedwait(&p->cond, &p->lock, &ts);
    }
    pthread_mutex_unlock(&p->lock);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* 实例方法的公共开头: 取 player 并加锁, 已 release 时返回 NULL */
static player_t *lock_player(JNIEnv *env, jobject thiz)
{
    player_t *p = get_player(env, thiz);
    if (p)
        pthread_mutex_lock(&p->lock);
    return p;
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL FN(setup)(JNIEnv *env, jobject thiz, jobject weak_thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    player_t *p = calloc(1, sizeof(player_t));
    pthread_mutex_init(&p->lock, NULL);
    pthread_cond_init(&p->cond, NULL);
    p->cls = (*env)->NewGlobalRef(env, cls);
    p->post = (*env)->GetStaticMethodID(env, cls, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    p->weak_thiz = (*env)->NewGlobalRef(env, weak_thiz);
    p->state = S_IDLE;
    p->rate = 1.0f;
    g_native_field = (*env)->GetFieldID(env, cls, "mNativeMediaPlayer", "J");
    (*env)->SetLongField(env, thiz, g_native_field, (jlong) (intptr_t) p);
}

JNIEXPORT jboolean JNICALL FN(initialize_1native)(JNIEnv *env, jobject thiz, jobject connectivity)
{
    return JNI_TRUE;
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

JNIEXPORT void JNICALL FN(setDataSourceWithOptions)(JNIEnv *env, jobject thiz, jobject source, jobject options)
{
    jstring jpath = source ? (*env)->GetObjectField(env, source, field(env, source, "path", "Ljava/lang/String;")) : NULL;
    if (!jpath) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "data source path is null");
        return;
    }
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    const char *s = (*env)->GetStringUTFChars(env, jpath, NULL);
    free(p->path);
    p->path = strdup(s);
    (*env)->ReleaseStringUTFChars(env, jpath, s);
    p->start_pos = (*env)->GetLongField(env, source, field(env, source, "startPos", "J"));
    p->resolution_type = (*env)->GetIntField(env, source, field(env, source, "currentResolutionType", "I"));
    if (options) {
        p->start_on_prepared = (*env)->GetBooleanField(env, options, field(env, options, "startOnPrepared", "Z"));
        p->loop = (*env)->GetIntField(env, options, field(env, options, "loop", "I"));
    }
    /* 状态仍是 IDLE, 等 prepare */
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL FN(prepare)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (!p->path) {
        add_event(p, 1000, -3, 0);
    } else if (p->state == S_IDLE || p->state == S_STOPPED || p->state == S_UNKNOWN) {
        set_state(p, S_PREPARING);
        p->opening = 1;
        p->first_frame = 0;
        if (!p->has_ticker)
            p->has_ticker = pthread_create(&p->ticker, NULL, ticker, p) == 0;
        pthread_cond_signal(&p->cond);
    }
    unlock_and_post(env, p);
}

JNIEXPORT void JNICALL FN(start)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    do_start(p);
    unlock_and_post(env, p);
}

JNIEXPORT void JNICALL FN(pause)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (p->state == S_STARTED) {
        p->base_pos = position(p);
        set_state(p, S_PAUSED);
    }
    unlock_and_post(env, p);
}

JNIEXPORT void JNICALL FN(seekTo)(JNIEnv *env, jobject thiz, jlong msec)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (p->state < S_PREPARED || p->state == S_STOPPED) {
        p->start_pos = msec;
    } else {
        p->base_pos = msec < 0 ? 0 : msec > p->duration ? p->duration : msec;
        p->base_clock = now_ms();
        add_event(p, 101, 0, 0);
        add_event(p, 405, 0, 0);
    }
    unlock_and_post(env, p);
}

/* 每次 stop 都投递 102, 已停止时也一样 */
JNIEXPORT void JNICALL FN(stop)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (p->state != S_STOPPED && p->state != S_IDLE)
        set_state(p, S_STOPPING);
    if (p->state != S_IDLE)
        set_state(p, S_STOPPED);
    p->opening = 0;
    p->base_pos = 0;
    p->recording = 0;
    add_event(p, 102, 0, 0);
    unlock_and_post(env, p);
}

JNIEXPORT void JNICALL FN(release)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    p->quit = 1;
    pthread_cond_signal(&p->cond);
    pthread_mutex_unlock(&p->lock);
    if (p->has_ticker)
        pthread_join(p->ticker, NULL);
    (*env)->SetLongField(env, thiz, g_native_field, 0);
    (*env)->DeleteGlobalRef(env, p->weak_thiz);
    (*env)->DeleteGlobalRef(env, p->cls);
    pthread_cond_destroy(&p->cond);
    pthread_mutex_destroy(&p->lock);
    free(p->path);
    free(p);
}

/* 取一个值: 已 release 的 player 返回 0 */
#define GETTER(type, name, expr)                                \
    JNIEXPORT type JNICALL FN(name)(JNIEnv *env, jobject thiz)  \
    {                                                           \
        player_t *p = lock_player(env, thiz);                   \
        if (!p)                                                 \
            return 0;                                           \
        type v = (expr);                                        \
        pthread_mutex_unlock(&p->lock);                         \
        return v;                                               \
    }

GETTER(jboolean, isFindVideo, p->state >= S_PREPARED && p->state != S_STOPPED)
GETTER(jboolean, isFindAudio, p->state >= S_PREPARED && p->state != S_STOPPED)
GETTER(jboolean, isPlaying, p->state == S_STARTED)
GETTER(jboolean, isBuffering, JNI_FALSE)
GETTER(jboolean, isRecording, p->recording)
GETTER(jboolean, isSeeking, JNI_FALSE)
GETTER(jlong, getCurrentPosition, position(p))
GETTER(jlong, getPlayableDuration, p->state >= S_PREPARED ? p->duration : 0)
GETTER(jlong, getDuration, p->state >= S_PREPARED ? p->duration : 0)
GETTER(jdouble, getCurrentVideoFrameTimestamp, position(p) / 1000.0)
GETTER(jint, getCurrentState, p->state)
GETTER(jint, getCurrentResolutionType, p->resolution_type)

JNIEXPORT jstring JNICALL FN(getDataSourceAndOptionsDescription)(JNIEnv *env, jobject thiz)
{
    char buf[1024];
    player_t *p = lock_player(env, thiz);
    if (!p)
        return NULL;
    snprintf(buf, sizeof(buf), "path=%s, startPos=%lld, startOnPrepared=%d, loop=%d, rate=%.2f",
             p->path ? p->path : "", p->start_pos, p->start_on_prepared, p->loop, p->rate);
    pthread_mutex_unlock(&p->lock);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL FN(setPlayRate)(JNIEnv *env, jobject thiz, jfloat rate)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (rate > 0) {
        p->base_pos = position(p);
        p->base_clock = now_ms();
        p->rate = rate;
    }
    pthread_mutex_unlock(&p->lock);
}

#define SETTER(name, member)                                              \
    JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject thiz, jint value) \
    {                                                                     \
        player_t *p = lock_player(env, thiz);                             \
        if (p) {                                                          \
            p->member = value;                                            \
            pthread_mutex_unlock(&p->lock);                               \
        }                                                                 \
    }

SETTER(setLoop, loop)
SETTER(setCurrentResolutionType, resolution_type)

/* 切换清晰度: 只在有时间线时可切, 换地址后位置不变 */
JNIEXPORT jint JNICALL FN(changeResolutionWithEnableCronet)(JNIEnv *env, jobject thiz, jint type, jstring url,
                                                             jboolean cronet)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return -1;
    if (!url || p->state < S_PREPARED || p->state == S_STOPPED || p->state == S_STOPPING) {
        pthread_mutex_unlock(&p->lock);
        return -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, url, NULL);
    free(p->path);
    p->path = strdup(s);
    (*env)->ReleaseStringUTFChars(env, url, s);
    p->resolution_type = type;
    add_event(p, 140, type, 0);
    add_event(p, 142, type, 0);
    add_event(p, 141, 0, type);
    unlock_and_post(env, p);
    return 0;
}

/* 录制: 播放中才能开始; 本引擎不解码, 停止时没有可写的帧 */
JNIEXPORT void JNICALL FN(startRecord)(JNIEnv *env, jobject thiz, jobject params)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (p->recording)
        add_event(p, 1001, -101, 0);
    else if (p->state != S_STARTED && p->state != S_PAUSED)
        add_event(p, 1001, -102, 0);
    else if (!params || !(*env)->GetObjectField(env, params, field(env, params, "outputFilePath", "Ljava/lang/String;")))
        add_event(p, 1001, -103, 0);
    else {
        p->recording = 1;
        add_event(p, 108, 0, 0);
    }
    unlock_and_post(env, p);
}

JNIEXPORT void JNICALL FN(cancelRecord)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    if (p->recording) {
        p->recording = 0;
        add_event(p, 109, 0, 0);
    }
    unlock_and_post(env, p);
}

JNIEXPORT void JNICALL FN(stopRecord)(JNIEnv *env, jobject thiz)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    add_event(p, 1001, p->recording ? -111 : -102, 0);
    p->recording = 0;
    unlock_and_post(env, p);
}

/* 截图: 没有播放时状态不对(-201), 否则没有解码出的帧(-206) */
JNIEXPORT void JNICALL FN(startScreenshot)(JNIEnv *env, jobject thiz, jstring path)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    int ok = p->state >= S_PREPARED && p->state != S_STOPPING && p->state != S_STOPPED;
    add_event(p, 120, 0, 0);
    unlock_and_post(env, p);
    (*env)->CallStaticVoidMethod(env, p->cls, p->post, p->weak_thiz, 121, ok ? -206 : -201, 0, path);
}

JNIEXPORT void JNICALL FN(startScreenshotWithFixedScale)(JNIEnv *env, jobject thiz, jstring path, jint width)
{
    FN(startScreenshot)(env, thiz, path);
}

JNIEXPORT void JNICALL FN(syncMonitor)(JNIEnv *env, jobject thiz, jobject monitor)
{
    player_t *p = lock_player(env, thiz);
    if (!p)
        return;
    jstring path = p->path ? (*env)->NewStringUTF(env, p->path) : NULL;
    pthread_mutex_unlock(&p->lock);
    if (monitor && path)
        (*env)->SetObjectField(env, monitor, field(env, monitor, "mediaPath", "Ljava/lang/String;"), path);
}

/* 不解码也不出声, 这些设置收下即可 */
JNIEXPORT void JNICALL FN(setMute)(JNIEnv *env, jobject thiz, jboolean mute) {}
JNIEXPORT void JNICALL FN(setBlind)(JNIEnv *env, jobject thiz, jboolean blind) {}
JNIEXPORT void JNICALL FN(setVolumeFactor)(JNIEnv *env, jobject thiz, jfloat factor) {}
JNIEXPORT void JNICALL FN(setSegments)(JNIEnv *env, jobject thiz, jlongArray start, jint n, jint count) {}
JNIEXPORT void JNICALL FN(setEnableKugouSurround)(JNIEnv *env, jobject thiz, jboolean enable) {}
JNIEXPORT void JNICALL FN(setVideoSurface)(JNIEnv *env, jobject thiz, jobject surface) {}
JNIEXPORT void JNICALL FN(setEnableAdaptiveBitrate)(JNIEnv *env, jobject thiz, jboolean enable) {}
JNIEXPORT void JNICALL FN(setPoseRotate)(JNIEnv *env, jobject thiz, jfloat x, jfloat y, jfloat z, jfloat ox, jfloat oy,
                                         jfloat oz, jfloat distance) {}
JNIEXPORT void JNICALL FN(setRenderRatio)(JNIEnv *env, jobject thiz, jfloat ratio) {}
JNIEXPORT void JNICALL FN(setRenderFov)(JNIEnv *env, jobject thiz, jfloat fov) {}
JNIEXPORT void JNICALL FN(forceRender)(JNIEnv *env, jobject thiz) {}

/* 全局方法 */
JNIEXPORT void JNICALL FN(globalInitialize)(JNIEnv *env, jclass cls, jobject context) {}
JNIEXPORT void JNICALL FN(globalInitializeWithJarClassLoader)(JNIEnv *env, jclass cls, jobject loader) {}
JNIEXPORT void JNICALL FN(drmInitialize)(JNIEnv *env, jclass cls, jstring app_id, jint type) {}
JNIEXPORT void JNICALL FN(kugouVipereffectsInitialize)(JNIEnv *env, jclass cls, jstring dir) {}
JNIEXPORT void JNICALL FN(cronetInitialize)(JNIEnv *env, jclass cls, jstring dir, jstring ua) {}
JNIEXPORT void JNICALL FN(setKugouSurroundParams)(JNIEnv *env, jclass cls, jfloat threshold, jint honor, jfloat cutoff,
                                                  jfloat falloff, jfloat pregain) {}
JNIEXPORT void JNICALL FN(setLogLevel)(JNIEnv *env, jclass cls, jint level) {}
JNIEXPORT void JNICALL FN(toggleLog)(JNIEnv *env, jclass cls, jint type, jint enable) {}
/* 预加载和磁盘缓存: 本引擎不联网, 任务收下即可 */
JNIEXPORT void JNICALL FN(startPreloadTask)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(stopPreloadTask)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(flushPreloadTask)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(pushPreloadTask)(JNIEnv *env, jclass cls, jobject item) {}
JNIEXPORT void JNICALL FN(cancelPreloadTask)(JNIEnv *env, jclass cls, jstring url) {}
JNIEXPORT void JNICALL FN(checkAndRemoveCache)(JNIEnv *env, jclass cls, jstring dir, jlong count, jfloat ratio) {}

JNIEXPORT jstring JNICALL FN(getVersion)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "sofaplayer stand-in (stubs/native/sofaplayer.c, decodes nothing)");
}

/* 没有 DRM: 数据源的地址原样可播 */
JNIEXPORT jstring JNICALL FN(getOfflineDrmUrl)(JNIEnv *env, jclass cls, jobject source)
{
    return source ? (*env)->GetObjectField(env, source, field(env, source, "path", "Ljava/lang/String;")) : NULL;
}
