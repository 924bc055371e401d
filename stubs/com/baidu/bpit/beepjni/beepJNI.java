// Stand-in for com.baidu.bpit.beepjni.beepJNI (the beep authentication SDK's JNI class, made by SWIG).
// This build has no native beep library, so the native objects are kept here in Java: each handle
// names a map of fields (records, user info, config), a list (record vector) or a sorted string map.
// There is no beep server, so the core is a plain stand-in that accepts, as the sign-in stand-ins
// do: a registration, gesture change, verification or removal that the app starts is answered with
// 0 (done) on the core's own thread once its gesture or fingerprint arrives (gestureOK, touchIDOK);
// a registration adds a record for the AAID to the user info and hands it to the app to keep
// (saveBeepUserInfo); a removal drops the record (clearBeepUserInfo when none is left). A gesture
// is kept only as its SHA-256 (encryptGesture). Pulls and reports answer NO_SERVER; the plain URL
// of a verified sign-in (decPlainURL) is empty.
package com.baidu.bpit.beepjni;

public class beepJNI {
    /** What the server calls of IBeepManager answer: there is no beep server. */
    public static final int NO_SERVER = -1;

    private static final class Obj {
        final String kind;
        final java.util.Map<String, Object> fields = new java.util.HashMap<>();
        final java.util.List<Long> list = new java.util.ArrayList<>();
        final java.util.TreeMap<String, String> map = new java.util.TreeMap<>();
        long owner;
        String key;

        Obj(String kind) {
            this.kind = kind;
        }
    }

    /**
     * Each handle is a key into this map rather than a native pointer; NEXT starts at 1, so the
     * first alloc returns 1 and 0 is never handed out.
     */
    private static final java.util.Map<Long, Obj> OBJECTS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong NEXT = new java.util.concurrent.atomic.AtomicLong(1);
    private static long manager;
    /** The app's event callback handed to init: where user info is kept. */
    private static IBeepEventCallback events;
    /**
     * One daemon thread runs every callback answer in the order queued, never on the caller's
     * thread.
     */
    private static final java.util.concurrent.ExecutorService CORE = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "beep-core");
        t.setDaemon(true);
        return t;
    });

    /** The request the app started last, whose gesture or fingerprint is awaited. */
    private static final class Session {
        final String kind;
        final BIBPUserInfo info;
        final String aaid;
        boolean oldGestureOk;

        Session(String kind, BIBPUserInfo info, String aaid) {
            this.kind = kind;
            this.info = info;
            this.aaid = aaid;
        }
    }

    /**
     * Only one request is pending at a time: a new open replaces an unfinished one, whose gesture
     * then answers for the new one.
     */
    private static Session current;

    private static synchronized int open(String kind, BIBPUserInfo info, String aaid) {
        current = new Session(kind, info, aaid);
        return 0;
    }

    private static void answer(IBeepManagerCallback cb, int code) {
        if (cb != null) {
            CORE.execute(() -> cb.onResult(code, code == 0 ? "OK" : "NO_SESSION"));
        }
    }

    /** A registration's gesture or fingerprint came: the record for its AAID joins the user info. */
    private static int register(Session s) {
        long info = BIBPUserInfo.getCPtr(s.info);
        Object vector = obj(info).fields.get("records");
        // A user info with no record vector yet gets a new one here, so the first registration
        // creates it.
        long records = vector instanceof Long ? (Long) vector : alloc("BIBPPrivateRecordVector");
        obj(info).fields.put("records", records);
        long record = alloc("BIBPPrivateRecord");
        java.util.Map<String, Object> f = obj(record).fields;
        f.put("facetID", obj(info).fields.get("facetID"));
        // The appid is filled from the user info's facetID, the same value as the record's
        // facetID.
        f.put("appid", obj(info).fields.get("facetID"));
        f.put("AAID", s.aaid);
        f.put("keyId", java.util.UUID.randomUUID().toString());
        f.put("salt", java.util.UUID.randomUUID().toString());
        f.put("encPrivateKeyString", java.util.UUID.randomUUID().toString());
        f.put("regCount", 1);
        obj(records).list.add(record);
        // 0 only if init was given an event callback and its saveBeepUserInfo returned true;
        // otherwise the registration is answered with NO_SERVER (-1).
        return events != null && events.saveBeepUserInfo(s.info) ? 0 : NO_SERVER;
    }

    private static synchronized void gestureCame(IBeepManagerCallback callback) {
        Session s = current;
        if (s == null) {
            answer(callback, NO_SERVER);
            return;
        }
        // For a gesture change, the first gesture only marks the old one as accepted and sends no
        // answer; e.g. updateOldGesture, gestureOK, gestureOK gives a single onResult(0, "OK")
        // after the second.
        if ("modify".equals(s.kind) && !s.oldGestureOk) {
            // The first gesture of a change is the old one (1007); the new one follows.
            s.oldGestureOk = true;
            return;
        }
        current = null;
        answer(callback, "reg".equals(s.kind) ? register(s) : 0);
    }

    private static long alloc(String kind) {
        long p = NEXT.getAndIncrement();
        OBJECTS.put(p, new Obj(kind));
        return p;
    }

    /**
     * An unknown handle, 0 or a freed one included, gets a fresh empty object, so getters on it
     * give "", 0 or false where native memory would give no such defaults.
     */
    private static Obj obj(long p) {
        Obj o = OBJECTS.get(p);
        if (o == null) {
            o = new Obj("unknown");
            OBJECTS.put(p, o);
        }
        return o;
    }

    private static void free(long p) {
        OBJECTS.remove(p);
    }

    /** Vectors hold their own copy of an element, as std::vector does. */
    private static long copy(long p) {
        Obj src = obj(p);
        long c = alloc(src.kind);
        obj(c).fields.putAll(src.fields);
        return c;
    }

    private static long iterator(long owner, String key) {
        long p = alloc("StringMap_Iterator");
        obj(p).owner = owner;
        obj(p).key = key;
        return p;
    }

    /**
     * Keys come out sorted and the record vector is left out; a field JSON rejects is dropped with
     * the rest of the loop.
     */
    private static String serialize(Obj info) {
        org.json.JSONObject o = new org.json.JSONObject();
        try {
            for (java.util.Map.Entry<String, Object> e : new java.util.TreeMap<>(info.fields).entrySet()) {
                if (!"records".equals(e.getKey())) {
                    o.put(e.getKey(), e.getValue());
                }
            }
        } catch (org.json.JSONException ignored) {
        }
        return o.toString();
    }

    /**
     * Keys are merged into the existing fields without clearing them; null or text that is not a
     * JSON object gives false.
     */
    private static boolean parse(Obj info, String json) {
        if (json == null) {
            return false;
        }
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            java.util.Iterator<String> it = o.keys();
            while (it.hasNext()) {
                String k = it.next();
                info.fields.put(k, o.get(k));
            }
            return true;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    public static void delete_BIBPPrivateRecord(long a0) {
        free(a0);
    }

    public static void BIBPPrivateRecord_keyId_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("keyId", a2);
    }

    public static String BIBPPrivateRecord_keyId_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("keyId"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_appid_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("appid", a2);
    }

    public static String BIBPPrivateRecord_appid_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("appid"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_facetID_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("facetID", a2);
    }

    public static String BIBPPrivateRecord_facetID_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("facetID"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_AAID_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("AAID", a2);
    }

    public static String BIBPPrivateRecord_AAID_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("AAID"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_AATouchID_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("AATouchID", a2);
    }

    public static String BIBPPrivateRecord_AATouchID_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("AATouchID"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_encPrivateKeyString_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("encPrivateKeyString", a2);
    }

    public static String BIBPPrivateRecord_encPrivateKeyString_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("encPrivateKeyString"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_salt_set(long a0, BIBPPrivateRecord a1, String a2) {
        obj(a0).fields.put("salt", a2);
    }

    public static String BIBPPrivateRecord_salt_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("salt"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPPrivateRecord_signCount_set(long a0, BIBPPrivateRecord a1, int a2) {
        obj(a0).fields.put("signCount", a2);
    }

    public static int BIBPPrivateRecord_signCount_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("signCount"); return v instanceof Integer ? (Integer) v : 0;
    }

    public static void BIBPPrivateRecord_regCount_set(long a0, BIBPPrivateRecord a1, int a2) {
        obj(a0).fields.put("regCount", a2);
    }

    public static int BIBPPrivateRecord_regCount_get(long a0, BIBPPrivateRecord a1) {
        Object v = obj(a0).fields.get("regCount"); return v instanceof Integer ? (Integer) v : 0;
    }

    public static long new_BIBPPrivateRecord() {
        return alloc("BIBPPrivateRecord");
    }

    public static void delete_BIBPPrivateRecordVector(long a0) {
        free(a0);
    }

    public static long new_BIBPPrivateRecordVector__SWIG_0() {
        return alloc("BIBPPrivateRecordVector");
    }

    public static long new_BIBPPrivateRecordVector__SWIG_1(long a0, BIBPPrivateRecordVector a1) {
        long p = alloc("BIBPPrivateRecordVector"); obj(p).list.addAll(obj(a0).list); return p;
    }

    public static long new_BIBPPrivateRecordVector__SWIG_2(int a0, long a1, BIBPPrivateRecord a2) {
        long p = alloc("BIBPPrivateRecordVector"); for (int i = 0; i < a0; i++) obj(p).list.add(copy(a1)); return p;
    }

    /**
     * Reports the size, where std::vector's capacity may be larger.
     */
    public static long BIBPPrivateRecordVector_capacity(long a0, BIBPPrivateRecordVector a1) {
        return obj(a0).list.size();
    }

    /**
     * Does nothing, unlike std::vector, which allocates room ahead.
     */
    public static void BIBPPrivateRecordVector_reserve(long a0, BIBPPrivateRecordVector a1, long a2) {
    }

    public static boolean BIBPPrivateRecordVector_isEmpty(long a0, BIBPPrivateRecordVector a1) {
        return obj(a0).list.isEmpty();
    }

    public static void BIBPPrivateRecordVector_clear(long a0, BIBPPrivateRecordVector a1) {
        obj(a0).list.clear();
    }

    /**
     * Returns the element's own handle, so setters on it change the record inside the vector.
     */
    public static long BIBPPrivateRecordVector_doGet(long a0, BIBPPrivateRecordVector a1, int a2) {
        return obj(a0).list.get(a2);
    }

    public static long BIBPPrivateRecordVector_doSet(long a0, BIBPPrivateRecordVector a1, int a2, long a3, BIBPPrivateRecord a4) {
        return obj(a0).list.set(a2, copy(a3));
    }

    public static void BIBPPrivateRecordVector_doAdd__SWIG_0(long a0, BIBPPrivateRecordVector a1, long a2, BIBPPrivateRecord a3) {
        obj(a0).list.add(copy(a2));
    }

    public static void BIBPPrivateRecordVector_doAdd__SWIG_1(long a0, BIBPPrivateRecordVector a1, int a2, long a3, BIBPPrivateRecord a4) {
        obj(a0).list.add(a2, copy(a3));
    }

    public static long BIBPPrivateRecordVector_doRemove(long a0, BIBPPrivateRecordVector a1, int a2) {
        // The removed handle stays allocated and is returned to the caller.
        return obj(a0).list.remove(a2);
    }

    public static void BIBPPrivateRecordVector_doRemoveRange(long a0, BIBPPrivateRecordVector a1, int a2, int a3) {
        obj(a0).list.subList(a2, a3).clear();
    }

    public static int BIBPPrivateRecordVector_doSize(long a0, BIBPPrivateRecordVector a1) {
        return obj(a0).list.size();
    }

    public static void delete_BIBPUserInfo(long a0) {
        free(a0);
    }

    public static void BIBPUserInfo_userId_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("userId", a2);
    }

    public static String BIBPUserInfo_userId_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("userId"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPUserInfo_gesture_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("gesture", a2);
    }

    public static String BIBPUserInfo_gesture_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("gesture"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPUserInfo_records_set(long a0, BIBPUserInfo a1, long a2, BIBPPrivateRecordVector a3) {
        // Each element is copied into a new vector; the vector the user info held before is not
        // freed.
        long p = alloc("BIBPPrivateRecordVector"); for (long r : obj(a2).list) obj(p).list.add(copy(r));
        obj(a0).fields.put("records", p);
    }

    public static long BIBPUserInfo_records_get(long a0, BIBPUserInfo a1) {
        // 0 when no vector has been set or registered yet.
        Object v = obj(a0).fields.get("records"); return v instanceof Long ? (Long) v : 0L;
    }

    public static void BIBPUserInfo_deviceID_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("deviceID", a2);
    }

    public static String BIBPUserInfo_deviceID_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("deviceID"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPUserInfo_originalUrl_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("originalUrl", a2);
    }

    public static String BIBPUserInfo_originalUrl_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("originalUrl"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPUserInfo_facetID_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("facetID", a2);
    }

    public static String BIBPUserInfo_facetID_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("facetID"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPUserInfo_encryptedUrl_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("encryptedUrl", a2);
    }

    public static String BIBPUserInfo_encryptedUrl_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("encryptedUrl"); return v instanceof String ? (String) v : "";
    }

    public static void BIBPUserInfo_encUrlSalt_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("encUrlSalt", a2);
    }

    public static String BIBPUserInfo_encUrlSalt_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("encUrlSalt"); return v instanceof String ? (String) v : "";
    }

    /**
     * The JSON is stored in field "value" of the object whose handle is a2.
     */
    public static void BIBPUserInfo_serializeToString(long a0, BIBPUserInfo a1, long a2) {
        obj(a2).fields.put("value", serialize(obj(a0)));
    }

    public static void BIBPUserInfo_reset(long a0, BIBPUserInfo a1) {
        obj(a0).fields.clear();
    }

    public static boolean BIBPUserInfo_parseJson(long a0, BIBPUserInfo a1, String a2) {
        return parse(obj(a0), a2);
    }

    public static String BIBPUserInfo_getUserInfoKeys(long a0, BIBPUserInfo a1) {
        // Sorted JSON array of the set field names, "records" included once a vector exists.
        return new org.json.JSONArray(new java.util.TreeSet<>(obj(a0).fields.keySet())).toString();
    }

    public static void BIBPUserInfo_tlsData_set(long a0, BIBPUserInfo a1, String a2) {
        obj(a0).fields.put("tlsData", a2);
    }

    public static String BIBPUserInfo_tlsData_get(long a0, BIBPUserInfo a1) {
        Object v = obj(a0).fields.get("tlsData"); return v instanceof String ? (String) v : "";
    }

    public static long new_BIBPUserInfo__SWIG_0() {
        return alloc("BIBPUserInfo");
    }

    public static long new_BIBPUserInfo__SWIG_1(String a0, String a1, String a2, String a3) {
        // The third string is kept only as field "recordblob"; it is not parsed into records.
        long p = alloc("BIBPUserInfo"); obj(p).fields.put("userId", a0); obj(p).fields.put("gesture", a1); obj(p).fields.put("recordblob", a2); obj(p).fields.put("deviceID", a3); return p;
    }

    public static long new_BIBPUserInfo__SWIG_2(String a0, String a1, String a2) {
        long p = alloc("BIBPUserInfo"); obj(p).fields.put("userId", a0); obj(p).fields.put("gesture", a1); obj(p).fields.put("recordblob", a2); return p;
    }

    public static void delete_BPPullConfiguration(long a0) {
        free(a0);
    }

    public static String BPPullConfiguration_pullConfigurationRequestString(String a0, String a1, String a2) {
        // A JSON failure gives an empty string.
        try { return new org.json.JSONObject().put("os", a0).put("client_version", a1).put("sdk_version", a2).toString(); } catch (org.json.JSONException e) { return ""; }
    }

    public static long new_BPPullConfiguration() {
        return alloc("BPPullConfiguration");
    }

    public static void delete_BeepConfig(long a0) {
        free(a0);
    }

    public static void BeepConfig_pushSDKURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("pushSDKURL", a2);
    }

    public static String BeepConfig_pushSDKURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("pushSDKURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_registerURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("registerURL", a2);
    }

    public static String BeepConfig_registerURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("registerURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_authenticateURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("authenticateURL", a2);
    }

    public static String BeepConfig_authenticateURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("authenticateURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_exptionReportURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("exptionReportURL", a2);
    }

    public static String BeepConfig_exptionReportURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("exptionReportURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_regOrDeregURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("regOrDeregURL", a2);
    }

    public static String BeepConfig_regOrDeregURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("regOrDeregURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_pullBeepRequsetURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("pullBeepRequsetURL", a2);
    }

    public static String BeepConfig_pullBeepRequsetURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("pullBeepRequsetURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_authTriggerURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("authTriggerURL", a2);
    }

    public static String BeepConfig_authTriggerURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("authTriggerURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_clientId_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("clientId", a2);
    }

    public static String BeepConfig_clientId_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("clientId"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_regTriggerURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("regTriggerURL", a2);
    }

    public static String BeepConfig_regTriggerURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("regTriggerURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_unRegTriggerURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("unRegTriggerURL", a2);
    }

    public static String BeepConfig_unRegTriggerURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("unRegTriggerURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_authToRegURL_set(long a0, BeepConfig a1, String a2) {
        obj(a0).fields.put("authToRegURL", a2);
    }

    public static String BeepConfig_authToRegURL_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("authToRegURL"); return v instanceof String ? (String) v : "";
    }

    public static void BeepConfig_release_set(long a0, BeepConfig a1, boolean a2) {
        obj(a0).fields.put("release", a2);
    }

    public static boolean BeepConfig_release_get(long a0, BeepConfig a1) {
        Object v = obj(a0).fields.get("release"); return v instanceof Boolean ? (Boolean) v : false;
    }

    public static long new_BeepConfig__SWIG_0() {
        return alloc("BeepConfig");
    }

    public static long new_BeepConfig__SWIG_1(boolean a0, String a1) {
        long p = alloc("BeepConfig"); obj(p).fields.put("initOnline", a0); obj(p).fields.put("utdid", a1); return p;
    }

    public static boolean BeepConfig_isValid(long a0, BeepConfig a1) {
        // Only checks that both URLs were set; an empty string counts as set.
        return obj(a0).fields.get("registerURL") != null && obj(a0).fields.get("authenticateURL") != null;
    }

    /**
     * Does nothing in this stub, as does initQA below.
     */
    public static void BeepConfig_initDev(long a0, BeepConfig a1) {
    }

    public static void BeepConfig_initQA(long a0, BeepConfig a1) {
    }

    public static void delete_IBeepEventCallback(long a0) {
        free(a0);
    }

    public static void IBeepEventCallback_change_ownership(IBeepEventCallback a0, long a1, boolean a2) {
    }

    public static void IBeepEventCallback_logInfo(long a0, IBeepEventCallback a1, int a2, String a3, String a4) {
    }

    public static String IBeepEventCallback_HttpRequest(long a0, IBeepEventCallback a1, String a2, long a3, StringMap a4, int a5, int a6, int a7) {
        // The base callback sends nothing and returns an empty string; saving and clearing below
        // return false.
        return "";
    }

    public static boolean IBeepEventCallback_saveBeepUserInfo(long a0, IBeepEventCallback a1, long a2, BIBPUserInfo a3) {
        return false;
    }

    public static boolean IBeepEventCallback_clearBeepUserInfo(long a0, IBeepEventCallback a1, String a2, String a3) {
        return false;
    }

    public static long new_IBeepEventCallback() {
        return alloc("IBeepEventCallback");
    }

    public static void IBeepEventCallback_director_connect(IBeepEventCallback a0, long a1, boolean a2, boolean a3) {
    }

    public static void delete_IBeepLogCallback(long a0) {
        free(a0);
    }

    public static void IBeepLogCallback_change_ownership(IBeepLogCallback a0, long a1, boolean a2) {
    }

    public static void IBeepLogCallback_e(long a0, IBeepLogCallback a1, String a2, int a3) {
    }

    public static void IBeepLogCallback_w(long a0, IBeepLogCallback a1, String a2, int a3) {
    }

    public static void IBeepLogCallback_i(long a0, IBeepLogCallback a1, String a2, int a3) {
    }

    public static void IBeepLogCallback_d(long a0, IBeepLogCallback a1, String a2, int a3) {
    }

    public static long new_IBeepLogCallback() {
        return alloc("IBeepLogCallback");
    }

    public static void IBeepLogCallback_director_connect(IBeepLogCallback a0, long a1, boolean a2, boolean a3) {
    }

    public static void delete_IBeepManager(long a0) {
        free(a0);
    }

    public static void IBeepManager_deInit(long a0, IBeepManager a1) {
    }

    public static String IBeepManager_decPlainURL(long a0, IBeepManager a1) {
        return "";
    }

    public static String IBeepManager_encryptGesture(long a0, IBeepManager a1, String a2) {
        try {
            StringBuilder hex = new StringBuilder();
            // Lowercase hex of 64 characters; a null gesture is hashed as the text "null".
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(String.valueOf(a2).getBytes(java.nio.charset.StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int IBeepManager_exceptionReport(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, int a4, String a5, long a6, IBeepManagerCallback a7) {
        return NO_SERVER;
    }

    public static void IBeepManager_gestureOK(long a0, IBeepManager a1, int a2, int a3, String a4, long a5, IBeepManagerCallback a6) {
        // The level, count and text arguments are ignored; only the callback is used.
        gestureCame(a6);
    }

    public static boolean IBeepManager_init(long a0, IBeepManager a1, long a2, BeepConfig a3, long a4, IBeepEventCallback a5) {
        // The config is ignored and init always succeeds; only the event callback is kept.
        events = a5;
        return true;
    }

    public static int IBeepManager_pullBeepRequest(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, long a4, IBeepManagerCallback a5) {
        return NO_SERVER;
    }

    public static int IBeepManager_regBeepServer(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, long a5, IBeepManagerCallback a6) {
        return open("reg", a3, a4);
    }

    public static int IBeepManager_regGestureByTouchID(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, long a5, IBeepManagerCallback a6) {
        // Registrations started from another factor use a fixed AAID for the record they add.
        return open("reg", a3, "PatternAAID");
    }

    public static int IBeepManager_regTouchIDByGesture(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, String a5, long a6, IBeepManagerCallback a7) {
        return open("reg", a3, "TouchIDAAID");
    }

    public static void IBeepManager_touchIDOK(long a0, IBeepManager a1, int a2, long a3, IBeepManagerCallback a4) {
        gestureCame(a4);
    }

    public static int IBeepManager_unRegBeepServer(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, String a5, long a6, IBeepManagerCallback a7, boolean a8) {
        // Needs no gesture: every record whose AAID equals a5 is removed at once, then the info is
        // cleared if none is left or saved if some remain, and the result goes to the callback
        // while 0 is returned straight away.
        long records = obj(a2).fields.get("records") instanceof Long ? (Long) obj(a2).fields.get("records") : 0L;
        obj(records).list.removeIf(r -> a5.equals(obj(r).fields.get("AAID")));
        boolean kept = events != null && (obj(records).list.isEmpty()
                ? events.clearBeepUserInfo(a3.getUserId(), a3.getDeviceID())
                : events.saveBeepUserInfo(a3));
        answer(a7, kept ? 0 : NO_SERVER);
        return 0;
    }

    public static int IBeepManager_updateOldGesture(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, long a5, IBeepManagerCallback a6) {
        // A change registers nothing, so its session has no AAID.
        return open("modify", a3, null);
    }

    public static boolean IBeepManager_updateOldUserInfoThenSave(long a0, IBeepManager a1, String a2) {
        return false;
    }

    public static int IBeepManager_verifyBeepServer(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, String a5, String a6, long a7, IBeepManagerCallback a8) {
        // A verification adds no record and is answered 0 once its gesture or fingerprint arrives.
        return open("verify", a3, a5);
    }

    public static int IBeepManager_verifyBeepURL(long a0, IBeepManager a1, long a2, BIBPUserInfo a3, String a4, String a5, long a6, IBeepManagerCallback a7) {
        return open("verify", a3, a5);
    }

    public static void delete_IBeepManagerCallback(long a0) {
        free(a0);
    }

    public static void IBeepManagerCallback_onResult(long a0, IBeepManagerCallback a1, int a2, String a3) {
    }

    public static void IBeepManagerCallback_change_ownership(IBeepManagerCallback a0, long a1, boolean a2) {
    }

    public static long new_IBeepManagerCallback() {
        return alloc("IBeepManagerCallback");
    }

    public static void IBeepManagerCallback_director_connect(IBeepManagerCallback a0, long a1, boolean a2, boolean a3) {
    }

    public static void delete_StringMap(long a0) {
        free(a0);
    }

    public static long new_StringMap__SWIG_0() {
        return alloc("StringMap");
    }

    public static long new_StringMap__SWIG_1(long a0, StringMap a1) {
        long p = alloc("StringMap"); obj(p).map.putAll(obj(a0).map); return p;
    }

    public static long StringMap_begin(long a0, StringMap a1) {
        // Keys run in sorted order; a null key marks the end, so an empty map's begin equals its
        // end.
        return iterator(a0, obj(a0).map.isEmpty() ? null : obj(a0).map.firstKey());
    }

    public static boolean StringMap_containsImpl(long a0, StringMap a1, String a2) {
        return obj(a0).map.containsKey(a2);
    }

    public static long StringMap_end(long a0, StringMap a1) {
        return iterator(a0, null);
    }

    public static long StringMap_find(long a0, StringMap a1, String a2) {
        // A missing key gives an end iterator.
        return iterator(a0, obj(a0).map.containsKey(a2) ? a2 : null);
    }

    public static void StringMap_putUnchecked(long a0, StringMap a1, String a2, String a3) {
        obj(a0).map.put(a2, a3);
    }

    public static void StringMap_removeUnchecked(long a0, StringMap a1, long a2, StringMap.Iterator a3) {
        Obj it = obj(a2); if (it.key != null) obj(a0).map.remove(it.key);
    }

    public static int StringMap_sizeImpl(long a0, StringMap a1) {
        return obj(a0).map.size();
    }

    public static void StringMap_clear(long a0, StringMap a1) {
        obj(a0).map.clear();
    }

    public static boolean StringMap_isEmpty(long a0, StringMap a1) {
        return obj(a0).map.isEmpty();
    }

    public static void delete_StringMap_Iterator(long a0) {
        free(a0);
    }

    public static String StringMap_Iterator_getKey(long a0, StringMap.Iterator a1) {
        return obj(a0).key;
    }

    public static long StringMap_Iterator_getNextUnchecked(long a0, StringMap.Iterator a1) {
        // Steps to the next larger key; after the last key the iterator becomes the end.
        Obj it = obj(a0); return iterator(it.owner, it.key == null ? null : obj(it.owner).map.higherKey(it.key));
    }

    public static String StringMap_Iterator_getValue(long a0, StringMap.Iterator a1) {
        Obj it = obj(a0); return it.key == null ? null : obj(it.owner).map.get(it.key);
    }

    public static boolean StringMap_Iterator_isNot(long a0, StringMap.Iterator a1, long a2, StringMap.Iterator a3) {
        // Compares keys only, so iterators of different maps at the same key count as equal.
        return !java.util.Objects.equals(obj(a0).key, obj(a2).key);
    }

    public static void StringMap_Iterator_setValue(long a0, StringMap.Iterator a1, String a2) {
        Obj it = obj(a0); if (it.key != null) obj(it.owner).map.put(it.key, a2);
    }

    public static long getBeepManager() {
        // One manager handle for the whole process, made on first call.
        synchronized (beepJNI.class) { if (manager == 0) manager = alloc("IBeepManager"); return manager; }
    }
}
