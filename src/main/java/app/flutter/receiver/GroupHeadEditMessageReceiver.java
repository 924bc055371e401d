/*
 * Opens the avatar editing screen for a group when Flutter sends "avatar_modify_event". It reads
 * gid and changeStyle from the region JSON and starts SelfAvatarChange from the current top
 * activity, always with type 3. The two branches differ only in the value of the
 * "SelfAvatarChange" extra. No reply is sent through apiResult.
 */
package app.flutter.receiver;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.SelfAvatarChange;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon.ConnectionInfo;
import com.baidu.hi.flutter.base.Pigeon.ApiResult;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupHeadEditMessageReceiver implements FlutterReceiver {

    public static final String TAG = "GroupHeadEditMessageReceiver";
    @Override
    public List<String> getExpectedEventKeys() {
        List<String> items = new ArrayList<>(1);
        items.add("avatar_modify_event");
        return items;
    }

    @Override
    public void onReceivedMessage(@NonNull ConnectionInfo connectionInfo, @NonNull ApiResult<Object> apiResult) {
        // A null region does nothing.
        if (connectionInfo.getRegion() != null) {

            //参数
            LogUtil.d(TAG, "params:" + connectionInfo.getRegion());
            JSONObject params = JSON.parseObject(connectionInfo.getRegion());
            // getLongValue and getIntValue return 0 for missing keys, so a request without
            // changeStyle takes the else branch.
            final long gid = params.getLongValue("gid");
            final int changeStyle = params.getIntValue("changeStyle");

            // Without a top activity there is nothing to start the intent from, so the event is
            // dropped.
            Activity activity = BaseActivity.getTopActivity();
            if (activity == null) {
                return;
            }
            // changeStyle 1 starts the screen with the "SelfAvatarChange" extra set to 2; any
            // other value, including 0, sets it to 1.
            if (changeStyle == 1) {
                Intent intent = new Intent(activity, SelfAvatarChange.class);
                intent.putExtra("SelfAvatarChange", 2);
                intent.putExtra("type", 3);//群
                intent.putExtra("imid", gid);
                activity.startActivity(intent);
            }else {
                Intent intent = new Intent(activity, SelfAvatarChange.class);
                intent.putExtra("SelfAvatarChange", 1);
                intent.putExtra("type", 3);//群
                intent.putExtra("imid", gid);
                activity.startActivity(intent);

            }
        }
    }

    @Override
    public boolean isDisposable() {
        return FlutterReceiver.super.isDisposable();
    }

    @Override
    public boolean isAccumulating() {
        return FlutterReceiver.super.isAccumulating();
    }
}
