/*
 * Shows a dialog of call diagnostics: local and outward IP addresses, SDK version, last connection
 * state, the media address in use, and a table of per-stream media statistics. initView fills the
 * static fields once; initParam draws the table from SpilVoiceModule.voipMediaInfo, and later
 * messages delivered through MediaInfoHandler redraw it from the JSON string in msg.obj. refresh
 * rebuilds the table as a header row, a highlighted row for the local send stream and one row per
 * received stream. The activity registers with OttoBusUtil in onCreate and unregisters in
 * onDestroy.
 */
package com.baidu.hi.voice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.activities.DialogActivity;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LoginReport;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.MediaInfo;
import com.baidu.hi.voice.entities.MediaInfoCB;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.VoipFacade;
import app.util3.OttoBusUtil;
import app.voice.spil.SpilSdkController;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import account2.AccountManager2;

public class MediaInfoActivity extends DialogActivity {
    private static final String TAG = "MediaInfoActivity";
    private TableLayout tableLayout;

    /**
     * Returned from initHandler so messages reach handleMediaInfoMessage; it holds the activity
     * only weakly.
     */
    public final Handler handler = new MediaInfoHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_info;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView(Context context) {
        tableLayout = (TableLayout)findViewById(R.id.media_info_table);
        tableLayout.setStretchAllColumns(true);

        //ip 自选
        String localIp = DeviceInfo2.IpAddressInfo.getIpAddress(VoipContext.application,true);
        VoipFacade.logCallNotice(TAG,"ip自选 local_ip："+ localIp+" out_ip:"
                +Utils.longToIpString(LocalLog.getVisibleIp()));
        ((TextView)findViewById(R.id.media_info_local_ip)).setText("localIp"+localIp);
        ((TextView)findViewById(R.id.media_info_out_ip)).setText("outIp"+Utils.longToIpString(LocalLog.getVisibleIp()));

        // sdk version
        ((TextView)findViewById(R.id.media_info_sdk_version))
                .setText("sdkversion: " + SpilSdkController.getVersion());

        // connection
        ((TextView)findViewById(R.id.media_info_connection))
                .setText("connection: " + LoginReport.getLastConnectionStat());

        // VoipMediaAddr
        TextView mediaAddr = (TextView)findViewById(R.id.voip_sdk_media_addr);
        // A configured media address takes precedence; otherwise the addresses come from the
        // resolver's endpoints for "voip_v3".
        if (SettingLogic.getInstance().isVoipMediaAddrEnabled()) {
            mediaAddr.setText("sdkMediaAddr: " + SettingLogic.getInstance().getVoipMediaAddrIp()
                    + "\n" + SettingLogic.getInstance().getVoipMediaAddrPort());
        } else {
            List<ServerAddress> addrList = HiDnsLogic.getInstance().getHiDnsEndpoints("voip_v3");
            // IPs and ports go into separate HashSets, which drop duplicates and lose the pairing:
            // two endpoints on one IP with different ports show one IP and two ports, in no fixed
            // order.
            Set<String> ip = new HashSet<>();
            Set<String> port = new HashSet<>();
            for (ServerAddress addr : addrList) {
                ip.add(addr.getIp());
                port.add(String.valueOf(addr.getPort()));
            }
            String[] ipArray = ip.toArray(new String[]{});
            String[] portArray = port.toArray(new String[]{});
            mediaAddr.setText("sdkMediaAddr: "
                    + Arrays.toString(ipArray) + "\n" + Arrays.toString(portArray));
        }
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void initParam(Context context) {
        // Draws the table once from the latest media info string; an empty string leaves the table
        // empty until a message arrives.
        refresh(SpilVoiceModule.voipMediaInfo);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive;
     * messages arriving after the activity is collected are dropped.
     */
    public static class MediaInfoHandler extends Handler {
        public final WeakReference<MediaInfoActivity> activityRef;
        public MediaInfoHandler(MediaInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MediaInfoActivity activity = activityRef.get();
            if (activity == null) return;
            activity.handleMediaInfoMessage(msg);
        }
    }

    /**
     * Only one message code is handled and its obj must be the JSON string that refresh parses;
     * other codes are ignored.
     */
    public void handleMediaInfoMessage(Message msg) {
        switch (msg.what) {
            // VOIP_MEDIA_INFO_CHANGE
            case 131139: {
                VoipFacade.logCallInfo(TAG, "VOIP_MEDIA_INFO_CHANGE");
                refresh((String)msg.obj);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OttoBusUtil.registerAsync(this);
    }

    @Override
    public void onDestroy() {
        OttoBusUtil.unregisterAsync(this);
        super.onDestroy();
    }

    /**
     * Empty content returns before clearing, so the previous table stays on screen. Otherwise the
     * rows are rebuilt from scratch, and a parse failure or missing section is logged while the
     * rows added before it remain.
     */
    public void refresh(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        tableLayout.removeAllViews();

        try {
            // header
            addView(tableLayout, null);


            // items
            MediaInfoCB cb = JSON.parseObject(content, MediaInfoCB.class);
            if (cb != null) {
                // The send entry is drawn first and recoloured to set the local stream apart; a
                // missing send or recv section throws and ends in the catch below.
                addView(tableLayout, cb.getSend().getMediaInfo(), true);
                for (MediaInfo item : cb.getRecv().getList()) {
                    addView(tableLayout, item);
                }
            }
        }  catch (Exception e) {
            VoipFacade.logCallError(TAG, "refresh", e);
        }

    }

    private void addView(TableLayout tableLayout, MediaInfo item) {
        addView(tableLayout, item, false);
    }

    private void addView(TableLayout tableLayout, MediaInfo item, boolean localInfo) {
        // Inflated without a parent, so the row root's layout parameters from XML are dropped and
        // the table supplies default ones on addView.
        final View itemLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.media_info_item, null);

        TextView index = (TextView)itemLayout.findViewById(R.id.item_index);
        TextView username = (TextView)itemLayout.findViewById(R.id.item_username);
        TextView lost_rate = (TextView)itemLayout.findViewById(R.id.item_lost_rate);
        TextView rcov_lost_rate = (TextView)itemLayout.findViewById(R.id.item_rcov_lost_rate);
        TextView jitter = (TextView)itemLayout.findViewById(R.id.item_jitter);
        TextView packets_per_sec = (TextView)itemLayout.findViewById(R.id.item_packets_per_sec);
        TextView bit_rate = (TextView)itemLayout.findViewById(R.id.item_bit_rate);
        TextView max_inter = (TextView)itemLayout.findViewById(R.id.item_max_inter);
        TextView netOperator = (TextView) itemLayout.findViewById(R.id.item_net_operator);
        TextView mediaAddr = (TextView) itemLayout.findViewById(R.id.item_media_addr);

        // Recolours every cell of the row, not just the name.
        if (localInfo) {
            index.setTextColor(getResources().getColor(R.color.C_3,null));
            username.setTextColor(getResources().getColor(R.color.C_3,null));
            lost_rate.setTextColor(getResources().getColor(R.color.C_3,null));
            rcov_lost_rate.setTextColor(getResources().getColor(R.color.C_3,null));
            jitter.setTextColor(getResources().getColor(R.color.C_3,null));
            packets_per_sec.setTextColor(getResources().getColor(R.color.C_3,null));
            bit_rate.setTextColor(getResources().getColor(R.color.C_3,null));
            max_inter.setTextColor(getResources().getColor(R.color.C_3,null));
            netOperator.setTextColor(getResources().getColor(R.color.C_3,null));
            mediaAddr.setTextColor(getResources().getColor(R.color.C_3,null));
        }

        if (item != null) {
            index.setText(String.valueOf(item.getIndex()));
            // 将userId转换为显示名称
            String userId = item.getUserName();
            String displayName = "";
            Call call = InCallPresenter.getInstance().getCall();
            if (String.valueOf(AccountManager2.getInstance().getUserIdValue()).equals(userId)) {
                displayName = AccountManager2.getInstance().getUserKey();
            } else if (call != null && StringCheckUtils.isNonBlankString(userId)) {
                for (ConferenceMember member : call.getMembersList()) {
                    if (String.valueOf(member.imid).equals(userId)) {
                        displayName = member.getDisplayName();
                        break;
                    }
                }
            }

            if (StringCheckUtils.isNullOrBlankText(displayName) && call != null) {
                //如果memberlist中找不到该uid 尝试从activeMember或focusedMember中取一下。
                ConferenceMember focusedMember;
                if (call.getActiveMember() != null) {
                    focusedMember = call.getActiveMember();
                } else {
                    focusedMember = call.getFocusedMember();
                }
                if (focusedMember != null && String.valueOf(focusedMember.imid).equals(userId)) {
                    displayName = focusedMember.getDisplayName();
                }
            }
            username.setText(displayName);
            // Each statistic is shown as String.valueOf renders it, with no formatting or units.
            lost_rate.setText(String.valueOf(item.getLostRate()));
            rcov_lost_rate.setText(String.valueOf(item.getRcovLostRate()));
            jitter.setText(String.valueOf(item.getJitter()));
            packets_per_sec.setText(String.valueOf(item.getPacketsPerSec()));
            bit_rate.setText(String.valueOf(item.getBitRate()));
            max_inter.setText(String.valueOf(item.getMaxInter()));
            netOperator.setText(String.valueOf(item.getNetOperator()));
            mediaAddr.setText(String.valueOf(item.getMediaAddr()));
        }

        // Rows are appended in call order, so the header added first stays on top.
        tableLayout.addView(itemLayout);
    }
}
