/*
 * Builds an analytics record for the audio player, either a play or an error, and hands it to
 * ReportDispatcher. The static reportPlay and reportError helpers construct the record, stamped
 * with TimeProvider's current time, and dispatch it; buildParams later turns it into a JSON
 * object. The static getters replace a null item or an empty field with a default, so every record
 * carries the same base keys.
 */
package com.baidu.hi.audioplayer.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.audioplayer.model.AudioItem;
import com.baidu.hi.utils.CommonEventReport;

import newhome.ReportDispatcher;
import newhome.TimeProvider;

/**
 * description 播放相关数据上报
 */
public class AudioPlayerReport extends CommonEventReport {

    // Event 事件名
    public static final String EVENT_NAME = "audio_player";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_ERROR = "error";

    public final String type;
    public final AudioItem audioItem;
    public final Integer code;
    public final String errInfo;

    public static String getAudioUrl(AudioItem audioItem) {
        if (audioItem == null || TextUtils.isEmpty(audioItem.getUrl())) {
            return "";
        }
        return audioItem.getUrl();
    }

    public static String getSourceId(AudioItem audioItem) {
        if (audioItem == null || TextUtils.isEmpty(audioItem.getSourceId())) {
            return "";
        }
        return audioItem.getSourceId();
    }

    /**
     * Unlike the other two getters, an absent source type becomes "none" rather than an empty
     * string.
     */
    public static String getSourceType(AudioItem audioItem) {
        if (audioItem == null || TextUtils.isEmpty(audioItem.getSourceType())) {
            return "none";
        }
        return audioItem.getSourceType();
    }

    public static void reportError(AudioItem audioItem, int code, String errInfo) {
        ReportDispatcher.getInstance().dispatch(new AudioPlayerReport(
                ACTION_ERROR, audioItem, code, errInfo));
    }

    /**
     * Code and errInfo are null here, and buildParams leaves them out because the type is not
     * error.
     */
    public static void reportPlay(AudioItem audioItem) {
        ReportDispatcher.getInstance().dispatch(new AudioPlayerReport(
                ACTION_PLAY, audioItem, null, null));
    }

    public AudioPlayerReport(String type, AudioItem audioItem, Integer code, String errInfo) {

        super(EVENT_NAME, TimeProvider.currentTime());
        this.type = type;
        this.audioItem = audioItem;
        this.code = code;
        this.errInfo = errInfo;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject data = new JSONObject();
        data.put("type", type);
        data.put("sourceType", getSourceType(audioItem));
        data.put("sourceId", getSourceId(audioItem));
        data.put("audioUrl", getAudioUrl(audioItem));

        // Only error records get code and errInfo; for example, reportError on an item with no
        // sourceType, code 3 and null errInfo yields type error, sourceType none, code 3 and
        // errInfo as an empty string.
        if (ACTION_ERROR.equals(type)) {
            data.put("code", code);
            data.put("errInfo", errInfo == null ? "" : errInfo);
        }
        return data;
    }
}
