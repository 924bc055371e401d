/*
 * A panel that shows the current call's network quality as a title, a delay figure and two loss
 * percentages. open() makes it visible, fills it, then asks NetworkStatusHelper to report the
 * current call. checkCloseCondition hides it when a screen touch lands outside its bounds.
 * updateNetworkDetailData reads the presenter's current call and writes only while the panel is
 * visible, so calling it while hidden leaves the old text in place.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.R.ViewIds;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.meeting.state2.VoipNetworkStatus;
import app.messaging.NetworkStatusHelper;

import java.util.Locale;

public class VoipNetworkDetailView extends FrameLayout {
    private TextView tvTitle;
    private TextView tvDelay;
    private TextView tvUploadLost;
    private TextView tvDownloadLost;

    public VoipNetworkDetailView(@NonNull Context context) {
        this(context, null);
    }

    public VoipNetworkDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(@NonNull Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.voip_network_detail_panel, this);
        tvTitle = view.findViewById(ViewIds.tv_network_detail_title);
        tvDelay = view.findViewById(ViewIds.tv_network_detail_delay);
        tvUploadLost = view.findViewById(ViewIds.tv_network_detail_lost_upload);
        tvDownloadLost = view.findViewById(ViewIds.tv_network_detail_lost_download);
    }

    public void open() {
        setVisibility(VISIBLE);
        // Visibility must be set first, because updateNetworkDetailData returns without writing
        // unless isShow() is already true.
        updateNetworkDetailData();
        NetworkStatusHelper.reportCurrentCall();
    }

    public void close() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * x and y are screen coordinates, matched against getLocationOnScreen. The bounds test is
     * strict, so a touch exactly on an edge closes the panel: with the view at x=100 and width
     * 300, x=100 closes it and x=101 keeps it open.
     */
    public void checkCloseCondition(float x, float y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (x > location[0]
                && x < location[0] + getMeasuredWidth()
                && y > location[1]
                && y < location[1] + getMeasuredHeight()) {
            return;
        }
        close();
    }

    public void updateNetworkDetailData() {
        Call call = InCallPresenter.getInstance().getCall();
        // With no active call or a hidden panel nothing is written, and the views keep whatever
        // text they last showed.
        if (call != null && isShow()) {
            VoipNetworkStatus timerHelper = call.timerHelper;
            // An unknown or disconnected status still shows its quality title, but every number is
            // replaced by a dash.
            if (timerHelper.isUnknown() || timerHelper.isDisconnected()) {
                tvTitle.setText(NetworkStatusHelper.getNetworkStatusText(timerHelper.getQuality()));
                tvDelay.setText("-");
                tvUploadLost.setText("-");
                tvDownloadLost.setText("-");
            } else {
                tvTitle.setText(NetworkStatusHelper.getNetworkStatusText(timerHelper.getQuality()));
                tvDelay.setText(String.format("%sms", timerHelper.getRate()));
                // The ratio is scaled by 100 and cast to int, which truncates, so 0.057 shows as
                // "5%".
                tvUploadLost.setText(String.format(Locale.getDefault(),"%d%%", (int) (timerHelper.getDelay() * 100)));
                tvDownloadLost.setText(String.format(Locale.getDefault(), "%d%%", (int) (timerHelper.getPacketLoss() * 100)));
            }
        }
    }
}
