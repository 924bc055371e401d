/*
 * Shows the detail screen of a lucky-money envelope: a list whose header holds the avatar, name,
 * message, opened amount and description, and whose rows come from the event's detail items.
 * onCreateView reads the event from the arguments, builds the list with its header and adapter,
 * and passes scroll events to the presenter. The presenter then calls back through the view
 * interface to fill the header, switch the loading overlay and refresh rows. The fragment serves
 * as its own view, so the fields cached in onCreateView must be set before any of these callbacks
 * run.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.wallet.WalletManager;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class EnvelopeLikeDetailFragment
        extends BaseFragment<LuckyMoneyDetailPresenter, LuckyMoneyDetailPresenter.LuckyMoneyDetailView>
        implements LuckyMoneyDetailPresenter.LuckyMoneyDetailView {

    /**
     * Created in onCreateView; the show methods and notifyLoadResume use it without a null check.
     */
    public LuckyMoneyGettersAdapter adapter;
    /**
     * Stays null when the fragment has no arguments, and getLuckyMoneyDetail then returns null.
     */
    public LuckyMoneyDetailsEvent luckyMoneyDetail;
    public FrameLayout loadingContainer;
    /**
     * List header inflated in onCreateView; the two show methods look up every header widget
     * inside it.
     */
    public View headerView;

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * 判断是否滑动消失
     */
    @Override
    public void checkFling(int totalOffset) {
        // Only an offset of exactly 4 closes the screen; any other value is ignored.
        if (totalOffset == 4) {
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached, so closing is skipped in that
            // case.
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * fragment被创建时调用
     *
     * @param savedInstanceState 存储的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * view创建完成调用
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.navibar_layout, false);
    }

    @Override
    public void notifyLoadPause() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The context is handed over before calling super, so the presenter already holds the
        // activity when the base class's handling runs.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The event is stored under "parcelable_key"; with no arguments, the field keeps its
            // previous value.
            luckyMoneyDetail = getArguments().getParcelable("parcelable_key");
        }

        View view = inflater.inflate(R.layout.lucky_money_like_detail, container, false);

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        ListView listDetails = (ListView) view.findViewById(R.id.list_details);
        loadingContainer = (FrameLayout) view.findViewById(R.id.container_loading);

        // Inflated with a null root, which is why InflateParams is suppressed; the list supplies
        // the layout params when it adds the header.
        headerView = inflater.inflate(R.layout.lucky_money_like_detail_header, null);
        // The header is added before setAdapter, as older ListView versions require, and is marked
        // not selectable so taps on it are ignored.
        listDetails.addHeaderView(headerView, null, false);

        adapter = new LuckyMoneyGettersAdapter(getActivity());
        listDetails.setAdapter(adapter);

        ScrollLoadListener listener = new ScrollLoadListener();
        // The presenter receives the list's scroll callbacks, which lets it decide when to load
        // more rows.
        listener.setListener(getPresenter());
        listDetails.setOnScrollListener(listener);

        btnClose.setOnClickListener(this::onCloseClicked);

        return view;
    }

    /**
     * 刷新列表
     */
    @Override
    public void notifyLoadResume() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置loading状态
     *
     * @param isLoading 是否正在加载
     */
    @Override
    public void setLoading(boolean isLoading) {
        // VISIBLE puts the loading overlay over the list; GONE removes it from layout entirely.
        if (isLoading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGetterDetailForGetter(LuckyMoneyDetailsEvent event, String detailTxt) {
        LinearLayout containerMoneyNum =
                (LinearLayout) headerView.findViewById(R.id.container_money_num);
        final TextView openBaiduPay = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        // The amount block and the wallet link appear only when the current user is among the
        // getters. The click handler is bound only in that case.
        if (event.isGetterContainerMe()) {
            containerMoneyNum.setVisibility(View.VISIBLE);
            openBaiduPay.setVisibility(View.VISIBLE);
            openBaiduPay.setOnClickListener(this::onOpenBaiduPayClicked);
        } else {
            containerMoneyNum.setVisibility(View.GONE);
            openBaiduPay.setVisibility(View.GONE);
        }
        TextView txtDesc = (TextView) headerView.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        SimpleDraweeView imgHead = (SimpleDraweeView) headerView.findViewById(R.id.header);
        TextView txtDisplayname = (TextView) headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) headerView.findViewById(R.id.txt_word);
        TextView txtMoney = (TextView) headerView.findViewById(R.id.open_envelope_money_num);

        String avatarMd5 = event.getHeaderMd5();
        // The avatar is requested as a px_120 square, so the image is decoded at the size it is
        // shown.
        int px = imgHead.getResources().getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(px, px);
        FrescoImageLoader.getInstance().loadAvatar(avatarMd5, event.getUid(), resizeOptions, imgHead);
        RoundingParams roundingParams = imgHead.getHierarchy().getRoundingParams();
        // The white border is applied only if the hierarchy already has rounding params. Writing
        // them back makes the hierarchy apply the change.
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, imgHead.getResources().getDimension(R.dimen.px_3));
            imgHead.getHierarchy().setRoundingParams(roundingParams);
        }
        txtDisplayname.setText(event.getDisplayName());
        txtWord.setText(event.getMessage());
        txtMoney.setText(event.getOpenedMoney());
        txtDesc.setText(detailTxt);
        // Detail items are converted by LuckyMoneyUtil.toList, and the adapter is then told to
        // redraw.
        adapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the same header as the getter variant, but never touches the wallet link's visibility
     * or listener.
     */
    @Override
    public void showGetterDetailForSender(LuckyMoneyDetailsEvent event, String txt,
                                          boolean isLuckyMoneyGottenByGoddess) {
        LinearLayout containerMoneyNum =
                (LinearLayout) headerView.findViewById(R.id.container_money_num);
        // The amount block is shown only when the current user also received a share.
        if (event.isGetterContainerMe()) {
            containerMoneyNum.setVisibility(View.VISIBLE);
        } else {
            containerMoneyNum.setVisibility(View.GONE);
        }
        TextView txtDesc = (TextView) headerView.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        SimpleDraweeView imgHead = (SimpleDraweeView) headerView.findViewById(R.id.header);
        TextView txtDisplayname = (TextView) headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) headerView.findViewById(R.id.txt_word);
        TextView txtMoney = (TextView) headerView.findViewById(R.id.open_envelope_money_num);

        String avatarMd5 = event.getHeaderMd5();
        int px = imgHead.getResources().getDimensionPixelSize(R.dimen.px_120);
        ResizeOptions resizeOptions = new ResizeOptions(px, px);
        FrescoImageLoader.getInstance().loadAvatar(avatarMd5, event.getUid(), resizeOptions, imgHead);
        RoundingParams roundingParams = imgHead.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(Color.WHITE, imgHead.getResources().getDimension(R.dimen.px_3));
            imgHead.getHierarchy().setRoundingParams(roundingParams);
        }
        txtDisplayname.setText(event.getDisplayName());
        txtWord.setText(event.getMessage());
        txtMoney.setText(event.getOpenedMoney());
        txtDesc.setText(txt);
        adapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击关闭
     *
     * @param btnClose 点击的view
     */
    private void onCloseClicked(View btnClose) {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void onOpenBaiduPayClicked(View view) {
        // The wallet is initialised before it is started, and the analytics event is reported
        // after launch.
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startWallet2(getActivity());
        AnalyticsEvents.reportEvent67();
    }

    /**
     * 创建presenter
     *
     * @return 返回presenter对象
     */
    @Override
    public LuckyMoneyDetailPresenter createPresenter() {
        return new LuckyMoneyDetailPresenter();
    }

    /**
     * 获取界面
     *
     * @return 返回ui
     */
    @Override
    public LuckyMoneyDetailPresenter.LuckyMoneyDetailView getUi() {
        // The fragment implements the view interface itself, so the presenter drives this instance
        // directly.
        return this;
    }

    @Override
    public LuckyMoneyDetailsEvent getLuckyMoneyDetail() {
        return luckyMoneyDetail;
    }
}
