/*
 * Runs the blue bar for pending conferences: a one-line message bar that can expand into a paged
 * panel built by MeetingPagerAdapter. A VoipBarPresenter made in onCreateView drives it, calling
 * showMessageBar with an entry's text and showPager or hidePager for the panel. The fragment stays
 * registered on the otto bus from onCreate to onDestroy, so the VoipEventCancelPanel posted by the
 * grid fragments hides the pager. An elapsed-time timer is created only when the entry has a start
 * time; it ticks only while the fragment is resumed and is discarded when the bar hides or the
 * view is destroyed. CyleZaActivity and MainActivity hosts are told to show or hide the bar.
 */
package com.baidu.hi.voice.record.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.VoipEventCancelPanel;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.MeetingPagerAdapter;
import com.baidu.hi.voice.record.CyleZaActivity;
import com.baidu.hi.voice.record.widget.CircleIndicator;
import com.squareup.otto.Subscribe;

import app.messaging.RepeatingTimer;
import app.messaging.VoipFacade;

public class VoipBarFragment extends Fragment {

    public static final String TAG = "VoipBarFragment";
    public TextView timeText;
    public TextView messageText;
    public TextView membersText;
    public ImageView headerIcon;

    public View messageBar;
    public View rootView;

    public ImageView closeButton;

    /**
     * Created anew with each view; its listeners are unregistered in onDestroyView.
     */
    public VoipBarPresenter controller;

    /**
     * Null whenever no elapsed time is shown.
     */
    public RepeatingTimer timer;

    /**
     * Told when showPager or hidePager runs.
     */
    public PagerVisibilityListener barListener;
    /**
     * Defaults to true; queryConfIfNeed asks the presenter for offline conferences only while it
     * stays true.
     */
    public boolean needQueryConf = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        controller = new VoipBarPresenter();
        controller.attach(this);

        rootView = inflater.inflate(R.layout.voip_record_current_meet, container, false);

        messageBar = rootView.findViewById(R.id.layout_message_bar);
        timeText = rootView.findViewById(R.id.tv_time);
        messageText = rootView.findViewById(R.id.message);
        membersText = rootView.findViewById(R.id.tv_members_cnt);
        headerIcon = rootView.findViewById(R.id.icon_header);
        // The root stays hidden until showMessageBar makes it visible.
        rootView.setVisibility(View.GONE);
        closeButton = rootView.findViewById(R.id.close);

        // Besides hiding the bar, this also tells a supported host to hide its blue bar from the
        // start.
        hideMessageBar();

        return rootView;
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        controller.unregisterListeners();
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        VoipFacade.logCallNotice(TAG,"onPause " + hashCode());
        // The timer object survives a pause, so onResume can start it again.
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoipFacade.logCallNotice(TAG,"onResume " + hashCode());
        startTimer();
    }

    public void queryConfIfNeed(){
        if(needQueryConf) {
            VoipFacade.logCallNotice(TAG,"queryConfIfNeed");
            queryConf();
        }
    }

    /**
     * Unlike pauseTimer, this drops the reference, so a later startTimer does nothing until
     * showMessageBar creates a new timer.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public final void startTimer() {
        // The isResumed guard makes a timer created while paused wait for onResume; 1000 is the
        // value passed to start.
        if (timer != null && isResumed()) {
            timer.start(1000);
        }
    }

    public final void pauseTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Also tells the host to hide the bar, but only for CyleZaActivity and MainActivity hosts.
     */
    public void hideMessageBar() {
        cancelTimer();
        if (null != messageBar) {
            messageBar.setVisibility(View.GONE);
        }

        if(getActivity() != null){
            if(getActivity() instanceof CyleZaActivity){
                ((CyleZaActivity)getActivity()).showVoipBar(false);
            }else if (getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).showVoipBar(false);
            }
        }
    }


    public void showMessageBar(@NonNull VoipBarEntry b, String msg) {
        rootView.setVisibility(View.VISIBLE);
        VoipFacade.logCallNotice(TAG,"showMessageBar" + msg);
        // The root is made visible before this check, so an empty message leaves the root visible
        // with only the message bar hidden.
        if (TextUtils.isEmpty(msg)) {
            hideMessageBar();
            return;
        }
        updateMessageText(msg);
        if (b.isVideo()) {
            headerIcon.setImageResource(R.drawable.blue_bar_video);
        } else {
            headerIcon.setImageResource(R.drawable.blue_bar_voice);
        }
        messageBar.setVisibility(View.VISIBLE);
        messageBar.setOnClickListener(this::onMessageBarClick);
        closeButton.setVisibility(View.VISIBLE);
        // The listener captures this entry, so closing the bar marks exactly its conferences
        // offline.
        closeButton.setOnClickListener(v -> onCloseClicked(b, v));

        // This value is whatever the entry's last getBarText call set.
        long startTime = b.getStartTime();
        if (startTime > 0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("");
            // The old timer is stopped before it is replaced, so at most one timer ticks; the text
            // stays blank until the first tick.
            cancelTimer();
            timer = new RepeatingTimer(() -> onTimerTick(startTime));
            startTimer();
        } else {
            timeText.setVisibility(View.GONE);
            cancelTimer();
        }
        //面板在显示态时，更新面板
        if (isPagerVisible()) {
            // If the pager is already open, it is rebuilt from the new entry.
            controller.openPanel();
        }


        if(getActivity() != null && getActivity() instanceof CyleZaActivity){
            ((CyleZaActivity)getActivity()).showVoipBar(true);
        }else if (getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).showVoipBar(true);
        }
    }

    public void updateMessageText(String msg) {
        messageText.setText(msg);
        // The second line comes from the presenter, not from msg.
        membersText.setText(controller.getMeetingName());
    }

    public void showPager(MeetingPagerAdapter adapter) {
        View layoutPager = rootView.findViewById(R.id.layout_pager);
        layoutPager.setVisibility(View.VISIBLE);
        layoutPager.setOnClickListener(this::onPagerClick);
        ViewPager pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        CircleIndicator indicator = rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Setting any click listener, even null, makes the body clickable, so taps on it are
        // consumed and do not reach the outer layout, whose click hides the pager.
        rootView.findViewById(R.id.layout_pager_body).setOnClickListener(null);
        if (null != barListener) {
            barListener.onPagerVisibilityChanged(true);
        }
    }

    public void hidePager() {
        View layoutPager = rootView.findViewById(R.id.layout_pager);
        layoutPager.setVisibility(View.GONE);
        if (null != barListener) {
            barListener.onPagerVisibilityChanged(false);
        }
    }


    private void onMessageBarClick(View v) {
        controller.openPanel();
    }

    private void onCloseClicked(VoipBarEntry b, View v) {
        hideMessageBar();
        hidePager();
        // Replacing the offline list with this entry's conferences makes the next VoipBarEntry
        // constructor drop them.
        InCallPresenter.getInstance().getOfflineConferences().clear();
        InCallPresenter.getInstance().getOfflineConferences().addAll(b.getConferences());
    }

    private void onTimerTick(long startTime) {
        updateTimeText(startTime);
    }

    public final void updateTimeText(long startTime) {
        // Server time and startTime are in milliseconds: a difference of 3,725,000 gives 3725
        // seconds, shown as "1:02:05".
        timeText.setText(DateUtils.formatElapsedTime((ServerTimeSync.getInstance().getServerTime() - startTime) / 1000));
    }

    private void onPagerClick(View v) {
        hidePager();
    }

    public final boolean isPagerVisible() {
        return rootView.findViewById(R.id.layout_pager).getVisibility() == View.VISIBLE;
    }

    @Subscribe
    public void onChildCloseEvent(VoipEventCancelPanel event) {
        hidePager();
    }

    public interface PagerVisibilityListener {
        void onPagerVisibilityChanged(boolean show);
    }

    public void queryConf(){
        controller.queryOfflineConf();
    }

    public void setVoipBarListener(PagerVisibilityListener listener) {
        barListener = listener;
    }

    public boolean shouldShowBlueBar(){
        return controller.hasMeetings();
    }

    public void setNeedQueryConf(boolean needQueryConf) {
        this.needQueryConf = needQueryConf;
    }
}
