package callback;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon.ApiResult;
import com.baidu.hi.flutter.base.Pigeon.ConnectionInfo;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.labelmsg.LabelMsgLogic;

/**
 * Receives the top message banner's Flutter events: removing the top message opens the remove
 * dialog for the item the banner sent (the keys of TopMsgBanner.buildTopMsgJson).
 */
public class FileDownloadCallback implements FlutterReceiver {

    public static final String TAG = "TopMsgBanner";

    @Override
    public List<String> getExpectedEventKeys() {
        List<String> items = new ArrayList<>(1);
        items.add("top_msg_remove");
        return items;
    }

    @Override
    public void onReceivedMessage(@NonNull ConnectionInfo connectionInfo, @NonNull ApiResult<Object> apiResult) {
        if (connectionInfo.getRegion() == null) {
            return;
        }
        LogUtil.d(TAG, "params:" + connectionInfo.getRegion());
        JSONObject params = JSON.parseObject(connectionInfo.getRegion());
        Activity activity = BaseActivity.getTopActivity();
        if (params == null || activity == null) {
            return;
        }
        activity.runOnUiThread(() -> LabelMsgLogic.getInstance().showRemoveTopDialogById(activity,
                params.getLongValue("chat_id"),
                params.getIntValue("chat_type"),
                params.getLongValue("s_basemsgid"),
                params.getLongValue("s_msgid2"),
                params.getLongValue("top_creator")));
    }
}
