package newhome;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.webapp.msg.MsgChannel;

import app.flutter.rtc.FlutterMessage;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Carries the app's message bus (MsgChannel: unread counts, focus, list updates...) to the IM
 * pages: while the plugin is on an engine, each bus message goes to Flutter as "msg_channel".
 */
public class IMChannelPlugin implements FlutterPlugin, MsgChannel.MessageListener {

    private String scheme;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        scheme = binding.getFlutterEngine().hashCode() + "message";
        MsgChannel.registerListener(scheme, this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (scheme != null) {
            MsgChannel.unregisterListener(scheme);
        }
    }

    @Override
    public void onReceive(String message) {
        if (!TextUtils.isEmpty(message)) {
            FlutterMessage.createMessage("msg_channel").setData(message).send();
        }
    }
}
