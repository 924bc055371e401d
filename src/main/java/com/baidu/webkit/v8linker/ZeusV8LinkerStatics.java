/*
 * Holds one record of a V8 linker load failure (error code, detail text, scenario and a flag) in a
 * shared singleton. Callers fill it through set, then upload passes it by reflection to the static
 * CallStateHolder.upload and clears it with reset. A record whose code is NONE is never sent.
 */
package com.baidu.webkit.v8linker;

import java.lang.reflect.Method;

import tv.CallStateHolder;

public class ZeusV8LinkerStatics {
    public static ZeusV8LinkerStatics instance = null;
    public int errorCode = 0;
    public String detail = "";
    @ScenarioID
    public int scenarioId = ScenarioID.ZEUS_ID;
    public boolean enabled = false;

    public @interface ScenarioID {
        int ZEUS_ID = 0;
        int SWAN_ID = 1;
        int TALOS_ID = 2;
    }


    public static final int NONE = 0;
    public static final int UNKNOWN = 1;
    public static final int GET_ENGINE_INFO_FAILED = 101;
    public static final int GET_EXTERNAL_V8_FILE_FAILED = 102;
    public static final int GET_WORKAROUND_V8_FILE_FAILED = 103;
    public static final int GET_SYMBOLIC_LINK_FILE_FAILED = 201;

    public static final int SYSTEM_LOAD_UNSATISFIED_LINKER = 202;
    public static final int SYSTEM_LOAD_NULL_FILE = 203;
    public static final int SYSTEM_LOAD_SECURITY_EXCEPTION = 204;
    public static final int T7_LOADING_FAILED = 301;

    /**
     * Created lazily on first call; synchronized so concurrent first callers get the same object.
     */
    public static synchronized ZeusV8LinkerStatics getInstance() {
        if (instance == null) {
            instance = new ZeusV8LinkerStatics();
        }
        return instance;
    }

    public void reset() {
        errorCode = 0;
        detail = "";
        scenarioId = ScenarioID.ZEUS_ID;
        enabled = false;
    }

    public void set(int error, String detail, @ScenarioID int scenarioId) {
        set(error, detail, scenarioId, false);
    }

    /**
     * Overwrites all four fields together; the three-argument form passes false for the flag.
     */
    public void set(int error, String detail, @ScenarioID int scenarioId, boolean isFlushClus) {
        this.errorCode = error;
        this.detail = detail;
        this.scenarioId = scenarioId;
        this.enabled = isFlushClus;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void upload() {
        // NONE means nothing to report, so no reflection happens and the fields stay as they are.
        if (this.errorCode == ZeusV8LinkerStatics.NONE) {
            return;
        }
        try {
            // Reported through the static CallStateHolder.upload(int, String, int, boolean), looked up by reflection
            Class<CallStateHolder> router = CallStateHolder.class;
            Method startMethodWithParams = router.getDeclaredMethod("upload", new Class[]{int.class, String.class, int.class, boolean.class});
            // The receiver is null because the target is static; arguments are autoboxed in
            // declared order.
            startMethodWithParams.invoke(null, errorCode, detail, scenarioId, enabled);
            // Reached only when invoke returns normally, so a failed report keeps the record for a
            // later upload.
            reset();
        } catch (Exception e) {
            new StringBuilder(" exception = ").append(e.getMessage());
        }
    }
}
