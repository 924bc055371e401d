/*
 * A single shared instance receives WatermarkRefreshNotify pushes as a command receiver and keeps
 * the latest non-null style in a volatile field. showWatermark reads that field and either sets a
 * WaterMarkDrawable as the foreground of the activity's content view or clears it. The text comes
 * from the style, or else from the current user's display account; with neither, no watermark is
 * drawn.
 */
package watermark;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.watermaker.entity.WaterMarkGetResponse;
import com.baidu.hi.watermaker.entity.WatermarkRefreshNotify;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.response.BaseResponse2;
import app.watermark.WaterMarkDrawable;

/**
 * Keeps the watermark style the server pushes and lays it over a screen's content.
 */
public class WaterMarkManager implements CommandReceiver {

    private static final WaterMarkManager INSTANCE = new WaterMarkManager();

    private volatile WaterMarkGetResponse.Data data;

    public static WaterMarkManager getInstance() {
        return INSTANCE;
    }

    public void showWatermark(Activity activity, boolean show) {
        // View.setForeground exists only from API 23, so older devices get no watermark at all.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (!show) {
            content.setForeground(null);
            return;
        }
        // The volatile field is read once, so a push that arrives during the build cannot mix two
        // styles.
        WaterMarkGetResponse.Data style = data;
        String text = style != null ? style.getText() : null;
        if (TextUtils.isEmpty(text)) {
            User user = AccountManager2.getInstance().getNowUser();
            text = user == null ? null : user.getDisplayAccount();
        }
        if (TextUtils.isEmpty(text)) {
            // Returning here leaves any existing foreground in place rather than clearing it.
            return;
        }
        WaterMarkDrawable.Builder builder = new WaterMarkDrawable.Builder().setText(text);
        if (style != null) {
            builder.setColor(style.getFontColor()).setTextSize(style.getFontSize())
                    .setRotation(style.getAngle()).setOpacity(style.getTransparency());
            // The order mode is set only when the style gives one; otherwise the builder keeps its
            // own default.
            if (!TextUtils.isEmpty(style.getFontMode())) {
                builder.setOrderMode(style.getFontMode());
            }
        }
        content.setForeground(builder.build(activity));
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(1);
        keys.add(WatermarkRefreshNotify.getRefreshEventName());
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (response instanceof WatermarkRefreshNotify) {
            WaterMarkGetResponse.Data newData = ((WatermarkRefreshNotify) response).getWaterMarkData();
            // A push without data keeps the previous style instead of clearing it.
            if (newData != null) {
                data = newData;
            }
        }
    }
}
