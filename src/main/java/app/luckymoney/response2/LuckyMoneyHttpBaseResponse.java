/*
 * Shared base for the lucky-money HTTP replies: it holds the JSON key names, the code and error
 * message that every reply exposes, and tolerant readers that subclasses call from parseResponse.
 * Each reader returns a fixed default instead of throwing, so a missing or mistyped field does not
 * abort a subclass's parse. Failures are logged with getTypeName as the tag, so the subclass's
 * name shows in the log.
 */
package app.luckymoney.response2;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LuckyMoneyHttpBaseResponse implements LuckyMoneyResponse {
    /**
     * JSON key names read by the subclasses. In the parsers here, status wraps code and msg, and
     * detail wraps money_status, exist_more_items, like_status and open_items.
     */
    public static final String OPEN_STATUS_KEY = "open_status";
    public static final String BEST_COUNT_KEY = "best_count";
    public static final String ITEMS_KEY = "items";
    public static final String OP_TIME_KEY = "op_time";
    public static final String TO_ID_KEY = "to_id";
    public static final String TO_TYPE_KEY = "to_type";
    public static final String PACKET_TYPE_KEY = "packet_type";
    public static final String IN_PROCESS_KEY = "in_process";
    public static final String IS_AUTH_KEY = "is_auth";
    public static final String AUTH_STATE_KEY = "auth_state";
    public static final String HAS_PC_PWD_KEY = "has_pc_pwd";
    public static final String HAS_MOBILE_PWD_KEY = "has_mobile_pwd";
    public static final String MOBILE_PWD_TIME_KEY = "mobile_pwd_time";
    public static final String SERVICE_TYPE_KEY = "service_type";
    public static final String SP_NO_KEY = "sp_no";
    public static final String EXIST_MORE_ITEMS_KEY = "exist_more_items";
    public static final String LIKE_ACTIVE_KEY = "like_active";
    public static final String LIKE_MORE_KEY = "like_more";
    public static final String LIKE_COUNT_KEY = "like_count";
    public static final String LIKE_MONEYS_KEY = "like_moneys";
    public static final String FROM_TYPE_KEY = "from_type";
    public static final String FROM_ID_KEY = "from_id";
    public static final String LIKE_STATUS_KEY = "like_status";
    public static final String CHAT_ID_KEY = "chat_id";
    public static final String CHAT_TYPE_KEY = "chat_type";
    public static final String STATUS_KEY = "status";
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";
    public static final String LIKE_TOKEN_KEY = "like_token";
    public static final String MONEY_ID_KEY = "money_id";
    public static final String CASHDESK_PARAM_KEY = "cashdesk_param";
    public static final String MONEY_STATUS_KEY = "money_status";
    public static final String DETAIL_KEY = "detail";
    public static final String SENDER_UID_KEY = "sender_uid";
    public static final String SENDER_NAME_KEY = "sender_name";
    public static final String SENDER_HEADER_KEY = "sender_header";
    public static final String TOTAL_COUNT_KEY = "total_count";
    public static final String REMAIN_COUNT_KEY = "remain_count";
    public static final String TOTAL_MONEY_KEY = "total_money";
    public static final String REMAIN_MONEY_KEY = "remain_money";
    public static final String CREATE_TIME_KEY = "create_time";
    public static final String LIVE_TIME_KEY = "live_time";
    public static final String EXPIRE_TIME_KEY = "expire_time";
    public static final String OPEN_ITEMS_KEY = "open_items";
    public static final String UID_KEY = "uid";
    public static final String NAME_KEY = "name";
    public static final String MONEY_KEY = "money";
    public static final String BEST_KEY = "best";
    public static final String OPEN_TIME_KEY = "open_time";

    /**
     * These are the defaults until a parse sets them: an unparsed or status-less reply reports
     * SERVER_UNKNOWN_ERROR, with that code's name as the message. Both fields are public and
     * mutable, and setCode can replace the code later.
     */
    public String errorMsg = LmChannelCode.SERVER_UNKNOWN_ERROR.getName();
    public LmChannelCode code = LmChannelCode.SERVER_UNKNOWN_ERROR;

    /**
     * Returns false when the key is absent or getBoolean throws; the exception is logged, not
     * rethrown.
     */
    public boolean readBoolean(final JSONObject jsonObject, final String key) {
        boolean ret = false;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getBoolean error", e);
            }
        }

        return ret;
    }

    /**
     * An absent or non-numeric value yields 0, so a real 0 and a missing field read the same.
     */
    public double readDouble(final JSONObject jsonObject, final String key) {
        double ret = 0;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getDouble(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getDouble error", e);
            }
        }

        return ret;
    }

    /**
     * Follows the same pattern as readDouble, with 0 as the default. Callers that pass the result
     * to a parse method get 0 for a missing code.
     */
    public int readInt(final JSONObject jsonObject, final String key) {
        int ret = 0;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getInt(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getInt error", e);
            }
        }

        return ret;
    }

    /**
     * All or nothing: the array is built in a local and assigned only after every element
     * converts. One bad element, or a value that is not an array, returns null rather than a
     * partial array. An empty JSON array returns a zero-length int[].
     */
    public int[] readIntArray(final JSONObject jsonObject, final String key) {
        int[] ret = null;
        if (jsonObject.has(key)) {
            try {
                final JSONArray jsonArray = jsonObject.getJSONArray(key);
                final int[] values = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    values[i] = jsonArray.getInt(i);
                }
                ret = values;
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getIntArray error", e);
            }
        }

        return ret;
    }

    /**
     * Returns null when the key is absent or the value is not an array, so callers must check for
     * null.
     */
    public JSONArray readJsonArray(final JSONObject jsonObject, final String key) {
        JSONArray ret = null;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getJSONArray error", e);
            }
        }

        return ret;
    }

    /**
     * Returns null on absence or wrong type; LuckyMoneyLikeResponse skips its whole detail block
     * in that case.
     */
    public JSONObject readJsonObject(final JSONObject jsonObject, final String key) {
        JSONObject ret = null;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getJSONObject error", e);
            }
        }

        return ret;
    }

    /**
     * Defaults to 0L on a missing or unreadable value.
     */
    public long readLong(final JSONObject jsonObject, final String key) {
        long ret = 0L;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getLong(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getLong error", e);
            }
        }

        return ret;
    }

    /**
     * Returns null on absence or failure. The parsers test the status text with TextUtils.isEmpty,
     * which covers both null and empty.
     */
    public String readString(final JSONObject jsonObject, final String key) {
        String ret = null;
        if (jsonObject.has(key)) {
            try {
                ret = jsonObject.getString(key);
            } catch (JSONException e) {
                LogUtil.lme(getTypeName(), "getString error", e);
            }
        }

        return ret;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void setCode(LmChannelCode code) {
        this.code = code;
    }

    @Override
    public LmChannelCode getCode() {
        return code;
    }

    /**
     * Subclasses append this to their own toString, so code and errorMsg appear once at the end.
     */
    @Override
    public String toString() {
        return "LuckyMoneyHttpBaseResponse{" +
                "code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
