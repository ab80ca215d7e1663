/*
 * Stand-in for the native library "game" (the cocos2d-x engine with its Lua scripts), built by
 * 001_dalralor's pom with gcc. It serves JniHelp's native methods: the calls that deliver a
 * message to Lua print what they receive on System.out as "[lua] MSG(arg1, arg2, ...)"; the
 * settings the shell hands over are kept and printed as "[engine] ...".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

static char *base_path;
static char *asset_meta_url;
static char *server_list_url;

/* Prints one line through System.out, so it lands where the JVM's own output goes. */
static void print_line(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID out_id = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, out_id);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, stream);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, system);
}

/* A malloc'ed copy of the string, or of "null". */
static char *copy_string(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return strdup("null");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* Prints "[lua] MSG(a1, a2, ...)" for the message and its n arguments. */
static void call_lua(JNIEnv *env, jstring msg, int n, jstring *args)
{
    char *parts[7];
    size_t len = strlen("[lua] ()") + 1;
    parts[0] = copy_string(env, msg);
    len += strlen(parts[0]);
    for (int i = 0; i < n; i++) {
        parts[i + 1] = copy_string(env, args[i]);
        len += strlen(parts[i + 1]) + 2;
    }
    char *line = malloc(len);
    strcpy(line, "[lua] ");
    strcat(line, parts[0]);
    strcat(line, "(");
    for (int i = 0; i < n; i++) {
        if (i > 0)
            strcat(line, ", ");
        strcat(line, parts[i + 1]);
    }
    strcat(line, ")");
    print_line(env, line);
    free(line);
    for (int i = 0; i <= n; i++)
        free(parts[i]);
}

/* Keeps a setting and prints "[engine] what: value". */
static void keep_setting(JNIEnv *env, char **slot, const char *what, jstring value)
{
    free(*slot);
    *slot = copy_string(env, value);
    size_t len = strlen("[engine] : ") + strlen(what) + strlen(*slot) + 1;
    char *line = malloc(len);
    snprintf(line, len, "[engine] %s: %s", what, *slot);
    print_line(env, line);
    free(line);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeSetBasePath(JNIEnv *env, jclass c, jstring path)
{
    keep_setting(env, &base_path, "base path", path);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeSetAssetMetaURL(JNIEnv *env, jclass c, jstring url)
{
    keep_setting(env, &asset_meta_url, "asset meta url", url);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeSetServerListURL(JNIEnv *env, jclass c, jstring url)
{
    keep_setting(env, &server_list_url, "server list url", url);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativePrepareForVersion(JNIEnv *env, jclass c, jstring version)
{
    char *v = copy_string(env, version);
    size_t len = strlen("[engine] prepare for version ") + strlen(v) + 1;
    char *line = malloc(len);
    snprintf(line, len, "[engine] prepare for version %s", v);
    print_line(env, line);
    free(line);
    free(v);
}

/*
 * Offset in the high 32 bits, size in the low 32 bits, or -1 if there is no such file. This
 * engine has no package reader: game files lie loose under the base path, each at offset 0.
 */
JNIEXPORT jlong JNICALL Java_com_dalralor_x1_JniHelp_nativeGetFileOffsetAndSize(JNIEnv *env, jclass c, jstring filename)
{
    if (base_path == NULL || filename == NULL)
        return -1;
    char *name = copy_string(env, filename);
    size_t len = strlen(base_path) + strlen(name) + 2;
    char *path = malloc(len);
    snprintf(path, len, "%s/%s", base_path, name);
    struct stat st;
    jlong result = (stat(path, &st) == 0 && S_ISREG(st.st_mode)) ? (jlong) (st.st_size & 0xffffffffLL) : -1;
    free(path);
    free(name);
    return result;
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua0(JNIEnv *env, jclass c, jstring msg)
{
    call_lua(env, msg, 0, NULL);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua1(JNIEnv *env, jclass c, jstring msg, jstring a1)
{
    jstring args[] = { a1 };
    call_lua(env, msg, 1, args);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua2(JNIEnv *env, jclass c, jstring msg, jstring a1,
        jstring a2)
{
    jstring args[] = { a1, a2 };
    call_lua(env, msg, 2, args);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua3(JNIEnv *env, jclass c, jstring msg, jstring a1,
        jstring a2, jstring a3)
{
    jstring args[] = { a1, a2, a3 };
    call_lua(env, msg, 3, args);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua4(JNIEnv *env, jclass c, jstring msg, jstring a1,
        jstring a2, jstring a3, jstring a4)
{
    jstring args[] = { a1, a2, a3, a4 };
    call_lua(env, msg, 4, args);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua5(JNIEnv *env, jclass c, jstring msg, jstring a1,
        jstring a2, jstring a3, jstring a4, jstring a5)
{
    jstring args[] = { a1, a2, a3, a4, a5 };
    call_lua(env, msg, 5, args);
}

JNIEXPORT void JNICALL Java_com_dalralor_x1_JniHelp_nativeCallLua6(JNIEnv *env, jclass c, jstring msg, jstring a1,
        jstring a2, jstring a3, jstring a4, jstring a5, jstring a6)
{
    jstring args[] = { a1, a2, a3, a4, a5, a6 };
    call_lua(env, msg, 6, args);
}
