/*
 * Replacement of the framework's missing native library libCloudFramework.so, written from the Java
 * callers in com.telrofen.group.CloudFramework (ZWTDictionary, ZWTJniObject, ZWTNetAPI,
 * ZWTGroupSQLiteDb, ZWTGroupHtml). Contract: shared/notes/framework.md section 1.
 * Shared declarations of the three sources: dict.c (dictionaries, string objects, text helpers),
 * net.c (request queue, cache database, SQLite), util.c (ZWTJniObject utilities, ZWTGroupHtml).
 */
#ifndef CFW_H
#define CFW_H

#include <jni.h>
#include <pthread.h>
#include <stddef.h>
#include <stdint.h>
#include <cjson/cJSON.h>

#define H2P(h) ((void *)(intptr_t)(h))
#define P2H(p) ((jlong)(intptr_t)(p))
#define JNAME(cls, fn) Java_com_telrofen_group_CloudFramework_##cls##_##fn

/* One recursive mutex for dictionaries, string objects and SQLite. Never held while calling Java. */
extern pthread_mutex_t g_lock;
#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() pthread_mutex_unlock(&g_lock)

extern JavaVM *g_vm;
extern int g_log;
void cfw_log(const char *fmt, ...);

/* A JSON document shared by handles; freed with its last handle. Items replaced while other
 * handles share the document go to trash, so no handle points at freed memory. */
typedef struct { cJSON *root, *trash; int refs; } Doc;
typedef struct { Doc *doc; cJSON *node; } Dict;
/* Native byte buffer ("StrObj") that can also be null. */
typedef struct { unsigned char *data; size_t len; int isNull; } StrObj;

Dict *dict_new(cJSON *root);           /* takes ownership of root */
void dict_free(Dict *d);
void obj_set(Doc *doc, cJSON *obj, const char *key, cJSON *item);
StrObj *strobj_new(void);
void strobj_set(StrObj *s, const void *data, size_t len);
void strobj_free(StrObj *s);

/* Text and array conversions; results are malloc'ed, NUL-terminated, NULL for a null input. */
char *jstr_utf8(JNIEnv *env, jstring s);
jstring utf8_jstr(JNIEnv *env, const char *s, size_t len);
unsigned char *jbytes_dup(JNIEnv *env, jbyteArray a, size_t *len);
jbyteArray bytes_new(JNIEnv *env, const void *p, size_t len);
unsigned char *file_read(const char *path, size_t *len);
int mkdirs(const char *dir);

#endif
