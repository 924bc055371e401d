/*
 * Handles a Flutter event that opens a contact's profile page from the top activity, using the
 * contact id under the JSON key "imid". The async path goes through the shared default handler.
 */
package chat;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.FlutterEventHandler;
import com.baidu.hi.utils.IntentUtil;

/**
 * 打开联系人资料页: the Flutter page names the contact by "imid".
 */
public class OpenProfilePageHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        Activity activity = BaseActivity.getTopActivity();
        if (params == null || activity == null) {
            return null;
        }
        long imid = JSON.parseObject(params).getLongValue("imid");
        // A missing imid reads as 0, so no page opens for it or for any id below 1.
        if (imid > 0) {
            IntentUtil.startFriendDataDetail(activity, imid, "flutter");
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
