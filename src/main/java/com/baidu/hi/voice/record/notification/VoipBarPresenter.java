/*
 * Drives a bar fragment that lists ongoing conferences. Three listeners, registered with
 * InCallPresenter and CallHandler, receive conference lists, bar updates and member changes. They
 * rebuild or patch the shared barModel and post UI work through FragmentUpdateHandler, which runs
 * an action only while both the fragment and this presenter are still reachable. attach must run
 * before any callback arrives, because every listener dereferences handler. openPanel builds the
 * member pager on a worker thread and hands the adapter back through the handler, and
 * memberChangeListener later edits that adapter and the model's conference list under a lock on
 * the list itself.
 */
package com.baidu.hi.voice.record.notification;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.R;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.interactor.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.MeetingPagerAdapter;

import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoipBarPresenter {

    public static final String TAG = "VoipBarPresenter";

    /**
     * 负责与Fragment通信，进行UI更新的Handler
     */
    public FragmentUpdateHandler handler;

    /**
     * 数据模型
     */
    public @Nullable
    VoipBarEntry barModel;

    public MeetingPagerAdapter pagerAdapter;

    /**
     * Each non-null load replaces barModel with a fresh VoipBarEntry. A null list is ignored and
     * keeps the previous model and UI.
     */
    public final com.baidu.hi.voice.persenter.ConferenceListeners.ConferenceListListener queryListener = new com.baidu.hi.voice.persenter.ConferenceListeners.ConferenceListListener() {
        @Override
        public void onConferencesLoaded(List<Conference> conferences) {
            if (conferences == null) {
                return;
            }
            VoipFacade.logCallNotice(TAG, "onQueryUsrConfFinish current meeting num:" + conferences.size());
            barModel = new VoipBarEntry(conferences);
            // The text is computed now, before posting, so the action shows this load's text. The
            // conference count below is read from barModel as it stands when the message runs.
            final String[] barText = {barModel.getBarText()};
            handler.dispatchAction(new FragmentUpdateHandler.FragmentAction() {
                @Override
                public void apply(@NonNull VoipBarFragment fragment) {
                    // An empty list hides both the bar and the pager, so no stale meeting stays on
                    // screen.
                    if (barModel.getConferences().size() > 0) {
                        fragment.showMessageBar(barModel, barText[0]);
                    } else {
                        fragment.hideMessageBar();
                        fragment.hidePager();
                    }
                }
            });
        }
    };

    public final ConferenceListeners.BarUpdateListener barUpdateListener = new ConferenceListeners.BarUpdateListener() {

        @Override
        @UiThread
        public void onBarUpdated(@NonNull BarEntityUpdateInfo info) {
            // Updates that arrive before the first load are dropped, because there is no model to
            // patch.
            if (barModel == null) {
                return;
            }
            barModel.applyUpdate(info);
            // The model is always patched, but the UI is refreshed only with exactly one
            // conference or on a rename. For example, with two conferences and a member-count
            // change, nothing is dispatched and the bar text stays as it was.
            if (barModel.getConferences().size() == 1
                    || BarEntityUpdateInfo.ACTION.CONF_NAME_CHANGE == info.action) {
                handler.dispatchAction(new FragmentUpdateHandler.FragmentAction() {
                    @Override
                    public void apply(@NonNull VoipBarFragment fragment) {
                        final String barText = barModel.getBarText();
                        // Empty text after the update is treated as no meeting left, so the bar
                        // and pager are hidden instead of showing a blank bar.
                        if (TextUtils.isEmpty(barText)) {
                            fragment.hideMessageBar();
                            fragment.hidePager();
                        } else {
                            fragment.updateMessageText(barText);
                        }
                    }
                });
            }
        }

        @AnyThread
        @Override
        public void onBarCleared() {
            // The UI is not cleared here. A fresh offline query is sent instead, and its result
            // can come back through the listener callbacks.
            queryOfflineConf();
        }
    };

    public final com.baidu.hi.voice.persenter.ConferenceListeners.MembersListener memberChangeListener = new com.baidu.hi.voice.persenter.ConferenceListeners.MembersListener() {
        @Override
        public void onMembersUpdated(long confId, @Nullable List<ConferenceMember> members) {
            // Both are required: pagerAdapter exists only after openPanel's pager action has run,
            // and barModel only after a load.
            if (pagerAdapter == null || barModel == null) {
                return;
            }
            // A non-empty list refreshes that conference's page. A null or empty list means the
            // conference has ended, so its page and its model entry are both removed.
            if (members != null && !members.isEmpty()) {
                pagerAdapter.updateMembers(confId, members);
            } else {
                pagerAdapter.removeFragment(confId);
                final List<Conference> conferences = barModel.getConferences();
                // This takes the same lock that setupMemberPager holds while it iterates the list,
                // so removal cannot interleave with building the grid fragments.
                synchronized (conferences) {
                    for (Conference conference : conferences) {
                        if (conference.conferenceId == confId) {
                            conferences.remove(conference);
                            // The loop stops right after the removal. Continuing to iterate a list
                            // after removing from it would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }
                final String barText = barModel.getBarText();
                handler.dispatchAction(new FragmentUpdateHandler.FragmentAction() {
                    @Override
                    public void apply(@NonNull VoipBarFragment fragment) {
                        // The adapter count decides the outcome: no pages left shows a toast and
                        // hides everything, otherwise the bar is shown again with text recomputed
                        // after the removal.
                        if (pagerAdapter.getCount() == 0) {
                            Utils.showErrorToastRes(R.string.voice_pstn_redirect_over);
                            fragment.hideMessageBar();
                            fragment.hidePager();
                        } else {
                            fragment.showMessageBar(barModel, barText);
                        }
                    }
                });
            }
        }
    };

    @Nullable
    public Conference getConference(long conferenceId) {
        if (barModel == null) {
            return null;
        }
        return barModel.findConference(conferenceId);
    }

    /**
     * Returns the model's member-count text, not a name, and returns an empty string before the
     * first load.
     */
    public String getMeetingName() {
        return barModel == null ? "" : barModel.getMemberCountText();
    }

    public void attach(@NonNull VoipBarFragment fragment) {
        // A new handler is bound to this fragment and to the Looper of the calling thread. The
        // actions it posts run on that thread.
        this.handler = new FragmentUpdateHandler(fragment, this);
        registerListeners();
    }

    /**
     * Registers the same three instances that unregisterListeners removes, so the two calls must
     * pair up.
     */
    public final void registerListeners() {
        InCallPresenter.getInstance().addConferenceListListener(queryListener);
        CallHandler.getInstance().addBarEntityListener(barUpdateListener);
        InCallPresenter.getInstance().addMemberChangeListener(memberChangeListener);
    }

    public void openPanel() {
        VoipFacade.logCallNotice(TAG, "openPanel");
        // With no network, the user gets a toast. With no model yet, the call returns silently and
        // no pager is built.
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.no_network);
            return;
        }
        if (this.barModel == null) {
            return;
        }
        // Grid fragments are built off the calling thread, and the adapter is created later inside
        // a handler action.
        ThreadDispatcher.getInstance().postWork(this::setupMemberPager);
    }

    private void setupMemberPager() {
        final ArrayList<MeetingMemberGridFragment> fragments = new ArrayList<>();
        // The field is read once, so the loop and every grid fragment share the same model even if
        // a load replaces barModel during the build.
        final VoipBarEntry model = this.barModel;
        final List<Conference> conferences = model.getConferences();
        // Fragments are created in list order, one per conference, and each receives its password,
        // its id and the shared model.
        synchronized (conferences) {
            for (Conference conference : conferences) {
                fragments.add(MeetingMemberGridFragment.getInstance(conference.password, conference.conferenceId, model));
            }
        }
        handler.dispatchAction(new FragmentUpdateHandler.FragmentAction() {

            @Override
            public void apply(@NonNull VoipBarFragment fragment) {
                // If the fragment is no longer added, no adapter is made and pagerAdapter keeps
                // its previous value.
                if (fragment.isAdded()) {
                    pagerAdapter = new MeetingPagerAdapter(fragment.getChildFragmentManager(), fragments);
                    fragment.showPager(pagerAdapter);
                }
            }
        });
    }

    public void queryOfflineConf() {
        VoipFacade.logCallNotice(TAG, "queryOfflineConf");
        // Both voice checks must pass before the offline conference list query is sent to
        // CallHandler.
        if (!VoiceUtils.isVoiceAvailable()) {
            return;
        }
        if (!VoiceUtils.checkVoiceReady(false)) {
            return;
        }
        CallHandler.getInstance().queryOfflineConfList24h(false);
    }

    public void unregisterListeners() {
        InCallPresenter.getInstance().removeConferenceListListener(queryListener);
        CallHandler.getInstance().removeBarEntityListener(barUpdateListener);
        InCallPresenter.getInstance().removeMemberChangeListener(memberChangeListener);
    }

    /**
     * 当Fragment不存在，但是Handler中仍然有消息时，不更新UI
     */
    public static class FragmentUpdateHandler extends Handler {

        /**
         * Weak references keep a queued message from holding the presenter or the fragment in
         * memory.
         */
        public final WeakReference<VoipBarPresenter> presenterRef;

        public final WeakReference<VoipBarFragment> fragmentRef;

        public FragmentUpdateHandler(@NonNull VoipBarFragment fragment, @NonNull VoipBarPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void dispatchAction(@NonNull FragmentAction action) {
            // The action travels in a pooled Message and runs later, in queue order, on the
            // handler's Looper. It runs later even when this is called from that same thread.
            Message m = Message.obtain();
            m.obj = action;
            sendMessage(m);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final VoipBarFragment fragment = fragmentRef.get();
            final VoipBarPresenter presenter = presenterRef.get();
            // If either the fragment or the presenter has been collected, the action is dropped
            // without running.
            if (fragment != null && presenter != null) {
                ((FragmentAction) msg.obj).apply(fragment);
                super.handleMessage(msg);
            }
        }

        /**
         * The base apply does nothing; each dispatch supplies an anonymous subclass that overrides
         * it.
         */
        public static class FragmentAction {

            public void apply(@NonNull VoipBarFragment fragment) {
                //no-op
            }
        }
    }

    public boolean hasMeetings() {
        // True only when a model exists and holds at least one conference.
        return barModel != null && barModel.getConferences().size() > 0;
    }
}
