/*
 * Shows one meeting room's details and lets the user phone, email or voice/video call it.
 * initParam fills the name, address and phone from intent extras and asks MeetingSearchLogic to
 * load the room by its id. The result comes back on mHandler, which stores it in meeting and calls
 * showInfo to fill in the full view and set tel. Every click handler returns early while meeting
 * is still null. The forward menu leads to contactConferenceroom, which hands off to callService
 * or emailService. The call button leads to processCall.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menu.ChatMenuBuilder;

import search.MeetingSearchLogic;

public class MeetingDetailActivity extends BaseActivity {

    private static final String TAG = "MeetingDetailActivity";

    public String tel;
    private LinearLayout llDevice;
    public Context mContext;
    public MeetingEntity meeting;
    private HiActionBar naviBar;
    private TextView tvLocation;
    private TextView tvMeetingName;
    private TextView tvPhone;
    private TextView tvType;
    private LinearLayout voiceCall;

    /**
     * Runs on the main looper so the view updates in showInfo happen on the UI thread. Message
     * 66048 carries the loaded MeetingEntity, and each of the other listed codes shows a
     * service-exception toast.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 66048:
                    MeetingEntity meetingEntity = (MeetingEntity) msg.obj;
                    // A null payload is ignored, so whatever the screen already shows stays as it
                    // is.
                    if (meetingEntity != null) {
                        meeting = meetingEntity;
                        showInfo();
                    }
                    break;
                case 66560:
                case 66566:
                case 66567:
                case 66568:
                case 66816:
                    Toast.makeText(mContext, R.string.service_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initListener(Context c) {
        naviBar.setForwardListener(v -> {
            if (meeting == null) {
                return;
            }

            ChatMenuBuilder builder = new ChatMenuBuilder(mContext);
            builder.addConferenceRoomService();
            // types lines up index by index with the labels shown, so types[which] is the action
            // id of the tapped row. Only action id 7 is handled here.
            Integer[] types = builder.getActionIds();
            PopupMenuLogic.getInstance().showMenuWithIcons(R.ViewIds.meeting_detail_root, v,
                    this, builder.getLabels(), builder.getIconResIds(),
                    (adapterView, view, which, l) -> {
                        switch (types[which]) {
                            case 7:
                                contactConferenceroom();
                                break;

                            default:
                                break;
                        }
                    });
        });

        tvPhone.setOnClickListener(v -> {
            // tel is only set in showInfo, so before the room loads, tapping the phone does
            // nothing even if text came from the intent's phone extra.
            if (meeting == null || StringCheckUtils.isNullOrBlankText(tel)) {
                return;
            }
            callService(tel);
        });

        voiceCall.setOnClickListener(v -> {
            if (meeting == null) {
                return;
            }
            // The voice-call row is only shown when one of these holds, and the check is repeated
            // here before the dialog opens.
            if (meeting.canVoiceCall() || meeting.canVideoCall()) {
                processCall();
            }
        });
    }

    /**
     * Rows are added only for a non-blank phone or email, so a row's position does not fix its
     * action. typeMap resolves the tapped label instead: with only an email, items is ["email"],
     * which 0 maps to action 1 and emailService runs.
     */
    public void contactConferenceroom() {
        String call = getString(R.string.meeting_detail_call);
        String email = getString(R.string.meeting_detail_email);
        List<String> items = new ArrayList<>();
        Map<String, Integer> typeMap = new HashMap<>();
        if (StringCheckUtils.isNotBlank(meeting.getMeetingTel())) {
            items.add(call);
            typeMap.put(call, 0);
        }
        if (StringCheckUtils.isNotBlank(meeting.getMeetingEmail())) {
            items.add(email);
            typeMap.put(email, 1);
        }

        String[] subTitle = items.toArray(new String[0]);
        DialogLogic.getInstance().showPositionListDialog(
                mContext, getString(R.string.vcard_conferenceroom_service),
                subTitle, (adapterView, view, which, l) -> {
                    // A label missing from the map becomes -1 and falls through to the default
                    // branch, which does nothing.
                    Integer action = typeMap.get(items.get(which));
                    if (action == null) {
                        action = -1;
                    }
                    switch (action) {
                        case 0:
                            callService(meeting.getMeetingTel());
                            break;
                        case 1:
                            emailService(meeting.getMeetingEmail());
                            break;
                        default:
                            break;
                    }
                }
        );
    }

    /**
     * Only the first entry of the menu array sends mail. A blank address makes every choice a
     * no-op, and a failed launch is logged and shown as a toast.
     */
    public void emailService(String email) {
        DialogLogic.getInstance().showPositionListDialog(mContext, email,
                getResources().getStringArray(R.array.friend_email_menu_strs),
                (adapterView, view, which, l) -> {
                    if (StringCheckUtils.isNullOrBlank(email)) {
                        return;
                    }
                    switch (which) {
                        case 0:
                            // 发送邮件
                            try {
                                SystemIntentUtil.startSendMail(
                                        mContext, email);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "Send mail intent exceptions.", e);
                                Utils.postToastText(
                                        getString(R.string.send_intent_not_found_activity));
                            }
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * The dialog has a single entry at position 0. CallHandler is told about the system call
     * before the dialer intent starts, and a failed launch is logged and toasted.
     */
    public void callService(String tel) {
        DialogLogic.getInstance().showNoFlagListDialog(
                mContext, tel, new String[]{getString(R.string.capture_call)},
                (adapterView, view, position, id) -> {
                    if (StringCheckUtils.isNullOrBlank(tel)) {
                        return;
                    }
                    if (position == 0) {
                        try {
                            //开始系统拨打逻辑
                            CallHandler.getInstance().startSystemCall();
                            SystemIntentUtil.startTelDial(mContext, tel);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "call intent exceptions.", e);
                            Utils.postToastText(getString(R.string.send_intent_not_found_activity));
                        }
                    }
                });
    }

    @Override
    public void initParam(Context c) {
        mContext = this;
        try {
            // A missing or non-numeric _id throws NumberFormatException here, before any text is
            // set. The catch below then skips both the text setup and the load.
            long position = Long.parseLong(getIntent().getStringExtra("_id"));
            String name = getIntent().getStringExtra("name");
            if (StringCheckUtils.isNotBlank(name)) {
                // Removes the em highlight tags from search results, so "Room <em>A</em>" becomes
                // "Room A". The address and phone extras below get the same treatment.
                name = name.replace("<em>", "")
                        .replace("</em>", "");
                tvMeetingName.setText(name);
            }

            String address = getIntent().getStringExtra("address");
            if (StringCheckUtils.isNotBlank(address)) {
                address = address.replace("<em>", "")
                        .replace("</em>", "");
                tvLocation.setText(address);
            }

            String phone = getIntent().getStringExtra("phone");
            if (StringCheckUtils.isNotBlank(phone)) {
                phone = phone.replace("<em>", "")
                        .replace("</em>", "");
                tvPhone.setText(phone);
            }

            // A non-positive id shows a toast and skips the load, but the text set from the extras
            // stays on screen.
            if (position <= 0) {
                Toast.makeText(mContext, R.string.service_exception, Toast.LENGTH_SHORT).show();
                return;
            }
            // The load runs asynchronously, and its result arrives as message 66048 on mHandler.
            MeetingSearchLogic.getInstance().loadMeetingAsync(position);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.ViewIds.navi_layout);
        SimpleDraweeView meetingImage = findViewById(R.ViewIds.meeting_image);
        tvMeetingName = findViewById(R.ViewIds.meeting_name);
        tvLocation = findViewById(R.ViewIds.meeting_location);
        tvType = findViewById(R.ViewIds.meeting_type);
        llDevice = findViewById(R.ViewIds.meeting_device_ll);
        tvPhone = findViewById(R.ViewIds.meeting_phone);
        voiceCall = findViewById(R.ViewIds.voice_call_layout);

        FrescoImageLoader.getInstance().loadMeetingHead(meetingImage);
        RoundingParams rp = meetingImage.getHierarchy().getRoundingParams();
        // The white px_3 border is only applied when the image's hierarchy already has rounding
        // params.
        if (rp != null) {
            rp.setBorder(Color.WHITE, meetingImage
                    .getResources()
                    .getDimension(R.dimen.px_3));
            meetingImage.getHierarchy().setRoundingParams(rp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    public void processCall() {
        // Rows are built in the order phone, voice, video, leaving out any that are unavailable,
        // and a tap is matched back by comparing label text without regard to case. With a blank
        // tel and both kinds of call allowed, items is [voice, video].
        String tvPhoneTel = tel;
        String voiceCall = getString(R.string.voice_call);
        String videoCall = getString(R.string.video_call);
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(tvPhoneTel)) {
            items.add(tvPhoneTel);
        }
        if (meeting.canVoiceCall()) {
            items.add(voiceCall);
        }
        if (meeting.canVideoCall()) {
            items.add(videoCall);
        }
        String[] subTitle = items.toArray(new String[0]);
        DialogLogic.getInstance().showPositionListDialog(
                this, getString(R.string.voice_call_list_title),
                subTitle,
                (adapterView, view, which, l) -> {
                    if (items.get(which).equalsIgnoreCase(tvPhoneTel)) {
                        CallHandler.getInstance().startSystemCall();
                        SystemIntentUtil.startTelDial(mContext, tvPhoneTel);
                    } else if (items.get(which).equalsIgnoreCase(voiceCall)) {
                        // The voice and video branches differ only in the first argument passed to
                        // startCall.
                        InCallPresenter.getInstance().startCall(0, null, Collections.singletonList(meeting.getContactsWithMeetingFromDeviceList()), null, 5);
                    } else if (items.get(which).equalsIgnoreCase(videoCall)) {
                        InCallPresenter.getInstance().startCall(2, null, Collections.singletonList(meeting.getContactsWithMeetingFromDeviceList()), null, 5);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    public void showInfo() {
        // 会议室有邮箱或电话才显示三个点
        if (StringCheckUtils.isNullOrBlankText(meeting.getMeetingEmail())
                && StringCheckUtils.isNullOrBlankText(meeting.getMeetingTel())) {
            // The forward menu is hidden only when both the email and the phone are blank, since
            // contactConferenceroom would have no rows to show.
            naviBar.setForwardVisibility(View.GONE);
        }

        // 会议名称设置
        tvMeetingName.setText(meeting.getName());
        // 设置location，location加上位置的部分
        String location = meeting.getLocation();
        // The serial number is appended only when both parts are non-blank, so "Building 3" with
        // "305" becomes "Building 3-305". Otherwise the location is shown as it is.
        if (StringCheckUtils.isNotBlank(location) && StringCheckUtils.isNotBlank(meeting.getSerialNumber())) {
            location += "-" + meeting.getSerialNumber();
            tvLocation.setText(location);
        } else {
            tvLocation.setText(location);
        }

        // 会议类型设置，可视频通话的会议室不显示无视频
        String model = meeting.getCapacity() + "人"
                + " "
                + meeting.getModel()
                + " "
                + ((meeting.getVideo() == 1 || meeting.canVideoCall()) ? getString(R.string
                .meeting_detail_video) :
                getString(R.string.meeting_detail_novideo));
        // Produces text such as "10人 <model> <video label>". The video label is used when
        // getVideo() is 1 or the room can take video calls.
        tvType.setText(model);

        // 会议室设备显示，需要对list做一次权重排序
        if (meeting.getDeviceInfoList() != null && !meeting.getDeviceInfoList().isEmpty()) {
            // Sorts the entity's own device list in place by ascending show weight.
            Collections.sort(meeting.getDeviceInfoList(), (o1, o2) ->
                    o1.getListShowWeight() - o2.getListShowWeight());
            for (int i = 0; i < meeting.getDeviceInfoList().size(); i++) {
                String deviceShowName = meeting.getDeviceInfoList().get(i).getShowName();
                TextView tempDevice = new TextView(this.mContext);
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = Utils.dpToPx(8.0F);
                tempDevice.setLayoutParams(params);
                tempDevice.setTextColor(Color.parseColor("#9C9D9E"));
                tempDevice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tempDevice.setText(deviceShowName);
                // Inserting at i + 1 keeps the layout's existing first child ahead of the devices,
                // with the devices in sorted order.
                this.llDevice.addView(tempDevice, i + 1);
            }
        } else {
            // A null or empty device list gets a single grey "--" placeholder at the same position
            // instead.
            TextView tempDevice = new TextView(this.mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dpToPx(8.0F);
            tempDevice.setLayoutParams(params);
            tempDevice.setTextColor(Color.parseColor("#9C9D9E"));
            tempDevice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tempDevice.setText("--");
            this.llDevice.addView(tempDevice, 1);
        }

        // 设置会议室电话
        tel = meeting.getShowTel();
        if (StringCheckUtils.isNotBlank(tel)) {
            tvPhone.setText(tel);
        } else {
            tvPhone.setText("--");
            tvPhone.setTextColor(Color.parseColor("#9C9D9E"));
        }

        // 设置语音视频通话
        if (meeting.canVoiceCall() || meeting.canVideoCall()) {
            voiceCall.setVisibility(View.VISIBLE);
        } else {
            voiceCall.setVisibility(View.GONE);
        }

        // 可视频通话时显示视频通话引导
        if (meeting.canVideoCall()) {
            // The video-call guide tip is anchored to the call row, which is visible at this point
            // because canVideoCall is true.
            TipsUtils.getInstance().showGuideTips(this, voiceCall);
        }
    }
}
