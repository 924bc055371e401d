/*
 * Stand-in for the native libraries libelveren-jni (the IM core behind
 * com.baidu.hi.elveren.sessionJNI) and libsqlcipher, which exist only for Android devices.
 *
 * sessionJNI loads "sqlcipher" and then "elveren-jni" and calls swig_module_init. Built with
 * -DBIND_SESSION this file is libelveren-jni: on load it binds every native method of sessionJNI
 * (listed by nativelibs.elveren.NativeMethods). There is no IM server, so most of them return
 * nothing, 0, false or null. What the core's sign-in and the local searches need is answered:
 * - ElveRenEnv_createSession hands out a session handle that is not 0 (the Java side wraps it);
 * - the login request (LoginInfo_T with its LoginInfoExtension_T) and the messages the app posts
 *   (DirectMessage_T) are kept as native records, with the fields listed in FIELDS below;
 * - set_notify_callback keeps the app's event callback;
 * - login signs the user in: on the core's own thread it calls the login callback it is handed with
 *   state logged in (1), code 200 and a LoginResult_T whose imid is the uid it was given, the server
 *   time now and a LoginAckExtension_T (keep-alive times, the account, the session token handed in);
 *   a test may make it refuse instead (nativelibs.elveren.SignInAnswer): not logged in (0), that code;
 * - once signed in, when the app asks for the user's database key (a "user query" message for the
 *   field "key"), the core hands the keys once through the event callback: event 1000020 with keyB
 *   (type 0), then keyC (type 1). Every other message stays unanswered.
 * - match_UniChr_BypinyinChar_jni, the matcher that the local searches run a name through, is done
 *   by nativelibs.elveren.PinyinMatcher: the typed letters match a run of the name's characters,
 *   case-insensitively, a Chinese character by its own character or its pinyin (whole syllables or
 *   their beginnings, such as initials); the matched characters are marked 2 in the marks buffer,
 *   the name's others 1, and the count of matched characters is returned (0: no match). Its pinyin
 *   buffer, length and two limits are left alone.
 * Built without BIND_SESSION, this file is the empty libsqlcipher that sessionJNI loads first; the
 * SQLCipher natives themselves run on the Robolectric shadows in nativelibs.sqlcipher.
 *
 * The default functions take no parameters: in the C calling convention the caller sets up and
 * removes the arguments, so a function that ignores them can serve any signature.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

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

/* A native struct: its fields by name, each a number, a text or bytes. */
struct field {
    const char *name;
    jlong number;
    char *bytes;
    jsize length;
    struct field *next;
};

struct record {
    struct field *fields;
};

static JavaVM *vm;
static jclass session_class;
static jmethodID login_notify;
static jmethodID event_error;
static jclass answer_class;
static jclass matcher_class;
static jmethodID matcher_match;
static jfieldID answer_refusal;
static jobject event_callback;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
/* The signed-in user (uid empty: nobody), and whether the database keys were handed to them. */
static char signed_in_uid[64];
static int keys_handed;

static jlong new_record(void) {
    return (jlong) (intptr_t) calloc(1, sizeof(struct record));
}

static void delete_record(JNIEnv *env, jclass cls, jlong handle) {
    struct record *r = (struct record *) (intptr_t) handle;
    if (r == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    for (struct field *f = r->fields, *next; f != NULL; f = next) {
        next = f->next;
        free(f->bytes);
        free(f);
    }
    free(r);
    pthread_mutex_unlock(&lock);
}

/* The field of a record, added if missing. Called with the lock held. */
static struct field *field_of(jlong handle, const char *name) {
    struct record *r = (struct record *) (intptr_t) handle;
    struct field *f;
    for (f = r->fields; f != NULL; f = f->next) {
        if (strcmp(f->name, name) == 0) {
            return f;
        }
    }
    f = calloc(1, sizeof(struct field));
    f->name = name;
    f->next = r->fields;
    r->fields = f;
    return f;
}

static void put_number(jlong handle, const char *name, jlong value) {
    if (handle == 0) {
        return;
    }
    pthread_mutex_lock(&lock);
    field_of(handle, name)->number = value;
    pthread_mutex_unlock(&lock);
}

static jlong get_number(jlong handle, const char *name) {
    jlong value = 0;
    if (handle != 0) {
        pthread_mutex_lock(&lock);
        value = field_of(handle, name)->number;
        pthread_mutex_unlock(&lock);
    }
    return value;
}

/* Bytes (a text with its closing 0); NULL puts null. */
static void put_bytes(jlong handle, const char *name, const char *bytes, jsize length) {
    if (handle == 0) {
        return;
    }
    char *copy = NULL;
    if (bytes != NULL) {
        copy = malloc(length + 1);
        memcpy(copy, bytes, length);
        copy[length] = 0;
    }
    pthread_mutex_lock(&lock);
    struct field *f = field_of(handle, name);
    free(f->bytes);
    f->bytes = copy;
    f->length = length;
    pthread_mutex_unlock(&lock);
}

static void put_text(jlong handle, const char *name, const char *text) {
    put_bytes(handle, name, text, text == NULL ? 0 : (jsize) strlen(text));
}

/* A copy of a text field into buf ("" when unset). */
static void get_text(jlong handle, const char *name, char *buf, size_t size) {
    buf[0] = 0;
    if (handle == 0) {
        return;
    }
    pthread_mutex_lock(&lock);
    struct field *f = field_of(handle, name);
    if (f->bytes != NULL) {
        snprintf(buf, size, "%s", f->bytes);
    }
    pthread_mutex_unlock(&lock);
}

static void set_string(JNIEnv *env, jlong handle, const char *name, jstring value) {
    if (value == NULL) {
        put_text(handle, name, NULL);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    put_text(handle, name, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static jstring get_string(JNIEnv *env, jlong handle, const char *name) {
    jstring value = NULL;
    if (handle != 0) {
        pthread_mutex_lock(&lock);
        struct field *f = field_of(handle, name);
        if (f->bytes != NULL) {
            value = (*env)->NewStringUTF(env, f->bytes);
        }
        pthread_mutex_unlock(&lock);
    }
    return value;
}

static void set_byte_array(JNIEnv *env, jlong handle, const char *name, jbyteArray value) {
    if (value == NULL) {
        put_bytes(handle, name, NULL, 0);
        return;
    }
    jsize length = (*env)->GetArrayLength(env, value);
    jbyte *bytes = (*env)->GetByteArrayElements(env, value, NULL);
    put_bytes(handle, name, (const char *) bytes, length);
    (*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
}

static jbyteArray get_byte_array(JNIEnv *env, jlong handle, const char *name) {
    jbyteArray value = NULL;
    if (handle != 0) {
        pthread_mutex_lock(&lock);
        struct field *f = field_of(handle, name);
        if (f->bytes != NULL) {
            value = (*env)->NewByteArray(env, f->length);
            (*env)->SetByteArrayRegion(env, value, 0, f->length, (const jbyte *) f->bytes);
        }
        pthread_mutex_unlock(&lock);
    }
    return value;
}

/*
 * The fields the records keep, each with a getter and a setter bound to sessionJNI's <name>_get
 * and <name>_set: X(name, kind) with kind STRING, BYTES, LONG or INT.
 */
#define FIELDS(X) \
    X(LoginInfo_T_account, STRING) \
    X(LoginInfo_T_ext, LONG) \
    X(LoginInfoExtension_T_uid, STRING) \
    X(LoginInfoExtension_T_hitoken, STRING) \
    X(LoginInfoExtension_T_hiuss, STRING) \
    X(DirectMessage_T_buf, BYTES) \
    X(LoginResult_T_imid, STRING) \
    X(LoginResult_T_server_time, STRING) \
    X(LoginResult_T_ack_code, LONG) \
    X(LoginResult_T_ext, LONG) \
    X(LoginAckExtension_T_keep_alive, INT) \
    X(LoginAckExtension_T_echo_time, INT) \
    X(LoginAckExtension_T_sign_time, INT) \
    X(LoginAckExtension_T_account, STRING) \
    X(LoginAckExtension_T_hi_uss, STRING)

#define ACCESSORS_STRING(name) \
    static jstring name##_get(JNIEnv *env, jclass c, jlong h, jobject o) { return get_string(env, h, #name); } \
    static void name##_set(JNIEnv *env, jclass c, jlong h, jobject o, jstring v) { set_string(env, h, #name, v); }
#define ACCESSORS_BYTES(name) \
    static jbyteArray name##_get(JNIEnv *env, jclass c, jlong h, jobject o) { return get_byte_array(env, h, #name); } \
    static void name##_set(JNIEnv *env, jclass c, jlong h, jobject o, jbyteArray v) { set_byte_array(env, h, #name, v); }
#define ACCESSORS_LONG(name) \
    static jlong name##_get(JNIEnv *env, jclass c, jlong h, jobject o) { return get_number(h, #name); } \
    static void name##_set(JNIEnv *env, jclass c, jlong h, jobject o, jlong v) { put_number(h, #name, v); }
#define ACCESSORS_INT(name) \
    static jint name##_get(JNIEnv *env, jclass c, jlong h, jobject o) { return (jint) get_number(h, #name); } \
    static void name##_set(JNIEnv *env, jclass c, jlong h, jobject o, jint v) { put_number(h, #name, v); }
#define ACCESSORS(name, kind) ACCESSORS_##kind(name)
FIELDS(ACCESSORS)

/* The records the app creates and deletes itself. */
#define RECORDS(X) X(LoginInfo_T) X(LoginInfoExtension_T) X(DirectMessage_T)

static void set_notify_callback(JNIEnv *env, jclass c, jlong h, jobject o, jlong cb, jobject callback) {
    pthread_mutex_lock(&lock);
    if (event_callback != NULL) {
        (*env)->DeleteGlobalRef(env, event_callback);
    }
    event_callback = callback == NULL ? NULL : (*env)->NewGlobalRef(env, callback);
    pthread_mutex_unlock(&lock);
}

struct sign_in {
    jobject callback;
    jint refusal;
    char uid[64];
    char account[256];
    char token[512];
};

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* The core's thread for one sign-in: the server's answer, handed to the login callback. */
static void *answer_login(void *arg) {
    struct sign_in *s = arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    jlong ack = new_record();
    put_number(ack, "LoginAckExtension_T_keep_alive", 300);
    put_number(ack, "LoginAckExtension_T_echo_time", 30);
    put_number(ack, "LoginAckExtension_T_sign_time", 300);
    put_text(ack, "LoginAckExtension_T_account", s->account);
    put_text(ack, "LoginAckExtension_T_hi_uss", s->token);
    jlong result = new_record();
    char now[32];
    snprintf(now, sizeof now, "%ld", (long) time(NULL));
    put_text(result, "LoginResult_T_imid", s->uid);
    put_text(result, "LoginResult_T_server_time", now);
    jlong code = s->refusal != 0 ? s->refusal : 200;
    put_number(result, "LoginResult_T_ack_code", code);
    put_number(result, "LoginResult_T_ext", ack);

    pthread_mutex_lock(&lock);
    snprintf(signed_in_uid, sizeof signed_in_uid, "%s", s->refusal != 0 ? "" : s->uid);
    keys_handed = 0;
    pthread_mutex_unlock(&lock);
    (*env)->CallStaticVoidMethod(env, session_class, login_notify, s->callback, (jint) (s->refusal != 0 ? 0 : 1), code, result);
    check(env);

    delete_record(env, NULL, result);
    delete_record(env, NULL, ack);
    (*env)->DeleteGlobalRef(env, s->callback);
    free(s);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start(void *(*run)(void *), void *arg) {
    pthread_t thread;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    pthread_create(&thread, &attr, run, arg);
    pthread_attr_destroy(&attr);
}

static jboolean login(JNIEnv *env, jclass c, jlong h, jobject o, jlong info, jobject info_object, jlong cb, jobject callback) {
    if (info == 0 || callback == NULL) {
        return JNI_FALSE;
    }
    struct sign_in *s = calloc(1, sizeof(struct sign_in));
    jlong ext = get_number(info, "LoginInfo_T_ext");
    get_text(ext, "LoginInfoExtension_T_uid", s->uid, sizeof s->uid);
    get_text(info, "LoginInfo_T_account", s->account, sizeof s->account);
    get_text(ext, "LoginInfoExtension_T_hiuss", s->token, sizeof s->token);
    if (s->token[0] == 0) {
        get_text(ext, "LoginInfoExtension_T_hitoken", s->token, sizeof s->token);
    }
    s->refusal = (*env)->GetStaticIntField(env, answer_class, answer_refusal);
    s->callback = (*env)->NewGlobalRef(env, callback);
    start(answer_login, s);
    return JNI_TRUE;
}

static jboolean logout(void) {
    pthread_mutex_lock(&lock);
    signed_in_uid[0] = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

static void hand_key(JNIEnv *env, jobject callback, int type, const char *key) {
    jsize length = (jsize) strlen(key);
    jbyteArray data = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, data, 0, length, (const jbyte *) key);
    (*env)->CallStaticVoidMethod(env, session_class, event_error, callback, (jlong) 1000020, (jint) type, data, (jint) length);
    check(env);
    (*env)->DeleteLocalRef(env, data);
}

/* The core's thread answering the key query: keyB, then keyC. */
static void *answer_keys(void *arg) {
    char *uid = arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) == JNI_OK) {
        pthread_mutex_lock(&lock);
        jobject callback = event_callback == NULL ? NULL : (*env)->NewLocalRef(env, event_callback);
        pthread_mutex_unlock(&lock);
        if (callback != NULL) {
            char key[128];
            snprintf(key, sizeof key, "keyB-%s", uid);
            hand_key(env, callback, 0, key);
            snprintf(key, sizeof key, "keyC-%s", uid);
            hand_key(env, callback, 1, key);
        }
        (*vm)->DetachCurrentThread(vm);
    }
    free(uid);
    return NULL;
}

/* A posted message: queued for the server (none here); the key query of a signed-in user is answered. */
static jboolean post_message(JNIEnv *env, jclass c, jlong h, jobject o, jlong message) {
    char text[4096];
    get_text(message, "DirectMessage_T_buf", text, sizeof text);
    if (strncmp(text, "user ", 5) == 0 && strstr(text, "method:query") != NULL
            && strstr(text, "fields=\"key\"") != NULL) {
        char *uid = NULL;
        pthread_mutex_lock(&lock);
        if (signed_in_uid[0] != 0 && !keys_handed) {
            keys_handed = 1;
            uid = strdup(signed_in_uid);
        }
        pthread_mutex_unlock(&lock);
        if (uid != NULL) {
            start(answer_keys, uid);
        }
    }
    return JNI_TRUE;
}

/* The name matcher: the text's and the query's code points, the marks; the rest is not used. */
static jint match_pinyin(JNIEnv *env, jclass c, jintArray text, jintArray query, jbyteArray marks,
        jbyteArray pinyin, jintArray pinyin_length, jint uni_length, jint pinyin_limit) {
    return (*env)->CallStaticIntMethod(env, matcher_class, matcher_match, text, query, marks);
}

struct binding {
    const char *name;
    void *function;
};

#define BIND_FIELD(name, kind) {#name "_get", (void *) name##_get}, {#name "_set", (void *) name##_set},
#define BIND_RECORD(type) {"new_" #type, (void *) new_record}, {"delete_" #type, (void *) delete_record},
static const struct binding bindings[] = {
    FIELDS(BIND_FIELD)
    RECORDS(BIND_RECORD)
    {"ElveRenEnv_createSession", (void *) new_session},
    {"IElveRenSession_set_notify_callback", (void *) set_notify_callback},
    {"IElveRenSession_login", (void *) login},
    {"IElveRenSession_logout", (void *) logout},
    {"IElveRenSession_cancelLogin", (void *) logout},
    {"IElveRenSession_postMessage__SWIG_0", (void *) post_message},
    {"IElveRenSession_postMessage__SWIG_1", (void *) post_message},
    {"IElveRenSession_postMessageWithType__SWIG_0", (void *) post_message},
    {"IElveRenSession_postMessageWithType__SWIG_1", (void *) post_message},
    {"match_UniChr_BypinyinChar_jni", (void *) match_pinyin},
};

/* The function for a native method: its own, else one chosen by its return type. */
static void *function_for(const char *name, const char *signature) {
    for (size_t i = 0; i < sizeof bindings / sizeof bindings[0]; i++) {
        if (strcmp(name, bindings[i].name) == 0) {
            return bindings[i].function;
        }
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

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    JNIEnv *env;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
#ifdef BIND_SESSION
    vm = jvm;
    jclass session = (*env)->FindClass(env, "com/baidu/hi/elveren/sessionJNI");
    jclass lister = (*env)->FindClass(env, "nativelibs/elveren/NativeMethods");
    jclass answer = (*env)->FindClass(env, "nativelibs/elveren/SignInAnswer");
    jclass matcher = (*env)->FindClass(env, "nativelibs/elveren/PinyinMatcher");
    if (session == NULL || lister == NULL || answer == NULL || matcher == NULL) {
        return JNI_ERR;
    }
    matcher_class = (*env)->NewGlobalRef(env, matcher);
    matcher_match = (*env)->GetStaticMethodID(env, matcher, "match", "([I[I[B)I");
    answer_class = (*env)->NewGlobalRef(env, answer);
    answer_refusal = (*env)->GetStaticFieldID(env, answer, "refusal", "I");
    /* The core's own threads reach the Java side through these (FindClass there would not see the app's classes). */
    session_class = (*env)->NewGlobalRef(env, session);
    login_notify = (*env)->GetStaticMethodID(env, session, "SwigDirector_ILoginCallback_notify__SWIG_0",
            "(Lcom/baidu/hi/elveren/ILoginCallback;IJJ)V");
    event_error = (*env)->GetStaticMethodID(env, session, "SwigDirector_IEvtCallback_onError",
            "(Lcom/baidu/hi/elveren/IEvtCallback;JI[BI)V");
    jmethodID of = (*env)->GetStaticMethodID(env, lister, "of", "(Ljava/lang/Class;)[Ljava/lang/String;");
    jobjectArray pairs = of == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, lister, of, session);
    if (pairs == NULL || login_notify == NULL || event_error == NULL || answer_refusal == NULL || matcher_match == NULL) {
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
