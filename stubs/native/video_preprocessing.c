/*
 * Stand-in for Agora's video pre-processing plug-in (libapm-plugin-video-preprocessing.so), the
 * native half of com.jt.liaop.find.VideoPreProcessing. The real plug-in hooks into the media engine
 * and hands each local camera frame to onLocalVideoFrameRgb. Here there is no camera: while
 * pre-processing is enabled and the RTC stand-in has local video on in a channel, a thread of its
 * own hands plain ARGB frames (a grey picture with a bar that moves) to the same method. When the
 * engine leaves the channel, or enablePreProcessing(false) is called, the frames stop.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <time.h>

#define WIDTH 160
#define HEIGHT 120
#define FRAME_MS 200 /* 5 frames a second */

struct feed {
    jobject target;   /* global ref: the VideoPreProcessing that enabled it */
    jmethodID frame;  /* its onLocalVideoFrameRgb(int[], int, int, int) */
    jclass engine;    /* global ref: io.agora.rtc.RtcEngine, from the app's class loader */
    jfieldID video;   /* RtcEngine.localVideo */
    volatile int on;
    pthread_t thread;
};

static JavaVM *vm;
static struct feed *current;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void *run(void *arg) {
    struct feed *f = arg;
    JNIEnv *env;
    jint pixels[WIDTH * HEIGHT];
    struct timespec pause = {0, FRAME_MS * 1000000L};
    int seen = 0, n = 0;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    while (f->on) {
        if ((*env)->GetStaticBooleanField(env, f->engine, f->video)) {
            jintArray frame = (*env)->NewIntArray(env, WIDTH * HEIGHT);
            int bar = (n++ * 4) % WIDTH, i;
            seen = 1;
            for (i = 0; i < WIDTH * HEIGHT; i++) {
                pixels[i] = i % WIDTH / 8 == bar / 8 ? (jint) 0xFFFFFFFF : (jint) 0xFF808080;
            }
            (*env)->SetIntArrayRegion(env, frame, 0, WIDTH * HEIGHT, pixels);
            (*env)->CallVoidMethod(env, f->target, f->frame, frame, WIDTH, HEIGHT, 0);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
            }
            (*env)->DeleteLocalRef(env, frame);
        } else if (seen) {
            break; /* the call's video is over */
        }
        nanosleep(&pause, NULL);
    }
    (*env)->DeleteGlobalRef(env, f->target);
    (*env)->DeleteGlobalRef(env, f->engine);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Ends the frames of the last enable, if any; under lock. */
static void stop(void) {
    if (current != NULL) {
        current->on = 0;
        pthread_join(current->thread, NULL);
        free(current);
        current = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_jt_liaop_find_VideoPreProcessing_enablePreProcessing(JNIEnv *env, jobject self, jboolean enable) {
    struct feed *f;
    jclass engine;
    pthread_mutex_lock(&lock);
    stop();
    /* Called from Java, FindClass uses the class loader of VideoPreProcessing. */
    engine = enable ? (*env)->FindClass(env, "io/agora/rtc/RtcEngine") : NULL;
    if (engine != NULL && (f = calloc(1, sizeof *f)) != NULL) {
        (*env)->GetJavaVM(env, &vm);
        f->frame = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onLocalVideoFrameRgb", "([IIII)V");
        f->video = (*env)->GetStaticFieldID(env, engine, "localVideo", "Z");
        if (f->frame != NULL && f->video != NULL) {
            f->target = (*env)->NewGlobalRef(env, self);
            f->engine = (*env)->NewGlobalRef(env, engine);
            f->on = 1;
            if (pthread_create(&f->thread, NULL, run, f) == 0) {
                current = f;
            } else {
                (*env)->DeleteGlobalRef(env, f->target);
                (*env)->DeleteGlobalRef(env, f->engine);
            }
        }
        if (current != f) {
            free(f);
        }
    }
    pthread_mutex_unlock(&lock);
}
