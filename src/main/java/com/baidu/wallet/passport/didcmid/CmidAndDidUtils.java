/*
 * Keeps the dxm_cmid and dxm_did values in the wallet SharedPreferences file and registers them as
 * analytics properties customer_id and did. setCmidAndDid starts a fetch only when the openBduss
 * differs from the last one held in a static field. The fetch runs GetCmidAndDidBean, whose
 * success callback saves the returned values through updateStat and sends a show event. clearStat
 * blanks both stored values and properties.
 */
package com.baidu.wallet.passport.didcmid;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.base.statistics.DXMSdkSAUtils;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.utils.UUIDGenerator;

import java.util.Arrays;
import java.util.HashMap;

import newhome.GetCmidAndDidBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CmidAndDidUtils implements NoProguard {
    private static final String TAG = "CmidAndDidUtils";
    public static final String DXM_OPENBDUSS = "dxm_openbduss";
    /**
     * Last openBduss seen, process-wide and not persisted; it starts empty, so the first non-empty
     * value always triggers a fetch.
     */
    public static String DXM_PRESENT_OPENBDUSS = "";
    public static final String DXM_CMID= "dxm_cmid";
    public static final String DXM_DID = "dxm_did";
    /**
     * Writes empty strings rather than removing the keys, and leaves DXM_PRESENT_OPENBDUSS
     * untouched, so a later call with the same openBduss does not fetch again.
     */
    public static void clearStat(Context context) {
        if (context == null){
            return;
        }
        SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", DXM_DID,"");
        SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", DXM_CMID,"");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id","");
            jsonObject.put("did","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DXMSdkSAUtils.registerProperties(jsonObject);
    }

    public static void setCmidAndDid(Context context, String openBduss) {
        if (context == null || TextUtils.isEmpty(openBduss)){
            return;
        }
        // The field is updated before the request runs, so calling twice with "abc" fetches once
        // even if that fetch fails; switching to "xyz" fetches again.
        if (!TextUtils.equals(openBduss, DXM_PRESENT_OPENBDUSS)){
            DXM_PRESENT_OPENBDUSS = openBduss;
            setTrackingPoint(context);
        }
    }

    /**
     * Public, so callers can fetch directly without the openBduss check.
     */
    public static void setTrackingPoint(final Context context) {
        GetCmidAndDidBean getCmidAndDidBean = new GetCmidAndDidBean(context);
        getCmidAndDidBean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int i, Object o, String s) {
                TrackingPointResponse response = null;
                // Any other result type leaves response null: nothing is stored, but the show
                // event below is still sent.
                if (o instanceof TrackingPointResponse) {
                    response = (TrackingPointResponse) o;
                }
                if (response != null && response.ext != null) {
                    updateStat(response.ext.cmid, response.ext.did, context);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("event_name", "线上信贷_SDK原生_sdk首页_SDK首页-新_展示");
                DXMSdkSAUtils.onNewShowEvent("jxj001_SDK-native_sdk-homepage_sdk-homepage-new_show",
                        Arrays.asList(DXMSdkSAUtils.getOpenBdussMd5(), UUIDGenerator.getCurrentH5SessionId()),
                        params);
            }

            // Failures are ignored, keeping the previously stored values.
            @Override
            public void onBeanExecFailure(int i, int i1, String s) {

            }
        });
        getCmidAndDidBean.execBean();
    }

    public static void updateStat(String cmid, String did, Context context) {
        if (context == null) {
            return;
        }
        // Nulls become empty strings, so preferences and JSON always receive strings.
        if (cmid == null) {
            cmid = "";
        }
        if (did == null) {
            did = "";
        }
        // Uses the same preferences file and keys as clearStat, overwriting the earlier values.
        SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", DXM_DID, did);
        SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", DXM_CMID, cmid);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id",cmid);
            jsonObject.put("did",did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DXMSdkSAUtils.registerProperties(jsonObject);
    }
}
