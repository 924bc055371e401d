/*
 * Stand-in for the image pipeline's native library (libimagepipeline.so), which can't be had here.
 * It holds only what the pipeline's native memory chunks call
 * (com.facebook.imagepipeline.memory.NativeMemoryChunk): a block of memory off the Java heap, its
 * release, copies between it and byte arrays or another block, and one byte read. The encoded
 * bytes of every image the pipeline fetches are kept in such blocks before they are decoded. Its
 * bitmap copy (com.facebook.imagepipeline.nativecode.Bitmaps), which postprocessors use to copy the
 * decoded image before they draw on it, copies the rows' pixels through the bitmaps' own
 * getPixels and setPixels.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *env, jclass cls, jint size) {
    void *block = malloc(size > 0 ? (size_t) size : 1);
    if (block == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "could not allocate the memory chunk");
        return 0;
    }
    return (jlong) (intptr_t) block;
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *env, jclass cls, jlong address) {
    free((void *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass cls, jlong address, jbyteArray array, jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass cls, jlong address, jbyteArray array, jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *env, jclass cls, jlong to, jlong from, jint count) {
    memmove((void *) (intptr_t) to, (const void *) (intptr_t) from, (size_t) count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *env, jclass cls, jlong address) {
    return *(const jbyte *) (intptr_t) address;
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_Bitmaps_nativeCopyBitmap(JNIEnv *env, jclass cls,
        jobject dest, jint destStride, jobject src, jint srcStride, jint rows) {
    jclass bitmap = (*env)->GetObjectClass(env, src);
    jint width = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
    jint destWidth = (*env)->CallIntMethod(env, dest, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
    if (destWidth < width) {
        width = destWidth;
    }
    if (width <= 0 || rows <= 0) {
        return;
    }
    jintArray pixels = (*env)->NewIntArray(env, width * rows);
    if (pixels == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, src, (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V"),
            pixels, 0, width, 0, 0, width, rows);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    (*env)->CallVoidMethod(env, dest, (*env)->GetMethodID(env, bitmap, "setPixels", "([IIIIIII)V"),
            pixels, 0, width, 0, 0, width, rows);
    (*env)->DeleteLocalRef(env, pixels);
}
