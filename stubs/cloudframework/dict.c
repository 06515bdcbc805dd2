/*
 * Replacement of the framework's missing native library libCloudFramework.so (see cfw.h):
 * ZWTDictionary's JSON documents on cJSON, the string objects of ZWTJniObject, text helpers.
 * A handle is a Dict {doc, node}; GetKeyValueDic children share the parent's Doc (refcounted).
 */
#include "cfw.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

pthread_mutex_t g_lock;
JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&g_lock, &a);
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* ---- text helpers ---- */

char *jstr_utf8(JNIEnv *env, jstring s)
{
    if (!s) return NULL;
    jsize n = (*env)->GetStringLength(env, s);
    jchar *u = malloc((n ? n : 1) * sizeof(jchar));
    unsigned char *o = malloc(3 * (size_t)n + 1), *p = o;
    (*env)->GetStringRegion(env, s, 0, n, u);
    for (jsize i = 0; i < n; i++) {
        uint32_t c = u[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] <= 0xDFFF)
            c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
        else if (c >= 0xD800 && c <= 0xDFFF)
            c = 0xFFFD;
        if (c < 0x80) *p++ = c;
        else if (c < 0x800) { *p++ = 0xC0 | c >> 6; *p++ = 0x80 | (c & 0x3F); }
        else if (c < 0x10000) { *p++ = 0xE0 | c >> 12; *p++ = 0x80 | (c >> 6 & 0x3F); *p++ = 0x80 | (c & 0x3F); }
        else { *p++ = 0xF0 | c >> 18; *p++ = 0x80 | (c >> 12 & 0x3F); *p++ = 0x80 | (c >> 6 & 0x3F); *p++ = 0x80 | (c & 0x3F); }
    }
    *p = 0;
    free(u);
    return (char *)o;
}

/* Decodes UTF-8 (bad bytes become U+FFFD) into a Java string. */
jstring utf8_jstr(JNIEnv *env, const char *str, size_t len)
{
    if (!str) return NULL;
    const unsigned char *s = (const unsigned char *)str, *e = s + len;
    jchar *u = malloc((len ? len : 1) * sizeof(jchar));
    jsize n = 0;
    while (s < e) {
        uint32_t c = *s;
        int k = c < 0x80 ? 0 : (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2 : (c & 0xF8) == 0xF0 ? 3 : -1;
        if (k > 0 && s + k < e) {
            c &= 0x3F >> k;
            for (int i = 1; i <= k; i++) {
                if ((s[i] & 0xC0) != 0x80) { k = -1; break; }
                c = c << 6 | (s[i] & 0x3F);
            }
        } else if (k > 0) k = -1;
        if (k < 0 || c > 0x10FFFF || (c >= 0xD800 && c <= 0xDFFF) || (k == 1 && c < 0x80) ||
            (k == 2 && c < 0x800) || (k == 3 && c < 0x10000)) { c = 0xFFFD; k = 0; }
        s += k + 1;
        if (c >= 0x10000) { c -= 0x10000; u[n++] = 0xD800 + (c >> 10); u[n++] = 0xDC00 + (c & 0x3FF); }
        else u[n++] = c;
    }
    jstring r = (*env)->NewString(env, u, n);
    free(u);
    return r;
}

unsigned char *jbytes_dup(JNIEnv *env, jbyteArray a, size_t *len)
{
    if (!a) return NULL;
    jsize n = (*env)->GetArrayLength(env, a);
    unsigned char *p = malloc((size_t)n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)p);
    p[n] = 0;
    if (len) *len = n;
    return p;
}

jbyteArray bytes_new(JNIEnv *env, const void *p, size_t len)
{
    if (!p) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
    if (a && len) (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)p);
    return a;
}

unsigned char *file_read(const char *path, size_t *len)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return NULL;
    size_t cap = 4096, n = 0, r;
    unsigned char *b = malloc(cap + 1);
    while ((r = fread(b + n, 1, cap - n, f)) > 0)
        if ((n += r) == cap) b = realloc(b, (cap *= 2) + 1);
    fclose(f);
    b[n] = 0;
    *len = n;
    return b;
}

/* ---- documents and handles ---- */

Dict *dict_new(cJSON *root)
{
    Doc *doc = calloc(1, sizeof(Doc));
    Dict *d = malloc(sizeof(Dict));
    doc->root = root;
    doc->refs = 1;
    d->doc = doc;
    d->node = root;
    return d;
}

static void doc_unref(Doc *doc)
{
    if (--doc->refs > 0) return;
    cJSON_Delete(doc->root);
    cJSON_Delete(doc->trash);
    free(doc);
}

void dict_free(Dict *d)
{
    if (!d) return;
    doc_unref(d->doc);
    free(d);
}

/* Sets key in object obj, replacing an existing entry in place (linked by hand: cJSON's own
 * replace frees the old item, which a sharing handle may still point into). */
void obj_set(Doc *doc, cJSON *obj, const char *key, cJSON *item)
{
    cJSON *old = obj->child;
    while (old && strcmp(old->string ? old->string : "", key)) old = old->next;
    if (!old) { cJSON_AddItemToObject(obj, key, item); return; }
    item->string = strdup(key);
    item->next = old->next;
    item->prev = old->prev;
    if (old == obj->child) obj->child = item; else old->prev->next = item;
    if (old->next) old->next->prev = item; else obj->child->prev = item;
    old->next = old->prev = NULL;
    if (doc && doc->refs > 1) {
        if (!doc->trash) doc->trash = cJSON_CreateArray();
        cJSON_AddItemToArray(doc->trash, old);
    } else
        cJSON_Delete(old);
}

/* Text of a value: strings as they are, integers without ".0", bools "1"/"0", null NULL. */
static char *render(const cJSON *it)
{
    char b[64];
    if (!it || cJSON_IsNull(it)) return NULL;
    if (cJSON_IsString(it) || cJSON_IsRaw(it)) return strdup(it->valuestring ? it->valuestring : "");
    if (cJSON_IsBool(it)) return strdup(cJSON_IsTrue(it) ? "1" : "0");
    if (cJSON_IsNumber(it)) {
        double d = it->valuedouble;
        if (d == d && d > -9.2e18 && d < 9.2e18 && d == (double)(long long)d)
            snprintf(b, sizeof b, "%lld", (long long)d);
        else {
            snprintf(b, sizeof b, "%.15g", d);
            if (strtod(b, NULL) != d) snprintf(b, sizeof b, "%.17g", d);
        }
        return strdup(b);
    }
    return cJSON_PrintUnformatted(it);
}

static jbyteArray render_bytes(JNIEnv *env, const cJSON *it)
{
    char *s = render(it);
    jbyteArray a = s ? bytes_new(env, s, strlen(s)) : NULL;
    free(s);
    return a;
}

static cJSON *key_item(Dict *d, JNIEnv *env, jstring key)
{
    if (!d || !key || !cJSON_IsObject(d->node)) return NULL;
    char *k = jstr_utf8(env, key);
    cJSON *it = cJSON_GetObjectItemCaseSensitive(d->node, k);
    free(k);
    return it;
}

static int type_code(const cJSON *n)
{
    return !n ? 0 : cJSON_IsObject(n) ? 1 : cJSON_IsArray(n) ? 2 : 3;
}

#define DICT(name, ret) JNIEXPORT ret JNICALL JNAME(ZWTDictionary, name)

DICT(CreatZWTGroupJson, jlong)(JNIEnv *env, jobject thiz)
{
    LOCK();
    Dict *d = dict_new(cJSON_CreateObject());
    UNLOCK();
    return P2H(d);
}

DICT(ZWTGroupJsonRelase, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    if (!h) return 0;
    LOCK();
    dict_free(H2P(h));
    UNLOCK();
    return 1;
}

/* Parses text (NUL at text[len]) into a new document for the handle; on failure the content stays.
 * The length given to cJSON counts the NUL, which its trailing-garbage check looks at. */
static int load_text(Dict *d, const char *text, size_t len)
{
    cJSON *root = text ? cJSON_ParseWithLengthOpts(text, len + 1, NULL, 1) : NULL;
    if (!root) return 0;
    Doc *doc = calloc(1, sizeof(Doc));
    doc->root = root;
    doc->refs = 1;
    doc_unref(d->doc);
    d->doc = doc;
    d->node = root;
    return 1;
}

DICT(LoadJsonFile, jint)(JNIEnv *env, jobject thiz, jlong h, jstring file)
{
    if (!h) return 0;
    char *path = jstr_utf8(env, file);
    size_t n = 0;
    unsigned char *text = file_read(path, &n);
    LOCK();
    int rs = load_text(H2P(h), (char *)text, n);
    UNLOCK();
    free(path);
    free(text);
    return rs;
}

DICT(LoadJsonString, jint)(JNIEnv *env, jobject thiz, jlong h, jstring s)
{
    if (!h) return 0;
    char *text = jstr_utf8(env, s);
    LOCK();
    int rs = load_text(H2P(h), text, text ? strlen(text) : 0);
    UNLOCK();
    free(text);
    return rs;
}

DICT(GetKeyValue, jbyteArray)(JNIEnv *env, jobject thiz, jlong h, jstring key, jlong tmp)
{
    LOCK();
    jbyteArray a = render_bytes(env, key_item(H2P(h), env, key));
    UNLOCK();
    return a;
}

DICT(GetKeyValueObj, jlong)(JNIEnv *env, jobject thiz, jlong h, jstring key, jlong tmp)
{
    LOCK();
    cJSON *it = key_item(H2P(h), env, key);
    UNLOCK();
    return P2H(it);
}

DICT(GetArrayValueObj, jlong)(JNIEnv *env, jobject thiz, jlong h, jlong arr, jint i)
{
    if (!arr || i < 0) return 0;
    LOCK();
    cJSON *it = cJSON_GetArrayItem(H2P(arr), i);
    UNLOCK();
    return P2H(it);
}

DICT(GetArrayValue, jbyteArray)(JNIEnv *env, jobject thiz, jlong h, jlong arr, jint i)
{
    if (!arr || i < 0) return NULL;
    LOCK();
    jbyteArray a = render_bytes(env, cJSON_GetArrayItem(H2P(arr), i));
    UNLOCK();
    return a;
}

DICT(GetArrayLength, jint)(JNIEnv *env, jobject thiz, jlong h, jlong arr)
{
    LOCK();
    int n = cJSON_IsArray((cJSON *)H2P(arr)) ? cJSON_GetArraySize(H2P(arr)) : 0;
    UNLOCK();
    return n;
}

DICT(GetDictionaryType, jint)(JNIEnv *env, jobject thiz, jlong h, jlong node)
{
    return type_code(H2P(node));
}

DICT(GetDictionaryKeyType, jint)(JNIEnv *env, jobject thiz, jlong h, jstring key, jlong tmp)
{
    LOCK();
    int t = type_code(key_item(H2P(h), env, key));
    UNLOCK();
    return t;
}

/* Stores item under key in the handle's object; frees item if there is no object. */
static int set_item(JNIEnv *env, jlong h, jstring key, cJSON *item)
{
    Dict *d = H2P(h);
    if (!d || !key || !cJSON_IsObject(d->node)) { cJSON_Delete(item); return 0; }
    char *k = jstr_utf8(env, key);
    obj_set(d->doc, d->node, k, item);
    free(k);
    return 1;
}

DICT(SetObjectString, jint)(JNIEnv *env, jobject thiz, jlong h, jstring key, jstring v)
{
    char *s = jstr_utf8(env, v);
    LOCK();
    int rs = set_item(env, h, key, s ? cJSON_CreateString(s) : cJSON_CreateNull());
    UNLOCK();
    free(s);
    return rs;
}

DICT(SetObjectDictionary, jint)(JNIEnv *env, jobject thiz, jlong h, jstring key, jlong other)
{
    LOCK();
    Dict *o = H2P(other);
    int rs = set_item(env, h, key, o ? cJSON_Duplicate(o->node, 1) : cJSON_CreateObject());
    UNLOCK();
    return rs;
}

DICT(SetObjectArray, jlong)(JNIEnv *env, jobject thiz, jlong h, jstring key)
{
    LOCK();
    cJSON *arr = cJSON_CreateArray();
    if (!set_item(env, h, key, arr)) arr = NULL;
    UNLOCK();
    return P2H(arr);
}

DICT(SetArrayDictionary, jlong)(JNIEnv *env, jobject thiz, jlong arr, jlong other)
{
    if (!arr) return 0;
    LOCK();
    Dict *o = H2P(other);
    cJSON_AddItemToArray(H2P(arr), o ? cJSON_Duplicate(o->node, 1) : cJSON_CreateObject());
    UNLOCK();
    return arr;
}

DICT(SetArrayString, jlong)(JNIEnv *env, jobject thiz, jlong arr, jstring v)
{
    if (!arr) return 0;
    char *s = jstr_utf8(env, v);
    LOCK();
    cJSON_AddItemToArray(H2P(arr), s ? cJSON_CreateString(s) : cJSON_CreateNull());
    UNLOCK();
    free(s);
    return arr;
}

DICT(SetJsonObject, jint)(JNIEnv *env, jobject thiz, jlong h, jlong mainH, jlong node)
{
    Dict *d = H2P(h), *m = H2P(mainH);
    if (!d || !m) return 0;
    LOCK();
    m->doc->refs++;
    Doc *old = d->doc;
    d->doc = m->doc;
    d->node = node ? (cJSON *)H2P(node) : m->node;
    doc_unref(old);
    UNLOCK();
    return 1;
}

DICT(GetJsonString, jbyteArray)(JNIEnv *env, jobject thiz, jlong h)
{
    Dict *d = H2P(h);
    if (!d) return NULL;
    LOCK();
    char *s = cJSON_PrintUnformatted(d->node);
    jbyteArray a = s ? bytes_new(env, s, strlen(s)) : NULL;
    UNLOCK();
    free(s);
    return a;
}

DICT(AllKeysSize, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    Dict *d = H2P(h);
    LOCK();
    int n = d && cJSON_IsObject(d->node) ? cJSON_GetArraySize(d->node) : 0;
    UNLOCK();
    return n;
}

DICT(KeyIndex, jbyteArray)(JNIEnv *env, jobject thiz, jlong h, jint i)
{
    Dict *d = H2P(h);
    jbyteArray a = NULL;
    LOCK();
    cJSON *it = d && cJSON_IsObject(d->node) && i >= 0 ? cJSON_GetArrayItem(d->node, i) : NULL;
    if (it && it->string) a = bytes_new(env, it->string, strlen(it->string));
    UNLOCK();
    return a;
}

DICT(CreatZWTGroupJsonEx, jlong)(JNIEnv *env, jobject thiz, jlong row)
{
    Dict *r = H2P(row);
    if (!r) return 0;
    LOCK();
    Dict *d = dict_new(cJSON_Duplicate(r->node, 1));
    UNLOCK();
    return P2H(d);
}

/* ---- string objects ---- */

StrObj *strobj_new(void)
{
    StrObj *s = calloc(1, sizeof(StrObj));
    s->isNull = 1;
    return s;
}

void strobj_set(StrObj *s, const void *data, size_t len)
{
    free(s->data);
    s->data = NULL;
    s->len = 0;
    s->isNull = !data;
    if (data) {
        s->data = malloc(len ? len : 1);
        memcpy(s->data, data, len);
        s->len = len;
    }
}

void strobj_free(StrObj *s)
{
    if (!s) return;
    free(s->data);
    free(s);
}

JNIEXPORT jint JNICALL JNAME(ZWTJniObject, SaveFrameworkString)(JNIEnv *env, jobject thiz, jlong so, jbyteArray a)
{
    if (!so) return 0;
    size_t n = 0;
    unsigned char *p = jbytes_dup(env, a, &n);
    LOCK();
    strobj_set(H2P(so), p, n);
    UNLOCK();
    free(p);
    return 1;
}

JNIEXPORT jbyteArray JNICALL JNAME(ZWTJniObject, GetZWTString)(JNIEnv *env, jobject thiz, jlong so)
{
    StrObj *s = H2P(so);
    if (!s) return NULL;
    LOCK();
    jbyteArray a = s->isNull ? NULL : bytes_new(env, s->data, s->len);
    UNLOCK();
    return a;
}
