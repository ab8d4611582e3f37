/*
 * Stand-in for WiFiMgr.dll, the maker's native library over the Windows WLAN
 * service and the Wi-Fi adapter, neither of which can be had on Linux.
 * It simulates one radio environment, read from the file named by WIFIMGR_ENV
 * (else stubs/wifi-env.conf), and does on it the work that IWifiManagerNative
 * asks for. Structures follow the layouts of fr.m2m.wifi.struct; names and keys
 * are kept as Latin-1 bytes. Callbacks come from the stand-in's own thread,
 * never while it holds its lock.
 */
#include <errno.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <wchar.h>

#define NAME_LEN 256
#define SSID_LEN 32
#define TEXT_LEN 64

typedef struct { uint32_t data1; uint16_t data2, data3; uint8_t data4[8]; } GUID;
typedef struct { void *clientHandle; } WLAN;
typedef struct { GUID guid; } WLAN_INTERFACE;
typedef struct { GUID guid; uint16_t description[NAME_LEN]; int32_t connected; } WLAN_INTERFACE_INFO;
/* WinDef.ULONG is a C long; a structure's fields follow its superclass's without padding between */
typedef struct { unsigned long length; uint8_t ssid[SSID_LEN]; } DOT11_SSID;
#define PROFILE_FIELDS uint16_t profileName[NAME_LEN]; DOT11_SSID ssid; int32_t bssType
#define PROFILE_INFO_FIELDS PROFILE_FIELDS; int32_t flags; unsigned long signalQuality; int32_t secured; wchar_t *authenticationAlgorithm, *cipherAlgorithm
typedef struct { PROFILE_FIELDS; } WLAN_PROFILE;
typedef struct { PROFILE_INFO_FIELDS; } WLAN_PROFILE_INFO;
typedef struct { PROFILE_INFO_FIELDS; uint8_t bssid[6]; unsigned long rxRate, txRate; } WLAN_CONNECTION_INFO;

typedef void (*ChangedCallback) (WLAN *, WLAN_INTERFACE *);
typedef void (*ProfileCallback) (WLAN *, WLAN_INTERFACE *, WLAN_PROFILE *);

/* The simulated world */
typedef struct { GUID guid; char description[NAME_LEN], connectedProfile[NAME_LEN], connectedSsid[SSID_LEN + 1]; int connected; } Interface;
typedef struct { char ssid[SSID_LEN + 1], authentication[TEXT_LEN], cipher[TEXT_LEN], key[NAME_LEN]; uint8_t bssid[6]; unsigned signal, rate; } Network;
typedef struct { int iface, autoMode; char name[NAME_LEN], ssid[SSID_LEN + 1], key[NAME_LEN]; } Profile;

static Interface interfaces[8];
static Network networks[32];
static Profile profiles[64];
static int interfaceCount, networkCount, profileCount, lanUp, airplaneMode;
static WLAN clients[8];
static intptr_t lastHandle;

/* Pending work and notifications, run by the worker thread in order of due time */
enum { CONNECTED, FAILED, DISCONNECTED, CHANGED, SCAN_DONE, CONNECT, DISCONNECT };
typedef struct Job { int kind, iface; char profile[NAME_LEN], ssid[SSID_LEN + 1]; struct timespec due; struct Job *next; } Job;
static Job *queue;
static ChangedCallback changedCallback;
static ProfileCallback profileCallbacks[3];
static pthread_mutex_t mutex = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wakeUp = PTHREAD_COND_INITIALIZER;
static pthread_once_t loaded = PTHREAD_ONCE_INIT;

/* Must hold the lock */
static void push (int kind, int iface, const char *profile, const char *ssid, long delayMs) {
    Job *job = calloc (1, sizeof *job), **at = &queue;
    job->kind = kind;
    job->iface = iface;
    snprintf (job->profile, sizeof job->profile, "%s", profile ? profile : "");
    snprintf (job->ssid, sizeof job->ssid, "%s", ssid ? ssid : "");
    clock_gettime (CLOCK_REALTIME, &job->due);
    job->due.tv_nsec += delayMs * 1000000L;
    job->due.tv_sec += job->due.tv_nsec / 1000000000L;
    job->due.tv_nsec %= 1000000000L;
    while (*at && ((*at)->due.tv_sec < job->due.tv_sec || ((*at)->due.tv_sec == job->due.tv_sec && (*at)->due.tv_nsec <= job->due.tv_nsec))) {
        at = &(*at)->next;
    }
    job->next = *at;
    *at = job;
    pthread_cond_signal (&wakeUp);
}

static void narrow (char *to, const uint16_t *from, size_t size) {
    size_t i;
    for (i = 0; i + 1 < size && from[i]; i++) to[i] = (char) from[i];
    to[i] = 0;
}

static void widen (uint16_t *to, const char *from, size_t size) {
    for (size_t i = 0; i + 1 < size && from[i]; i++) to[i] = (unsigned char) from[i];
}

static wchar_t *widenText (wchar_t *to, const char *from) {
    for (size_t i = 0; from[i]; i++) to[i] = (unsigned char) from[i];
    return to;
}

/* The profile name and the SSID of a structure handed in */
static void readProfile (const WLAN_PROFILE *wp, char *name, char *ssid) {
    size_t length = wp->ssid.length < SSID_LEN ? wp->ssid.length : SSID_LEN;
    narrow (name, wp->profileName, NAME_LEN);
    memcpy (ssid, wp->ssid.ssid, length);
    ssid[length] = 0;
}

static int findInterface (const WLAN_INTERFACE *wi) {
    for (int i = 0; wi && i < interfaceCount; i++) {
        if (!memcmp (&interfaces[i].guid, &wi->guid, sizeof (GUID))) return i;
    }
    return -1;
}

/* A network is in range unless the radio is off */
static Network *findNetwork (const char *ssid) {
    for (int i = 0; !airplaneMode && i < networkCount; i++) {
        if (!strcmp (networks[i].ssid, ssid)) return &networks[i];
    }
    return NULL;
}

/* By name, or with an empty name the first one saved for the SSID */
static Profile *findProfile (int iface, const char *name, const char *ssid) {
    for (int i = 0; i < profileCount; i++) {
        if (profiles[i].iface == iface && (*name ? !strcmp (profiles[i].name, name) : !strcmp (profiles[i].ssid, ssid))) return &profiles[i];
    }
    return NULL;
}

static void fillProfile (WLAN_PROFILE *wp, const char *name, const char *ssid) {
    widen (wp->profileName, name, NAME_LEN);
    wp->ssid.length = strlen (ssid);
    memcpy (wp->ssid.ssid, ssid, wp->ssid.length);
    wp->bssType = 1;
}

/* strings: room for two TEXT_LEN wide strings */
static void fillInfo (WLAN_PROFILE_INFO *info, const char *name, const Network *network, int connected, wchar_t *strings) {
    fillProfile ((WLAN_PROFILE *) info, name, network->ssid);
    info->flags = connected ? 1 : 0;
    info->signalQuality = network->signal;
    info->secured = strcmp (network->key, "-") != 0;
    info->authenticationAlgorithm = widenText (strings, network->authentication);
    info->cipherAlgorithm = widenText (strings + TEXT_LEN, network->cipher);
}

static void disconnectInterface (int iface) {
    Interface *in = &interfaces[iface];
    if (in->connected) {
        in->connected = 0;
        push (DISCONNECTED, iface, in->connectedProfile, in->connectedSsid, 0);
    }
}

static void addProfile (int iface, const char *name, const char *ssid, const char *key, int autoMode) {
    Profile *profile = findProfile (iface, name, ssid);
    if (!profile && profileCount < 64) profile = &profiles[profileCount++];
    if (profile) {
        profile->iface = iface;
        profile->autoMode = autoMode;
        snprintf (profile->name, NAME_LEN, "%s", name);
        snprintf (profile->ssid, SSID_LEN + 1, "%s", ssid);
        snprintf (profile->key, NAME_LEN, "%s", key);
    }
}

/* Must hold the lock: the end of a scan, a connection attempt or a disconnection */
static void work (const Job *job) {
    if (job->kind == SCAN_DONE) {
        push (CHANGED, job->iface, NULL, NULL, 0);
    } else if (job->kind == DISCONNECT) {
        disconnectInterface (job->iface);
    } else {
        Interface *in = &interfaces[job->iface];
        Profile *profile = findProfile (job->iface, job->profile, job->ssid);
        Network *network = findNetwork (job->ssid);
        disconnectInterface (job->iface);
        if (profile && network && (!strcmp (network->key, "-") || !strcmp (network->key, profile->key))) {
            in->connected = 1;
            snprintf (in->connectedProfile, NAME_LEN, "%s", profile->name);
            snprintf (in->connectedSsid, SSID_LEN + 1, "%s", network->ssid);
            push (CONNECTED, job->iface, profile->name, network->ssid, 0);
        } else {
            push (FAILED, job->iface, job->profile, job->ssid, 0);
        }
    }
}

static void *worker (void *unused) {
    pthread_mutex_lock (&mutex);
    for (;;) {
        Job *job = queue;
        if (!job) {
            pthread_cond_wait (&wakeUp, &mutex);
            continue;
        }
        if (pthread_cond_timedwait (&wakeUp, &mutex, &job->due) != ETIMEDOUT || job != queue) continue;
        queue = job->next;
        if (job->kind >= SCAN_DONE) {
            work (job);
            free (job);
            continue;
        }
        /* Handed to the callbacks and never freed, so that they stay valid after it returns */
        WLAN_INTERFACE *wi = calloc (1, sizeof *wi);
        WLAN_PROFILE *wp = calloc (1, sizeof *wp);
        WLAN *targets[8];
        int targetCount = 0;
        wi->guid = interfaces[job->iface].guid;
        fillProfile (wp, job->profile, job->ssid);
        for (int i = 0; i < 8; i++) {
            if (clients[i].clientHandle) {
                targets[targetCount] = malloc (sizeof (WLAN));
                *targets[targetCount++] = clients[i];
            }
        }
        ChangedCallback changed = changedCallback;
        ProfileCallback profileCallback = job->kind < CHANGED ? profileCallbacks[job->kind] : NULL;
        pthread_mutex_unlock (&mutex);
        for (int i = 0; i < targetCount; i++) {
            if (job->kind == CHANGED && changed) changed (targets[i], wi);
            if (profileCallback) profileCallback (targets[i], wi, wp);
        }
        free (job);
        pthread_mutex_lock (&mutex);
    }
    return unused;
}

static void load (void) {
    const char *path = getenv ("WIFIMGR_ENV");
    FILE *file = fopen (path ? path : "stubs/wifi-env.conf", "r");
    char line[1024], word[16], name[NAME_LEN], ssid[NAME_LEN], key[NAME_LEN], mode[16], bssid[32];
    while (file && fgets (line, sizeof line, file)) {
        int start = 0;
        line[strcspn (line, "#\r\n")] = 0;
        if (sscanf (line, "%15s", word) != 1) continue;
        if (!strcmp (word, "interface") && interfaceCount < 8 && sscanf (line, " interface %255s %n", name, &start) == 1) {
            Interface *in = &interfaces[interfaceCount++];
            GUID *g = &in->guid;
            sscanf (name, "{%8x-%4hx-%4hx-%2hhx%2hhx-%2hhx%2hhx%2hhx%2hhx%2hhx%2hhx}", &g->data1, &g->data2, &g->data3,
                    &g->data4[0], &g->data4[1], &g->data4[2], &g->data4[3], &g->data4[4], &g->data4[5], &g->data4[6], &g->data4[7]);
            snprintf (in->description, NAME_LEN, "%s", line + start);
        } else if (!strcmp (word, "network") && networkCount < 32) {
            Network *n = &networks[networkCount];
            if (sscanf (line, " network %32s %31s %u %63s %63s %u %255s", n->ssid, bssid, &n->signal, n->authentication, n->cipher, &n->rate, n->key) == 7) {
                sscanf (bssid, "%hhx:%hhx:%hhx:%hhx:%hhx:%hhx", &n->bssid[0], &n->bssid[1], &n->bssid[2], &n->bssid[3], &n->bssid[4], &n->bssid[5]);
                networkCount++;
            }
        } else if (!strcmp (word, "profile") && sscanf (line, " profile %255s %32s %255s %15s", name, ssid, key, mode) == 4) {
            /* A saved profile belongs to every interface declared above it */
            for (int i = 0; i < interfaceCount; i++) addProfile (i, name, ssid, key, !strcmp (mode, "auto"));
        } else if (!strcmp (word, "lan") && sscanf (line, " lan %15s", mode) == 1) {
            lanUp = !strcmp (mode, "up");
        } else if (!strcmp (word, "airplane") && sscanf (line, " airplane %15s", mode) == 1) {
            airplaneMode = !strcmp (mode, "on");
        }
    }
    if (file) fclose (file);
    pthread_t thread;
    pthread_create (&thread, NULL, worker, NULL);
    pthread_detach (thread);
}

static void lock (void) {
    pthread_once (&loaded, load);
    pthread_mutex_lock (&mutex);
}

static void unlock (void) {
    pthread_mutex_unlock (&mutex);
}

WLAN *Open (void) {
    WLAN *client = NULL;
    lock ();
    for (int i = 0; !client && i < 8; i++) {
        if (!clients[i].clientHandle) {
            client = &clients[i];
            client->clientHandle = (void *) ++lastHandle;
        }
    }
    unlock ();
    return client;
}

void Close (WLAN *w) {
    lock ();
    for (int i = 0; w && i < 8; i++) {
        if (clients[i].clientHandle == w->clientHandle) clients[i].clientHandle = NULL;
    }
    unlock ();
}

void EnumWlanInterfaces (WLAN *w, WLAN_INTERFACE_INFO **interfacesOut, int32_t *count) {
    lock ();
    WLAN_INTERFACE_INFO *list = interfaceCount ? calloc (interfaceCount, sizeof *list) : NULL;
    for (int i = 0; i < interfaceCount; i++) {
        list[i].guid = interfaces[i].guid;
        widen (list[i].description, interfaces[i].description, NAME_LEN);
        list[i].connected = interfaces[i].connected;
    }
    *interfacesOut = list;
    *count = interfaceCount;
    unlock ();
}

void FreeWlanInterfaces (void *list) {
    free (list);
}

/* For each network in range, its saved profiles, then one entry with an empty name */
void EnumWlanProfiles (WLAN *w, WLAN_INTERFACE *wi, WLAN_PROFILE_INFO **profilesOut, int32_t *count) {
    lock ();
    int iface = findInterface (wi), n = 0;
    for (int i = 0; iface >= 0 && !airplaneMode && i < networkCount; i++) {
        n++;
        for (int j = 0; j < profileCount; j++) n += profiles[j].iface == iface && !strcmp (profiles[j].ssid, networks[i].ssid);
    }
    /* One block: the entries, then their strings */
    WLAN_PROFILE_INFO *list = n ? calloc (n, sizeof *list + 2 * TEXT_LEN * sizeof (wchar_t)) : NULL;
    wchar_t *strings = (wchar_t *) (list + n);
    Interface *in = list ? &interfaces[iface] : NULL;
    n = 0;
    for (int i = 0; list && i < networkCount; i++) {
        for (int j = 0; j < profileCount; j++) {
            if (profiles[j].iface == iface && !strcmp (profiles[j].ssid, networks[i].ssid)) {
                fillInfo (&list[n], profiles[j].name, &networks[i], in->connected && !strcmp (in->connectedProfile, profiles[j].name), strings + 2 * TEXT_LEN * n);
                n++;
            }
        }
        fillInfo (&list[n], "", &networks[i], 0, strings + 2 * TEXT_LEN * n);
        n++;
    }
    *profilesOut = list;
    *count = n;
    unlock ();
}

void FreeWlanProfiles (void *list) {
    free (list);
}

int32_t DeleteWlanProfile (WLAN *w, WLAN_INTERFACE *wi, WLAN_PROFILE *wp) {
    char name[NAME_LEN], ssid[SSID_LEN + 1];
    readProfile (wp, name, ssid);
    lock ();
    int iface = findInterface (wi);
    Profile *profile = iface >= 0 ? findProfile (iface, name, ssid) : NULL;
    if (profile) {
        if (interfaces[iface].connected && !strcmp (interfaces[iface].connectedProfile, profile->name)) disconnectInterface (iface);
        *profile = profiles[--profileCount];
        push (CHANGED, iface, NULL, NULL, 0);
    }
    unlock ();
    return profile != NULL;
}

int32_t IsConnectionModeAuto (WLAN *w, WLAN_INTERFACE *wi, WLAN_PROFILE *wp) {
    char name[NAME_LEN], ssid[SSID_LEN + 1];
    readProfile (wp, name, ssid);
    lock ();
    Profile *profile = findProfile (findInterface (wi), name, ssid);
    int autoMode = profile && profile->autoMode;
    unlock ();
    return autoMode;
}

void GetConnectionInfo (WLAN *w, WLAN_INTERFACE *wi, WLAN_CONNECTION_INFO **connectionInfo) {
    lock ();
    int iface = findInterface (wi);
    Network *network = iface >= 0 && interfaces[iface].connected ? findNetwork (interfaces[iface].connectedSsid) : NULL;
    WLAN_CONNECTION_INFO *info = network ? calloc (1, sizeof *info + 2 * TEXT_LEN * sizeof (wchar_t)) : NULL;
    if (info) {
        fillInfo ((WLAN_PROFILE_INFO *) info, interfaces[iface].connectedProfile, network, 1, (wchar_t *) (info + 1));
        memcpy (info->bssid, network->bssid, sizeof info->bssid);
        info->rxRate = info->txRate = network->rate;
    }
    *connectionInfo = info;
    unlock ();
}

void FreeConnectionInfo (void *info) {
    free (info);
}

int32_t ScanWlanAsync (WLAN *w, WLAN_INTERFACE *wi) {
    lock ();
    int iface = findInterface (wi), started = iface >= 0 && !airplaneMode;
    if (started) push (SCAN_DONE, iface, NULL, NULL, 200);
    unlock ();
    return started;
}

static int startConnection (WLAN_INTERFACE *wi, const char *name, const char *ssid, const wchar_t *key, int autoMode) {
    int iface = findInterface (wi), started = iface >= 0 && findNetwork (ssid) && (key || findProfile (iface, name, ssid));
    if (started && key) {
        char narrowKey[NAME_LEN];
        size_t i;
        for (i = 0; i + 1 < NAME_LEN && key[i]; i++) narrowKey[i] = (char) key[i];
        narrowKey[i] = 0;
        addProfile (iface, ssid, ssid, narrowKey, autoMode);
        push (CHANGED, iface, NULL, NULL, 0);
        name = ssid;
    }
    if (started) push (CONNECT, iface, name, ssid, 300);
    return started;
}

int32_t ConnectAsync (WLAN *w, WLAN_INTERFACE *wi, WLAN_PROFILE *wp) {
    char name[NAME_LEN], ssid[SSID_LEN + 1];
    readProfile (wp, name, ssid);
    lock ();
    int started = *name && startConnection (wi, name, ssid, NULL, 0);
    unlock ();
    return started;
}

/* Saves (or replaces) a profile named after the SSID, with the key and the auto-connect mode given */
int32_t ConnectAsyncWithPassword (WLAN *w, WLAN_INTERFACE *wi, WLAN_PROFILE *wp, const wchar_t *password, int32_t connectionModeAuto) {
    char name[NAME_LEN], ssid[SSID_LEN + 1];
    readProfile (wp, name, ssid);
    lock ();
    int started = startConnection (wi, ssid, ssid, password ? password : L"", connectionModeAuto);
    unlock ();
    return started;
}

int32_t DisconnectAsync (WLAN *w, WLAN_INTERFACE *wi) {
    lock ();
    int iface = findInterface (wi), started = iface >= 0 && interfaces[iface].connected;
    if (started) push (DISCONNECT, iface, NULL, NULL, 100);
    unlock ();
    return started;
}

int32_t IsConnected (WLAN *w, WLAN_INTERFACE *wi) {
    lock ();
    int iface = findInterface (wi), connected = iface >= 0 && interfaces[iface].connected;
    unlock ();
    return connected;
}

int32_t WCN_GetAirplaneMode (void) {
    lock ();
    int mode = airplaneMode;
    unlock ();
    return mode;
}

/* On: the radios go off, so no network is in range and every connection drops */
void WCN_SetAirplaneMode (int32_t mode) {
    lock ();
    if (!airplaneMode != !mode) {
        airplaneMode = mode != 0;
        for (int i = 0; i < interfaceCount; i++) {
            if (airplaneMode) disconnectInterface (i);
            push (CHANGED, i, NULL, NULL, 0);
        }
    }
    unlock ();
}

int32_t IsAreaNetworkAlive (void) {
    lock ();
    int alive = lanUp;
    for (int i = 0; i < interfaceCount; i++) alive |= interfaces[i].connected;
    unlock ();
    return alive;
}

void SetChangedCallback (ChangedCallback callback) {
    lock ();
    changedCallback = callback;
    unlock ();
}

void SetConnectedCallback (ProfileCallback callback) {
    lock ();
    profileCallbacks[CONNECTED] = callback;
    unlock ();
}

void SetConnectionFailedCallback (ProfileCallback callback) {
    lock ();
    profileCallbacks[FAILED] = callback;
    unlock ();
}

void SetDisconnectedCallback (ProfileCallback callback) {
    lock ();
    profileCallbacks[DISCONNECTED] = callback;
    unlock ();
}
