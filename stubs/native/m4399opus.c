/*
 * Stands in for the plug-in's native codec library (libm4399opus), built on Debian's libopus.
 * OpusEncoder and OpusDecoder hold no handle, so one encoder and one decoder state are kept here:
 * 8000 Hz mono 16-bit PCM, one packet per frame the recorder feeds (320 samples, 40 ms).
 */
#include <jni.h>
#include <stdlib.h>
#include <opus/opus.h>

#define SAMPLE_RATE 8000
#define CHANNELS 1

static OpusEncoder *encoder;
static OpusDecoder *decoder;

JNIEXPORT void JNICALL Java_com_m4399_opus_audio_OpusEncoder_nativeInitEncoder(JNIEnv *env, jobject obj) {
    int error;
    if (encoder != NULL) {
        opus_encoder_destroy(encoder);
    }
    encoder = opus_encoder_create(SAMPLE_RATE, CHANNELS, OPUS_APPLICATION_VOIP, &error);
}

/* Returns the packet size, or a libopus error code (negative). */
JNIEXPORT jint JNICALL Java_com_m4399_opus_audio_OpusEncoder_nativeEncodeBytes(JNIEnv *env, jobject obj,
        jshortArray in, jbyteArray out) {
    jint frameSize = (*env)->GetArrayLength(env, in);
    jint maxBytes = (*env)->GetArrayLength(env, out);
    jshort *pcm = (*env)->GetShortArrayElements(env, in, NULL);
    jbyte *data = (*env)->GetByteArrayElements(env, out, NULL);
    jint size = opus_encode(encoder, pcm, frameSize, (unsigned char *) data, maxBytes);
    (*env)->ReleaseShortArrayElements(env, in, pcm, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, data, 0);
    return size;
}

JNIEXPORT void JNICALL Java_com_m4399_opus_audio_OpusEncoder_nativeReleaseEncoder(JNIEnv *env, jobject obj) {
    if (encoder != NULL) {
        opus_encoder_destroy(encoder);
        encoder = NULL;
    }
}

/* Each OpusDecoder starts a new stream; there is no release call, so the state is reused. */
JNIEXPORT void JNICALL Java_com_m4399_opus_audio_OpusDecoder_nativeInitDecoder(JNIEnv *env, jobject obj) {
    if (decoder == NULL) {
        decoder = malloc(opus_decoder_get_size(CHANNELS));
    }
    opus_decoder_init(decoder, SAMPLE_RATE, CHANNELS);
}

/* Decodes the packet filling in into out; returns the samples decoded, or a libopus error code. */
JNIEXPORT jint JNICALL Java_com_m4399_opus_audio_OpusDecoder_nativeDecodeBytes(JNIEnv *env, jobject obj,
        jbyteArray in, jshortArray out) {
    jint length = (*env)->GetArrayLength(env, in);
    jint frameSize = (*env)->GetArrayLength(env, out);
    jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
    jshort *pcm = (*env)->GetShortArrayElements(env, out, NULL);
    jint samples = opus_decode(decoder, (unsigned char *) data, length, pcm, frameSize, 0);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, out, pcm, 0);
    return samples;
}
