package com.baidu.hi.logic;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.bos.client.HttpClient;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问ServerUrls.getInstance().userIdentUrl接口,免流量卡
 */
public class HolyCardLogic {
    public static final String TAG = "HolyCardLogic";

    public static final String APP_ID = "0011";

    public static final String[] PARAM_KEYS =
            {"localip", "appid", "cuid", "network", "signature", "clientip"};


    public static volatile HolyCardLogic instance;

    //define the operator type
    public enum Operator {
        CMNET("CMNET"), UNICOM("UNICOM"), TELECOM("TELECOM"), UNKNOWN("UNKNOWN");

        private final String operatorName;

        Operator(String name) {
            operatorName = name;
        }

        @Override
        public String toString() {
            return this.operatorName;
        }
    }

    //the flag to indicate whether the data path is free,used by ui and bean update
    public final AtomicBoolean freeStatus = new AtomicBoolean(false);

    //record the token when query is issued
    public long queryToken = -1;

    //whether a toast is needed for the latest free status change
    public boolean freeFromServer = false;


    //the runnable to execute query
    public final Runnable queryTask = this::runQuery;

    /**
     * Constructor for {@link HolyCardLogic}
     */
    public HolyCardLogic() {
        // Restores the persisted flag so isFree has a value before any query completes.
        loadStatusFromPreference();
    }

    /**
     * get the instance of HolyCardLogic
     *
     * @return the instance of HolyCardLogic
     */
    public static HolyCardLogic getInstance() {
        if (instance == null) {
            synchronized (HolyCardLogic.class) {
                if (instance == null) {
                    instance = new HolyCardLogic();
                }
            }
        }
        return instance;
    }

    private void runQuery() {
        // Each query stamps a new token. QueryCallback applies a response only if its token is
        // still the latest, so replies to superseded queries are ignored.
        queryToken = System.currentTimeMillis();
        startQuery(getOperator());
    }

    /**
     * get the visible client ip in dotted form
     */
    public final String getClientIp() {
        // Octets are printed from index 3 down to 0, so the byte at index 3 becomes the first
        // dotted field.
        byte[] ipBytes = ByteUtil.intToBytesBE4((int) LocalLog.getVisibleIp());
        String clientIp = String.format(Locale.getDefault(),
                "%d.%d.%d.%d",
                ipBytes[3] & 0xFF,
                ipBytes[2] & 0xFF,
                ipBytes[1] & 0xFF,
                ipBytes[0] & 0xFF);
        LogUtil.d(TAG, "setClientIp :: clientIp = " + clientIp);
        return clientIp;
    }

    /**
     * get current operator of cellular data,through imsi
     */
    public Operator getOperator() {
        Operator operator = Operator.UNKNOWN;
        String imsi = DeviceInfo2.ImsiInfo.getImsi(HiApplication.context, true);
        if (StringCheckUtils.isNotBlank(imsi)) {
            // Matches on the first five IMSI digits, which are the mobile country and network
            // codes. A blank IMSI or an unlisted prefix gives UNKNOWN.
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                // 中国移动
                operator = Operator.CMNET;
            } else if (imsi.startsWith("46001")) {
                // 中国联通
                operator = Operator.UNICOM;
            } else if (imsi.startsWith("46003")) {
                // 中国电信
                operator = Operator.TELECOM;
            }
        }
        return operator;
    }

    /**
     * get the free data status information from sharedpreference
     *
     * @return an array of 3 elements,the first is clientIP recorded,the second is the userKey,
     *         the third is the fee status
     */
    public final String[] getStoredParts() {
        // The stored value is "ip_userKey_isFree", as written by saveStatusToPreference. When
        // nothing is stored, an array of three nulls is returned.
        if (PreferenceUtil.getHolyCardStatus() != null) {
            return PreferenceUtil.getHolyCardStatus().split("_");
        } else {
            return new String[3];
        }
    }
    /**
     * init free status for the application, read from sharedpreference store
     */
    public final void loadStatusFromPreference() {
        String storedStatus = PreferenceUtil.getHolyCardStatus();
        if (storedStatus != null) {
            String parts[] = storedStatus.split("_");
            // A stored status is applied only when its IP matches the current client IP; otherwise
            // the flag stays false.
            if (parts[0].equals(getClientIp())) {
                freeStatus.set(Boolean.parseBoolean(parts[2]));
            }
        }
        LogUtil.d(TAG, "init() :: Status in Preference is " + freeStatus.get());
    }

    /** process errors when response code is not 0
     *
     * @param errorCode error code passed
     * @param message error message passed
     * @param responseBody original response body
     */
    public final void onFreeDataError(int errorCode, String message, String responseBody) {
        // Only error code 4 schedules a retry, after 30 000 ms. All other codes, including 101
        // from parse failures, just log.
        if (errorCode == 4) {
            scheduleQuery(30 * 1000L);
        }
        LogUtil.w(TAG, "Free Data Response Error :: message = " + message + ", response = "
                + responseBody);
    }

    public void onQuerySuccess(String responseBody, Operator operator, String clientIp) {
        LogUtil.d(TAG, "Query Success :: response = " + responseBody);
        // Only UNICOM and TELECOM responses are parsed. CMNET and UNKNOWN replies leave the status
        // unchanged.
        switch (operator) {
            case CMNET: {
                break;
            }
            case UNICOM:
            case TELECOM: {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    int statusCode = response.getInt("status");
                    if (statusCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String isFreeData = data.getString("product");
                        String userKey = data.getString("userkey");
                        // A non-zero "product" value means the data path is free.
                        if(Integer.parseInt(isFreeData) != 0) {
                            updateFreeStatus(true, false);
                            //free to use,current clientIp recorded
                            saveStatusToPreference(true, clientIp, userKey);
                        } else {
                            //no free now,current clientIp recorded
                            freeFromServer= !userKey.equals(getStoredParts()[1]);
                            updateFreeStatus(false, freeFromServer);
                            saveStatusToPreference(false, clientIp, userKey);
                        }
                    } else {
                        // A non-zero status always clears the free flag, whatever the stored
                        // state.
                        freeFromServer = !" ".equals(getStoredParts()[1]);
                        updateFreeStatus(false, freeFromServer);
                        //handling response code
                        onFreeDataError(statusCode, response.getString("message"), responseBody);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                    onFreeDataError(101, "Json Parse Exception\uff01", responseBody);
                }
                break;
            }
            default:break;
        }
    }
    /**
     * 向免流量业务服务器请求免流的状态
     *
     * @param interval 0-立即请求 other-间隔interval毫秒后请求
     */
    public synchronized void scheduleQuery(long interval) {
      // On Wi-Fi no request is made, and the flag is cleared without a toast. The lock guards only
      // the scheduling; the query itself runs on TaskExecutor.
      if(NetworkUtil2.isWifi()) {
          updateFreeStatus(false,false);
      } else {
          if (interval == 0L) {
              TaskExecutor.getInstance().execute(queryTask);
          } else {
              TaskExecutor.getInstance().executeDelayed(queryTask, interval);
          }
      }
    }

    /**
     * save free status information to shared preferences
     *
     * @param isFree if free to use
     * @param ip     current network clientIp
     * @param userKey in current network
     */
    public final void saveStatusToPreference(boolean isFree, String ip, String userKey) {
        PreferenceUtil.setHolyCardStatus(
                String.format(Locale.getDefault(), "%s_%s_%s", ip, userKey, Boolean.toString(isFree)));
        LogUtil.d(TAG, "set free status to " + isFree);
    }

    /**
     * update the free status
     *
     * @param status the new status
     */
    public final void updateFreeStatus(boolean status,boolean needToast) {
        // The atomic flag, the in-call presenter and UI event 131128 are updated together, so all
        // three see the same status.
        freeStatus.set(status);
        InCallPresenter.getInstance().updateFreeDataStatus(status,false,needToast);
        UIEvent.getInstance().sendObject(131128, status);
    }

    /**
     * 查询免流量卡状态
     *
     * @param operator 网络运营商类型
     */
    public void startQuery(final Operator operator) {
        Map<String, String> params = new HashMap<>();
        //get net params
        String localIp = DeviceInfo2.IpAddressInfo.getIpAddress(HiApplication.context, true);
        String cuid = DeviceInfo2.CuidInfo.getCuid(HiApplication.context);
        // The IP is captured now and passed to the callback, so the saved status is keyed to the
        // IP in effect when the request was sent.
        String clientIp = getClientIp();


        params.put(PARAM_KEYS[0], localIp);
        params.put(PARAM_KEYS[1], APP_ID);
        params.put(PARAM_KEYS[2], cuid);
        params.put(PARAM_KEYS[3], operator.toString());
        params.put(PARAM_KEYS[5], clientIp);
        LogUtil.d(TAG, "start query :: params are " + params);
        // The token sent is whatever runQuery last set; calling startQuery directly reuses it.
        HttpClient.getInstance().sendRequest(ServerUrls.getInstance().userIdentUrl, params,
                null, new QueryCallback(operator, queryToken, clientIp));
    }

    /**
     * get free status
     *
     * @return status of free data
     */
    public boolean isFree() {
        return freeStatus.get();
    }

    /**
     * process the http response body through {@link HttpResponseHandler}
     */
    public class QueryCallback extends HttpResponseHandler {
        public final Operator operator;
        public final long queryToken;
        public final  String clientIp;

        public QueryCallback(Operator operator, long token, String clientIp) {
            this.operator = operator;
            this.queryToken = token;
            this.clientIp=clientIp;
        }

        @Override
        public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
            if (queryToken == HolyCardLogic.this.queryToken) {
                onQuerySuccess(responseBody, operator, clientIp);
            }
        }

        @Override
        public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
            // HTTP failures only log. There is no retry, and the status is unchanged.
            LogUtil.w(TAG, "Query Failed :: http code = " + statusCode);
        }
    }
}
