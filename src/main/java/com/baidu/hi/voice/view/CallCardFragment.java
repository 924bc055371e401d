/*
 * Shows the card for the current voice call: a navigation bar with back button and title, the
 * peer's name, avatar and description, two description lines, a free-data tip and, for multi-party
 * calls, rows of member avatars. On creation it takes the current call from VoiceManager and gives
 * it to a CallCardPresenter, which then drives the screen through the CallCardView methods
 * implemented here. Views are bound in onViewCreated, so every update method depends on that
 * having run first. The back button forwards to the presenter, and the free-data tip is realigned
 * whenever the title text changes.
 */
package com.baidu.hi.voice.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.hi.R;
import account2.AccountManager2;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.core.CallCardPresenter;
import com.baidu.hi.voice.core.VoiceManager;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.CallMember;

import java.util.Iterator;
import java.util.List;

public class CallCardFragment extends BaseFragment<CallCardPresenter, CallCardPresenter.CallCardView> implements CallCardPresenter.CallCardView {
    public static final String TAG = "CallCardFragment";
    Button backButton;
    TextView titleView;

    TextView displayNameView;
    TextView callCardDescView;
    LinearLayout callDescLayout;
    TextView callDesc1View;
    TextView callDesc2View;

    LinearLayout callCardLayout;
    ImageView headerIconView;

    TextView freeDataTipsView;

    View incomingMembersList;
    LinearLayout incomingMembersAboveLayout;
    LinearLayout incomingMembersBelowLayout;

    /**
     * Returns this fragment, since it implements the view interface itself.
     */
    @Override
    public CallCardPresenter.CallCardView getUi() {
        return this;
    }

    @Override
    public CallCardPresenter createPresenter() {
        return new CallCardPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current call may be null here; onViewCreated makes its own null check before reading
        // from the call.
        Call call = VoiceManager.getInstance().getCurrentCall();
        getPresenter().init(getActivity(), call);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false so the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.voice_call_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (Button) view.findViewById(R.id.call_card_back);
        titleView = (TextView) view.findViewById(R.id.call_card_title);
        freeDataTipsView = (TextView) view.findViewById(R.id.free_data_title_tips_in_call_card);
        // Initial tip visibility comes from the global free-data switch; updateFreeDataStatus can
        // change it later.
        freeDataTipsView.setVisibility(HolyCardLogic.getInstance().isFreeDataEnabled() ? View.VISIBLE : View.GONE);
        callDescLayout = (LinearLayout) view.findViewById(R.id.layout_call_desc);
        callDesc1View = (TextView) view.findViewById(R.id.call_desc_1);
        callDesc2View = (TextView) view.findViewById(R.id.call_desc_2);
        callCardLayout = (LinearLayout) view.findViewById(R.id.layout_call_card);
        headerIconView = (ImageView) view.findViewById(R.id.call_card_header_icon);
        displayNameView = (TextView) view.findViewById(R.id.call_card_display_name);
        callCardDescView = (TextView) view.findViewById(R.id.call_card_desc);
        incomingMembersList = view.findViewById(R.id.multi_conf_members_list_when_incoming);
        incomingMembersAboveLayout = (LinearLayout) view.findViewById(R.id.call_card_incoming_members_layout_above);
        incomingMembersBelowLayout = (LinearLayout) view.findViewById(R.id.call_card_incoming_members_layout_below);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().goBack();
            }
        });

        // Only a call that does not ask for the large top margin gets the compact layout; with no
        // current call the default margins stay.
        if (VoiceManager.getInstance().getCurrentCall() != null
                && !VoiceManager.getInstance().getCurrentCall().useLargeTopMargin()) {
            adjustTopMargins();
        }
    }

    /**
     * Moves the call card up to the small top margin. If the system reports a navigation bar
     * height, that height is also subtracted and the member list gets a 30dp top margin. Example:
     * a 100px small margin and a 48px bar give a 52px top margin. The params are edited in place
     * before the first layout pass, so no extra layout request is made.
     */
    private void adjustTopMargins() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callCardLayout.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.call_card_top_margin_small);
        Resources resources = this.getResources();
        int navigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                "dimen", "android"));
        if (navigationBarHeight > 0) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.call_card_top_margin_small) - navigationBarHeight;
            RelativeLayout.LayoutParams incomingMemberslayoutParams = (RelativeLayout.LayoutParams) incomingMembersList.getLayoutParams();
            incomingMemberslayoutParams.topMargin = DisplayUtils.dip2px(getContext(), 30);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * INVISIBLE rather than GONE keeps the fragment's space in its parent while it is hidden.
     */
    public void setVisible(boolean isVisible) {
        LogUtil.voip(TAG, "setVisible" + isVisible);
        if (isVisible) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateNavibar(boolean showback, String title) {
        if (showback) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        titleView.setText(title);
        alignFreeDataTips(title == null || title.isEmpty());
    }

    @Override
    public void updateDisplayName(boolean show, String displayName) {
        if (show) {
            displayNameView.setVisibility(View.VISIBLE);
            displayNameView.setText(displayName);
        } else {
            displayNameView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCallCardDesc(boolean show, String desc) {
        if (show) {
            callCardDescView.setVisibility(View.VISIBLE);
            callCardDescView.setText(desc);
        } else {
            callCardDescView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCallDesc(String callDesc1, String callDesc2) {
        callDesc1View.setText(callDesc1);
        callDesc2View.setText(callDesc2);
    }

    @Override
    public void setCallDescVisiable(boolean visible) {
        if (visible) {
            callDescLayout.setVisibility(View.VISIBLE);
        } else {
            callDescLayout.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void setCallElapsedTime(String elapsedTime) {
        titleView.setText(elapsedTime);
        alignFreeDataTips(false);
    }

    @Override
    public ImageView getHeaderImageView() {
        return headerIconView;
    }

    @Override
    public void setLayoutVisiable(boolean isVisble) {
        if (isVisble) {
            callCardLayout.setVisibility(View.VISIBLE);
            incomingMembersList.setVisibility(View.VISIBLE);
        } else {
            callCardLayout.setVisibility(View.GONE);
            incomingMembersList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHeaderIconVisible(boolean visible) {
        if (visible) {
            headerIconView.setVisibility(View.VISIBLE);
        } else {
            headerIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFreeDataStatus(boolean isFreeData, Call.Direction callDirection) {
        // Posting through backButton runs the change on the UI thread, so callers on other threads
        // can use this method.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                if (isFreeData) {
                    freeDataTipsView.setVisibility(View.VISIBLE);
                } else {
                    freeDataTipsView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public synchronized void showIncomingOutgoingCallMembers(boolean showIncoming, List<CallMember> members) {
        if (incomingMembersList.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!showIncoming || members.isEmpty()) {
            incomingMembersList.setVisibility(View.GONE);
            return;
        }

        if (members.size() == 1 && members.get(0).imid == AccountManager2.getInstance().getUserIdValue()) {
            incomingMembersList.setVisibility(View.GONE);
            return;
        }

        // Removes every entry for the current user from the caller's own list, so the size used
        // below counts only the other members.
        Iterator<CallMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().imid == AccountManager2.getInstance().getUserIdValue()) {
                iterator.remove();
            }
        }

        for (int i = 0; i < members.size(); ++i) {
            CallMember member = members.get(i);
            if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
                continue;
            }
            // Inflates a whole call card layout only to reuse its avatar view. The avatar must be
            // detached from that throwaway parent before another layout can add it.
            ViewGroup parent = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.voice_call_card, null);
            ImageView avatarView = (ImageView) parent.findViewById(R.id.call_card_member_list_avatar);
            parent.removeView(avatarView);
            avatarView.setVisibility(View.VISIBLE);
            VoiceManager.getInstance().getAvatarLoader().loadAvatar(member.imid, avatarView);

            // With fewer than six members every avatar goes in the upper row. With six or more,
            // the first four go above and the rest below. Example: seven members put indices 0–3
            // above and 4–6 below.
            if (members.size() < 6 || i < 4) {
                incomingMembersAboveLayout.addView(avatarView);
            } else {
                incomingMembersBelowLayout.addView(avatarView);
            }
            // The params are read after addView, because the LinearLayout parent converts them to
            // LinearLayout.LayoutParams, which makes the cast valid. Each avatar becomes 38dp
            // square with 5dp margins on both sides.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
            layoutParams.height = layoutParams.width = DisplayUtils.dip2px(getContext(), 38);
            layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 5);
        }
        // Shown only after all avatars are added; this visibility also stops any later call from
        // adding them again.
        incomingMembersList.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless free data is enabled. With an empty title the tip is centred with no
     * start margin. Otherwise the tip is anchored to the end of call_card_title with a 4dp start
     * margin. Each branch removes the rule the other adds, so the two rules never apply together.
     */
    private void alignFreeDataTips(boolean isTitleEmpty) {
        if (HolyCardLogic.getInstance().isFreeDataEnabled()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) freeDataTipsView.getLayoutParams();
            if (isTitleEmpty) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.removeRule(RelativeLayout.END_OF);
                layoutParams.setMarginStart(DisplayUtils.dip2px(getContext(), 0));
            } else {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.END_OF, R.id.call_card_title);
                layoutParams.setMarginStart(DisplayUtils.dip2px(getContext(), 4));
            }
        }
    }
}
