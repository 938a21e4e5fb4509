/*
 * Stand-in for the native game libgame.so (cocos2d-x's C++ side, not here). Each native method that
 * the Java side declares prints one line, through Java's System.out, saying what it got.
 * ATUtil.nVP is the purchase check and always refuses (0). AdMgr.gai hides the banner's ad unit id:
 * this stand-in hands back a placeholder, not a decoded id.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies the string's characters into buffer. */
static const char *text(JNIEnv *env, jstring s, char *buffer, size_t size)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buffer, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buffer;
}

JNIEXPORT jint JNICALL Java_com_solrolix_util_ATUtil_nVP(JNIEnv *env, jclass cls, jstring orderId)
{
	char id[128];
	say(env, "native nVP: order %s refused", text(env, orderId, id, sizeof id));
	return 0;
}

JNIEXPORT void JNICALL Java_com_solrolix_util_ATUtil_nOnRated(JNIEnv *env, jclass cls)
{
	say(env, "native nOnRated");
}

JNIEXPORT void JNICALL Java_com_solrolix_util_ATUtil_nativeAddDiamond(JNIEnv *env, jclass cls, jint count)
{
	say(env, "native nativeAddDiamond: %d diamonds added", count);
}

JNIEXPORT jstring JNICALL Java_com_solrolix_util_AdMgr_gai(JNIEnv *env, jclass cls)
{
	say(env, "native gai: a placeholder ad unit id handed back");
	return (*env)->NewStringUTF(env, "PLACEHOLDER_BANNER_AD_UNIT_ID");
}

JNIEXPORT void JNICALL Java_com_solrolix_pay_util_PaymentUtil_nPaidOk(JNIEnv *env, jclass cls,
		jstring productId, jstring orderId, jstring token)
{
	char product[128], order[128], tok[256];
	say(env, "native nPaidOk: product %s paid, order %s, token %s", text(env, productId, product, sizeof product),
			text(env, orderId, order, sizeof order), text(env, token, tok, sizeof tok));
}

JNIEXPORT void JNICALL Java_com_vungle_publisher_VungleUtil_nCompletedVideo(JNIEnv *env, jclass cls)
{
	say(env, "native nCompletedVideo: video watched");
}
