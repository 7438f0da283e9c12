/*
 * Stand-in for the native SIP library "KeepDataPhoneSDK" that phone/PrimusPhoneSdk loads (the
 * device's SIP stack, which is not rebuilt here). It implements the three natives PP_start,
 * PP_request and PP_stop, and answers each request through the Java method PP_callback(String) in
 * the text form that PrimusPhoneSdk.onEventReceived parses: a first line with the status code (or
 * event name), then "KEY: value" lines. It answers as a line that registers and connects calls
 * would: an added account registers, a dialled call rings and connects, hold, mute, DTMF and
 * transfer succeed, a parked call goes to its slot. It carries no audio and opens no network
 * connection. Answers are delivered on the calling thread, before PP_request returns.
 *
 * Built by the pom with the machine's own gcc into target/native/libKeepDataPhoneSDK.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SLOTS 5
#define MAX_REQUEST 8192
#define MAX_ANSWER 512

static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static int started = 0;
static int account_added = 0;
static int next_call_id = 1;
static int slot_states[MAX_SLOTS];   /* 0 = free, 1 = a call is parked there */

/* Value of the line "KEY: value" in a request, copied into out; returns 0 if the key is absent. */
static int request_value(const char *request, const char *key, char *out, size_t out_size)
{
	size_t key_len = strlen(key);
	const char *line = strchr(request, '\n');
	while (line != NULL) {
		line++;
		if (strncmp(line, key, key_len) == 0 && line[key_len] == ':') {
			const char *value = line + key_len + 1;
			size_t len;
			while (*value == ' ' || *value == '\t') {
				value++;
			}
			len = strcspn(value, "\r\n");
			if (len >= out_size) {
				len = out_size - 1;
			}
			memcpy(out, value, len);
			out[len] = '\0';
			return 1;
		}
		line = strchr(line, '\n');
	}
	out[0] = '\0';
	return 0;
}

static int request_int(const char *request, const char *key, int fallback)
{
	char value[32];
	if (!request_value(request, key, value, sizeof(value)) || value[0] == '\0') {
		return fallback;
	}
	return atoi(value);
}

/* Hands one answer to PrimusPhoneSdk.PP_callback; returns -1 if the Java side threw. */
static int deliver(JNIEnv *env, jobject thiz, const char *answer)
{
	jclass cls;
	jmethodID callback;
	jstring message;

	cls = (*env)->GetObjectClass(env, thiz);
	callback = (*env)->GetMethodID(env, cls, "PP_callback", "(Ljava/lang/String;)I");
	(*env)->DeleteLocalRef(env, cls);
	if (callback == NULL) {
		return -1;
	}
	message = (*env)->NewStringUTF(env, answer);
	if (message == NULL) {
		return -1;
	}
	(*env)->CallIntMethod(env, thiz, callback, message);
	(*env)->DeleteLocalRef(env, message);
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}

#define ANSWER(...) \
	do { \
		snprintf(answer, sizeof(answer), __VA_ARGS__); \
		if (deliver(env, thiz, answer) != 0) return -1; \
	} while (0)

static int answer_request(JNIEnv *env, jobject thiz, const char *request)
{
	char answer[MAX_ANSWER];
	char name[32];
	char account[64];
	size_t name_len = strcspn(request, "\r\n");

	if (name_len >= sizeof(name)) {
		name_len = sizeof(name) - 1;
	}
	memcpy(name, request, name_len);
	name[name_len] = '\0';
	request_value(request, "ACCOUNT", account, sizeof(account));

	if (strcmp(name, "ACCOUNTADD") == 0) {
		pthread_mutex_lock(&state_lock);
		account_added = 1;
		pthread_mutex_unlock(&state_lock);
		ANSWER("200\nREQUEST: ACCOUNTADD\nACCOUNT: %s\n", account);
	}
	else if (strcmp(name, "ACCOUNTDELETE") == 0) {
		pthread_mutex_lock(&state_lock);
		account_added = 0;
		pthread_mutex_unlock(&state_lock);
		ANSWER("200\nREQUEST: ACCOUNTDELETE\nACCOUNT: %s\n", account);
	}
	else if (strcmp(name, "REGISTER") == 0) {
		int has_account;
		pthread_mutex_lock(&state_lock);
		has_account = account_added;
		pthread_mutex_unlock(&state_lock);
		if (request_int(request, "REGISTER", 1) == 0) {
			ANSWER("UNREGISTER\nACCOUNT: %s\n", account);
		}
		else {
			ANSWER("REGISTER\nACCOUNT: %s\nSTATUS: START\n", account);
			/* a line without an account refuses the registration */
			ANSWER("REGISTER\nACCOUNT: %s\nSTATUS: %s\n", account, has_account ? "OK" : "FAIL");
		}
	}
	else if (strcmp(name, "SUBSCRIBE") == 0) {
		char event[32];
		request_value(request, "EVENT", event, sizeof(event));
		if (strcmp(event, "PARK") == 0) {
			int slot = request_int(request, "SLOT", 0);
			int state = 0;
			pthread_mutex_lock(&state_lock);
			if (slot >= 1 && slot <= MAX_SLOTS) {
				state = slot_states[slot - 1];
			}
			pthread_mutex_unlock(&state_lock);
			ANSWER("PARK\nSLOT: %d\nSTATE: %d\n", slot, state);
		}
		else if (strcmp(event, "MWI") == 0) {
			/* the stand-in keeps no voice mail */
			ANSWER("MWI\nNEWMSGS: 0\nOLDMSGS: 0\n");
		}
		else {
			ANSWER("200\nREQUEST: SUBSCRIBE\n");
		}
	}
	else if (strcmp(name, "DIAL") == 0) {
		char to[64];
		int call;
		int picked_slot = 0;
		request_value(request, "TO", to, sizeof(to));
		pthread_mutex_lock(&state_lock);
		call = next_call_id++;
		/* "*4n" picks up the call parked in slot n */
		if (to[0] == '*' && to[1] == '4' && to[2] >= '1' && to[2] < '1' + MAX_SLOTS && to[3] == '\0'
				&& slot_states[to[2] - '1'] != 0) {
			picked_slot = to[2] - '0';
			slot_states[picked_slot - 1] = 0;
		}
		pthread_mutex_unlock(&state_lock);
		ANSWER("100\nREQUEST: DIAL\nCALL: %d\n", call);
		if (picked_slot != 0) {
			ANSWER("PARK\nSLOT: %d\nSTATE: 0\n", picked_slot);
		}
		else {
			ANSWER("180\nREQUEST: DIAL\nCALL: %d\n", call);
		}
		ANSWER("200\nREQUEST: DIAL\nCALL: %d\n", call);
	}
	else if (strcmp(name, "HANGUP") == 0) {
		ANSWER("HANGUP\nCALL: %d\n", request_int(request, "CALL", -1));
	}
	else if (strcmp(name, "ANSWER") == 0 || strcmp(name, "HOLD") == 0
			|| strcmp(name, "MUTE") == 0 || strcmp(name, "DTMF") == 0) {
		ANSWER("200\nREQUEST: %s\nCALL: %d\n", name, request_int(request, "CALL", -1));
	}
	else if (strcmp(name, "TRANSFER") == 0) {
		int call1 = request_int(request, "CALL1", -1);
		int call2 = request_int(request, "CALL2", -1);
		ANSWER("200\nREQUEST: TRANSFER\n");
		/* the two parties are joined, and both calls leave this phone */
		ANSWER("HANGUP\nCALL: %d\n", call2);
		ANSWER("HANGUP\nCALL: %d\n", call1);
	}
	else if (strcmp(name, "PARK") == 0) {
		int call = request_int(request, "CALL", -1);
		int slot = request_int(request, "SLOT", 0);
		int parked = 0;
		pthread_mutex_lock(&state_lock);
		if (slot >= 1 && slot <= MAX_SLOTS && slot_states[slot - 1] == 0) {
			slot_states[slot - 1] = 1;
			parked = 1;
		}
		pthread_mutex_unlock(&state_lock);
		if (parked) {
			ANSWER("PARK\nREQUEST: PARK\nSLOT: %d\nSTATE: 1\n", slot);
			/* the parked call leaves this phone */
			ANSWER("HANGUP\nCALL: %d\n", call);
		}
		else {
			ANSWER("486\nREQUEST: PARK\nCALL: %d\n", call);
		}
	}
	else {
		/* DEBUGLEVEL and any other request */
		ANSWER("200\nREQUEST: %s\n", name);
	}
	return 0;
}

JNIEXPORT jint JNICALL
Java_asia_proxure_keepdata_phone_PrimusPhoneSdk_PP_1start(JNIEnv *env, jobject thiz, jstring info)
{
	(void) env;
	(void) thiz;
	(void) info;
	pthread_mutex_lock(&state_lock);
	started = 1;
	pthread_mutex_unlock(&state_lock);
	return 0;
}

JNIEXPORT jint JNICALL
Java_asia_proxure_keepdata_phone_PrimusPhoneSdk_PP_1request(JNIEnv *env, jobject thiz, jstring request)
{
	char copy[MAX_REQUEST];
	const char *chars;
	int is_started;

	pthread_mutex_lock(&state_lock);
	is_started = started;
	pthread_mutex_unlock(&state_lock);
	if (!is_started || request == NULL) {
		return -1;
	}
	chars = (*env)->GetStringUTFChars(env, request, NULL);
	if (chars == NULL) {
		return -1;
	}
	/* the answers may lead Java to send further requests, so work on a copy */
	snprintf(copy, sizeof(copy), "%s", chars);
	(*env)->ReleaseStringUTFChars(env, request, chars);
	return answer_request(env, thiz, copy);
}

JNIEXPORT jint JNICALL
Java_asia_proxure_keepdata_phone_PrimusPhoneSdk_PP_1stop(JNIEnv *env, jobject thiz)
{
	(void) env;
	(void) thiz;
	pthread_mutex_lock(&state_lock);
	started = 0;
	account_added = 0;
	pthread_mutex_unlock(&state_lock);
	return 0;
}
