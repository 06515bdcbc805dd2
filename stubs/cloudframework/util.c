/*
 * Replacement of the framework's missing native library libCloudFramework.so (see cfw.h):
 * ZWTJniObject's utilities (log, AES+Base64, Base64, sensitive words, pinyin initials, user-info
 * file) and ZWTGroupHtml.
 */
#include "cfw.h"
#include <ctype.h>
#include <iconv.h>
#include <openssl/evp.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

int g_log;
static char *g_logfile;

void cfw_log(const char *fmt, ...)
{
    va_list ap;
    if (!g_log) return;
    LOCK();
    va_start(ap, fmt);
    fputs("[CloudFramework] ", stderr);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    va_end(ap);
    FILE *f = g_logfile ? fopen(g_logfile, "a") : NULL;
    if (f) {
        va_start(ap, fmt);
        vfprintf(f, fmt, ap);
        fputc('\n', f);
        va_end(ap);
        fclose(f);
    }
    UNLOCK();
}

#define JNI(name, ret) JNIEXPORT ret JNICALL JNAME(ZWTJniObject, name)

JNI(DisplayLog, jint)(JNIEnv *env, jobject thiz, jint islog, jstring logfile)
{
    char *f = jstr_utf8(env, logfile);
    LOCK();
    g_log = islog != 0;
    free(g_logfile);
    g_logfile = f;
    if (f && !*f) { free(f); g_logfile = NULL; }
    UNLOCK();
    return 1;
}

JNI(FrameworkLog, jint)(JNIEnv *env, jobject thiz, jstring msg)
{
    if (!g_log || !msg) return 1;
    char *m = jstr_utf8(env, msg);
    cfw_log("%s", m);
    free(m);
    return 1;
}

JNI(CloudFrameworkRelase, jint)(JNIEnv *env, jobject thiz)
{
    LOCK();
    free(g_logfile);
    g_logfile = NULL;
    UNLOCK();
    return 1;
}

/* ---- AES and Base64 ---- */

static jstring b64_jstr(JNIEnv *env, const unsigned char *p, int n)
{
    unsigned char *o = malloc(4 * ((n + 2) / 3) + 1);
    EVP_EncodeBlock(o, p, n);
    jstring s = (*env)->NewStringUTF(env, (char *)o);
    free(o);
    return s;
}

/* AES-128-ECB, PKCS#7, this library's own fixed key; the server only stores and compares it. */
JNI(AESBase64, jstring)(JNIEnv *env, jobject thiz, jstring pw)
{
    static const unsigned char key[16] = "cfw-replacement!";
    if (!pw) return NULL;
    char *in = jstr_utf8(env, pw);
    int n = (int)strlen(in), a = 0, b = 0;
    unsigned char *out = malloc(n + 16);
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int ok = EVP_EncryptInit_ex(c, EVP_aes_128_ecb(), NULL, key, NULL) &&
             EVP_EncryptUpdate(c, out, &a, (unsigned char *)in, n) && EVP_EncryptFinal_ex(c, out + a, &b);
    EVP_CIPHER_CTX_free(c);
    jstring s = ok ? b64_jstr(env, out, a + b) : NULL;
    free(out);
    free(in);
    return s;
}

JNI(Base64Encode, jstring)(JNIEnv *env, jobject thiz, jbyteArray in)
{
    size_t n = 0;
    unsigned char *p = jbytes_dup(env, in, &n);
    if (!p) return NULL;
    jstring s = b64_jstr(env, p, (int)n);
    free(p);
    return s;
}

/* Lenient: skips whitespace, accepts "-_" and missing padding; NULL for other characters. */
JNI(Base64Decode, jbyteArray)(JNIEnv *env, jobject thiz, jbyteArray in)
{
    size_t n = 0, o = 0;
    unsigned char *p = jbytes_dup(env, in, &n);
    if (!p) return NULL;
    unsigned char *out = malloc(n * 3 / 4 + 3);
    unsigned acc = 0;
    int bits = 0, bad = 0;
    for (size_t i = 0; i < n && p[i] != '='; i++) {
        int c = p[i], v;
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n') continue;
        if (c >= 'A' && c <= 'Z') v = c - 'A';
        else if (c >= 'a' && c <= 'z') v = c - 'a' + 26;
        else if (c >= '0' && c <= '9') v = c - '0' + 52;
        else if (c == '+' || c == '-') v = 62;
        else if (c == '/' || c == '_') v = 63;
        else { bad = 1; break; }
        acc = acc << 6 | v;
        if ((bits += 6) >= 8) { bits -= 8; out[o++] = acc >> bits & 0xFF; }
    }
    jbyteArray r = bad ? NULL : bytes_new(env, out, o);
    free(out);
    free(p);
    return r;
}

/* ---- sensitive words: UTF-8 file, one word a line; substring match, ASCII case-insensitive ---- */

static void ascii_lower(char *s)
{
    for (; *s; s++) if (*s >= 'A' && *s <= 'Z') *s += 32;
}

JNI(CheckSensitiveWord, jint)(JNIEnv *env, jobject thiz, jstring dbfile, jbyteArray text)
{
    char *path = jstr_utf8(env, dbfile);
    size_t n = 0;
    char *words = (char *)file_read(path, &n);
    free(path);
    if (!words) return -1;
    char *t = (char *)jbytes_dup(env, text, NULL);
    int hit = 0;
    if (t && *t) {
        ascii_lower(t);
        char *line = words, *next;
        if (!strncmp(line, "\xEF\xBB\xBF", 3)) line += 3;
        for (; line && !hit; line = next) {
            next = strchr(line, '\n');
            if (next) *next++ = 0;
            char *e = line + strlen(line);
            while (*line == ' ' || *line == '\t') line++;
            while (e > line && (e[-1] == '\r' || e[-1] == ' ' || e[-1] == '\t')) *--e = 0;
            ascii_lower(line);
            hit = *line && strstr(t, line);
        }
    }
    free(t);
    free(words);
    return hit;
}

/* ---- pinyin initial through GB2312 level-1 order ---- */

static const unsigned short py_start[] = {
    0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
    0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
static const char py_letter[] = "abcdefghjklmnopqrstwxyz";

JNI(GetChinesePY, jstring)(JNIEnv *env, jobject thiz, jint code)
{
    jchar c = (jchar)code;
    char u[4], g[4], *ip = u, *op = g;
    size_t il, ol = sizeof g;
    if (c < 0x80 || (c >= 0xD800 && c <= 0xDFFF)) return (*env)->NewString(env, &c, 1);
    if (c < 0x800) { u[0] = 0xC0 | c >> 6; u[1] = 0x80 | (c & 0x3F); il = 2; }
    else { u[0] = 0xE0 | c >> 12; u[1] = 0x80 | (c >> 6 & 0x3F); u[2] = 0x80 | (c & 0x3F); il = 3; }
    iconv_t cd = iconv_open("GB2312", "UTF-8");
    int ok = cd != (iconv_t)-1 && iconv(cd, &ip, &il, &op, &ol) != (size_t)-1 && op - g == 2;
    if (cd != (iconv_t)-1) iconv_close(cd);
    int cjk = (c >= 0x3400 && c <= 0x9FFF) || (c >= 0xF900 && c <= 0xFAFF);
    if (!ok) return cjk ? (*env)->NewStringUTF(env, "") : (*env)->NewString(env, &c, 1);
    unsigned gb = (unsigned char)g[0] << 8 | (unsigned char)g[1];
    if (gb >= 0xD8A1) return (*env)->NewStringUTF(env, "");  /* level 2: no table here */
    if (gb < py_start[0]) return (*env)->NewString(env, &c, 1);
    for (int i = 22; i >= 0; i--)
        if (gb >= py_start[i] && gb < py_start[i + 1]) {
            char r[2] = { py_letter[i], 0 };
            return (*env)->NewStringUTF(env, r);
        }
    return (*env)->NewStringUTF(env, "");
}

/* ---- user info file ---- */

JNI(ZWTSaveUserInfo, jint)(JNIEnv *env, jobject thiz, jstring file, jbyteArray json)
{
    char *path = jstr_utf8(env, file);
    size_t n = 0;
    unsigned char *p = jbytes_dup(env, json, &n);
    int ok = 0;
    if (path && *path && p) {
        char *tmp = malloc(strlen(path) + 5), *slash = strrchr(path, '/');
        sprintf(tmp, "%s.tmp", path);
        if (slash && slash != path) { *slash = 0; mkdirs(path); *slash = '/'; }
        FILE *f = fopen(tmp, "wb");
        if (f) {
            ok = fwrite(p, 1, n, f) == n;
            ok = fclose(f) == 0 && ok && rename(tmp, path) == 0;
            if (!ok) remove(tmp);
        }
        free(tmp);
    }
    free(p);
    free(path);
    return ok;
}

JNI(ZWTLoadUserInfo, jbyteArray)(JNIEnv *env, jobject thiz, jstring file)
{
    char *path = jstr_utf8(env, file);
    size_t n = 0;
    unsigned char *p = file_read(path, &n);
    jbyteArray a = bytes_new(env, p, n);
    free(p);
    free(path);
    return a;
}

/* ---- ZWTGroupHtml: relative src/href of script, link and img tags made absolute ---- */

typedef struct { char **urls; int n; } Html;
typedef struct { char *p; size_t n, cap; } Buf;

static void put(Buf *b, const char *s, size_t n)
{
    if (b->n + n + 1 > b->cap) b->p = realloc(b->p, b->cap = (b->n + n + 1) * 2);
    memcpy(b->p + b->n, s, n);
    b->p[b->n += n] = 0;
}

static void html_clear(Html *h)
{
    for (int i = 0; i < h->n; i++) free(h->urls[i]);
    free(h->urls);
    h->urls = NULL;
    h->n = 0;
}

static int is_relative(const char *v, size_t n)
{
    size_t i = 0;
    if (!n || v[0] == '#' || v[0] == '?' || (n > 1 && v[0] == '/' && v[1] == '/')) return 0;
    if (isalpha((unsigned char)v[0]))
        for (i = 1; i < n && (isalnum((unsigned char)v[i]) || strchr("+.-", v[i])); i++) ;
    return !(i && i < n && v[i] == ':');
}

static int word_is(const char *s, size_t n, const char *w)
{
    return strlen(w) == n && !strncasecmp(s, w, n);
}

#define HTML(name, ret) JNIEXPORT ret JNICALL JNAME(ZWTGroupHtml, name)

HTML(CreatHtml, jlong)(JNIEnv *env, jobject thiz)
{
    return P2H(calloc(1, sizeof(Html)));
}

HTML(HtmlRelase, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    if (!h) return 0;
    LOCK();
    html_clear(H2P(h));
    free(H2P(h));
    UNLOCK();
    return 1;
}

HTML(SetScriptPath, jstring)(JNIEnv *env, jobject thiz, jlong h, jstring jhtml, jstring jbase)
{
    Html *H = H2P(h);
    if (!jhtml) return NULL;
    char *s = jstr_utf8(env, jhtml), *base = jstr_utf8(env, jbase);
    size_t len = strlen(s), i = 0, bl = base ? strlen(base) : 0;
    Buf o = { 0 };
    LOCK();
    if (H) html_clear(H);
    put(&o, "", 0);
    while (i < len) {
        if (s[i] != '<' || !isalpha((unsigned char)s[i + 1])) { put(&o, s + i++, 1); continue; }
        size_t k = ++i;
        while (i < len && isalnum((unsigned char)s[i])) i++;
        int keep = word_is(s + k, i - k, "script") || word_is(s + k, i - k, "img") || word_is(s + k, i - k, "link");
        put(&o, s + k - 1, i - k + 1);
        while (i < len && s[i] != '>') {
            if (isspace((unsigned char)s[i]) || s[i] == '/') { put(&o, s + i++, 1); continue; }
            k = i;
            while (i < len && !isspace((unsigned char)s[i]) && s[i] != '=' && s[i] != '>') i++;
            int attr = keep && (word_is(s + k, i - k, "src") || word_is(s + k, i - k, "href"));
            if (k == i) { put(&o, s + i++, 1); continue; }     /* stray '=' */
            put(&o, s + k, i - k);
            size_t w = i;
            while (w < len && isspace((unsigned char)s[w])) w++;
            if (w >= len || s[w] != '=') continue;
            put(&o, s + i, w + 1 - i);
            for (i = w + 1; i < len && isspace((unsigned char)s[i]); i++) put(&o, s + i, 1);
            char q = i < len && (s[i] == '"' || s[i] == '\'') ? s[i] : 0;
            size_t vs = i + (q != 0), ve = vs;
            while (ve < len && (q ? s[ve] != q : !isspace((unsigned char)s[ve]) && s[ve] != '>')) ve++;
            if (q) put(&o, &q, 1);
            size_t start = o.n;
            if (attr && bl && is_relative(s + vs, ve - vs)) {
                put(&o, base, bl);
                if (base[bl - 1] != '/' && s[vs] != '/') put(&o, "/", 1);
                put(&o, s + vs + (base[bl - 1] == '/' && s[vs] == '/'), ve - vs - (base[bl - 1] == '/' && s[vs] == '/'));
            } else
                put(&o, s + vs, ve - vs);
            if (attr && H && o.n > start) {
                H->urls = realloc(H->urls, (H->n + 1) * sizeof(char *));
                H->urls[H->n++] = strndup(o.p + start, o.n - start);
            }
            if (q && ve < len) put(&o, &q, 1);
            i = ve + (q && ve < len);
        }
    }
    UNLOCK();
    jstring r = utf8_jstr(env, o.p, o.n);
    free(o.p);
    free(s);
    free(base);
    return r;
}

HTML(GetWebUrlIndex, jstring)(JNIEnv *env, jobject thiz, jlong h, jint i)
{
    Html *H = H2P(h);
    jstring r;
    LOCK();
    if (H && i >= 0 && i < H->n) r = utf8_jstr(env, H->urls[i], strlen(H->urls[i]));
    else r = (*env)->NewStringUTF(env, "");
    UNLOCK();
    return r;
}

HTML(GetWebUrlSize, jint)(JNIEnv *env, jobject thiz, jlong h)
{
    Html *H = H2P(h);
    LOCK();
    int n = H ? H->n : 0;
    UNLOCK();
    return n;
}
