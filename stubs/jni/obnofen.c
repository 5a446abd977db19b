/*
 * Stand-in for the native map engine library "obnofen" behind com.obnofen.internal.mapcore.MapJni
 * (the engine can't be had). It keeps what the Java side hands it and gives it back: the server
 * settings read from <config>/server.cfg at init, the save path and switches, and the offline
 * city list. The list is parsed from the citylist file the Java side downloads: a line
 * "#version N" and one '|'-separated record per city or province
 * (type|name|code|url|size|version|state|completeCode|pinyin|jianpin|province), type 1 city,
 * 2 province. Entries come back as CityInfo/ProvinceInfo/MapdataInfo built from their record;
 * entries the Java side sets (with new states) replace the stored record of the same code.
 * drawIntoBitmap has the map core's Java face draw the plain map into the bitmap.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CLS(n) "com/obnofen/internal/mapcore/offlinemap/entity/" n

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char **records = NULL;
static int nrecords = 0;
static int citylist_version = 0;
static int lvl3_version = 0;
static int server_index = 0;
static int use_https = 0;
static int next_callback = 1;
static char savepath[1024] = "";
static char offline_url[1024] = "";
static char rtic_server[1024] = "";
static char event_server[1024] = "";

/* copies field i of a record into out (at most n-1 bytes) */
static void field(const char *rec, int i, char *out, size_t n) {
	const char *p = rec;
	while (i > 0 && p) {
		p = strchr(p, '|');
		if (p)
			p++;
		i--;
	}
	out[0] = 0;
	if (!p)
		return;
	size_t len = strcspn(p, "|\r\n");
	if (len >= n)
		len = n - 1;
	memcpy(out, p, len);
	out[len] = 0;
}

static int type_of(const char *rec) {
	return atoi(rec);
}

static int find_by(int idx, const char *value, int type) {
	char buf[512];
	for (int i = 0; i < nrecords; i++) {
		if (type && type_of(records[i]) != type)
			continue;
		field(records[i], idx, buf, sizeof buf);
		if (strcmp(buf, value) == 0)
			return i;
	}
	return -1;
}

/* replaces the record of the same code (a city and its province may share a name), or adds it;
 * keep_state keeps the stored state when parsing a new list (a downloaded entry whose version
 * changed becomes "update available", 7) */
static void put_record(const char *rec, int keep_state) {
	char code[512];
	field(rec, 2, code, sizeof code);
	int i = find_by(2, code, 0);
	if (i < 0) {
		records = realloc(records, sizeof(char *) * (nrecords + 1));
		records[nrecords++] = strdup(rec);
		return;
	}
	if (keep_state) {
		char state[32], complete[32], oldver[32], newver[32], head[2048], tail[2048];
		field(records[i], 6, state, sizeof state);
		field(records[i], 7, complete, sizeof complete);
		field(records[i], 5, oldver, sizeof oldver);
		field(rec, 5, newver, sizeof newver);
		if (atoi(state) == 6 && strcmp(oldver, newver) != 0)
			strcpy(state, "7");
		/* fields 0..5 from the new record, then state, completeCode, then fields 8.. */
		const char *p = rec;
		for (int k = 0; k < 6 && p; k++) {
			p = strchr(p, '|');
			if (p)
				p++;
		}
		size_t hl = p ? (size_t)(p - rec) : strlen(rec);
		if (hl >= sizeof head)
			hl = sizeof head - 1;
		memcpy(head, rec, hl);
		head[hl] = 0;
		const char *q = p;
		for (int k = 0; k < 2 && q; k++) {
			q = strchr(q, '|');
			if (q)
				q++;
		}
		snprintf(tail, sizeof tail, "%s", q ? q : "");
		tail[strcspn(tail, "\r\n")] = 0;
		char merged[4200];
		snprintf(merged, sizeof merged, "%s%s|%s|%s", head, state, complete, tail);
		free(records[i]);
		records[i] = strdup(merged);
	} else {
		free(records[i]);
		records[i] = strdup(rec);
	}
}

static jobject new_info(JNIEnv *env, const char *cls, const char *rec) {
	jclass c = (*env)->FindClass(env, cls);
	if (!c)
		return NULL;
	jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V");
	jstring s = (*env)->NewStringUTF(env, rec);
	jobject o = (*env)->NewObject(env, c, ctor, s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, c);
	return o;
}

static jobject new_list(JNIEnv *env) {
	jclass c = (*env)->FindClass(env, "java/util/ArrayList");
	jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->DeleteLocalRef(env, c);
	return o;
}

static void list_add(JNIEnv *env, jobject list, jobject item) {
	jclass c = (*env)->GetObjectClass(env, list);
	(*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), item);
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, item);
}

static void copy_jstring(JNIEnv *env, jstring s, char *out, size_t n) {
	out[0] = 0;
	if (!s)
		return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* list of entries of one type (0 all) whose field idx equals value (NULL: any) */
static jobject list_of(JNIEnv *env, int type, int idx, const char *value, const char *cls) {
	jobject list = new_list(env);
	char buf[512];
	pthread_mutex_lock(&lock);
	for (int i = 0; i < nrecords; i++) {
		if (type && type_of(records[i]) != type)
			continue;
		if (value) {
			field(records[i], idx, buf, sizeof buf);
			if (strcmp(buf, value) != 0)
				continue;
		}
		list_add(env, list, new_info(env, cls, records[i]));
	}
	pthread_mutex_unlock(&lock);
	return list;
}

static jobject item_by(JNIEnv *env, jstring value, int idx, int type, const char *cls) {
	char v[512];
	copy_jstring(env, value, v, sizeof v);
	jobject o = NULL;
	pthread_mutex_lock(&lock);
	int i = find_by(idx, v, type);
	if (i >= 0)
		o = new_info(env, cls, records[i]);
	pthread_mutex_unlock(&lock);
	return o;
}

/* data files of an entry: a city's own file; a province's own file (when it has a url) and its
 * cities' files */
static jobject data_files(JNIEnv *env, const char *v, int idx) {
	jobject list = new_list(env);
	char name[512], url[1024], prov[512];
	pthread_mutex_lock(&lock);
	int i = find_by(idx, v, 0);
	if (i >= 0) {
		field(records[i], 1, name, sizeof name);
		field(records[i], 3, url, sizeof url);
		if (url[0])
			list_add(env, list, new_info(env, CLS("MapdataInfo"), records[i]));
		if (type_of(records[i]) == 2) {
			for (int k = 0; k < nrecords; k++) {
				field(records[k], 10, prov, sizeof prov);
				field(records[k], 3, url, sizeof url);
				if (type_of(records[k]) == 1 && url[0] && strcmp(prov, name) == 0)
					list_add(env, list, new_info(env, CLS("MapdataInfo"), records[k]));
			}
		}
	}
	pthread_mutex_unlock(&lock);
	return list;
}

static jobject data_files_j(JNIEnv *env, jstring s, int idx) {
	char v[512];
	copy_jstring(env, s, v, sizeof v);
	return data_files(env, v, idx);
}

static void set_info(JNIEnv *env, jobject info) {
	if (!info)
		return;
	jclass c = (*env)->GetObjectClass(env, info);
	jstring s = (jstring)(*env)->CallObjectMethod(env, info, (*env)->GetMethodID(env, c, "toRecord", "()Ljava/lang/String;"));
	(*env)->DeleteLocalRef(env, c);
	if (!s)
		return;
	const char *rec = (*env)->GetStringUTFChars(env, s, NULL);
	pthread_mutex_lock(&lock);
	put_record(rec, 0);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, s, rec);
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_obnofen_internal_mapcore_MapJni_##name

F(void, destroy)(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	for (int i = 0; i < nrecords; i++)
		free(records[i]);
	free(records);
	records = NULL;
	nrecords = 0;
	citylist_version = 0;
	pthread_mutex_unlock(&lock);
}

F(jobject, GetAllMunicipality)(JNIEnv *env, jclass cls) {
	return list_of(env, 1, 10, "", CLS("CityInfo"));
}

F(jint, JNIAPI)(JNIEnv *env, jclass cls, jint map, jint cmd, jbyteArray buf) {
	return 0;
}

F(jint, registerStaticCallback)(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jint ui) {
	return next_callback++;
}

F(jint, unregisterCallback)(JNIEnv *env, jclass cls, jint handle) {
	return 0;
}

F(void, parserMapfile)(JNIEnv *env, jclass cls, jstring path, jint type) {
	char p[1024], line[4096];
	copy_jstring(env, path, p, sizeof p);
	FILE *f = fopen(p, "r");
	if (!f)
		return;
	pthread_mutex_lock(&lock);
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "\r\n")] = 0;
		if (strncmp(line, "#version", 8) == 0) {
			if (type == 101)
				lvl3_version = atoi(line + 8);
			else
				citylist_version = atoi(line + 8);
		} else if (line[0] && line[0] != '#' && type != 101) {
			put_record(line, 1);
		}
	}
	pthread_mutex_unlock(&lock);
	fclose(f);
}

F(jstring, getOfflineURL)(JNIEnv *env, jclass cls, jbyteArray buf) {
	return (*env)->NewStringUTF(env, offline_url);
}

F(void, init)(JNIEnv *env, jclass cls, jstring path) {
	char p[1024], line[1200];
	copy_jstring(env, path, p, sizeof p);
	strncat(p, "/server.cfg", sizeof p - strlen(p) - 1);
	FILE *f = fopen(p, "r");
	if (!f)
		return;
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "\r\n")] = 0;
		if (strncmp(line, "offline=", 8) == 0)
			snprintf(offline_url, sizeof offline_url, "%s", line + 8);
		else if (strncmp(line, "rtic=", 5) == 0)
			snprintf(rtic_server, sizeof rtic_server, "%s", line + 5);
		else if (strncmp(line, "event=", 6) == 0)
			snprintf(event_server, sizeof event_server, "%s", line + 6);
	}
	fclose(f);
}

F(jlong, UInt32ToInt64)(JNIEnv *env, jclass cls, jint v) {
	return (jlong)(unsigned int)v;
}

F(void, setProvinceinfo)(JNIEnv *env, jclass cls, jobject pi) {
	set_info(env, pi);
}

F(void, setCityinfo)(JNIEnv *env, jclass cls, jobject ci) {
	set_info(env, ci);
}

F(void, setMapdatainfo)(JNIEnv *env, jclass cls, jobject mi) {
}

F(void, setServerIndex)(JNIEnv *env, jclass cls, jint i) {
	server_index = i;
}

F(void, setUseHttps)(JNIEnv *env, jclass cls, jint i) {
	use_https = i;
}

F(jobject, getCitylist)(JNIEnv *env, jclass cls) {
	return list_of(env, 1, 0, NULL, CLS("CityInfo"));
}

F(jobject, getNationdatainfo)(JNIEnv *env, jclass cls, jstring name) {
	return item_by(env, name, 1, 2, CLS("ProvinceInfo"));
}

F(jobject, getProvincelist)(JNIEnv *env, jclass cls) {
	return list_of(env, 2, 0, NULL, CLS("ProvinceInfo"));
}

F(jobject, getRemoveinfo)(JNIEnv *env, jclass cls, jstring name) {
	return data_files_j(env, name, 1);
}

F(jobject, getDownloadinfoByname)(JNIEnv *env, jclass cls, jstring name) {
	return data_files_j(env, name, 1);
}

F(jobject, getDownloadinfoByprovincename)(JNIEnv *env, jclass cls, jstring name) {
	return data_files_j(env, name, 1);
}

F(jobject, getDownloadinfoBycode)(JNIEnv *env, jclass cls, jstring code) {
	return data_files_j(env, code, 2);
}

F(jobject, getitemBycityname)(JNIEnv *env, jclass cls, jstring name) {
	return item_by(env, name, 1, 1, CLS("CityInfo"));
}

F(jobject, getitemByprovincename)(JNIEnv *env, jclass cls, jstring name) {
	return item_by(env, name, 1, 2, CLS("ProvinceInfo"));
}

F(jobject, getitemBycitycode)(JNIEnv *env, jclass cls, jstring code) {
	return item_by(env, code, 2, 1, CLS("CityInfo"));
}

F(jobject, getitemByprovincecode)(JNIEnv *env, jclass cls, jstring code) {
	return item_by(env, code, 2, 2, CLS("ProvinceInfo"));
}

F(void, setSavepath)(JNIEnv *env, jclass cls, jstring path) {
	copy_jstring(env, path, savepath, sizeof savepath);
}

F(jstring, getSavepath)(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, savepath);
}

F(jint, getServerIndex)(JNIEnv *env, jclass cls) {
	return server_index;
}

F(jint, getUseHttps)(JNIEnv *env, jclass cls) {
	return use_https;
}

F(jint, getCitylistVersion)(JNIEnv *env, jclass cls) {
	return citylist_version;
}

F(jint, getLvl3Version)(JNIEnv *env, jclass cls) {
	return lvl3_version;
}

F(jboolean, isRTICCityExist)(JNIEnv *env, jclass cls, jint code) {
	return JNI_FALSE;
}

F(void, setRTICServer)(JNIEnv *env, jclass cls, jstring s) {
	copy_jstring(env, s, rtic_server, sizeof rtic_server);
}

F(jstring, getRTICServer)(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, rtic_server);
}

F(void, setEventServer)(JNIEnv *env, jclass cls, jstring s) {
	copy_jstring(env, s, event_server, sizeof event_server);
}

F(jstring, getEventServer)(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, event_server);
}

F(void, drawIntoBitmap)(JNIEnv *env, jclass cls, jobject bitmap, jint width, jint height) {
	if (!bitmap)
		return;
	/* the map core's Java face draws the plain map; without it, a plain fill */
	jclass core = (*env)->FindClass(env, "com/obnofen/internal/mapcore/MapCore");
	jmethodID draw = core ? (*env)->GetStaticMethodID(env, core, "drawInto", "(Landroid/graphics/Bitmap;)V") : NULL;
	if (draw) {
		(*env)->CallStaticVoidMethod(env, core, draw, bitmap);
		return;
	}
	(*env)->ExceptionClear(env);
	jclass c = (*env)->GetObjectClass(env, bitmap);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "eraseColor", "(I)V"), (jint)0xFFF2EFE9);
	(*env)->DeleteLocalRef(env, c);
}
