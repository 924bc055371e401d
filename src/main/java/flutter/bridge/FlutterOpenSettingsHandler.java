/*
 * Event handler whose synchronous call opens GeneralSettingsActivity from the current top
 * BaseActivity; asynchronous calls are handed to EventHandlerDefaults.
 */
package flutter.bridge;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.business.setting.activity.GeneralSettingsActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.FlutterEventHandler;

public class FlutterOpenSettingsHandler implements FlutterEventHandler {
    @Override
    @Nullable
    public Object handleSync(@Nullable String args) {
        // With no top activity nothing starts; the result is null either way.
        BaseActivity curActivity = BaseActivity.getTopActivity();
        if (curActivity != null) {
            Intent intent = new Intent(curActivity, GeneralSettingsActivity.class);
            curActivity.startActivity(intent);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String name, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, name, result);
    }
}
