// Stand-in for com.baidu.speech.net.QuicEngine (speech SDK: the QUIC network engine; this build keeps only its settings).
package com.baidu.speech.net;

public class QuicEngine {
    public static boolean USE_EXTERNAL_ENGINE;
    private static final QuicEngine INSTANCE = new QuicEngine();
    private static String preConnectHost;
    private String libraryPath;
    private Object soltetoEngine;
    private String cuid;

    public static QuicEngine getInstance() {
        return INSTANCE;
    }

    public void setLibraryPath(String path) {
        libraryPath = path;
    }

    public void setSoltetoEngine(Object engine) {
        soltetoEngine = engine;
    }

    public Object getSoltetoEngine() {
        return soltetoEngine;
    }

    public void init(android.content.Context context) {
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    /** The engine settings made so far. */
    public static java.util.HashMap<String, Object> getSoltetoParams() {
        java.util.HashMap<String, Object> m = new java.util.HashMap<>();
        m.put("library_path", INSTANCE.libraryPath);
        m.put("cuid", INSTANCE.cuid);
        m.put("external_engine", USE_EXTERNAL_ENGINE);
        m.put("pre_connect_host", preConnectHost);
        return m;
    }

    public static void setPreConnectHost(String host) {
        preConnectHost = host;
    }
}
