/*
 * Stand-in for the game engine's native side (the host program, not part of this app).
 * The app hands its results to the engine through these JNI methods; this library only
 * prints what it receives, one line a call, so that a run shows what reached the host.
 */
#include <jni.h>
#include <stdio.h>

static void put_obj(JNIEnv *env, jobject o) {
    if (o == NULL) { fputs("null", stdout); return; }
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, "toString", "()Ljava/lang/String;");
    jstring s = (jstring) (*env)->CallObjectMethod(env, o, m);
    const char *t = (*env)->GetStringUTFChars(env, s, NULL);
    fputs(t, stdout);
    (*env)->ReleaseStringUTFChars(env, s, t);
}

static void begin(const char *name) { printf("[gamehost] %s(", name); }
static void end(void) { puts(")"); fflush(stdout); }

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_JWovWgwUpYSzlfiGoNr(JNIEnv *env, jclass cls, jstring level) {
    begin("NativeLogBridge.JWovWgwUpYSzlfiGoNr");
    put_obj(env, level);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_dyruRQnICnxpDRfh(JNIEnv *env, jclass cls) {
    begin("NativeLogBridge.dyruRQnICnxpDRfh");
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_HhTxLBWTVhWpD(JNIEnv *env, jclass cls, jint code) {
    begin("NativeLogBridge.HhTxLBWTVhWpD");
    printf("%d", code);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_RXrJYA(JNIEnv *env, jclass cls, jstring text) {
    begin("NativeLogBridge.RXrJYA");
    put_obj(env, text);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_prZygTexjkXqv(JNIEnv *env, jclass cls, jstring key, jstring value) {
    begin("NativeLogBridge.prZygTexjkXqv");
    put_obj(env, key);
    fputs(", ", stdout);
    put_obj(env, value);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_FvOVt(JNIEnv *env, jclass cls, jint code, jstring text, jint extra) {
    begin("NativeLogBridge.FvOVt");
    printf("%d", code);
    fputs(", ", stdout);
    put_obj(env, text);
    fputs(", ", stdout);
    printf("%d", extra);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_KUukmp(JNIEnv *env, jclass cls) {
    begin("NativeLogBridge.KUukmp");
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_WlsQmI(JNIEnv *env, jclass cls) {
    begin("NativeLogBridge.WlsQmI");
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_cgoecb(JNIEnv *env, jclass cls, jstring key, jstring name, jstring text, jstring extra) {
    begin("NativeLogBridge.cgoecb");
    put_obj(env, key);
    fputs(", ", stdout);
    put_obj(env, name);
    fputs(", ", stdout);
    put_obj(env, text);
    fputs(", ", stdout);
    put_obj(env, extra);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_vkPhBpSLnh(JNIEnv *env, jclass cls, jstring key, jstring name, jstring text, jstring extra) {
    begin("NativeLogBridge.vkPhBpSLnh");
    put_obj(env, key);
    fputs(", ", stdout);
    put_obj(env, name);
    fputs(", ", stdout);
    put_obj(env, text);
    fputs(", ", stdout);
    put_obj(env, extra);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_FNMpuqetyvIUmYu(JNIEnv *env, jclass cls) {
    begin("NativeLogBridge.FNMpuqetyvIUmYu");
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_lAgJuL(JNIEnv *env, jclass cls) {
    begin("NativeLogBridge.lAgJuL");
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_AIjhI(JNIEnv *env, jclass cls, jstring key, jint value, jfloat amount) {
    begin("NativeLogBridge.AIjhI");
    put_obj(env, key);
    fputs(", ", stdout);
    printf("%d", value);
    fputs(", ", stdout);
    printf("%g", (double) amount);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_LJDSCf(JNIEnv *env, jclass cls, jstring key, jfloat value) {
    begin("NativeLogBridge.LJDSCf");
    put_obj(env, key);
    fputs(", ", stdout);
    printf("%g", (double) value);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_pLzsfGRn(JNIEnv *env, jclass cls, jstring key, jint index, jfloat amount) {
    begin("NativeLogBridge.pLzsfGRn");
    put_obj(env, key);
    fputs(", ", stdout);
    printf("%d", index);
    fputs(", ", stdout);
    printf("%g", (double) amount);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_hinqOw(JNIEnv *env, jclass cls, jstring key, jint index, jfloat amount) {
    begin("NativeLogBridge.hinqOw");
    put_obj(env, key);
    fputs(", ", stdout);
    printf("%d", index);
    fputs(", ", stdout);
    printf("%g", (double) amount);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_PQVZJuVBSuOVEyYMtdGX(JNIEnv *env, jclass cls, jstring key, jstring name, jfloat amount) {
    begin("NativeLogBridge.PQVZJuVBSuOVEyYMtdGX");
    put_obj(env, key);
    fputs(", ", stdout);
    put_obj(env, name);
    fputs(", ", stdout);
    printf("%g", (double) amount);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_vGDIbqoCSQASty(JNIEnv *env, jclass cls, jstring key, jstring name, jfloat amount) {
    begin("NativeLogBridge.vGDIbqoCSQASty");
    put_obj(env, key);
    fputs(", ", stdout);
    put_obj(env, name);
    fputs(", ", stdout);
    printf("%g", (double) amount);
    end();
}

JNIEXPORT void JNICALL Java_com_ralverio_NativeLogBridge_MmtCGU(JNIEnv *env, jclass cls) {
    begin("NativeLogBridge.MmtCGU");
    end();
}

JNIEXPORT void JNICALL Java_com_sytalix_NativeBridge_ii1II111(JNIEnv *env, jclass cls, jint method, jint agree, jint result, jstring scene) {
    begin("NativeBridge.ii1II111");
    printf("%d", method);
    fputs(", ", stdout);
    printf("%d", agree);
    fputs(", ", stdout);
    printf("%d", result);
    fputs(", ", stdout);
    put_obj(env, scene);
    end();
}

JNIEXPORT void JNICALL Java_com_sytalix_NativeBridge_sHgqVQtuOKfDuXntrs(JNIEnv *env, jclass cls) {
    begin("NativeBridge.sHgqVQtuOKfDuXntrs");
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_JqLCMG(JNIEnv *env, jclass cls, jint first, jint second) {
    begin("yvkqep.JqLCMG");
    printf("%d", first);
    fputs(", ", stdout);
    printf("%d", second);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_NWAEMnyt(JNIEnv *env, jclass cls, jstring value) {
    begin("yvkqep.NWAEMnyt");
    put_obj(env, value);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_RnkPdKqJnnKMozbG(JNIEnv *env, jclass cls, jint first, jint second) {
    begin("yvkqep.RnkPdKqJnnKMozbG");
    printf("%d", first);
    fputs(", ", stdout);
    printf("%d", second);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_ZYEZYbxWkJLiP(JNIEnv *env, jclass cls, jstring first, jstring second, jstring third) {
    begin("yvkqep.ZYEZYbxWkJLiP");
    put_obj(env, first);
    fputs(", ", stdout);
    put_obj(env, second);
    fputs(", ", stdout);
    put_obj(env, third);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_fXmsENXGNkC(JNIEnv *env, jclass cls, jint value) {
    begin("yvkqep.fXmsENXGNkC");
    printf("%d", value);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_kfXn(JNIEnv *env, jclass cls, jstring value) {
    begin("yvkqep.kfXn");
    put_obj(env, value);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_pJnUIubbosr(JNIEnv *env, jclass cls, jstring value) {
    begin("yvkqep.pJnUIubbosr");
    put_obj(env, value);
    end();
}

JNIEXPORT void JNICALL Java_com_valbevia_yvkqep_wXUMUXLBwltoWuXRZDXn(JNIEnv *env, jclass cls, jstring first, jstring second, jstring third) {
    begin("yvkqep.wXUMUXLBwltoWuXRZDXn");
    put_obj(env, first);
    fputs(", ", stdout);
    put_obj(env, second);
    fputs(", ", stdout);
    put_obj(env, third);
    end();
}

JNIEXPORT void JNICALL Java_com_selnonex_GameSdk_tqEOLh(JNIEnv *env, jclass cls) {
    begin("GameSdk.tqEOLh");
    end();
}

JNIEXPORT void JNICALL Java_com_selnonex_GameSdk_MuReYLMXxnXlh(JNIEnv *env, jclass cls, jobject hashMap) {
    begin("GameSdk.MuReYLMXxnXlh");
    put_obj(env, hashMap);
    end();
}

JNIEXPORT void JNICALL Java_com_selnonex_GameSdk_WhrWFq(JNIEnv *env, jclass cls, jint i, jstring str) {
    begin("GameSdk.WhrWFq");
    printf("%d", i);
    fputs(", ", stdout);
    put_obj(env, str);
    end();
}

JNIEXPORT void JNICALL Java_com_selnonex_GameSdk_nLjGG(JNIEnv *env, jclass cls, jint i, jint i2, jint i3, jstring str, jstring str2) {
    begin("GameSdk.nLjGG");
    printf("%d", i);
    fputs(", ", stdout);
    printf("%d", i2);
    fputs(", ", stdout);
    printf("%d", i3);
    fputs(", ", stdout);
    put_obj(env, str);
    fputs(", ", stdout);
    put_obj(env, str2);
    end();
}

JNIEXPORT void JNICALL Java_com_selnonex_GameSdk_hPiKqyyyJqrLUDQfQqu(JNIEnv *env, jclass cls, jstring str) {
    begin("GameSdk.hPiKqyyyJqrLUDQfQqu");
    put_obj(env, str);
    end();
}

JNIEXPORT void JNICALL Java_com_selnonex_GameSdk_nLqGMjmzTKoMV(JNIEnv *env, jclass cls, jobject hashMap) {
    begin("GameSdk.nLqGMjmzTKoMV");
    put_obj(env, hashMap);
    end();
}
