/*
 * Shows the envelope card before it is opened and acts as the view half of EnvelopePresenter2.
 * onCreateView reads one parcelable from "parcelable_key" and keeps it as either a
 * LuckyMoneyTryOpenEvent or a LuckyMoneyOpenEvent; the presenter reads these back through
 * getTryOpenResult and getOpenResult. The presenter side fills the sender avatar, name and
 * description through updateUi, toggles the detail link and the loading overlay, and calls
 * goToLuckyMoneyDetailActivity to switch pages. A clicked detail link starts that path by passing
 * the money id to queryDetail. A one-time scale animation plays on the first window focus change.
 */
package com.baidu.hi.luckymoney;

import android.app.Activity;
import android.content.res.Resources;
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
import com.baidu.hi.luckymoney.logic.LuckyMoneyOpenEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StatusBarUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class EnvelopeFragment extends BaseFragment<EnvelopePresenter2, EnvelopePresenter2.EnvelopeView>
    implements EnvelopePresenter2.EnvelopeView {

    public TextView luckyMoneyDetail;
    public SimpleDraweeView senderHeader;
    public TextView senderName;
    public TextView moneyDetailLink;
    public FrameLayout loadingContainer;
    /**
     * Set once the pop animation has run, so later focus changes do not replay it; it is reset in
     * onCreate.
     */
    public boolean animationPlayed = false;
    public RelativeLayout envelopeContainer;
    /**
     * At most one of these two results is non-null, set from the fragment arguments; both stay
     * null when the arguments are missing or hold another type.
     */
    public LuckyMoneyTryOpenEvent tryOpenResult = null;
    public LuckyMoneyOpenEvent openResult = null;

    /**
     * 在 Activity onCreated 时调用此函数对 EnvelopeFragment 初始化赋值。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationPlayed = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lucky_money_envelope, container, false);
        ImageButton close = (ImageButton) view.findViewById(R.id.close_btn);
        senderHeader = (SimpleDraweeView) view.findViewById(R.id.sender_header);
        senderName = (TextView) view.findViewById(R.id.sender_name);
        moneyDetailLink = (TextView) view.findViewById(R.id.desc);
        luckyMoneyDetail = (TextView) view.findViewById(R.id.lucky_money_detail);
        loadingContainer = (FrameLayout) view.findViewById(R.id.container_loading);
        envelopeContainer = (RelativeLayout) view.findViewById(R.id.container_envelope);
        //点击红包空白位置，直接关闭。
        envelopeContainer.setOnClickListener(this::onEnvelopeClick);
        close.setOnClickListener(this::onCloseEnvelopeClick);
        luckyMoneyDetail.setOnClickListener(this::onLuckyMoneyDetailClick);

        Bundle arguments = getArguments();
        Parcelable parcelable = null;
        if (arguments != null) {
            parcelable = arguments.getParcelable("parcelable_key");
        }
        // instanceof is false for null, so a missing parcelable leaves both results null.
        if (parcelable instanceof LuckyMoneyTryOpenEvent) {
            tryOpenResult = (LuckyMoneyTryOpenEvent) parcelable;
        } else if (parcelable instanceof LuckyMoneyOpenEvent) {
            openResult = (LuckyMoneyOpenEvent) parcelable;
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.container_loading, false);
    }

    @Override
    public void checkFling(int flingDirection) {
        // Handled the same way as on the detail page: only direction value 4 backs out, using the
        // left-to-right exit animation.
        if (flingDirection == 4) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                activity.overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            }
        }
    }

    @Override
    public EnvelopePresenter2 createPresenter() {
        return new EnvelopePresenter2();
    }

    @Override
    public EnvelopePresenter2.EnvelopeView getUi() {
        return this;
    }

    @Override
    public LuckyMoneyOpenEvent getOpenResult() {
        return openResult;
    }

    @Override
    public LuckyMoneyTryOpenEvent getTryOpenResult() {
        return tryOpenResult;
    }

    /**
     * 更新 ui.
     *
     * @param uid       uid
     * @param imgUrl    imgUrl
     * @param name      name
     * @param moneyDesc moneyDesc
     */
    @Override
    public void updateUi(long uid, String imgUrl, String name, String moneyDesc) {
        Resources res = senderHeader.getResources();
        // The avatar is decoded at the px_99 size in both directions, and a px_3 border is added
        // only if the hierarchy already rounds the image.
        int dimension = res.getDimensionPixelSize(R.dimen.px_99);
        ResizeOptions resizeOptions = new ResizeOptions(dimension, dimension);
        FrescoImageLoader.getInstance().loadAvatar(imgUrl, uid, resizeOptions, senderHeader);

        RoundingParams roundingParams = senderHeader.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            float paddingL = senderHeader.getResources().getDimension(R.dimen.px_3);
            int color = Color.parseColor("#ecca8e");
            roundingParams.setBorder(color, paddingL);
            senderHeader.getHierarchy().setRoundingParams(roundingParams);
        }
        senderName.setText(name);
        moneyDetailLink.setText(moneyDesc);
    }

    /**
     * 切换到红包详情页面
     */
    @Override
    public void goToLuckyMoneyDetailActivity(LuckyMoneyDetailsEvent detailEvent) {
        final LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Switches to fragment 3 only when the activity reports fragment 1 on top, so a call made
        // while another fragment is on top is ignored.
        int topFragment = activity.getTopFragment();
        if (topFragment != 1) {
            return;
        }
        activity.changeFragment(3, detailEvent);

    }

    /**
     * 隐藏红包明细跳转链接
     *
     * @param hidden true 隐藏 false显示
     */
    @Override
    public void hiddenLuckyMoneyDetail(boolean hidden) {
        if (hidden) {
            // INVISIBLE keeps the link's space in the layout, so the rest of the card does not
            // shift when the link is hidden.
            luckyMoneyDetail.setVisibility(View.INVISIBLE);
        } else {
            luckyMoneyDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyWindowFocusChanged() {
        //首次调用时播放动画
        if (!animationPlayed) {
            // Plays a 400 ms pop. The first scale grows from 0.96 to 1.02 over 200 ms, and the
            // second, delayed by 200 ms, settles from 1.02 to 1 over the next 200 ms. Both pivot
            // at half the parent's width and height, and passing true to AnimationSet makes both
            // share one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            float fromDegree = 0.96f;
            float toDegree = 1.02f;

            Animation scalePrevious = new ScaleAnimation(fromDegree, toDegree,
                fromDegree, toDegree,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
            scalePrevious.setDuration(200);

            fromDegree = 1.02f;
            toDegree = 1f;
            Animation scaleAfter = new ScaleAnimation(fromDegree, toDegree,
                fromDegree, toDegree,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
            scaleAfter.setDuration(200);
            scaleAfter.setStartOffset(200);

            animationSet.addAnimation(scalePrevious);
            animationSet.addAnimation(scaleAfter);
            envelopeContainer.startAnimation(animationSet);
            animationPlayed = true;
        }
    }

    private void onEnvelopeClick(View view) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onCloseEnvelopeClick(View view) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onLuckyMoneyDetailClick(View view) {
        // The try-open result is used when both are set; when neither is set, the click does
        // nothing.
        if (tryOpenResult != null) {
            String moneyId = tryOpenResult.getMoneyId();
            getPresenter().queryDetail(moneyId);
        } else if (openResult != null) {
            String moneyId = openResult.getMoneyId();
            getPresenter().queryDetail(moneyId);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }
}
