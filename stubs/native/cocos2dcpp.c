/*
 * Stand-in for the native game (Cocos2d-x's libcocos2dcpp.so): it answers every native method of
 * com.miterix.fish.fish. Each call is recorded, as "name(arguments)", through the Java class
 * org.cocos2dx.lib.Cocos2dxNative; the two string queries answer from the small tables below.
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *call)
{
    jclass recorder = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxNative");
    if (recorder == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, call);
    (*env)->CallStaticVoidMethod(env, recorder, method, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, recorder);
}

/* nativeGetString: the key and the two halves of the billing key. */
static const char *strings[] = { "", "fish-stand-in-key", "billing-key-part-1", "billing-key-part-2" };

/* nativeGetConfigString: 2 is the redeem alert's text, 99 the about text. */
static const char *config_string(int index)
{
    switch (index) {
    case 2:
        return "請輸入客服提供的補單碼";
    case 99:
        return "捕魚達人 1.0\n客服信箱：service@example.com";
    default:
        return "";
    }
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeSendMsgToC(JNIEnv *env, jclass cls, jint msg, jint result)
{
    char call[64];
    snprintf(call, sizeof call, "nativeSendMsgToC(%d,%d)", msg, result);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeAddCoin(JNIEnv *env, jclass cls, jint type)
{
    char call[64];
    snprintf(call, sizeof call, "nativeAddCoin(%d)", type);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeAddCoinByFavorable(JNIEnv *env, jclass cls, jint type, jdouble time)
{
    char call[64];
    snprintf(call, sizeof call, "nativeAddCoinByFavorable(%d,%.2f)", type, time);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeCallShake(JNIEnv *env, jclass cls)
{
    record(env, "nativeCallShake()");
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeAddCoinForNum(JNIEnv *env, jclass cls, jint gold, jint diamond)
{
    char call[64];
    snprintf(call, sizeof call, "nativeAddCoinForNum(%d,%d)", gold, diamond);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeExit(JNIEnv *env, jclass cls)
{
    record(env, "nativeExit()");
}

JNIEXPORT jstring JNICALL Java_com_miterix_fish_fish_nativeGetString(JNIEnv *env, jclass cls, jint index)
{
    char call[64];
    snprintf(call, sizeof call, "nativeGetString(%d)", index);
    record(env, call);
    int count = sizeof strings / sizeof strings[0];
    return (*env)->NewStringUTF(env, index >= 0 && index < count ? strings[index] : "");
}

JNIEXPORT jstring JNICALL Java_com_miterix_fish_fish_nativeGetConfigString(JNIEnv *env, jclass cls, jint index)
{
    char call[64];
    snprintf(call, sizeof call, "nativeGetConfigString(%d)", index);
    record(env, call);
    return (*env)->NewStringUTF(env, config_string(index));
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeInitConfig(JNIEnv *env, jclass cls)
{
    record(env, "nativeInitConfig()");
}

JNIEXPORT void JNICALL Java_com_miterix_fish_fish_nativeReceiveNetMsg(JNIEnv *env, jclass cls, jint code, jstring msg)
{
    const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
    char call[4096];
    snprintf(call, sizeof call, "nativeReceiveNetMsg(%d,%s)", code, text);
    (*env)->ReleaseStringUTFChars(env, msg, text);
    record(env, call);
}
