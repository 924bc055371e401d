/*
 * Stand-in for the native libraries libelveren-jni (the IM core behind
 * com.baidu.hi.elveren.sessionJNI) and libsqlcipher, which exist only for Android devices.
 *
 * sessionJNI loads "sqlcipher" and then "elveren-jni" and calls swig_module_init. Built with
 * -DBIND_SESSION this file is libelveren-jni: on load it binds every native method of sessionJNI
 * (listed by nativelibs.elveren.NativeMethods) to a function that returns nothing, 0, false or
 * null, except ElveRenEnv_createSession, which hands out a session handle that is not 0 (the Java
 * side wraps it and calls it). The core is absent: the session never connects, nothing is sent and
 * no callback comes back, so the app's sign-in never completes and its own time-outs and error
 * paths run. Built without it, this file is the empty libsqlcipher that sessionJNI loads first;
 * the SQLCipher natives themselves run on the Robolectric shadows in nativelibs.sqlcipher.
 *
 * The functions take no parameters: in the C calling convention the caller sets up and removes
 * the arguments, so a function that ignores them can serve any signature.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#ifdef BIND_SESSION
static void no_result(void) {
}

static jint zero_int(void) {
    return 0;
}

static jlong zero_long(void) {
    return 0;
}

static jfloat zero_float(void) {
    return 0;
}

static jdouble zero_double(void) {
    return 0;
}

static jobject null_object(void) {
    return NULL;
}

static char session_handle;

static jlong new_session(void) {
    return (jlong) (intptr_t) &session_handle;
}

/* The function for a native method, chosen by its return type. */
static void *function_for(const char *name, const char *signature) {
    if (strcmp(name, "ElveRenEnv_createSession") == 0) {
        return (void *) new_session;
    }
    switch (strchr(signature, ')')[1]) {
    case 'V': return (void *) no_result;
    case 'J': return (void *) zero_long;
    case 'F': return (void *) zero_float;
    case 'D': return (void *) zero_double;
    case 'L':
    case '[': return (void *) null_object;
    default: return (void *) zero_int; /* Z B C S I */
    }
}
#endif

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
#ifdef BIND_SESSION
    jclass session = (*env)->FindClass(env, "com/baidu/hi/elveren/sessionJNI");
    jclass lister = (*env)->FindClass(env, "nativelibs/elveren/NativeMethods");
    if (session == NULL || lister == NULL) {
        return JNI_ERR;
    }
    jmethodID of = (*env)->GetStaticMethodID(env, lister, "of", "(Ljava/lang/Class;)[Ljava/lang/String;");
    jobjectArray pairs = of == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, lister, of, session);
    if (pairs == NULL) {
        return JNI_ERR;
    }
    jsize count = (*env)->GetArrayLength(env, pairs);
    for (jsize i = 0; i + 1 < count; i += 2) {
        jstring name = (jstring) (*env)->GetObjectArrayElement(env, pairs, i);
        jstring signature = (jstring) (*env)->GetObjectArrayElement(env, pairs, i + 1);
        const char *name_chars = (*env)->GetStringUTFChars(env, name, NULL);
        const char *signature_chars = (*env)->GetStringUTFChars(env, signature, NULL);
        JNINativeMethod method = {(char *) name_chars, (char *) signature_chars, function_for(name_chars, signature_chars)};
        jint bound = (*env)->RegisterNatives(env, session, &method, 1);
        (*env)->ReleaseStringUTFChars(env, name, name_chars);
        (*env)->ReleaseStringUTFChars(env, signature, signature_chars);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, signature);
        if (bound != JNI_OK) {
            return JNI_ERR;
        }
    }
#endif
    return JNI_VERSION_1_6;
}
