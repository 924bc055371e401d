// Stand-in for com.baidu.speech.asr.EventManagerAsr (speech SDK: the recognition engine). This build
// has no recognizer and no model: a session recognises only the words a test hands it through
// hear(), with the engine's events in their order (asr.start: ready, then the words as a partial
// result; asr.stop: the words as the final result, finish, exit; asr.cancel: exit). A session with
// no words finishes with error 7 (no match).
package com.baidu.speech.asr;

import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.IEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManagerAsr extends com.baidu.speech.EventManagerFactory.BaseEventManager {
    private static volatile String heard;
    private static int corpusNo;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean running;

    public EventManagerAsr() {
        this("asr");
    }

    public EventManagerAsr(String name) {
        super(name);
    }

    /** The words the next sessions recognise (a test's own call); null: they recognise nothing. */
    public static void hear(String words) {
        heard = words;
    }

    public void removeAsrAllListener() {
        removeAllListeners();
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        String words = heard;
        if ("asr.start".equals(name)) {
            running = true;
            post("asr.ready", "{}");
            if (words != null) {
                post("asr.partial", result("partial_result", words));
            }
        } else if ("asr.stop".equals(name) && running) {
            running = false;
            if (words != null) {
                post("asr.partial", result("final_result", words));
                post("asr.finish", "{\"error\":0,\"sub_error\":0}");
            } else {
                post("asr.finish", "{\"error\":7,\"sub_error\":7001}");
            }
            post("asr.exit", "{}");
        } else if ("asr.cancel".equals(name) && running) {
            running = false;
            post("asr.exit", "{}");
        }
    }

    private static String result(String type, String words) {
        try {
            return new JSONObject().put("result_type", type)
                    .put("results_recognition", new JSONArray().put(words))
                    .put("origin_result", new JSONObject().put("corpus_no", ++corpusNo)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The engine's events reach its listeners on the main thread, one after the other. */
    private void post(String event, String params) {
        main.post(() -> {
            for (IEventListener listener : getListeners()) {
                listener.onEvent(event, params, null, 0, 0);
            }
        });
    }
}
