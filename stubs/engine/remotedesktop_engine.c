/*
 * Stand-in for the TallelioRemoteDesktop streaming engine (discovery, connection, video, input):
 * a small JNI library written from the Java callers; it keeps a table of servers named by a
 * setting and answers the Java callbacks; no video or network.
 *
 * Settings (Java system properties): tallelio.servers, tallelio.engine.log, tallelio.protocol.
 * Callbacks run synchronously on the calling thread; no threads, no locks.
 */
#include <jni.h>
#include <limits.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SERVERS 64
#define MAX_APPS 16
#define DEFAULT_PROTOCOL 32
#define ERR_BAD_PASSWORD 100

typedef struct { char *name, *icon; } App;   /* icon: image file path or NULL */

typedef struct {
    char *label, *host;     /* the key of a server is its host text */
    char *need_pw;          /* password the server requires, NULL = none */
    char *pw;               /* stored password, NULL = none ("" is a stored password) */
    int napps;
    App apps[MAX_APPS];
} Server;

static Server servers[MAX_SERVERS];
static int nservers;
static jobject client;      /* RemoteDesktopActivity (global ref) or NULL */
static jobject player;      /* VideoPlayerActivity (global ref) or NULL */
static char *gname, *gtoken;
static int session_open;

/* ---- helpers ---- */
static char *dup_s(const char *s)               /* malloc'd copy, NULL for NULL */
{
    char *d = s ? malloc(strlen(s) + 1) : NULL;
    return d ? strcpy(d, s) : NULL;
}

static const char *S(const char *s) { return s ? s : "-"; }   /* null logs as "-" */
static void del_local(JNIEnv *env, jobject o) { if (o) (*env)->DeleteLocalRef(env, o); }

/* Java String -> malloc'd (modified) UTF-8 text, NULL for null. */
static char *jstr(JNIEnv *env, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *d = dup_s(c);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

/* Java byte[] -> malloc'd NUL-terminated text, NULL for null. */
static char *jbytes(JNIEnv *env, jbyteArray a)
{
    if (!a) return NULL;
    jsize n = (*env)->GetArrayLength(env, a);
    char *d = malloc((size_t)n + 1);
    if (d) { (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)d); d[n] = 0; }
    return d;
}

static jbyteArray new_bytes(JNIEnv *env, const char *p, size_t n)
{
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a && n) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)p);
    return a;
}

static jbyteArray text_bytes(JNIEnv *env, const char *s) /* text without NUL; null for NULL */
{ return s ? new_bytes(env, s, strlen(s)) : NULL; }

/* java.lang.System.getProperty(name) as malloc'd text; NULL when unset or on any error. */
static char *get_prop(JNIEnv *env, const char *name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                  "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring key = m ? (*env)->NewStringUTF(env, name) : NULL;
    jstring v = key ? (jstring)(*env)->CallStaticObjectMethod(env, sys, m, key) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); v = NULL; }
    char *r = jstr(env, v);
    del_local(env, v); del_local(env, key); del_local(env, sys);
    return r;
}

/* Appends one line to the file named by tallelio.engine.log, if set. */
static void logline(JNIEnv *env, const char *fmt, ...)
{
    char *path = get_prop(env, "tallelio.engine.log");
    FILE *f = path ? fopen(path, "a") : NULL;
    va_list ap;
    va_start(ap, fmt);
    if (f) { vfprintf(f, fmt, ap); fputc('\n', f); fclose(f); }
    va_end(ap);
    free(path);
}

/* Calls obj.name(sig...) returning void; returns nonzero if an exception is now pending. */
static int call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    if (!obj) return 0;
    jobject o = (*env)->NewLocalRef(env, obj);   /* survives a callback dropping the global */
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    va_list ap;
    va_start(ap, sig);
    if (m) (*env)->CallVoidMethodV(env, o, m, ap);
    va_end(ap);
    del_local(env, c); del_local(env, o);
    return (*env)->ExceptionCheck(env);
}

/* Replaces a kept global ref (obj may be NULL, which just drops it). */
static void set_ref(JNIEnv *env, jobject *slot, jobject obj)
{
    jobject g = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = g;
}

static void list_updated(JNIEnv *env) { call_void(env, client, "JListUpdated", "(I)V", (jint)1); }

/* client.JAppInfo(key, label, kind, machine, serverId, icon); icon is consumed. */
static int app_info(JNIEnv *env, const char *key, const char *label, int kind,
                    const char *machine, const char *sid, jbyteArray icon)
{
    jbyteArray k = text_bytes(env, key), l = text_bytes(env, label);
    jbyteArray m = text_bytes(env, machine), s = text_bytes(env, sid);
    int exc = (*env)->ExceptionCheck(env) ||
              call_void(env, client, "JAppInfo", "([B[BI[B[B[B)V", k, l, (jint)kind, m, s, icon);
    del_local(env, k); del_local(env, l); del_local(env, m); del_local(env, s);
    del_local(env, icon);
    return exc;
}

/* Whole file as a new byte[]; NULL if no path or unreadable. */
static jbyteArray read_icon(JNIEnv *env, const char *path)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return NULL;
    jbyteArray a = NULL;
    long n = fseek(f, 0, SEEK_END) == 0 ? ftell(f) : -1;
    char *buf = n >= 0 ? malloc((size_t)n + 1) : NULL;
    if (buf && fseek(f, 0, SEEK_SET) == 0 && fread(buf, 1, (size_t)n, f) == (size_t)n)
        a = new_bytes(env, buf, (size_t)n);
    free(buf); fclose(f);
    return a;
}

/* ---- the server table ---- */
static void free_table(void)
{
    for (int i = 0; i < nservers; i++) {
        Server *s = &servers[i];
        free(s->label); free(s->host); free(s->need_pw); free(s->pw);
        for (int j = 0; j < s->napps; j++) { free(s->apps[j].name); free(s->apps[j].icon); }
    }
    memset(servers, 0, sizeof servers);
    nservers = 0;
}

static Server *add_server(const char *label, const char *host, const char *need_pw)
{
    if (nservers >= MAX_SERVERS) return NULL;    /* table full: ignored */
    Server *s = &servers[nservers++];
    memset(s, 0, sizeof *s);
    s->label = dup_s(label); s->host = dup_s(host); s->need_pw = dup_s(need_pw);
    return s;
}

/* Returns the text up to the next c (cut off there) and moves *p past it, or to NULL at the end. */
static char *cut(char **p, int c)
{
    char *t = *p, *e = t ? strchr(t, c) : NULL;
    if (e) *e++ = 0;
    *p = e;
    return t;
}

/* Entries "label@host[:password]" then "|app" or "|app=iconfile" items, separated by ';'. */
static void load_servers(const char *spec)
{
    char *t = dup_s(spec), *rest = t, *e;
    while ((e = cut(&rest, ';'))) {
        if (!*e) continue;                      /* empty entries skipped */
        char *apps = e, *host = cut(&apps, '|'), *pw = NULL, *a;
        char *label = cut(&host, '@');
        if (host) { pw = host; host = cut(&pw, ':'); }
        else host = label;                      /* without '@': label = host = whole text */
        Server *s = add_server(label, host, pw);
        while (s && (a = cut(&apps, '|'))) {
            char *icon = a, *name = cut(&icon, '=');
            if (!*name || s->napps >= MAX_APPS) continue;  /* empty items / extras skipped */
            s->apps[s->napps].name = dup_s(name);
            s->apps[s->napps++].icon = dup_s(icon);
        }
    }
    free(t);
}

static Server *find_host(const char *host, size_t n)
{
    for (int i = 0; i < nservers; i++)
        if (strlen(servers[i].host) == n && memcmp(servers[i].host, host, n) == 0)
            return &servers[i];
    return NULL;
}

/* Server for a key: the host text itself, or for an app key the part before the first '/'. */
static Server *find_key(const char *key)
{
    const char *slash = key ? strchr(key, '/') : NULL;
    Server *s = key ? find_host(key, strlen(key)) : NULL;
    return s || !slash ? s : find_host(key, (size_t)(slash - key));
}

static void set_pw(Server *s, const char *pw) { free(s->pw); s->pw = dup_s(pw); }

/* Restores stored passwords from "host\tpassword\n" lines (GetClientConfig's format). */
static void load_keys(char *t)
{
    char *line, *pw;
    while ((line = cut(&t, '\n'))) {
        pw = line;
        cut(&pw, '\t');                         /* line = host, pw = password or NULL */
        Server *s = pw ? find_host(line, strlen(line)) : NULL;
        if (s) set_pw(s, pw);                   /* unknown hosts ignored */
    }
}

/* Logs "<method> <key>" and returns the server the key names, or NULL. */
static Server *logged_key(JNIEnv *env, const char *method, jbyteArray k)
{
    char *key = jbytes(env, k);
    logline(env, "%s %s", method, S(key));
    Server *s = find_key(key);
    free(key);
    return s;
}

/* ---- the native methods of com.tallelio.remotedesktoplib.NativeLib ---- */
#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_tallelio_remotedesktoplib_NativeLib_##name

NATIVE(jboolean, ClientStart)(JNIEnv *env, jobject self, jobject act, jstring googleAccountName,
        jstring authToken, jbyteArray localAddress, jbyteArray clientConfig, jint clientConfigLength,
        jint appMode, jboolean proPurchased, jfloat refreshRate)
{
    char *name = jstr(env, googleAccountName), *token = jstr(env, authToken);
    logline(env, "ClientStart %s %d %d", S(name), (int)appMode, proPurchased ? 1 : 0);
    char *spec = get_prop(env, "tallelio.servers"), *keys = jbytes(env, clientConfig);
    free_table();
    load_servers(spec);
    load_keys(keys);                            /* the array's own length; not clientConfigLength */
    free(spec); free(keys);
    set_ref(env, &client, act);
    if (name && *name && token && *token) {
        free(gname); free(gtoken);
        gname = name; gtoken = token; name = token = NULL;
    }
    free(name); free(token);
    list_updated(env);                          /* search ended, table ready */
    return JNI_TRUE;
}

NATIVE(void, ClientStop)(JNIEnv *env, jobject self)
{
    logline(env, "ClientStop");
    set_ref(env, &client, NULL);
    free_table();                               /* stored passwords and added servers too */
    free(gname); free(gtoken); gname = gtoken = NULL;
}

NATIVE(void, StopSearch)(JNIEnv *env, jobject self) { logline(env, "StopSearch"); }

NATIVE(void, AddServer)(JNIEnv *env, jobject self, jstring addr)
{
    char *a = jstr(env, addr);
    logline(env, "AddServer %s", S(a));
    if (!a) return;
    add_server(a, a, NULL);
    free(a);
    list_updated(env);
}

NATIVE(jboolean, GetServerInfos)(JNIEnv *env, jobject self)
{
    logline(env, "GetServerInfos");
    if (!client) return JNI_FALSE;
    for (int i = 0; i < nservers; i++) {
        Server *s = &servers[i];
        int kind = (s->need_pw && !s->pw) ? 2 : 1;   /* 2: needs a password, none stored */
        if (app_info(env, s->host, s->label, kind, s->host, s->host, NULL)) break;
    }
    return JNI_TRUE;
}

NATIVE(jboolean, GetAppInfos)(JNIEnv *env, jobject self)
{
    logline(env, "GetAppInfos");
    if (!client) return JNI_FALSE;
    for (int i = 0; i < nservers; i++) {
        Server *s = &servers[i];
        int locked = s->need_pw && !s->pw;     /* needs a password, none stored */
        if (locked || s->napps == 0) {
            if (app_info(env, s->host, s->label, locked ? 2 : 1, NULL, s->host, NULL)) break;
            continue;
        }
        for (int j = 0; j < s->napps; j++) {     /* s stays valid: the table is a static array */
            char *key = malloc(strlen(s->host) + strlen(s->apps[j].name) + 2);
            if (!key) return JNI_TRUE;
            sprintf(key, "%s/%s", s->host, s->apps[j].name);   /* app key: host/name */
            int exc = app_info(env, key, s->label, 3, s->apps[j].name, s->host,
                               read_icon(env, s->apps[j].icon));
            free(key);
            if (exc) return JNI_TRUE;           /* leave the exception pending */
        }
    }
    return JNI_TRUE;
}

NATIVE(void, SetPw)(JNIEnv *env, jobject self, jbyteArray key, jstring password)
{
    Server *s = logged_key(env, "SetPw", key);  /* the password itself is not logged */
    if (!s) return;
    char *text = jstr(env, password);
    set_pw(s, text ? text : "");                /* a null text stores "" */
    free(text);
    list_updated(env);
}

NATIVE(void, ClearPw)(JNIEnv *env, jobject self, jbyteArray key)
{
    Server *s = logged_key(env, "ClearPw", key);
    if (!s) return;
    set_pw(s, NULL);
    list_updated(env);
}

NATIVE(jbyteArray, GetClientConfig)(JNIEnv *env, jobject self)
{
    logline(env, "GetClientConfig");
    if (!client) return NULL;                   /* no client running: no config to give */
    size_t n = 0;
    for (int i = 0; i < nservers; i++)
        if (servers[i].pw) n += strlen(servers[i].host) + strlen(servers[i].pw) + 2;
    char *buf = malloc(n + 1), *p = buf;
    for (int i = 0; buf && i < nservers; i++)
        if (servers[i].pw) p += sprintf(p, "%s\t%s\n", servers[i].host, servers[i].pw);
    jbyteArray a = new_bytes(env, buf, buf ? n : 0);
    free(buf);
    return a;
}

NATIVE(jboolean, SetGoogleName)(JNIEnv *env, jobject self, jstring accountName, jstring token_)
{
    char *name = jstr(env, accountName), *token = jstr(env, token_);
    logline(env, "SetGoogleName %s %s", S(name), S(token));
    free(gname); free(gtoken);
    gname = name; gtoken = token;
    return JNI_TRUE;
}

NATIVE(jint, GetGoogleStatus)(JNIEnv *env, jobject self)
{
    logline(env, "GetGoogleStatus");
    return (gname && *gname && gtoken && *gtoken) ? 1 : 4;   /* 4 = logged out */
}

NATIVE(void, SetActivity)(JNIEnv *env, jobject self, jobject act)
{
    logline(env, "SetActivity %d", act ? 1 : 0);
    set_ref(env, &player, act);                 /* null drops the player */
}

/* Protocol version from tallelio.protocol; default when unset or not a number. */
static int protocol_version(JNIEnv *env)
{
    char *v = get_prop(env, "tallelio.protocol"), *end = NULL;
    long n = v && *v ? strtol(v, &end, 10) : 0;
    int ok = end && *end == 0 && n >= INT_MIN && n <= INT_MAX;
    free(v);
    return ok ? (int)n : DEFAULT_PROTOCOL;
}

NATIVE(jboolean, Connect)(JNIEnv *env, jobject self, jobject act, jbyteArray key_, jstring serverId,
        jboolean fullVersion)
{
    char *key = jbytes(env, key_), *sid = jstr(env, serverId);
    logline(env, "Connect %s %s %d", S(key), S(sid), fullVersion ? 1 : 0);
    set_ref(env, &player, act);
    Server *s = find_key(key);
    free(key); free(sid);
    if (!s) return JNI_FALSE;
    if (s->need_pw && (!s->pw || strcmp(s->pw, s->need_pw) != 0)) {
        call_void(env, player, "JErrorMsg", "(I)V", (jint)ERR_BAD_PASSWORD);
        return JNI_TRUE;
    }
    session_open = 1;
    call_void(env, player, "JInitialize", "(I)V", (jint)protocol_version(env));
    return JNI_TRUE;
}

NATIVE(void, Disconnect)(JNIEnv *env, jobject self)
{
    logline(env, "Disconnect");
    if (!session_open) return;
    session_open = 0;
    call_void(env, player, "JDisconnected", "(Z)V", (jboolean)JNI_TRUE);
}

/* ---- input and video: accepted and logged only ---- */
NATIVE(jboolean, SendEvent)(JNIEnv *env, jobject self, jint type, jint time, jint value)
{ logline(env, "SendEvent %d %d %d", (int)type, (int)time, (int)value); return JNI_TRUE; }

NATIVE(jboolean, SendJoystickEvent)(JNIEnv *env, jobject self, jint time, jboolean isPrimary,
        jfloat x, jfloat y)
{
    logline(env, "SendJoystickEvent %d %d %.2f %.2f", (int)time, isPrimary ? 1 : 0, x, y);
    return JNI_TRUE;
}

NATIVE(void, AttachSurface)(JNIEnv *env, jobject self, jobject surface, jint width, jint height,
        jint vrMode, jfloat distanceScale, jboolean stretch)   /* the surface is not logged */
{
    logline(env, "AttachSurface %d %d %d %.2f %d", (int)width, (int)height, (int)vrMode, distanceScale,
            stretch ? 1 : 0);
}

NATIVE(void, DetachSurface)(JNIEnv *env, jobject self) { logline(env, "DetachSurface"); }

NATIVE(void, ConfigChange)(JNIEnv *env, jobject self, jint sticky, jint width, jint height, jint dpi)
{ logline(env, "ConfigChange %d %d %d %d", (int)sticky, (int)width, (int)height, (int)dpi); }

NATIVE(void, EnableAudio)(JNIEnv *env, jobject self, jboolean enable)
{ logline(env, "EnableAudio %d", enable ? 1 : 0); }

NATIVE(void, SetControllerCount)(JNIEnv *env, jobject self, jint count)
{ logline(env, "SetControllerCount %d", (int)count); }

NATIVE(void, SetRotation)(JNIEnv *env, jobject self, jfloat yaw, jfloat pitch, jfloat roll)
{ logline(env, "SetRotation %.2f %.2f %.2f", yaw, pitch, roll); }
