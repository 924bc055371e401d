/*
 * Handles joining a meeting on a TV from this screen. queryConfInfo sends a pin lookup as
 * operation 23, and quickIntoConf sends a join as operation 24, both through DralaLiaLogic; the
 * process methods interpret the device's replies. Reply payloads are decoded with
 * ByteEncoder.decodeBase64 and parsed with fastjson into BaseJsonBean. A successful join switches
 * to HiTvControlActivity, while errors become toasts or query results shown by the activity, with
 * the text chosen by locale.
 */
package hitv;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.activity.HiTvQuickIntoConfActivity;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfBookingQueryRequestBean;
import com.baidu.hi.hitvlink.json.ConfBookingQueryResponseBean;
import com.baidu.hi.hitvlink.json.DeviceKickOutNotify;
import com.baidu.hi.logic.NfcQrLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.LocaleUtil;

import app.entity.EappDetail;
import app.meeting.state.DeviceEventEntity;
import dralalia.DralaLiaLogic;
import account2.AccountManager2;
import crypto3.ByteEncoder;

import java.util.Locale;

import org.json.JSONObject;

public class HiTvQuickIntoConfPresenter {
    public static final String TAG = "HiTvQuickIntoConfPresenter";
    public final HiTvQuickIntoConfActivity activity;

    public HiTvQuickIntoConfPresenter(HiTvQuickIntoConfActivity activity) {
        this.activity = activity;
    }

    /**
     * Kick-out reason 3 closes the screen. Reason 1 reconnects to the device, using
     * sMeetingState.confId both as the agent id and as the cache key for the app entry, with the
     * conference name or an empty string as data. Other reasons do nothing, and any parse or
     * lookup failure, including a null notify or cache entry, is only logged.
     */
    public void processKickOutNotify(DeviceEventEntity event) {
        try {
            String kickOutNotifyData = event.getData();
            String kickOutNotify = ByteEncoder.decodeBase64(kickOutNotifyData);
            BaseJsonBean baseJsonBean = JSON.parseObject(kickOutNotify, BaseJsonBean.class);
            DeviceKickOutNotify notify = baseJsonBean.getKickOutNotify();
            if (notify.getReason().intValue() == 3) {
                activity.finish();
            } else if (notify.getReason().intValue() == 1) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("agent_id", DralaLiaLogic.sMeetingState.confId);
                String confName = DralaLiaLogic.sMeetingState.confName;
                jsonObject.put("data", confName == null ? "" : confName);
                EappDetail mEapp = EappLogic.getInstance().getEappFromCache(DralaLiaLogic.sMeetingState.confId, AccountManager2.getInstance().getUserId());
                NfcQrLogic.getInstance().connectDevice(DralaLiaLogic.sMeetingState.confId, mEapp.getName(), jsonObject, DeviceConstant.DeviceType.HI_TV_NEW);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "processDeviceKickOut", e);
        }
    }

    /**
     * Result codes 18001 to 18005 map to fixed image toasts. Code 200 opens the control screen and
     * finishes this one without a toast. Any other code shows the server message, falling back to
     * a generic failure text when that message is empty.
     */
    public void processJoinResponse(DeviceEventEntity event) {
        int resCode = event.getResCode();
        String toastImg = null;
        switch (resCode) {
            case 18001:
                toastImg = activity.getString(R.string.video_meeting_ended);
                break;

            case 18002:
                toastImg = activity.getString(R.string.video_meeting_locked);
                break;

            case 18003:
                toastImg = activity.getString(R.string.video_meeting_full);
                break;

            case 18004:
                toastImg = activity.getString(R.string.video_meeting_canceled);
                break;

            case 18005:
                toastImg = activity.getString(R.string.video_meeting_not_exite);
                break;

            case 200:
                Intent intent = new Intent(activity, HiTvControlActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;

            default:
                Locale locale = LocaleUtil.getCurrentLocale();
                // A Chinese or China locale uses getResMsg, and every other locale uses
                // getResInternalMsg.
                if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                    Utils.postToastText(TextUtils.isEmpty(event.getResMsg()) ?
                            activity.getString(R.string.hitv_quick_into_conf_failed) :
                            event.getResMsg());
                } else {
                    Utils.postToastText(TextUtils.isEmpty(event.getResInternalMsg()) ?
                            activity.getString(R.string.hitv_quick_into_conf_failed) :
                            event.getResInternalMsg());
                }
                break;
        }

        if (toastImg != null) {
            Utils.postImageToast(toastImg);
        }
    }

    /**
     * The first flag of updateQueryResult marks success, and the last is false only for non-200
     * codes. A 200 reply passes true even when decoding fails or the response bean is missing.
     */
    public void processQueryResponse(DeviceEventEntity event) {
        if (event.getResCode() == 18005) {
            activity.updateQueryResult(false, null, activity.getString(R.string.video_meeting_not_exite), false);
            return;
        }

        if (event.getResCode() != 200) {
            Locale locale = LocaleUtil.getCurrentLocale();
            if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                // Unlike processJoinResponse, no fallback text is substituted here, so an empty
                // message is passed on unchanged.
                activity.updateQueryResult(false, null, event.getResMsg(), false);
            } else {
                activity.updateQueryResult(false, null, event.getResInternalMsg(), false);
            }
            return;
        }

        try {
            String dataStr = ByteEncoder.decodeBase64(event.getData());
            BaseJsonBean json = JSON.parseObject(dataStr, BaseJsonBean.class);
            ConfBookingQueryResponseBean responseBean = json.getConfBookingQueryResponse();
            if (responseBean != null) {
                activity.updateQueryResult(true, responseBean, null, true);
            } else {
                activity.updateQueryResult(false, null, null, true);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "processQueryResponse", e);
            activity.updateQueryResult(false, null, null, true);
        }
    }

    public void queryConfInfo(String pin) {
        ConfBookingQueryRequestBean requestBean = new ConfBookingQueryRequestBean();
        requestBean.setPin(pin);

        BaseJsonBean jsonRequestBean = new BaseJsonBean();
        jsonRequestBean.setConfBookingQueryRequest(requestBean);
        String requestStr = JSON.toJSONString(jsonRequestBean);
        LogUtil.i(TAG, "queryConfInfo action=" + requestStr);
        DralaLiaLogic.getInstance().sendTvOperationWithData(23, requestStr);
    }

    /**
     * Carries no data, unlike queryConfInfo, which sends the pin.
     */
    public void quickIntoConf() {
        LogUtil.i(TAG, "quickIntoConf");
        DralaLiaLogic.getInstance().sendTvOperation(24);
    }
}
