package newhome;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners of dynamic cards, one per card key. Content changes for a card are handed to its
 * listener, which merges them into the card it shows.
 */
public class CardManager {
    public static final String TAG = "CardManager";

    public interface CardListener<T> {
        void intercept(String tupleKey, T msg);
    }

    private static final CardManager INSTANCE = new CardManager();

    private final Map<String, CardListener<?>> listeners = new ConcurrentHashMap<>();

    public static CardManager getInstance() {
        return INSTANCE;
    }

    /** A later listener for the same key replaces the earlier one. */
    public void register(String key, CardListener<?> listener) {
        if (key != null && listener != null) {
            listeners.put(key, listener);
        }
    }

    public void unregister(String key) {
        if (key != null) {
            listeners.remove(key);
        }
    }

    /** Hands msg to the listener registered under tupleKey; false when there is none. */
    @SuppressWarnings("unchecked")
    public <T> boolean dispatch(String tupleKey, T msg) {
        CardListener<T> listener = tupleKey == null ? null : (CardListener<T>) listeners.get(tupleKey);
        if (listener == null) {
            return false;
        }
        try {
            listener.intercept(tupleKey, msg);
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "listener of " + tupleKey + " takes no " + msg.getClass().getSimpleName(), e);
            return false;
        }
        return true;
    }

    /**
     * Personal content is a JSON object of content xml by key; the changed content replaces the
     * entry of the card, the other entries stay.
     */
    public static String mergePersonalContent(String personalContent, String changedContent, String cardId) {
        JSONObject merged = null;
        if (!TextUtils.isEmpty(personalContent)) {
            try {
                merged = JSON.parseObject(personalContent);
            } catch (Exception e) {
                LogUtil.e(TAG, "personal content is no json: " + personalContent, e);
            }
        }
        if (merged == null) {
            merged = new JSONObject();
        }
        if (changedContent != null) {
            merged.put(cardId, changedContent);
        }
        return merged.toJSONString();
    }
}
