/*
 * Sends events that carry an event id. The id, a parameter object and a show or click type are
 * packed into one rep_* wrapper. prepareContent places that wrapper under body key data, with
 * header action so_bigdata. Callers either use the static helpers, which build the parameters and
 * send at once, or the Builder, which gathers parameters and then constructs the report. send logs
 * the content and passes the report to ReportManager.reportLog. Most helpers store numeric values
 * as decimal strings.
 */
package com.baidu.hi.utils.report;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

import java.util.Map;

/**
 * 具有特定事件ID的事件上报，主要用于运营相关的打点
 */
public class SoBigDataReport extends LocalLog {
    public static final String TAG = "SoBigDataReport";
    public static final String TYPE_SHOW = "show";
    public static final String TYPE_CLICK = "click";

    /**
     * Parameter keys used by the static helpers, which store values under them as strings.
     */
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_CID = "cid";
    public static final String KEY_TAB = "tab";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_LOCAL = "local";
    public static final String KEY_VALUE = "value";
    public static final String KEY_BUTTON = "button";


    /**
     * Holds rep_id, rep_params and rep_type. It is set once in the three-argument constructor,
     * which every other constructor reaches.
     */
    public final JSONObject params;

    public SoBigDataReport(String eventId) {
        this(eventId, null);
    }

    /**
     * Sends a click event with an empty parameter object.
     */
    public static void reportEvent(String eventId) {
        new SoBigDataReport(eventId).send();
    }

    public SoBigDataReport(String eventId, @Nullable JSONObject params) {
        this(eventId, params, TYPE_CLICK);
    }

    /**
     * Sets log type 21 before filling the wrapper. A null param becomes an empty object, so
     * rep_params always holds an object.
     */
    public SoBigDataReport(String eventId, @Nullable JSONObject param, String type) {
        setLogType(21);
        params = new JSONObject();
        params.put("rep_id", eventId);
        params.put("rep_params", param == null ? new JSONObject() : param);
        params.put("rep_type", type);
    }

    /**
     * Reads id, params and type from the builder at this moment; the builder's params object is
     * put as rep_params.
     */
    public SoBigDataReport(Builder builder) {
        this(builder.id, builder.params, builder.type);
    }

    /**
     * Both ints are stored as decimal strings; for example, source 3 and type 1 give source "3"
     * and type "1".
     */
    public static void reportWithSourceType(String eventId, int source, int type) {
        final JSONObject params = new JSONObject();
        params.put(KEY_SOURCE, String.valueOf(source));
        params.put(KEY_TYPE, String.valueOf(type));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportWithSource(String eventId, int source) {
        final JSONObject params = new JSONObject();
        params.put(KEY_SOURCE, String.valueOf(source));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportWithType(String eventId, int type) {
        final JSONObject params = new JSONObject();
        params.put(KEY_TYPE, String.valueOf(type));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportShow(String eventId) {
        new SoBigDataReport(eventId, null, TYPE_SHOW).send();
    }

    public static void reportShowSource(int source) {
        final JSONObject params = new JSONObject();
        params.put(KEY_SOURCE, String.valueOf(source));
        new SoBigDataReport("90001.1.16", params, "show").send();
    }

    public static void reportWithNameType(String eventId, int name, int type) {
        final JSONObject params = new JSONObject();
        params.put(KEY_NAME, String.valueOf(name));
        params.put(KEY_TYPE, String.valueOf(type));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportWithNameSource(String eventId, int name, int source) {
        final JSONObject params = new JSONObject();
        params.put(KEY_NAME, String.valueOf(name));
        params.put(KEY_SOURCE, String.valueOf(source));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportNameAndSource(String eventId, int name, int source) {
        reportWithNameSource(eventId, name, source);
    }

    public static void reportJson(String eventId, JSONObject params) {
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportWithTypeNumber(String eventId, int type, int number) {
        final JSONObject params = new JSONObject();
        params.put(KEY_TYPE, String.valueOf(type));
        params.put(KEY_NUMBER, String.valueOf(number));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportWithParams(String eventId, JSONObject params, String type) {
        new SoBigDataReport(eventId, params, type).send();
    }

    public static void reportClickParams(String eventId, JSONObject params) {
        reportWithParams(eventId, params, TYPE_CLICK);
    }

    public static void reportClick(String eventId) {
        new SoBigDataReport(eventId, null, TYPE_CLICK).send();
    }

    /**
     * value is sent only when it is positive. Type 2 with value 0 sends only type "2"; type 2 with
     * value 5 sends type "2" and value "5".
     */
    public static void reportTypeValue(int type, int value) {
        final JSONObject params = new JSONObject();
        params.put(KEY_TYPE, String.valueOf(type));
        if (value > 0) {
            params.put(KEY_VALUE, String.valueOf(value));
        }
        new SoBigDataReport("50001.3.4", params, TYPE_CLICK).send();
    }

    public static void reportClickTypeValue(int type, int value) {
        reportTypeValue(type, value);
    }

    public static void reportClickName(String name) {
        final JSONObject params = new JSONObject();
        params.put(KEY_NAME, name);
        new SoBigDataReport("10008.3.1", params, TYPE_CLICK).send();
    }

    public static void reportLocalSourceType(int local, int source, int type) {
        final JSONObject params = new JSONObject();
        params.put(KEY_LOCAL, String.valueOf(local));
        params.put(KEY_SOURCE, String.valueOf(source));
        params.put(KEY_TYPE, String.valueOf(type));
        new SoBigDataReport("10005.3.2", params).send();
    }

    public static void reportShowEvent() {
        new SoBigDataReport("10005.3.3", null, TYPE_SHOW).send();
    }

    public static void reportShowType(String eventId, int type) {
        final JSONObject params = new JSONObject();
        params.put(KEY_TYPE, String.valueOf(type));
        new SoBigDataReport(eventId, params, TYPE_SHOW).send();
    }

    public static void reportId(String eventId, long id) {
        final JSONObject params = new JSONObject();
        params.put(KEY_ID, String.valueOf(id));
        new SoBigDataReport(eventId, params).send();
    }

    public static void reportName(String eventId, int name) {
        final JSONObject params = new JSONObject();
        params.put(KEY_NAME, String.valueOf(name));
        new SoBigDataReport(eventId, params).send();
    }

    /**
     * Lets the Builder change the log type after construction, overriding the 21 set by the
     * constructor.
     */
    public static void setReportLogType(SoBigDataReport report, int type) {
        report.setLogType(type);
    }

    /**
     * withId already sets the type to click, so the setType call sets the same value again.
     * create, createEvent, event, repId and e all return this same builder.
     */
    public static Builder builder(String eventId) {
        return new Builder().withId(eventId).setType(TYPE_CLICK);
    }

    public static Builder create(String eventId) {
        return builder(eventId);
    }

    public static Builder createEvent(String eventId) {
        return builder(eventId);
    }

    public static Builder event(String eventId) {
        return builder(eventId);
    }

    public static Builder repId(String eventId) {
        return builder(eventId);
    }

    public static Builder e(String eventId) {
        return builder(eventId);
    }

    /**
     * Logs getContent under TAG, then passes the report to ReportManager.reportLog.
     */
    public void send() {
        LogUtil.i(TAG, getContent());
        ReportManager.getInstance().reportLog(this);
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        addHeader("action", "so_bigdata");
        addBody("data", params);
    }

    public static void reportSourceType(int source, int type) {
        reportWithSourceType("10002.3.1", source, type);
    }

    /**
     * The IntRange annotations on this and the following helpers are lint hints only; values
     * outside the range are still sent.
     */
    public static void reportTypeOnly(@IntRange(from = 1, to = 4) int type) {
        reportWithType("10004.1.4", type);
    }

    public static void reportSourceOnly(@IntRange(from = 1, to = 3) int source) {
        reportWithSource("10004.1.3", source);
    }

    public static void reportTypeOnly2(@IntRange(from = 1, to = 3) int type) {
        reportWithType("10004.1.2", type);
    }

    public static void reportSourceShow(@IntRange(from = 1, to = 3) int source) {
        reportShowType("10004.1.6", source);
    }

    /**
     * Only names 1 and 4 are reported, as 1 and 2. For example, name 4 with type 3 sends name "2"
     * and type "3", while name 2 sends nothing.
     */
    public static void reportNameTypeSimple(int name, int type) {
        int newName = 0;
        switch (name) {
            case 1:
                newName = 1;
                break;
            case 4:
                newName = 2;
                break;
        }
        if (newName > 0) {
            reportWithNameType("10002.2.2", newName, type);
        }
    }

    /**
     * Like reportNameTypeSimple, but also maps name 2 to 3 and uses another event id. Any other
     * name is dropped.
     */
    public static void reportNameType(int name, int type) {
        int newName = 0;
        switch (name) {
            case 1:
                newName = 1;
                break;
            case 4:
                newName = 2;
                break;
            case 2:
                newName = 3;
                break;
        }
        if (newName > 0) {
            reportWithNameType("10002.2.1", newName, type);
        }
    }

    /**
     * The entity is read only after the name maps, so an unmapped name returns without touching
     * it. type is 1 when the entity has unread messages, else 2. id is its base message id as a
     * string.
     */
    public static void reportMessageCenter(int name, MessageCenterEntity messageCenterEntity) {
        // 未列出的类型不上报
        int newName = 0;
        switch (name) {
            case 1:
                newName = 1;
                break;
            case 4:
                newName = 2;
                break;
        }
        if (newName > 0) {
            builder("10002.2.4")
                    .putInt("name", newName)
                    .putInt("type", messageCenterEntity.getUnreadCount() > 0 ? 1 : 2)
                    .putLong("id", messageCenterEntity.getsBaseMsgId())
                    .send();
        }
    }

    /**
     * Collects parameters for one event, and every put method returns the builder for chaining.
     * send, report, submit and reportNow all build a SoBigDataReport from the builder's current
     * id, type and params and send it.
     */
    public static class Builder {

        public final JSONObject params = new JSONObject();
        public String id;
        public String type;

        public Builder setIdAndType(String id, String type) {
            this.id = id;
            this.type = type;
            return this;
        }

        /**
         * Same as send, but overrides the log type with 22 after construction.
         */
        public void sendAsLog() {
            final SoBigDataReport report = new SoBigDataReport(this);
            setReportLogType(report, 22);
            report.send();
        }

        /**
         * Stores the value as a string, so 5 becomes "5"; putInteger keeps it as a number instead.
         * putLong and putLongValue differ in the same way.
         */
        public Builder putInt(String key, int value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder putInteger(String key, int value) {
            params.put(key, Integer.valueOf(value));
            return this;
        }

        public Builder putLong(String key, long value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder putLongValue(String key, long value) {
            params.put(key, Long.valueOf(value));
            return this;
        }

        public Builder putJson(String key, JSONObject value) {
            params.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Also resets the type to click, so call setType after withId, not before, when another
         * type is needed.
         */
        public Builder withId(String id) {
            return setIdAndType(id, TYPE_CLICK);
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * A null map is ignored; keys already present are overwritten by the map's values.
         */
        public Builder putAll(@Nullable Map<String, Object> extras) {
            if (extras != null) {
                params.putAll(extras);
            }
            return this;
        }

        public void send() {
            new SoBigDataReport(this).send();
        }

        public void report() {
            send();
        }

        public void submit() {
            send();
        }

        public void reportNow() {
            send();
        }

        /**
         * setAction, action, type and setObject all delegate to setType.
         */
        public Builder setAction(String type) {
            return setType(type);
        }

        public Builder action(String type) {
            return setType(type);
        }

        public Builder type(String type) {
            return setType(type);
        }

        public Builder setObject(String type) {
            return setType(type);
        }

        /**
         * Stores the value as given, with no string conversion; param, addParam and addValue
         * delegate here.
         */
        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder param(String key, Object value) {
            return put(key, value);
        }

        public Builder addParam(String key, Object value) {
            return put(key, value);
        }

        public Builder addValue(String key, Object value) {
            return put(key, value);
        }

        public Builder putObject(String key, JSONObject value) {
            return putJson(key, value);
        }

        /**
         * addInt, addLong and addString go through putInt, putLong and putString, so ints and
         * longs end up as strings.
         */
        public Builder addInt(String key, int value) {
            return putInt(key, value);
        }

        public Builder addLong(String key, long value) {
            return putLong(key, value);
        }

        public Builder addString(String key, String value) {
            return putString(key, value);
        }
    }
}
