/*
 * Builds a device report for Flutter. handleSync ignores params and creates fresh
 * MediaSdkDeviceInfo, VoipFeedbackNetInfo and MediaSdkMemInfo objects. It serialises them under
 * the device_info, network_info and cpu_mem_info keys into one fastjson string.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.voice.entities.MediaSdkDeviceInfo;
import com.baidu.hi.voice.entities.MediaSdkMemInfo;
import com.baidu.hi.voice.entities.VoipFeedbackNetInfo;

public class DeviceInfoHandler implements FlutterEventHandler {

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        MediaSdkDeviceInfo mediaSdkDeviceInfo = new MediaSdkDeviceInfo();
        VoipFeedbackNetInfo voipFeedbackNetInfo = new VoipFeedbackNetInfo();
        MediaSdkMemInfo mediaSdkMemInfo = new MediaSdkMemInfo();
        // fastjson reads each bean through its getters or public fields when toJSONString runs, so
        // the string holds whatever those new objects report at that moment.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_info", mediaSdkDeviceInfo);
        jsonObject.put("network_info", voipFeedbackNetInfo);
        jsonObject.put("cpu_mem_info", mediaSdkMemInfo);
        return jsonObject.toJSONString();
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
