/* Stand-in for the app's native library libduoleclean (not in the tree).
   It holds no key: stringFromJNI() returns "". */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_nortator_tvmgrserver_tools_ReadJni_stringFromJNI(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}
