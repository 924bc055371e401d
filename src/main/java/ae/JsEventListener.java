/*
 * Declares callbacks for fastjson JSON events, chat actions on a ChatInfo with a non-null status,
 * JSON requests to a URL, and raw message strings.
 */
package ae;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;

public interface JsEventListener {

    public static final String VERSION = "10008.2.11";

    public void onJsonEvent(String index, JSONObject args);

    public void onChatAction(final ChatInfo chatInfo,
                             @NonNull final String status, final int action);

    public void onJsonRequest(String url, JSONObject json);

    public void onMessage(String json);
}
