/*
 * Runs the screen where a received lucky money envelope is opened. onCreateView reads a
 * LuckyMoneyTryOpenEvent from the fragment arguments and fills the closed envelope from it. It
 * picks one of two opened layouts, a single-result layout or a header-plus-list layout of getters,
 * and sends clicks to OpenEnvelopePresenter. The presenter answers through the view methods: coin
 * and button animations, updateOpenSuccessUi, openEnvelopeSuccessAnimation, setLoading and
 * changeFragment. Those methods use fields set in onCreateView (tryOpenEvent, the opened* views,
 * the four reusable animations), so onCreateView must have run before any presenter callback.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SoundManager;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.logic.LuckyMoneyOpenEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.wallet.WalletManager;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.config10.DisplayConfig;

/**
 * 拆红包页UI
 */
public class OpenEnvelopeFragment
        extends BaseFragment<OpenEnvelopePresenter, OpenEnvelopePresenter.OpenEnvelopeView>
        implements OpenEnvelopePresenter.OpenEnvelopeView {
    /**
     * Tag passed to LogUtil by the animation and reset callbacks below.
     */
    public static final String TAG = "OpenEnvelopeFragment";

    /** 红包拆开内容容器 */
    public RelativeLayout openedContainer;
    /** 红包拆开内容，发放人头像 */
    public SimpleDraweeView openedSenderHeader;
    /** 红包拆开内容，发放人昵称 */
    public TextView openedDisplayName;
    /** 红包拆开内容，留言 */
    public TextView openedWord;
    /** 红包拆开内容，金额 */
    public TextView openedMoneyNum;
    /** 领取人信息适配器，领取人 > 1 */
    public LuckyMoneyGettersAdapter gettersAdapter;
    /** 列表底部，领取人 > 1 */
    public View footerView;
    /** 领取人数ListView，领取人 > 1 */
    public ListView detailListView;
    /** 领取人数状态文本描述 */
    public TextView descView;
    /** 全部红包入口容器 */
    public LinearLayout allLuckyMoneyContainer;
    /** 拆红包内容，领取人是1个或者多个都会用到 */
    public RelativeLayout envelopeContainer;
    /** 拆红包按钮 */
    public Button openButton;
    /** 拆红包金币图片 */
    public ImageView openCoin;
    /** 红包详情链接 */
    public TextView detailLink;
    /** 加载布局 */
    public FrameLayout loadingContainer;

    /** 尝试拆红包结果 */
    public LuckyMoneyTryOpenEvent tryOpenEvent;
    /** 列表中领取人数 */
    public int getterCount;

    /**
     * Built once in onCreateView and reused on every open attempt: show/shrink run in
     * startOpenEnvelopeAnimation, hide/expand run in resetOpen.
     */
    public Animation coinShowAnim;
    public Animation coinHideAnim;
    public Animation buttonShrinkAnim;
    public Animation buttonExpandAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.lucky_money_open_envelope, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Everything after this in onCreateView dereferences tryOpenEvent without a null
            // check, so the arguments are expected to carry it under this key.
            tryOpenEvent = arguments.getParcelable("parcelable_key");
        }
        RelativeLayout containerMulti = (RelativeLayout) view.findViewById(R.id.container_open_envelope_multi);
        ImageButton btnCloseMulti = (ImageButton) view.findViewById(R.id.open_envelope_close_multi);
        TextView txtAllLuckyMoneyMulti2 = (TextView) view.findViewById(R.id.open_envelope_all_luckymoney_multi2);

        detailListView = (ListView) view.findViewById(R.id.list_details);

        // Inflated with a null parent because ListView gives header rows their own layout params;
        // the InflateParams lint warning is suppressed for this.
        View header = inflater.inflate(R.layout.lucky_money_detail_header, null);
        TextView txtBaiduPayMulti = (TextView) header.findViewById(R.id.open_envelope_baidu_pay);
        descView = (TextView) header.findViewById(R.id.txt_desc);
        SimpleDraweeView headerMulti = (SimpleDraweeView) header.findViewById(R.id.header);
        TextView txtDisplayName = (TextView) header.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) header.findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) header.findViewById(R.id.open_envelope_money_num);
        // Passing false for isSelectable means the header row cannot be clicked or selected like a
        // getter row. On older platforms headers must be added before setAdapter, which this order
        // keeps.
        detailListView.addHeaderView(header, null, false);
        gettersAdapter = new LuckyMoneyGettersAdapter(getActivity());
        detailListView.setAdapter(gettersAdapter);

        // Scroll events on the getter list go to the presenter through ScrollLoadListener, which
        // is how further getter pages are requested.
        ScrollLoadListener infiniteScrollListener = new ScrollLoadListener();
        infiniteScrollListener.setListener(getPresenter());
        detailListView.setOnScrollListener(infiniteScrollListener);

        allLuckyMoneyContainer = (LinearLayout) view.findViewById(R.id.container_open_all_luckymoney_multi);
        // The "all lucky money" entry exists twice, as this in-list footer and as the pinned
        // allLuckyMoneyContainer, and showMultiContainer shows only one of them at a time.
        footerView = inflater.inflate(R.layout.lucky_money_detail_footer, null);

        TextView txtAllLuckyMoneyMulti = (TextView) footerView.findViewById(R.id.txt_all_luckymoney_hint1);
        detailListView.addFooterView(footerView);
        // Posted so the check runs after the list has been laid out; before layout the first and
        // last visible positions are not yet known.
        detailListView.post(this::checkDetailVisibility);
        allLuckyMoneyContainer.setVisibility(View.GONE);

        RelativeLayout containerOne = (RelativeLayout) view.findViewById(R.id.container_open_envelope_one);
        ImageButton btnCloseOne = (ImageButton) view.findViewById(R.id.open_envelope_close_one);
        SimpleDraweeView sdhOne = (SimpleDraweeView) view.findViewById(R.id.open_envelope_sender_header_one);
        TextView txtDisplayNameOne = (TextView) view.findViewById(R.id.open_envelope_displayname_one);
        TextView txtWordOne = (TextView) view.findViewById(R.id.open_envelope_word_one);
        TextView txtMoneyNumOne = (TextView) view.findViewById(R.id.open_envelope_money_num_one);
        TextView txtBaiduPayOne = (TextView) view.findViewById(R.id.open_envelope_baidu_pay_one);
        TextView txtAllLuckyMoneyOne = (TextView) view.findViewById(R.id.open_envelope_all_luckymoney_one);

        envelopeContainer = (RelativeLayout) view.findViewById(R.id.container_envelope);
        SimpleDraweeView senderHeaderPic = (SimpleDraweeView) view.findViewById(R.id.sender_header);
        ImageButton envelopeClose = (ImageButton) view.findViewById(R.id.envelope_close);
        TextView senderName = (TextView) view.findViewById(R.id.envelope_sender_name);
        TextView sendHint = (TextView) view.findViewById(R.id.envelope_send_hint);
        TextView envelopeWord = (TextView) view.findViewById(R.id.envelope_word);
        openButton = (Button) view.findViewById(R.id.envelope_open);
        openCoin = (ImageView) view.findViewById(R.id.envelope_open_coin);
        detailLink = (TextView) view.findViewById(R.id.envelope_lucky_money_detail);
        //加载布局
        loadingContainer = (FrameLayout) view.findViewById(R.id.container_loading);

        // A DOUBLE chat shows the normal hint and never the detail link. Any other chat type shows
        // the random hint, and the detail link appears only when the current user sent the
        // envelope.
        if (tryOpenEvent.getFromChatType() == LmChatType.DOUBLE.getCode()) {
            sendHint.setText(getString(R.string.lucky_money_normal_hint));
            detailLink.setVisibility(View.INVISIBLE);
        } else {
            sendHint.setText(getString(R.string.lucky_money_random_hint));
            if (tryOpenEvent.isSender()) {
                detailLink.setVisibility(View.VISIBLE);
            } else {
                detailLink.setVisibility(View.INVISIBLE);
            }
        }

        // Tapping anywhere on the envelope background closes the activity, the same as the close
        // button. The open button has its own listener, so a tap on it starts an open attempt
        // instead.
        envelopeContainer.setOnClickListener(this::onEnvelopeContainerClick);
        openButton.setOnClickListener(this::openEnvelope);
        envelopeClose.setOnClickListener(this::onEnvelopeCloseClick);
        detailLink.setOnClickListener(this::onDetailLinkClick);

        String senderHeader = tryOpenEvent.getHeaderMd5();
        // The avatar is decoded at the px_99 dimension so Fresco does not load a larger bitmap
        // than the view shows.
        int senderHeaderSize = senderHeaderPic.getResources().getDimensionPixelSize(R.dimen.px_99);
        ResizeOptions options = new ResizeOptions(senderHeaderSize, senderHeaderSize);
        FrescoImageLoader.getInstance().loadHeader(senderHeader, tryOpenEvent.getSenderUid(), options, senderHeaderPic);
        GenericDraweeHierarchy senderHeaderPicHierarchy = senderHeaderPic.getHierarchy();
        RoundingParams sendHeaderPicRoundingParams = senderHeaderPicHierarchy.getRoundingParams();
        // A border is added only when the drawee hierarchy already has rounding params (a rounded
        // avatar); a square avatar is left without one.
        if (sendHeaderPicRoundingParams != null) {
            float w = senderHeaderPic.getResources().getDimension(R.dimen.px_3);
            sendHeaderPicRoundingParams.setBorder(Color.parseColor("#ecca8e"), w);
            senderHeaderPicHierarchy.setRoundingParams(sendHeaderPicRoundingParams);
        }
        senderName.setText(tryOpenEvent.getDisplayName());
        envelopeWord.setText(tryOpenEvent.getMessage());

        // Listeners are wired on both opened layouts, but only the layout chosen just below
        // becomes visible, so only one set can be tapped.
        btnCloseOne.setOnClickListener(this::onCloseOneClick);
        txtBaiduPayOne.setOnClickListener(this::onBaiduPayOneClick);
        txtAllLuckyMoneyOne.setOnClickListener(this::onAllLuckyMoneyOneClick);

        btnCloseMulti.setOnClickListener(this::onCloseMultiClick);
        txtBaiduPayMulti.setOnClickListener(this::onBaiduPayMultiClick);
        txtAllLuckyMoneyMulti.setOnClickListener(this::onAllLuckyMoneyMultiClick);
        txtAllLuckyMoneyMulti2.setOnClickListener(this::onAllLuckyMoneyMulti2Click);

        // 类型1使用单人领取布局，其余使用多人领取列表
        if (tryOpenEvent.getFromChatType() == 1) {
            // After this choice, every later method reaches the opened layout only through the
            // opened* fields, so the views of the other layout are never filled.
            openedContainer = containerOne;
            openedSenderHeader = sdhOne;
            openedDisplayName = txtDisplayNameOne;
            openedWord = txtWordOne;
            openedMoneyNum = txtMoneyNumOne;

            containerMulti.setVisibility(View.GONE);
        } else {
            openedContainer = containerMulti;
            openedSenderHeader = headerMulti;
            openedDisplayName = txtDisplayName;
            openedWord = txtWord;
            openedMoneyNum = txtMoneyNum;

            containerOne.setVisibility(View.GONE);
        }

        // The button shrinks horizontally to nothing around its own centre in 150 ms while its
        // height stays at 1; buttonExpandAnim below is the exact reverse.
        buttonShrinkAnim = new ScaleAnimation(1, 0, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        buttonShrinkAnim.setDuration(150);

        buttonExpandAnim = new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        buttonExpandAnim.setDuration(150);

        // When the fade-in ends, the coin stays visible and the button is removed, so after a full
        // run only the coin remains where the button was.
        coinShowAnim = new AlphaAnimation(0f, 1f);
        coinShowAnim.setDuration(150);
        coinShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                openCoin.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        // The reverse of coinShowAnim: the button is made visible as the fade-out starts. At the
        // end the coin's vertical offset is reset to 0 and the coin is hidden, so the next attempt
        // starts from its resting position.
        coinHideAnim = new AlphaAnimation(1, 0);
        coinHideAnim.setDuration(150);
        coinHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                openButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openCoin.setTranslationY(0);
                openCoin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status bar setup is tied to the loading container first; openEnvelopeSuccessAnimation
        // redoes it with the opened layout's navigation bar.
        StatusBarUtil.setupStatusBar(getActivity(), R.id.container_loading, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter receives the activity as its context before the base class's
        // onActivityCreated runs.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public OpenEnvelopePresenter createPresenter() {
        return new OpenEnvelopePresenter();
    }

    @Override
    public boolean onBackPressed() {
        // The answer to the back press is taken entirely from the presenter's isEnabled state.
        return getPresenter().isEnabled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the four shared animations when the views are torn down, because their listeners
        // change the visibility of openCoin and openButton.
        coinShowAnim.cancel();
        buttonShrinkAnim.cancel();
        coinHideAnim.cancel();
        buttonExpandAnim.cancel();
    }

    @Override
    public void stopOpenEnvelopeAnimation() {
        // Only logs; the coin and button are put back by resetOpen, not here.
        LogUtil.i(TAG, "stopOpenEnvelopeAnimation");
    }

    /**
     * 红包拆开返回UI
     */
    @Override
    public void updateOpenSuccessUi(LuckyMoneyOpenEvent data) {
        long senderUid = data.getSenderUid();
        String headerPic = data.getHeaderMd5();
        String displayName = data.getDisplayName();
        String word = data.getWord();
        String luckyMoneyNum = data.getGetMoney();

        // Avatar edge scales with screen width at 200 px per 1080 px, with integer division. For
        // example, a 1080 px screen gives 200, and a 720 px screen gives 720*200/1080 = 133.
        int senderHeaderSize = DisplayConfig.getInstance().getScreenWidth() * 200 / 1080;
        // 根据屏幕大小动态设置图片大小
        android.view.ViewGroup.LayoutParams params = openedSenderHeader.getLayoutParams();
        params.width = senderHeaderSize;
        params.height = senderHeaderSize;
        openedSenderHeader.setLayoutParams(params);

        ResizeOptions options = new ResizeOptions(senderHeaderSize, senderHeaderSize);
        // The same size is used for the view's layout params and the decode size, so the bitmap
        // matches the view.
        FrescoImageLoader.getInstance().loadHeader(headerPic, senderUid, options, openedSenderHeader);
        GenericDraweeHierarchy senderHeaderPicHierarchy = openedSenderHeader.getHierarchy();
        RoundingParams sendHeaderPicRoundingParams = senderHeaderPicHierarchy.getRoundingParams();
        if (sendHeaderPicRoundingParams != null) {
            float w = openedSenderHeader.getResources().getDimension(R.dimen.px_3);
            sendHeaderPicRoundingParams.setBorder(Color.parseColor("#FaBE64"), w);
            senderHeaderPicHierarchy.setRoundingParams(sendHeaderPicRoundingParams);
        }

        openedDisplayName.setText(displayName);
        openedWord.setText(word);
        openedMoneyNum.setText(luckyMoneyNum);

        // Plays a sound bundled in the app package, addressed by resource URI, once the opened
        // details are on screen.
        Uri soundUri = Uri.parse("android.resource://com.baidu.hi/2131820575");
        SoundManager.getInstance().play(soundUri, false);

        LmChatType chatType = LmChatType.parse(data.getChatType());
        // Only TOPIC and GROUP chats fill the description and getter list. For any other chat type
        // the list stays empty and getterCount keeps its previous value.
        if (chatType == LmChatType.TOPIC || chatType == LmChatType.GROUP) {
            String desc = "";
            if (data.isSender()) {
                // The senders see ongoing (2), over (3) or expired (4) text, while getters have
                // only ongoing and over strings. Any other status leaves desc as the empty string,
                // so the description view is cleared.
                if (data.getStatus() == 2) {
                    desc = String.format(getString(R.string.multigetter_sender_ongoing_desc), data.getOpenedTotalMoneyNum(),
                            data.getSendTotalMoneyNum(), data.getOpenedTotalMoney(), data.getSendTotalMoney());
                } else if (data.getStatus() == 3) {
                    String overDesc = getString(R.string.multigetter_sender_over_desc);
                    DateUtil2.formatDuration(data.getOverDuration());
                    desc = String.format(overDesc, data.getSendTotalMoneyNum(),
                            data.getSendTotalMoney(), DateUtil2.formatDuration(data.getOverDuration()));
                } else if (data.getStatus() == 4) {
                    desc = String.format(getString(R.string.multigetter_sender_expired_desc), data.getOpenedTotalMoneyNum(),
                            data.getSendTotalMoneyNum(), data.getOpenedTotalMoney(), data.getSendTotalMoney());
                }
            } else {
                if (data.getStatus() == 2) {
                    desc = String.format(getString(R.string.multigetter_getter_ongoing_desc), data.getOpenedTotalMoneyNum(),
                            data.getSendTotalMoneyNum());
                } else if (data.getStatus() == 3) {
                    desc = String.format(getString(R.string.multigetter_getter_over_desc), data.getSendTotalMoneyNum(),
                            DateUtil2.formatDuration(data.getOverDuration()));
                }
            }
            // getterCount must be set before the posted checkDetailVisibility runs, because that
            // method finds the footer row from this count.
            getterCount = data.getDetailItems().length;
            descView.setText(desc);
            gettersAdapter.setItems(LuckyMoneyUtil.toList(data.getDetailItems()));
            gettersAdapter.notifyDataSetChanged();
            detailListView.post(this::checkDetailVisibility);
        }
    }

    @Override
    public void checkFling(int flingDirection) {
        // Only a fling with direction code 4, and only after the envelope has been opened, closes
        // the screen. The close goes through the activity's back handling and then a
        // slide-out-to-the-right transition.
        if (flingDirection == 4 && getPresenter().isEnvelopeOpened()) {
            Activity ac = getActivity();
            if (ac != null) {
                ac.onBackPressed();
                ac.overridePendingTransition(com.baidu.hi.R.anim.act_finish_in_from_left, com.baidu.hi.R.anim.act_finish_out_to_right);
            }
        }
    }

    @Override
    public void alert(String message) {
        // Shows the message in a one-button confirm dialog; both listener callbacks only return
        // true.
        DialogLogic.getInstance().showMixedContextDialog(getActivity(), R.string.title_dialog_title,
                message, R.string.button_confirm, new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                });
    }

    public void checkDetailVisibility() {
        // Adapter rows are the header at index 0, the getters, then the footer, so the number of
        // rows up to and including the footer is getterCount + 2. For example, 3 getters put the
        // footer at row 5.
        int footerPosition = getterCount + 2;

        boolean visible;
        // If fewer rows are visible than that count, the footer is off screen. For example, 3
        // getters but only 4 rows visible gives visible = false.
        if (footerPosition > detailListView.getLastVisiblePosition() - detailListView.getFirstVisiblePosition() + 1) {
            visible = false;
        } else {
            // Otherwise the footer is the child at index footerPosition - 1, which is child 4 for
            // 3 getters.
            View footer = detailListView.getChildAt(footerPosition - 1);
            int[] location = new int[2];
            footer.getLocationOnScreen(location);

            // The footer counts as visible only when its bottom edge, in screen coordinates, is at
            // or above the screen height.
            visible = location[1] + footer.getHeight() <= MobileUtil.getScreenHeight();
        }

        showMultiContainer(visible);
    }

    public final void showMultiContainer(boolean visible) {
        // When the footer would fit on screen, the pinned container is shown and the in-list
        // footer is hidden. When the list runs past the screen, the footer is shown at the end of
        // the list instead.
        if (visible) {
            allLuckyMoneyContainer.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            allLuckyMoneyContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyLoadResume() {
        // Redraws the getter list after the presenter has added rows to the adapter's items.
        gettersAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyLoadPause() {
    }

    @Override
    public void startOpenEnvelopeAnimation() {
        LogUtil.i(TAG, "startOpenEnvelopeAnimation");
        // Both animations run together for 150 ms: the coin fades in while the button shrinks, and
        // coinShowAnim's listener then swaps their visibility.
        openCoin.startAnimation(coinShowAnim);
        openButton.startAnimation(buttonShrinkAnim);
    }

    @Override
    public void openEnvelopeSuccessAnimation() {
        LogUtil.i(TAG, "openEnvelopeSuccessAnimation");
        // The top and bottom envelope animations are loaded with fillAfter set.
        Animation openEnvelopeSuStartTopAnim
                = AnimationUtils.loadAnimation(getActivity(), R.anim.lucky_money_envelope_top);
        openEnvelopeSuStartTopAnim.setFillAfter(true);
        Animation openEnvelopeSuStartBottomAnim
                = AnimationUtils.loadAnimation(getActivity(), R.anim.lucky_money_envelope_bottom);
        openEnvelopeSuStartBottomAnim.setFillAfter(true);
        // The closed envelope fades out over 300 ms and keeps its final transparency. When the
        // fade ends it is set to GONE and the animations on both containers are cleared, so
        // neither keeps a filled-after transform.
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(300);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                envelopeContainer.clearAnimation();
                envelopeContainer.setVisibility(View.GONE);
                envelopeContainer.clearAnimation();
                openedContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The opened layout fades in over the same 300 ms. It then pops the money amount up to
        // 1.2x around its centre for 150 ms; without fillAfter the amount returns to normal size
        // afterwards.
        Animation alphaAnim1 = new AlphaAnimation(0f, 1.0f);
        alphaAnim1.setDuration(300);
        alphaAnim1.setFillAfter(true);
        alphaAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation anim1 = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                anim1.setDuration(150);
                openedMoneyNum.startAnimation(anim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The opened container is made visible before its fade-in starts, so both layouts are on
        // screen during the cross-fade.
        envelopeContainer.startAnimation(alphaAnim);
        openedContainer.setVisibility(View.VISIBLE);
        openedContainer.startAnimation(alphaAnim1);

        int navId;
        // The status bar is set up again against the navigation bar of whichever opened layout
        // onCreateView chose.
        if (openedContainer.getId() == R.id.container_open_envelope_multi) {
            navId = R.id.open_envelope_navibar_multi;
        } else {
            navId = R.id.open_envelope_navibar_one;
        }

        StatusBarUtil.setupStatusBar(getActivity(), navId, false);
    }

    @Override
    public void resetOpen() {
        LogUtil.i(TAG, "resetOpen");
        // Any coin show or button shrink still running is cancelled first, so the hide and expand
        // animations start from a known state.
        coinShowAnim.cancel();
        buttonShrinkAnim.cancel();
        openCoin.startAnimation(coinHideAnim);
        openButton.startAnimation(buttonExpandAnim);
    }

    @Override
    public void authFail() {
        // The activity is closed only while the fragment is still attached; a detached fragment
        // gets null and nothing happens.
        Activity ac = getActivity();
        if (ac != null) {
            ac.finish();
        }
    }

    @Override
    public LuckyMoneyTryOpenEvent getTryOpenResult() {
        return tryOpenEvent;
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hiddenLuckyMoneyDetail(boolean status) {
        // Hiding uses GONE here, which also frees the link's space, while onCreateView uses
        // INVISIBLE, which keeps the space.
        if (status) {
            detailLink.setVisibility(View.GONE);
        } else {
            detailLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyWindowFocusChanged() {
        // 未拆开时让红包轻微弹跳
        if (!getPresenter().isEnvelopeOpened()) {
            // Before the envelope is opened, it grows from 0.96 to 1.02 in 200 ms, then from 1.02
            // back to 1.0 from 200 ms to 400 ms. Both scales are centred on the parent, and the
            // set shares one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            Animation scaleUp = new ScaleAnimation(0.96f, 1.02f, 0.96f, 1.02f,
                    ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
            scaleUp.setDuration(200);
            Animation scaleBack = new ScaleAnimation(1.02f, 1.0f, 1.02f, 1.0f,
                    ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
            scaleBack.setDuration(200);
            scaleBack.setStartOffset(200);
            animationSet.addAnimation(scaleUp);
            animationSet.addAnimation(scaleBack);
            envelopeContainer.startAnimation(animationSet);
        }
    }

    @Override
    public void changeFragment(int code, Parcelable oneEvent) {
        LuckyMoneyActivity lma = (LuckyMoneyActivity) getActivity();
        if (lma == null) {
            return;
        }

        // Code 3 is forwarded only when the activity's top fragment is 2; otherwise the request is
        // dropped. A detached fragment drops every code.
        if (code == 3 && lma.getTopFragment() != 2) {
            return;
        }
        lma.changeFragment(code, oneEvent);
    }

    @Override
    public OpenEnvelopePresenter.OpenEnvelopeView getUi() {
        return this;
    }

    /**
     * 红包容器点击相应
     *
     * @param v view
     */
    private void onEnvelopeContainerClick(View v) {
        // Closes the screen if the fragment is still attached; the close buttons below behave the
        // same way.
        Activity ac = getActivity();
        if (ac != null) {
            ac.finish();
        }
    }

    private void openEnvelope(View v) {
        // The open request is sent to the presenter with the identifiers from the try-open result.
        // The presenter then drives the animation, success and reset callbacks above.
        getPresenter().openEnvelope(tryOpenEvent.getBaiduId(), tryOpenEvent.getMoneyId());
    }

    /**
     * 红包关闭点击相应
     *
     * @param v view
     */
    private void onEnvelopeCloseClick(View v) {
        Activity ac = getActivity();
        if (ac != null) {
            ac.finish();
        }
    }

    /**
     * 拆红包详情点击相应
     *
     * @param v view
     */
    private void onDetailLinkClick(View v) {

        // The detail query takes the chat type, chat id, sender flag and money id from the
        // try-open result; the presenter handles the response.
        int chatType = tryOpenEvent.getFromChatType();
        long chatId = tryOpenEvent.getFromChatId();
        boolean senderFlag = tryOpenEvent.isSender();
        String moneyId = tryOpenEvent.getMoneyId();
        getPresenter().queryDetail(chatType, chatId, senderFlag, moneyId);
    }

    /**
     * 单聊关闭点击相应
     *
     * @param v view
     */
    private void onCloseOneClick(View v) {
        Activity ac = getActivity();
        if (ac != null) {
            ac.finish();
        }
    }

    /**
     * 单聊百度钱包点击相应
     *
     * @param v view
     */
    private void onBaiduPayOneClick(View v) {
        // The wallet is initialised before it is started, then the click is reported. The multi
        // layout's handler below does the same.
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startWallet2(getActivity());
        AnalyticsEvents.reportWalletClick();
    }

    private void onAllLuckyMoneyOneClick(View v) {
        // Switches the host activity to fragment code 5. The history click is reported even when
        // the fragment is detached and nothing is switched.
        LuckyMoneyActivity lma = (LuckyMoneyActivity) getActivity();
        if (lma != null) {
            lma.changeFragment(5);
        }
        AnalyticsEvents.reportHistoryClick();
    }

    /**
     * 多聊点叉相应
     *
     * @param v view
     */
    private void onCloseMultiClick(View v) {
        Activity ac = getActivity();
        if (ac != null) {
            ac.finish();
        }
    }

    /**
     * 多聊百度钱包点击相应
     *
     * @param v view
     */
    private void onBaiduPayMultiClick(View v) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startWallet2(getActivity());
        AnalyticsEvents.reportWalletClick();
    }

    private void onAllLuckyMoneyMultiClick(View v) {
        // Same action as the single layout's handler, reached from the list footer.
        LuckyMoneyActivity lma = (LuckyMoneyActivity) getActivity();
        if (lma != null) {
            lma.changeFragment(5);
        }
        AnalyticsEvents.reportHistoryClick();
    }

    private void onAllLuckyMoneyMulti2Click(View v) {
        // Same action again, reached from the pinned container that replaces the footer when the
        // list is short.
        LuckyMoneyActivity lma = (LuckyMoneyActivity) getActivity();
        if (lma != null) {
            lma.changeFragment(5);
        }
        AnalyticsEvents.reportHistoryClick();
    }

}
