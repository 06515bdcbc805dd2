/*
 * Replacement of the framework's missing native library libCloudFramework.so (see cfw.h):
 * ZWTNetAPI's request queue and worker threads (the HTTP itself is Java's RequestWork), the NetCache
 * SQLite database with the reply cache, and ZWTGroupSQLiteDb.
 */
#include "cfw.h"
#include <errno.h>
#include <sqlite3.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

typedef struct { sqlite3 *db; int net; } SqlDb;

typedef struct Job {
    struct Job *next;
    int id, cacheDay, running, cancelled;
    char *url, *json;
    long long enq_ms;
} Job;

typedef struct {
    pthread_mutex_t qlock;      /* guards jobs, stop, refs, inited */
    pthread_cond_t cond;
    Job *jobs;                  /* queued and running jobs, oldest first */
    pthread_t *th;
    int nth, inited, stop, refs;
    SqlDb *sql;
} NetAPI;

static jclass g_cls;
static jmethodID g_work, g_finish;
static unsigned g_ids;

#define CACHE_TABLE "CREATE TABLE IF NOT EXISTS ZWTNetCache(key TEXT PRIMARY KEY, data BLOB, " \
                    "version TEXT, stored_at INTEGER, cache_day INTEGER)"

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

int mkdirs(const char *dir)
{
    char *p = strdup(dir);
    for (char *s = p; *s; s++)
        if (*s == '/' && s != p) { *s = 0; mkdir(p, 0777); *s = '/'; }
    int rs = mkdir(p, 0777) == 0 || errno == EEXIST;
    free(p);
    return rs;
}

static void clear_exc(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        if (g_log) (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Caches ZWTNetAPI and its two statics; FindClass must run on a Java thread (class loader). */
static int cache_class(JNIEnv *env)
{
    if (g_cls) return 1;
    jclass c = (*env)->FindClass(env, "com/telrofen/group/CloudFramework/ZWTNetAPI");
    if (!c) { clear_exc(env); return 0; }
    g_work = (*env)->GetStaticMethodID(env, c, "RequestWork", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;J)V");
    g_finish = (*env)->GetStaticMethodID(env, c, "RequestFinish", "([BIIJ)I");
    if (!g_work || !g_finish) { clear_exc(env); return 0; }
    g_cls = (*env)->NewGlobalRef(env, c);
    return 1;
}

static char *cache_key(const char *url, const char *json)
{
    size_t a = url ? strlen(url) : 0, b = json ? strlen(json) : 0;
    char *k = malloc(a + b + 2);
    memcpy(k, url ? url : "", a);
    k[a] = '\n';
    memcpy(k + a + 1, json ? json : "", b + 1);
    return k;
}

/* Valid cache row of key (call under g_lock): data and/or version, malloc'ed. */
static int cache_get(SqlDb *s, const char *key, unsigned char **data, size_t *len, char **version)
{
    sqlite3_stmt *st;
    int found = 0;
    if (!s || !s->db || sqlite3_prepare_v2(s->db, "SELECT data, version FROM ZWTNetCache WHERE key=? "
                                           "AND cache_day>0 AND ?-stored_at < cache_day*86400", -1, &st, NULL))
        return 0;
    sqlite3_bind_text(st, 1, key, -1, SQLITE_STATIC);
    sqlite3_bind_int64(st, 2, time(NULL));
    if (sqlite3_step(st) == SQLITE_ROW) {
        found = 1;
        if (data) {
            *len = sqlite3_column_bytes(st, 0);
            *data = malloc(*len + 1);
            memcpy(*data, sqlite3_column_blob(st, 0) ? sqlite3_column_blob(st, 0) : "", *len);
        }
        if (version) {
            const char *v = (const char *)sqlite3_column_text(st, 1);
            *version = strdup(v ? v : "");
        }
    }
    sqlite3_finalize(st);
    return found;
}

static void cache_put(SqlDb *s, const char *key, const void *data, size_t len, const void *ver, size_t vlen, int days)
{
    sqlite3_stmt *st;
    if (!s->db || sqlite3_prepare_v2(s->db, "INSERT OR REPLACE INTO ZWTNetCache VALUES(?,?,?,?,?)", -1, &st, NULL))
        return;
    sqlite3_bind_text(st, 1, key, -1, SQLITE_STATIC);
    sqlite3_bind_blob(st, 2, data, (int)len, SQLITE_STATIC);
    sqlite3_bind_text(st, 3, ver, (int)vlen, SQLITE_STATIC);
    sqlite3_bind_int64(st, 4, time(NULL));
    sqlite3_bind_int(st, 5, days);
    if (sqlite3_step(st) != SQLITE_DONE) cfw_log("cache store: %s", sqlite3_errmsg(s->db));
    sqlite3_finalize(st);
}

static int is_cancelled(NetAPI *n, Job *j)
{
    pthread_mutex_lock(&n->qlock);
    int c = j->cancelled;
    pthread_mutex_unlock(&n->qlock);
    return c;
}

/* One request (notes 1.4 steps 2-8); no native lock is held during the Java calls. */
static void run_job(JNIEnv *env, NetAPI *n, Job *j)
{
    char *key = cache_key(j->url, j->json), *version = NULL;
    unsigned char *data = NULL;
    size_t len = 0;
    StrObj *so = strobj_new();
    LOCK();
    cache_get(n->sql, key, NULL, NULL, &version);
    UNLOCK();
    if (g_cls && !is_cancelled(n, j) && (*env)->PushLocalFrame(env, 16) == 0) {
        jstring url = utf8_jstr(env, j->url, j->url ? strlen(j->url) : 0);
        jstring json = utf8_jstr(env, j->json, j->json ? strlen(j->json) : 0);
        jstring itime = version && *version ? utf8_jstr(env, version, strlen(version)) : NULL;
        (*env)->CallStaticVoidMethod(env, g_cls, g_work, url, j->json ? 0 : 1, itime, json, P2H(so));
        clear_exc(env);
        LOCK();
        if (!so->isNull) {
            len = so->len;
            data = malloc(len + 1);
            memcpy(data, so->data, len);
        }
        strobj_set(so, NULL, 0);
        UNLOCK();
        /* The views store a request's id only after AddRequest returns, and match replies to it. */
        long long wait = j->enq_ms + 100 - now_ms();
        if (wait > 0) {
            struct timespec t = { wait / 1000, (wait % 1000) * 1000000 };
            nanosleep(&t, NULL);
        }
        if (!is_cancelled(n, j)) {
            jint rs = (*env)->CallStaticIntMethod(env, g_cls, g_finish, bytes_new(env, data, len), j->id, 0, P2H(so));
            clear_exc(env);
            if (j->cacheDay > 0 && len > 0 && !(len >= 5 && !memcmp(data, "HTTP:", 5))) {
                LOCK();
                if (!so->isNull && so->len > 0)
                    cache_put(n->sql, key, data, len, so->data, so->len, j->cacheDay);
                else if (rs == 2)
                    cache_put(n->sql, key, data, len, "", 0, j->cacheDay);
                UNLOCK();
            }
        }
        (*env)->PopLocalFrame(env, NULL);
    }
    strobj_free(so);
    free(data);
    free(version);
    free(key);
}

static void job_free(Job *j)
{
    free(j->url);
    free(j->json);
    free(j);
}

static void *worker(void *arg)
{
    NetAPI *n = arg;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, NULL) != JNI_OK) return NULL;
    for (;;) {
        Job *j = NULL, **pp;
        pthread_mutex_lock(&n->qlock);
        while (!n->stop) {
            for (j = n->jobs; j && j->running; j = j->next) ;
            if (j) break;
            pthread_cond_wait(&n->cond, &n->qlock);
        }
        if (n->stop) { pthread_mutex_unlock(&n->qlock); break; }
        j->running = 1;
        pthread_mutex_unlock(&n->qlock);
        run_job(env, n, j);
        pthread_mutex_lock(&n->qlock);
        for (pp = &n->jobs; *pp != j; pp = &(*pp)->next) ;
        *pp = j->next;
        pthread_mutex_unlock(&n->qlock);
        job_free(j);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

#define NET(name, ret) JNIEXPORT ret JNICALL JNAME(ZWTNetAPI, name)

NET(CreatNetAPI, jlong)(JNIEnv *env, jobject thiz)
{
    if (!cache_class(env)) return 0;
    NetAPI *n = calloc(1, sizeof(NetAPI));
    pthread_mutex_init(&n->qlock, NULL);
    pthread_cond_init(&n->cond, NULL);
    n->sql = calloc(1, sizeof(SqlDb));
    n->sql->net = 1;
    return P2H(n);
}

static sqlite3 *open_cache(const char *file)
{
    sqlite3 *db = NULL;
    int flags = SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE | SQLITE_OPEN_FULLMUTEX;
    if (sqlite3_open_v2(file, &db, flags, NULL) || sqlite3_exec(db, CACHE_TABLE, NULL, NULL, NULL)) {
        cfw_log("NetCache %s: %s", file, db ? sqlite3_errmsg(db) : "no memory");
        sqlite3_close(db);
        return NULL;
    }
    return db;
}

NET(OnInitNetAPI, jint)(JNIEnv *env, jobject thiz, jlong h, jstring jpath, jint threads)
{
    NetAPI *n = H2P(h);
    if (!n) return 0;
    cache_class(env);
    pthread_mutex_lock(&n->qlock);
    n->refs++;
    if (!n->inited) {
        n->inited = 1;
        char *path = jstr_utf8(env, jpath);
        if (path && *path) {
            char *file = malloc(strlen(path) + 16);
            sprintf(file, "%s/NetCache.db", path);
            mkdirs(path);
            LOCK();
            n->sql->db = open_cache(file);
            UNLOCK();
            free(file);
        }
        LOCK();
        if (!n->sql->db) n->sql->db = open_cache(":memory:");
        UNLOCK();
        free(path);
        n->nth = threads < 1 ? 1 : threads > 32 ? 32 : threads;
        n->th = calloc(n->nth, sizeof(pthread_t));
        for (int i = 0; i < n->nth; i++) pthread_create(&n->th[i], NULL, worker, n);
    }
    pthread_mutex_unlock(&n->qlock);
    return 1;
}

/* Each ZWTNetAPI instance that ran OnInitNetAPI releases once; the last release stops the
 * workers and closes the database. The SqlDb wrapper stays, so old handles to it stay valid. */
NET(NetAPIRelase, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    NetAPI *n = H2P(h);
    if (!n) return 0;
    pthread_mutex_lock(&n->qlock);
    if (--n->refs > 0) { pthread_mutex_unlock(&n->qlock); return 1; }
    n->stop = 1;
    pthread_cond_broadcast(&n->cond);
    pthread_mutex_unlock(&n->qlock);
    for (int i = 0; i < n->nth; i++)
        if (!pthread_equal(n->th[i], pthread_self())) pthread_join(n->th[i], NULL);
    while (n->jobs) { Job *j = n->jobs; n->jobs = j->next; job_free(j); }
    LOCK();
    sqlite3_close(n->sql->db);
    n->sql->db = NULL;
    UNLOCK();
    pthread_mutex_destroy(&n->qlock);
    pthread_cond_destroy(&n->cond);
    free(n->th);
    free(n);
    return 1;
}

NET(AddRequest, jint)(JNIEnv *env, jobject thiz, jlong h, jstring url, jstring json, jint cacheDay)
{
    NetAPI *n = H2P(h);
    if (!n) return 0;
    cache_class(env);
    Job *j = calloc(1, sizeof(Job)), **pp;
    j->id = (int)(__atomic_fetch_add(&g_ids, 1, __ATOMIC_SEQ_CST) % 0x7FFFFFFEu) + 1;
    j->url = jstr_utf8(env, url);
    j->json = jstr_utf8(env, json);
    j->cacheDay = cacheDay;
    j->enq_ms = now_ms();
    pthread_mutex_lock(&n->qlock);
    for (pp = &n->jobs; *pp; pp = &(*pp)->next) ;
    *pp = j;
    pthread_cond_signal(&n->cond);
    int id = j->id;
    pthread_mutex_unlock(&n->qlock);
    return id;
}

NET(CancelRequest, void)(JNIEnv *env, jobject thiz, jlong h, jint id)
{
    NetAPI *n = H2P(h);
    if (!n) return;
    pthread_mutex_lock(&n->qlock);
    for (Job **pp = &n->jobs; *pp; pp = &(*pp)->next) {
        Job *j = *pp;
        if (j->id != id) continue;
        if (j->running) j->cancelled = 1;
        else { *pp = j->next; job_free(j); }
        break;
    }
    pthread_mutex_unlock(&n->qlock);
}

NET(GetRequestCache, jbyteArray)(JNIEnv *env, jobject thiz, jlong h, jstring url, jstring json)
{
    NetAPI *n = H2P(h);
    if (!n || !url) return NULL;
    char *u = jstr_utf8(env, url), *js = jstr_utf8(env, json), *key = cache_key(u, js);
    unsigned char *data = NULL;
    size_t len = 0;
    LOCK();
    cache_get(n->sql, key, &data, &len, NULL);
    UNLOCK();
    jbyteArray a = bytes_new(env, data, len);
    free(data);
    free(key);
    free(u);
    free(js);
    return a;
}

NET(ClearCacheDb, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    NetAPI *n = H2P(h);
    if (!n) return 0;
    LOCK();
    int rs = n->sql->db && sqlite3_exec(n->sql->db, "DELETE FROM ZWTNetCache", NULL, NULL, NULL) == SQLITE_OK;
    UNLOCK();
    return rs;
}

/* Size in bytes of the cached replies (the app shows it as the cache size). */
NET(GetCacheDb, jlong)(JNIEnv *env, jobject thiz, jlong h)
{
    NetAPI *n = H2P(h);
    sqlite3_stmt *st;
    jlong size = 0;
    if (!n) return 0;
    LOCK();
    if (n->sql->db && !sqlite3_prepare_v2(n->sql->db, "SELECT COALESCE(SUM(length(data)),0) FROM ZWTNetCache", -1, &st, NULL)) {
        if (sqlite3_step(st) == SQLITE_ROW) size = sqlite3_column_int64(st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return size;
}

/* ---- ZWTGroupSQLiteDb ---- */

#define SQL(name, ret) JNIEXPORT ret JNICALL JNAME(ZWTGroupSQLiteDb, name)

SQL(CreatSQLiteDb, jlong)(JNIEnv *env, jobject thiz)
{
    SqlDb *s = calloc(1, sizeof(SqlDb));
    if (sqlite3_open(":memory:", &s->db)) { sqlite3_close(s->db); free(s); return 0; }
    return P2H(s);
}

SQL(SQLiteDbRelase, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    SqlDb *s = H2P(h);
    if (!s) return 0;
    if (s->net) return 1;
    LOCK();
    sqlite3_close(s->db);
    UNLOCK();
    free(s);
    return 1;
}

SQL(CreatNetAPIGetSQLiteDb, jlong)(JNIEnv *env, jobject thiz, jlong net)
{
    return net ? P2H(((NetAPI *)H2P(net))->sql) : 0;
}

/* A result row is a Dict {column: decimal of a StrObj}; frees the StrObjs and the row. */
static void row_free(Dict *row)
{
    for (cJSON *c = row->node->child; c; c = c->next)
        if (cJSON_IsString(c)) strobj_free(H2P(strtoll(c->valuestring, NULL, 10)));
    dict_free(row);
}

/* Fills dict with "0","1",... -> decimal of a row Dict (layout read by ZWTGroupSQLiteDb.java). */
SQL(GetSqlResult, jint)(JNIEnv *env, jobject thiz, jlong h, jstring jsql, jlong dictH)
{
    SqlDb *s = H2P(h);
    Dict *d = H2P(dictH);
    if (!s || !d || !jsql) return 0;
    char *sql = jstr_utf8(env, jsql), buf[32];
    Dict **rows = NULL;
    int n = 0, rc = SQLITE_ERROR;
    sqlite3_stmt *st = NULL;
    LOCK();
    if (s->db && cJSON_IsObject(d->node) && !sqlite3_prepare_v2(s->db, sql, -1, &st, NULL) && st) {
        while ((rc = sqlite3_step(st)) == SQLITE_ROW) {
            Dict *row = dict_new(cJSON_CreateObject());
            for (int c = 0; c < sqlite3_column_count(st); c++) {
                StrObj *so = strobj_new();
                int t = sqlite3_column_type(st, c);
                if (t == SQLITE_BLOB)
                    strobj_set(so, sqlite3_column_blob(st, c) ? sqlite3_column_blob(st, c) : "", sqlite3_column_bytes(st, c));
                else if (t != SQLITE_NULL)
                    strobj_set(so, sqlite3_column_text(st, c), sqlite3_column_bytes(st, c));
                snprintf(buf, sizeof buf, "%lld", (long long)P2H(so));
                const char *name = sqlite3_column_name(st, c);
                cJSON_AddItemToObject(row->node, name ? name : "", cJSON_CreateString(buf));
            }
            rows = realloc(rows, (n + 1) * sizeof(Dict *));
            rows[n++] = row;
        }
    }
    if (rc != SQLITE_DONE) {
        if (s->db) cfw_log("GetSqlResult: %s", sqlite3_errmsg(s->db));
        for (int i = 0; i < n; i++) row_free(rows[i]);
    } else
        for (int i = 0; i < n; i++) {
            char key[16];
            snprintf(key, sizeof key, "%d", i);
            snprintf(buf, sizeof buf, "%lld", (long long)P2H(rows[i]));
            cJSON_AddItemToObject(d->node, key, cJSON_CreateString(buf));
        }
    sqlite3_finalize(st);
    UNLOCK();
    free(rows);
    free(sql);
    return rc == SQLITE_DONE;
}

SQL(ExecDbSql, jint)(JNIEnv *env, jobject thiz, jlong h, jstring jsql, jobjectArray blobs)
{
    SqlDb *s = H2P(h);
    if (!s || !jsql) return 0;
    char *sql = jstr_utf8(env, jsql);
    int rc;
    LOCK();
    if (!s->db) rc = SQLITE_ERROR;
    else if (!blobs) rc = sqlite3_exec(s->db, sql, NULL, NULL, NULL) == SQLITE_OK ? SQLITE_DONE : SQLITE_ERROR;
    else {
        sqlite3_stmt *st = NULL;
        rc = sqlite3_prepare_v2(s->db, sql, -1, &st, NULL);
        if (rc == SQLITE_OK) {
            jsize nb = (*env)->GetArrayLength(env, blobs);
            for (jsize i = 0; i < nb; i++) {
                jbyteArray b = (*env)->GetObjectArrayElement(env, blobs, i);
                size_t len = 0;
                unsigned char *p = jbytes_dup(env, b, &len);
                if (p) sqlite3_bind_blob(st, i + 1, p, (int)len, SQLITE_TRANSIENT);
                else sqlite3_bind_null(st, i + 1);
                free(p);
                if (b) (*env)->DeleteLocalRef(env, b);
            }
            while ((rc = sqlite3_step(st)) == SQLITE_ROW) ;
        }
        sqlite3_finalize(st);
    }
    if (rc != SQLITE_DONE && s->db) cfw_log("ExecDbSql: %s", sqlite3_errmsg(s->db));
    UNLOCK();
    free(sql);
    return rc == SQLITE_DONE;
}

SQL(FreeResult, jint)(JNIEnv *env, jobject thiz, jlong h, jlong dictH)
{
    Dict *d = H2P(dictH);
    if (!d) return 0;
    LOCK();
    if (cJSON_IsObject(d->node))
        while (d->node->child) {
            cJSON *c = cJSON_DetachItemViaPointer(d->node, d->node->child);
            if (cJSON_IsString(c)) row_free(H2P(strtoll(c->valuestring, NULL, 10)));
            cJSON_Delete(c);
        }
    UNLOCK();
    return 1;
}
