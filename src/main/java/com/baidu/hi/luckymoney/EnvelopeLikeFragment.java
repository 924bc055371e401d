/*
 * Shows the envelope page for a liked lucky-money packet and acts as the view side of
 * EnvelopePresenter. The packet arrives in the fragment arguments under
 * LuckyMoneyActivity.PARCELABLE_KEY as either a try-open event or a like event, and the one that
 * matches is kept in a field. The detail link sends that event's money id to the presenter. The
 * presenter then drives the page back through updateUi, setLoading, hiddenLuckyMoneyDetail and
 * goToLuckyMoneyDetailActivity. The hosting LuckyMoneyActivity forwards window-focus changes,
 * which start a one-time pulse of the envelope.
 */
package com.baidu.hi.luckymoney;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLikeEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StatusBarUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 点赞红包拆包
 */
public class EnvelopeLikeFragment extends BaseFragment<EnvelopePresenter, EnvelopePresenter.EnvelopeView>
        implements EnvelopePresenter.EnvelopeView {

    /**
     * These views are looked up in onCreateView and stay null before it runs, so the presenter
     * callbacks below need the view to exist first.
     */
    public TextView luckyMoneyDetail;
    public TextView senderName;
    public TextView txtMessage;
    public TextView desc;
    public SimpleDraweeView senderHeader;
    public FrameLayout loadingContainer;
    public RelativeLayout envelopeContainer;

    /**
     * Guards the envelope pulse so that repeated window-focus changes play it only once for each
     * fragment instance.
     */
    public boolean animationPlayed = false;
    
    /**
     * onCreateView sets at most one of these two, chosen by the runtime type of the argument. Both
     * stay null if the argument is missing or of another type.
     */
    public LuckyMoneyTryOpenEvent tryOpenEvent = null;
    public LuckyMoneyLikeEvent likeEvent = null;

    /**
     * Uses the try-open event's money id first and the like event's otherwise. With neither set,
     * the tap does nothing.
     */
    private void onDetailClick(View v) {
        if (tryOpenEvent != null) {
            String moneyId = tryOpenEvent.getMoneyId();
            getPresenter().requestDetail(moneyId);
        } else if (likeEvent != null) {
            String moneyId = likeEvent.getMoneyId();
            getPresenter().requestDetail(moneyId);
        }
    }

    /**
     * Tapping the envelope closes the whole activity. LuckyMoneyActivity.finish only goes ahead
     * when the top page's onBackPressed returns true, which this page always does.
     */
    private void onEnvelopeClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void onTopClick(View v) {

    }

    public static void onBottomClick(View v) {

    }

    private void onCloseClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Only state 4 is acted on. It goes back through the activity and swaps in the slide-out
     * transition.
     */
    @Override
    public void checkFling(int state) {
        if (state == 4) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                activity.overridePendingTransition(R.anim.act_finish_in_from_left,
                        R.anim.act_finish_out_to_right);
            }
        }
    }

    /**
     * Returning true lets LuckyMoneyActivity.finish proceed, so this page never blocks closing.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Opens the linked detail page only while this page's id is the top back-stack entry, so a
     * result that arrives after the user has moved on is dropped. The event becomes the new page's
     * argument.
     */
    @Override
    public void goToLuckyMoneyDetailActivity(LuckyMoneyDetailsEvent event) {
        LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }
        int topFragmentId = activity.getTopFragment();
        if (topFragmentId != LuckyMoneyActivity.ENVELOPE_LIKE_FRAGMENT) {
            return;
        }
        activity.changeFragment(LuckyMoneyActivity.ENVELOPE_LIKE_DETAIL_LINKED_FRAGMENT, event);
    }

    /**
     * INVISIBLE rather than GONE keeps the link's space in the layout, so the rest of the envelope
     * does not shift when it hides.
     */
    @Override
    public void hiddenLuckyMoneyDetail(boolean isHide) {
        if (isHide) {
            luckyMoneyDetail.setVisibility(View.INVISIBLE);
        } else {
            luckyMoneyDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: the envelope scales from 96% to 102% over the first 200 ms, and the second step
     * then runs from 200 ms to 400 ms toward 100%. Both steps pivot at the point halfway across
     * and halfway down the parent. The flag is set right after starting, so later focus changes do
     * nothing.
     */
    @Override
    public void notifyWindowFocusChanged() {
        if (!animationPlayed) {
            AnimationSet envelopeAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.96f, 1.02f, 0.96f, 1.02f,
                    Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
            scaleAnimation1.setDuration(200);
            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.02f, 1.0f, 1.02f, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
            scaleAnimation2.setDuration(200);
            scaleAnimation2.setStartOffset(200);
            envelopeAnimationSet.addAnimation(scaleAnimation1);
            envelopeAnimationSet.addAnimation(scaleAnimation2);
            envelopeContainer.startAnimation(envelopeAnimationSet);
            animationPlayed = true;
        }
    }

    /**
     * The presenter is bound to the activity before the base class's onActivityCreated runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getPresenter().bindActivity(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reset here so that each newly created fragment plays its pulse again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationPlayed = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.lucky_money_like_envelope, container, false);

        // changeFragment stores its data under PARCELABLE_KEY. Without arguments, parcelable stays
        // null and neither event is set.
        Parcelable parcelable = null;
        if (getArguments() != null) {
            parcelable = getArguments().getParcelable(LuckyMoneyActivity.PARCELABLE_KEY);
        }
        if (parcelable instanceof LuckyMoneyTryOpenEvent) {
            tryOpenEvent = (LuckyMoneyTryOpenEvent)parcelable;
        } else if (parcelable instanceof LuckyMoneyLikeEvent){
            likeEvent = (LuckyMoneyLikeEvent)parcelable;
        }

        // Every lookup uses ids from lucky_money_like_envelope. The listener setup below calls
        // methods on these views directly, so each id must exist in that layout.
        ImageButton closeButton = contentView.findViewById(R.ViewIds.close_btn);
        senderHeader = contentView.findViewById(R.ViewIds.sender_header);
        senderName = contentView.findViewById(R.ViewIds.sender_name);
        txtMessage = contentView.findViewById(R.ViewIds.txt_message);
        desc = contentView.findViewById(R.ViewIds.desc);
        luckyMoneyDetail = contentView.findViewById(R.ViewIds.lucky_money_detail);
        loadingContainer = contentView.findViewById(R.ViewIds.container_loading);
        envelopeContainer = contentView.findViewById(R.ViewIds.container_envelope);
        RelativeLayout bottomContainer = contentView.findViewById(R.ViewIds.container_envelope_bottom);
        RelativeLayout topContainer = contentView.findViewById(R.ViewIds.container_envelope_top);
        envelopeContainer.setOnClickListener(view -> onEnvelopeClick(view));
        topContainer.setOnClickListener(view -> onTopClick(view));
        bottomContainer.setOnClickListener(view -> onBottomClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        luckyMoneyDetail.setOnClickListener(view -> onDetailClick(view));
        
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists and passes the loading container's id to StatusBarUtil
        // together with the activity.
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.ViewIds.container_loading, false);
    }

    /**
     * GONE takes the loading overlay out of the layout entirely once loading ends.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void updateUi(long uid, String senderHeaderUrl, String senderName, String text, String desc) {
        // Decodes the avatar at a square size of px_120 on each side. The white border of px_3 is
        // added only when the drawee hierarchy already has rounding params. The edited params are
        // then set back so the change takes effect.
        int headerSize = senderHeader.getResources().getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(headerSize, headerSize);
        FrescoImageLoader.getInstance().loadAvatar(senderHeaderUrl, uid, resizeOptions, senderHeader);
        RoundingParams senderHeaderRoundingParams = senderHeader.getHierarchy().getRoundingParams();
        if (senderHeaderRoundingParams != null) {
            senderHeaderRoundingParams.setBorder(Color.WHITE, senderHeader.getResources().getDimension(R.dimen.px_3));
            senderHeader.getHierarchy().setRoundingParams(senderHeaderRoundingParams);
        }
        // The this. prefix is needed because the parameters shadow the view fields of the same
        // names.
        this.senderName.setText(senderName);
        this.txtMessage.setText(text);
        this.desc.setText(desc);
    }

    /**
     * Returns null when the page was opened with a try-open event or with no usable argument.
     */
    @Override
    public LuckyMoneyLikeEvent getOpenResult() {
        return likeEvent;
    }

    @Override
    public LuckyMoneyTryOpenEvent getTryOpenResult() {
        return tryOpenEvent;
    }

    /**
     * The fragment itself is the view handed to the presenter.
     */
    @Override
    public EnvelopePresenter.EnvelopeView getUi() {
        return this;
    }

    @Override
    public EnvelopePresenter createPresenter() {
        return new EnvelopePresenter();
    }
}
