/*
 * Opens card URLs through SyriBexHub and fills chat placeholders into them. openUrl adds a scheme
 * if needed and decodes the text, and it can fill in chat info through the handler. It then either
 * tries an app page on the hub executor, with an app-key fallback, or opens the page directly.
 * replacePlaceholders substitutes ${chatId}, ${chatType} and ${chatName} from a ChatInfo, and
 * openUrlDefault forwards to the handler's openUrlInternal.
 */
package syribex.ability;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CardUrlHelper {
    private CardUrlHelper() {}

    public static void openUrl(CardActionHandler h, @NonNull Context context, String url,
                               String target, @Nullable String appKey, boolean fillChatInfo,
                               @Nullable ChatInfo chatInfo, @Nullable OpenCloseListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlWithProtocol = url;
        if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("baidu://"))) {
            urlWithProtocol = "https://" + url;
        }

        String newUrl = CommonUtil.decodeText(urlWithProtocol);
        if (fillChatInfo) {
            newUrl = h.fillChatInfo(newUrl, chatInfo);
        }
        // The app-page path needs a non-empty appKey, a target other than "B", and a URL not in
        // the third scheme; that scheme check reads urlWithProtocol, the text before decoding.
        if (!TextUtils.isEmpty(appKey) && !"B".equals(target)
                && !urlWithProtocol.startsWith("baidu://")) {
            final String finalNewUrl = newUrl;
            SyriBexHub.getInstance().runOnExecutor(() -> {
                // If tryOpenPage declines, the page is opened normally, with the app key passed as
                // hiAppKey in the arguments Bundle.
                if (!SyriBexHub.getInstance().tryOpenPage(context, h.parseLong(appKey), finalNewUrl, "Null", listener)) {
                    Bundle args = new Bundle();
                    args.putString("hiAppKey", appKey);
                    SyriBexHub.getInstance().openPage(context, finalNewUrl, args, target, listener);
                }
            });
        } else {
            SyriBexHub.getInstance().openPage(context, newUrl, null, target, listener);
        }
    }

    public static String replacePlaceholders(CardActionHandler h, String originUrl, ChatInfo chatInfo) {
        String newUrl = originUrl;

        // chatId
        Matcher matcher = Pattern.compile("(\\$\\{chatId\\})").matcher(newUrl);
        while (matcher.find()) {
            // replaceAll swaps every occurrence at once; chatType below is filled from the message
            // type.
            newUrl = matcher.replaceAll(String.valueOf(chatInfo.getChatId()));
        }
        // chatType
        matcher = Pattern.compile("(\\$\\{chatType\\})").matcher(newUrl);
        while (matcher.find()) {
            newUrl = matcher.replaceAll(String.valueOf(chatInfo.getMsgType()));
        }
        // chatName
        matcher = Pattern.compile("(\\$\\{chatName\\})").matcher(newUrl);
        while (matcher.find()) {
            // The chat name is looked up from the message type and chat id only when the
            // placeholder is present.
            String chatName = SyriBexHub.getInstance().getFormattedString(chatInfo.getMsgType(), chatInfo.getChatId());
            // quoteReplacement stops a $ or backslash in the chat name from being read as a group
            // reference by replaceAll.
            newUrl = matcher.replaceAll(Matcher.quoteReplacement(chatName));
        }

        return newUrl;
    }

    public static void openUrlDefault(CardActionHandler h, @NonNull Context context, String url,
                                      String target, @Nullable String appKey) {
        // Passes false and nulls, so no chat info is filled and no open/close listener is
        // notified.
        h.openUrlInternal(context, url, target, appKey, false, null, null);
    }
}
