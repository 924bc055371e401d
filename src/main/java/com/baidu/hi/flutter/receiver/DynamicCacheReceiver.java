/*
 * Gives Flutter pages a key-value cache held on the Java side through DynamicCacheUtil.
 * onReceivedMessage handles messages for the dc_cache event key: it reads a cmd and a JSON data
 * string from the message region, parses data into a DynamicCacheParam holding k and v, dispatches
 * to the matching command method and replies success with that method's return value. Every
 * command except clear needs a non-null param; without one it logs and returns false or null.
 */
package com.baidu.hi.flutter.receiver;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import newhome.BaseEntity;
import newhome.DynamicCacheUtil;

/**
 * 为flutter页面提供Java侧的key-value缓存能力
 * 该receiver支持的命令：
 * 1、put: 向Java侧存入key-value缓存
 * 2、get: 向Java侧获取key-value缓存
 * 3、contain：判断Java侧是否存在key-value缓存
 * 4、remove：移除Java侧指定的key-value缓存
 * 5、clear：移除Java侧所有的key-value缓存
 *
 * 排查可通过日志筛选 "FDC::"
 */
public class DynamicCacheReceiver implements FlutterReceiver {

    public static final String TAG = "FDC::DynamicCacheReceiver";

    /**
     * Filled once by the static block with the single key dc_cache.
     */
    public static final List<String> EXPECTED_EVENT_KEYS = new ArrayList<>();

    public static final String CMD_PUT = "put";
    public static final String CMD_GET = "get";
    public static final String CMD_CONTAIN = "contain";
    public static final String CMD_REMOVE = "remove";
    public static final String CMD_CLEAR = "clear";

    static {
        EXPECTED_EVENT_KEYS.add("dc_cache");
    }

    @Override
    public final List<String> getExpectedEventKeys() {
        return EXPECTED_EVENT_KEYS;
    }

    @Override
    public final void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message,
                                        @NonNull Pigeon.ApiResult<Object> reply) {
        LogUtil.d(TAG, "onReceivedMessage::event=" + message.getToken() + ",params=" + message.getRegion());
        // A message with no token returns here without calling reply, so the Flutter side gets no
        // answer.
        if (message.getToken() == null) return;

        JSONObject jsonObject = JSON.parseObject(message.getRegion());
        String cmd = jsonObject.getString("cmd");
        String data = jsonObject.getString("data");
        // An empty data string gives a null param, which put, get, remove and contains reject,
        // while clear ignores it.
        DynamicCacheParam param = TextUtils.isEmpty(data) ? null :
                JSON.parseObject(data, DynamicCacheParam.class);

        Object result = null;
        // The command strings are put, get, remove, contain and clear; anything else leaves result
        // null, so the reply is a success carrying null.
        switch (cmd) {
            case CMD_PUT: result = put(param); break;
            case CMD_GET: result = get(param); break;
            case CMD_REMOVE: result = remove(param); break;
            case CMD_CONTAIN: result = contains(param); break;
            case CMD_CLEAR: result = clearCache(); break;
            default: break;
        }
        reply.success(result);
    }

    public final boolean clearCache() {
        DynamicCacheUtil.getInstance().clear();
        return true;
    }

    public final boolean contains(@Nullable DynamicCacheParam param) {
        if (param == null) {
            LogUtil.e(TAG, "contain::param is null");
            return false;
        }
        return DynamicCacheUtil.getInstance().contains(param.getK());
    }

    /**
     * Returns whatever DynamicCacheUtil holds for the key, or null when the param is null.
     */
    @Nullable
    public final Object get(@Nullable DynamicCacheParam param) {
        if (param == null) {
            LogUtil.e(TAG, "get::param is null");
            return null;
        }
        return DynamicCacheUtil.getInstance().get(param.getK());
    }

    /**
     * Returns true whether or not the key existed, since nothing from DynamicCacheUtil's remove is
     * checked.
     */
    public final boolean remove(@Nullable DynamicCacheParam param) {
        if (param == null) {
            LogUtil.e(TAG, "remove::param is null");
            return false;
        }
        DynamicCacheUtil.getInstance().remove(param.getK());
        return true;
    }

    public final boolean put(@Nullable DynamicCacheParam param) {
        if (param == null) {
            LogUtil.e(TAG, "put::param is null");
            return false;
        }
        DynamicCacheUtil.getInstance().put(param.getK(), param.getV());
        return true;
    }

    /**
     * Data payload: k is the cache key and v the value, which fastjson fills with whatever JSON
     * type Flutter sent, so v may be a nested object, array, string or number.
     */
    public static class DynamicCacheParam extends BaseEntity {
        @JSONField(name = "k")
        private String k;
        @JSONField(name = "v")
        private Object v;

        public String getK() {
            return k;
        }

        public Object getV() {
            return v;
        }

        public void setK(String k) {
            this.k = k;
        }

        public void setV(Object v) {
            this.v = v;
        }
    }
}
