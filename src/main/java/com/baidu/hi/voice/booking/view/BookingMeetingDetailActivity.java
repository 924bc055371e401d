/*
 * Shows one booked meeting read-only. generateIntent packs the meeting as a Parcelable extra plus
 * a flag, initView looks up the views, initParam fills them from the extra, and the copy and share
 * handlers pass the same data on to BookingMeetingLogic. initParam writes into the views that
 * initView finds, so it relies on initView having run first. When the flag is set, the screen
 * closes itself once the call disconnects. A foreground callback hands the current video to the
 * floating window, while onResume hides the floating call.
 */
package com.baidu.hi.voice.booking.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.feature.MeetingToggles;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.widget.HiActionBar;

import monitor.ActivityMonitor;

import app.messaging.VoiceReportHelper;

import java.util.ArrayList;
import java.util.List;

import app.booking.BookingMeetingLogic;

import app.widget.DateFormatUtils;

public class BookingMeetingDetailActivity extends BaseActivity implements ConferenceListeners.CallChangeListener {
    private static final String TAG = "BookingMeetingDetailAct";
    private static final String TAG_BM_DETAIL = "bm_detail";
    private static final String TAG_BM_LISTENER = "bm_listener";
    /**
     * Public and read by the copy and share handlers; it stays null when the intent carries no
     * meeting, and then initParam leaves every view at its layout default.
     */
    public QueryBookingMeetingResponseData data;
    private TextView descTextView;
    private TextView locationTextView;
    private ActivityMonitor.ForegroundCallback mLifeCycleListener;
    private TextView meetingIdTextView;
    public HiActionBar naviBar;
    private TextView recycleTextView;
    private TextView subjectTextView;
    private TextView telTextView;
    private TextView timeTextView;
    private TextView tvVideoLabel;
    private TextView webTextView;

    /**
     * The cast throws ClassCastException unless the data object implements Parcelable; listen
     * becomes the flag onCreate checks before subscribing to call changes.
     */
    public static Intent generateIntent(Context context, @NonNull QueryBookingMeetingResponseData data, boolean listen) {
        Intent intent = new Intent(context, BookingMeetingDetailActivity.class);
        intent.putExtra(TAG_BM_DETAIL, (Parcelable) data);
        intent.putExtra(TAG_BM_LISTENER, listen);
        return intent;
    }

    /**
     * Joins the non-empty numbers with newlines, each styled in color C_7 without underline; empty
     * or null entries are skipped and never produce a blank line. For example ["", "111", "222"]
     * becomes "111\n222", because isFirst only flips on the first number actually appended. An
     * empty list gives empty text.
     */
    private Spannable getPstnString(List<String> tels) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isFirst = true;
        for (String str : tels) {
            if (!TextUtils.isEmpty(str)) {
                SpannableString spannableString = new SpannableString(str);
                // The ClickableSpan only restyles the text; its onClick does nothing, so tapping a
                // number starts no action.
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(@NonNull View widget) {
                    }

                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(BookingMeetingDetailActivity.this.getResources().getColor(R.color.C_7, null));
                        ds.setUnderlineText(false);
                    }
                }, 0, str.length(), 33);
                if (!isFirst) {
                    builder.append("\n");
                } else {
                    isFirst = false;
                }
                builder.append(spannableString);
            }
        }
        return builder;
    }

    /**
     * Formats the URL into the cal_video_web resource and styles only the last webSite.length()
     * characters, which matches the URL only while the resource places it at the end. For a
     * 10-character result ending in a 4-character URL, the span covers 6 to 10; an empty URL gives
     * a zero-length span.
     */
    private Spannable getWebSpanString(final String webSite) {
        String content = getString(R.string.cal_video_web, new Object[]{webSite});
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(@NonNull View widget) {
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(BookingMeetingDetailActivity.this.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        }, content.length() - webSite.length(), content.length(), 33);
        return spannableString;
    }

    /**
     * The null check keeps repeated initListener calls from adding a second callback; onDestroy
     * removes the one stored here.
     */
    private void registerLifeCycleListener() {
        if (this.mLifeCycleListener == null) {
            this.mLifeCycleListener = new ActivityMonitor.ForegroundCallback() {
                @Override
                public void onForeground() {
                    // Runs on each return of the app to the foreground while this screen exists,
                    // passing VideoPresenter's current big bean to FloatingCallLogic.showVideo.
                    FloatingCallLogic.getInstance().showVideo(VideoPresenter.getInstance().getBigBean());
                }
            };
            ActivityMonitor.getInstance().addForegroundCallback(this.mLifeCycleListener);
        }
    }

    /**
     * Takes a View as click handlers do; report code 0 marks copy and 1 marks share.
     */
    public void copyBookingMeeting(View view) {
        BookingMeetingLogic.copyMeetingInfo(this, this.data);
        VoiceReportHelper.reportBookingDetailAction(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_meeting_detail;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        registerLifeCycleListener();
    }

    @Override
    public void initParam(Context context) {
        // Reads the extra written by generateIntent; if it is absent, the whole block is skipped.
        this.data = (QueryBookingMeetingResponseData) getIntent().getParcelableExtra(TAG_BM_DETAIL);
        if (this.data != null) {
            if (StringCheckUtils.isNonBlankString(this.data.getSubject())) {
                this.subjectTextView.setText(this.data.getSubject());
            } else {
                this.subjectTextView.setText(R.string.cal_video_meeting_label);
            }
            // Both times are multiplied by 1000 for the formatter, so the getters are read as
            // seconds; only the start is checked for zero, so an end of 0 still formats while a
            // zero start shows "-".
            if (this.data.getBookingStartTime() != 0L) {
                this.timeTextView.setText(DateFormatUtils.format("yyyy-M-d HH:mm", this.data.getBookingStartTime() * 1000L) + "-" + DateFormatUtils.format("HH:mm", this.data.getBookingEndTime() * 1000L));
            } else {
                this.timeTextView.setText("-");
            }
            if (StringCheckUtils.isNonBlankString(this.data.getLocation())) {
                this.locationTextView.setText(this.data.getLocation());
            } else {
                this.locationTextView.setText(R.string.video_meeting_location);
            }
            // A blank or null URL or pin is replaced by "" so the format calls and the span
            // arithmetic in getWebSpanString get a non-null string.
            String invitationUrl = this.data.getInvitationUrl();
            if (StringCheckUtils.isNullOrBlankText(invitationUrl)) {
                invitationUrl = "";
            }
            this.webTextView.setText(getWebSpanString(invitationUrl));
            // A null list is swapped for an empty one because getPstnString iterates it directly.
            List<String> tels = this.data.getInvitationPstns();
            if (tels == null) {
                tels = new ArrayList<>();
            }
            this.telTextView.setText(getPstnString(tels));
            String pin = this.data.getPin();
            if (StringCheckUtils.isNullOrBlankText(pin)) {
                pin = "";
            }
            this.meetingIdTextView.setText(getString(R.string.cal_video_meeting_id, new Object[]{pin}));
            // The body is shown only when it is marked as text and is non-blank; any other case
            // shows "-".
            if (!this.data.isBodyTextType() || !StringCheckUtils.isNonBlankString(this.data.getBody())) {
                this.descTextView.setText("-");
            } else {
                this.descTextView.setText(this.data.getBody());
            }
            // 0 and 8 are View.VISIBLE and View.GONE; the recycle line is shown only for type 3.
            if (this.data.getType() == 3) {
                this.recycleTextView.setVisibility(0);
            } else {
                this.recycleTextView.setVisibility(8);
            }
            TextView registerRight = this.naviBar.getTextView();
            // With encrypt equal to 1 or the PSTN toggle off, the phone label and numbers are
            // hidden; nothing here re-shows them, so the layout default decides the other case.
            if (this.data.getEncrypt() == 1 || !MeetingToggles.isVoipPstnEnabled()) {
                this.tvVideoLabel.setVisibility(8);
                this.telTextView.setVisibility(8);
            }
            if (registerRight != null) {
                // The icon goes on the left of the action bar's text view: the e2e icon for
                // encrypt 1, the normal icon for any other value.
                registerRight.setCompoundDrawablesWithIntrinsicBounds(this.data.getEncrypt() == 1 ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon, 0, 0, 0);
                registerRight.setCompoundDrawablePadding(5);
            }
        }
    }

    @Override
    public void initView(Context context) {
        this.naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        this.naviBar.setBackButton2Title(getResources().getString(R.string.video_close));
        this.naviBar.setBackButton2Visibility(0);
        this.naviBar.setBackButton2Listener(view -> finishBottom());
        this.subjectTextView = (TextView) findViewById(R.id.tvSubject);
        this.timeTextView = (TextView) findViewById(R.id.tvTime);
        this.recycleTextView = (TextView) findViewById(R.id.tvRecycle);
        this.locationTextView = (TextView) findViewById(R.id.tvLocation);
        this.webTextView = (TextView) findViewById(R.id.tvVideoWeb);
        this.tvVideoLabel = (TextView) findViewById(R.id.tvVideoLabel);
        this.telTextView = (TextView) findViewById(R.id.tvVideoTel);
        this.meetingIdTextView = (TextView) findViewById(R.id.tvVideoMeetingId);
        this.descTextView = (TextView) findViewById(R.id.tvDesc);
        LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // The share row is hidden when AnonymousJoinConfLogic reports authorized; otherwise it
        // keeps its layout visibility.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            layoutShare.setVisibility(8);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishBottom();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBackEnable(false);
        // The listener is added only on request and removed in onStop once the activity is
        // finishing, or at the latest in onDestroy.
        if (getIntent().getBooleanExtra(TAG_BM_LISTENER, false)) {
            InCallPresenter.getInstance().addCallChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the foreground callback that registerLifeCycleListener stored in
        // mLifeCycleListener.
        ActivityMonitor.getInstance().removeForegroundCallback(this.mLifeCycleListener);
        InCallPresenter.getInstance().removeCallChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatingCallLogic.getInstance().hide();
    }

    @Override
    public void onStateChange(Call call) {
        // Null calls and states other than DISCONNECTED are ignored; only a disconnect closes the
        // screen, and only when onCreate subscribed it.
        if (call != null && call.getState() == Call.State.DISCONNECTED) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isFinishing()) {
            InCallPresenter.getInstance().removeCallChangeListener(this);
        }
    }

    public void shareBookingMeeting(View view) {
        BookingMeetingLogic.shareToChat(this, this, this.data);
        VoiceReportHelper.reportBookingDetailAction(1);
    }
}
