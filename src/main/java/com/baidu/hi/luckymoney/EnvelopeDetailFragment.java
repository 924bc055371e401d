/*
 * Shows the details of a lucky-money envelope: a header with the avatar, display name, message and
 * amounts, above a list of detail items held in an adapter. onCreateView builds the list, attaches
 * the header, wires a scroll listener to the presenter and reads the detail object from the
 * fragment arguments. The presenter reaches the fragment through the view interface it implements,
 * and the four show methods fill the header and append items to the adapter. setLoading toggles a
 * loading overlay, notifyLoadResume refreshes the list, and the header's wallet link opens the
 * wallet balance page and reports an analytics event.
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

public class EnvelopeDetailFragment extends BaseFragment<EnvelopeDetailPresenterV2,
        EnvelopeDetailPresenterV2.EnvelopeDetailViewV2> implements EnvelopeDetailPresenterV2.EnvelopeDetailViewV2 {

    /**
     * Overlay toggled by setLoading; it is assigned in onCreateView, so setLoading must only run
     * after the view exists.
     */
    public FrameLayout loadingView;

    /**
     * Header row inflated in onCreateView; every show method looks up its child views inside it.
     */
    public View headerView;

    /**
     * Backs the list below the header; the show methods append to it rather than replace its
     * contents.
     */
    public LuckyMoneyGettersAdapter detailAdapter;

    // 红包详情
    public LuckyMoneyDetailsEvent luckyMoneyDetail;

    /**
     * Close-button handler; routes through the activity's back handling and does nothing once the
     * fragment is detached.
     */
    private void goBack(View view) {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Wallet link handler for the multi-getter header; the wallet is initialised before the
     * balance page is started, then the analytics event is sent.
     */
    private void openWalletFromMultiGetter(View view) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startBalancePage(getActivity());
        AnalyticsEvents.reportEvent67();
    }

    /**
     * Wallet link handler for the multi-getter sender header, with the same init, open and report
     * steps as the getter handler.
     */
    private void openWalletFromMultiSender(View view) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startBalancePage(getActivity());
        AnalyticsEvents.reportEvent67();
    }

    /**
     * Wallet link handler for the single-getter header, with the same init, open and report steps.
     */
    private void openWalletFromOneGetter(View view) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startBalancePage(getActivity());
        AnalyticsEvents.reportEvent67();
    }

    /**
     * Only a fling state of 4 closes the screen the same way the back key does; every other state
     * is ignored.
     */
    @Override
    public void checkFling(int flingState) {

        if (flingState == 4) {
            Activity activity = getActivity();

            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The presenter gets the activity as its context before the base class's onActivityCreated
        // runs, so that work already sees a context.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(bundle);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.lucky_money_detail, container, false);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        ListView detailListView = (ListView) rootView.findViewById(R.id.list_details);
        loadingView = rootView.findViewById(R.id.container_loading);

        // Inflated without a parent, which is why the lint warning is suppressed; the ListView
        // supplies layout params when the header is added.
        headerView = inflater.inflate(R.layout.lucky_money_detail_header, null);
        // The header is added as non-selectable and before setAdapter, the order older platform
        // versions require for header views.
        detailListView.addHeaderView(headerView, null, false);
        detailAdapter = new LuckyMoneyGettersAdapter(getActivity());
        detailListView.setAdapter(detailAdapter);
        ScrollLoadListener listener = new ScrollLoadListener();
        // The presenter receives the scroll callbacks, so any loading on scroll is decided there.
        listener.setListener(getPresenter());
        detailListView.setOnScrollListener(listener);
        backButton.setOnClickListener(this::goBack);
        // Without arguments luckyMoneyDetail stays null, and getLuckyMoneyDetail then returns null
        // to the presenter.
        Bundle data = getArguments();

        if (data != null) {
            luckyMoneyDetail = data.getParcelable("parcelable_key");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 处理浸入
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.navibar_layout, false);
    }

    @Override
    public void setLoading(boolean showing) {
        // VISIBLE shows the overlay; GONE also removes it from layout instead of just hiding it.
        if (showing) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMultiGetterDetailForGetter(LuckyMoneyDetailsEvent detail, String moneyHitLuck) {
        // 显示打开百度钱包的按钮
        LinearLayout llMoneyNum = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        TextView txtOpenBaiduPay = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        // The amount row and the wallet link appear only when the current user is among the
        // getters; otherwise both are removed from layout.
        if (detail.isGetterContainerMe()) {
            llMoneyNum.setVisibility(View.VISIBLE);
            txtOpenBaiduPay.setVisibility(View.VISIBLE);
            txtOpenBaiduPay.setOnClickListener(this::openWalletFromMultiGetter);

        } else {
            llMoneyNum.setVisibility(View.GONE);
            txtOpenBaiduPay.setVisibility(View.GONE);
        }

        // The description line is shown here and later filled with moneyHitLuck.
        TextView moneyHitTxt = (TextView) headerView.findViewById(R.id.txt_desc);
        moneyHitTxt.setVisibility(View.VISIBLE);
        // This local SimpleDraweeView shadows the headerView field, so the remaining lookups go
        // through this.headerView to keep searching the header row.
        SimpleDraweeView headerView = (SimpleDraweeView) this.headerView
                .findViewById(R.id.header);
        TextView txtBy = (TextView) this.headerView
                .findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) this.headerView
                .findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) this.headerView
                .findViewById(R.id.open_envelope_money_num);

        // The value from getHeaderMd5 is passed with the uid to the avatar loader, and the image
        // is decoded at a px_102 square to match the avatar size.
        String avatarUrl = detail.getHeaderMd5();
        int avatarDimen = headerView.getResources().getDimensionPixelSize(R.dimen.px_102);
        ResizeOptions options = new ResizeOptions(avatarDimen, avatarDimen);
        FrescoImageLoader.getInstance().loadAvatar(avatarUrl, detail.getUid(), options, headerView);
        // A border is drawn only when the drawee hierarchy already has rounding params; the
        // modified params must be set back for the change to take effect.
        RoundingParams rp = headerView.getHierarchy().getRoundingParams();
        if (rp != null) {
            final float strokeWidth = headerView.getResources().getDimension(R.dimen.px_3);
            rp.setBorder(Color.parseColor("#ecca8e"), strokeWidth);
            headerView.getHierarchy().setRoundingParams(rp);
        }
        txtBy.setText(detail.getDisplayName());
        txtWord.setText(detail.getMessage());
        txtMoneyNum.setText(detail.getOpenedMoney());
        moneyHitTxt.setText(moneyHitLuck);

        // The converted items are appended to the adapter, and notifyDataSetChanged makes the list
        // redraw with them.
        detailAdapter.addItems(LuckyMoneyUtil.toList(detail.getDetailItems()));
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Same header layout and list handling as the multi-getter variant for getters; only the
     * wallet link's handler differs.
     */
    @Override
    public void showMultiGetterDetailForSender(LuckyMoneyDetailsEvent detail, String moneyHitLuck, boolean isLuckyMoney) {

        // 显示打开百度钱包的按钮
        LinearLayout llMoneyNum = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        TextView txtOpenBaiduPay = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        // As in the getter variant, the amount row and wallet link depend on whether the current
        // user is among the getters.
        if (detail.isGetterContainerMe()) {
            llMoneyNum.setVisibility(View.VISIBLE);
            txtOpenBaiduPay.setVisibility(View.VISIBLE);
            txtOpenBaiduPay.setOnClickListener(this::openWalletFromMultiSender);

        } else {
            llMoneyNum.setVisibility(View.GONE);
            txtOpenBaiduPay.setVisibility(View.GONE);
        }

        TextView moneyHitTxt = (TextView) headerView.findViewById(R.id.txt_desc);
        moneyHitTxt.setVisibility(View.VISIBLE);
        // Local variable shadowing the field, as in the getter variant.
        SimpleDraweeView headerView = (SimpleDraweeView) this.headerView
                .findViewById(R.id.header);
        TextView txtBy = (TextView) this.headerView
                .findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) this.headerView
                .findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) this.headerView
                .findViewById(R.id.open_envelope_money_num);

        String avatarUrl = detail.getHeaderMd5();
        int avatarDimen = headerView.getResources().getDimensionPixelSize(R.dimen.px_102);
        ResizeOptions options = new ResizeOptions(avatarDimen, avatarDimen);
        // The avatar is loaded at a px_102 square from the value from getHeaderMd5 and the uid.
        FrescoImageLoader.getInstance().loadAvatar(avatarUrl, detail.getUid(), options, headerView);
        RoundingParams rp = headerView.getHierarchy().getRoundingParams();
        if (rp != null) {
            final float strokeWidth = headerView.getResources().getDimension(R.dimen.px_3);
            rp.setBorder(Color.parseColor("#ecca8e"), strokeWidth);
            headerView.getHierarchy().setRoundingParams(rp);
        }
        txtBy.setText(detail.getDisplayName());
        txtWord.setText(detail.getMessage());
        txtMoneyNum.setText(detail.getOpenedMoney());
        moneyHitTxt.setText(moneyHitLuck);

        // The items are appended and the list refreshed, as in the getter variant.
        detailAdapter.addItems(LuckyMoneyUtil.toList(detail.getDetailItems()));
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Single-getter view for the getter: the amount row and wallet link are always shown, the
     * description is hidden and the adapter is left untouched.
     */
    @Override
    public void showOneGetterDetailForGetter(LuckyMoneyDetailsEvent detail) {
        LinearLayout llMoneyNum = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        llMoneyNum.setVisibility(View.VISIBLE);
        TextView txtOpenBaiduPay = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        txtOpenBaiduPay.setVisibility(View.VISIBLE);
        txtOpenBaiduPay.setOnClickListener(this::openWalletFromOneGetter);

        TextView moneyHitTxt = (TextView) headerView.findViewById(R.id.txt_desc);
        moneyHitTxt.setVisibility(View.GONE);
        // Local variable shadowing the field; the header lookups below go through this.headerView.
        SimpleDraweeView headerView = (SimpleDraweeView) this.headerView.findViewById(R.id.header);
        TextView txtBy = (TextView) this.headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) this.headerView.findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) this.headerView.findViewById(R.id.open_envelope_money_num);

        String avatarUrl = detail.getHeaderMd5();
        int avatarDimen = headerView.getResources().getDimensionPixelSize(R.dimen.px_102);
        ResizeOptions options = new ResizeOptions(avatarDimen, avatarDimen);
        FrescoImageLoader.getInstance().loadAvatar(avatarUrl, detail.getUid(), options, headerView);
        // The border is added only when rounding params exist, as in the other show methods.
        RoundingParams rp = headerView.getHierarchy().getRoundingParams();
        if (rp != null) {
            final float strokeWidth = headerView.getResources().getDimension(R.dimen.px_3);
            rp.setBorder(Color.parseColor("#ecca8e"), strokeWidth);
            headerView.getHierarchy().setRoundingParams(rp);
        }
        txtBy.setText(detail.getDisplayName());
        txtWord.setText(detail.getMessage());
        txtMoneyNum.setText(detail.getOpenedMoney());
    }

    /**
     * Single-getter view for the sender: the amount row and wallet link are hidden and the amount
     * text is never set, while the description and item list are filled.
     */
    @Override
    public void showOneGetterDetailForSender(LuckyMoneyDetailsEvent detail, String moneyHitLuck) {

        LinearLayout llMoneyNum = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        llMoneyNum.setVisibility(View.GONE);
        TextView txtOpenBaiduPay = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        txtOpenBaiduPay.setVisibility(View.GONE);

        TextView moneyHitTxt = (TextView) headerView.findViewById(R.id.txt_desc);
        moneyHitTxt.setVisibility(View.VISIBLE);
        // Local variable shadowing the field; the header lookups below go through this.headerView.
        SimpleDraweeView headerView = (SimpleDraweeView) this.headerView.findViewById(R.id.header);
        TextView txtBy = (TextView) this.headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) this.headerView.findViewById(R.id.txt_word);

        String avatarUrl = detail.getHeaderMd5();
        int avatarDimen = headerView.getResources().getDimensionPixelSize(R.dimen.px_102);
        ResizeOptions options = new ResizeOptions(avatarDimen, avatarDimen);
        FrescoImageLoader.getInstance().loadAvatar(avatarUrl, detail.getUid(), options, headerView);
        RoundingParams rp = headerView.getHierarchy().getRoundingParams();
        if (rp != null) {
            final float strokeWidth = headerView.getResources().getDimension(R.dimen.px_3);
            rp.setBorder(Color.parseColor("#ecca8e"), strokeWidth);
            headerView.getHierarchy().setRoundingParams(rp);
        }
        txtBy.setText(detail.getDisplayName());
        txtWord.setText(detail.getMessage());
        // The description shows moneyHitLuck here in place of the amount.
        moneyHitTxt.setText(moneyHitLuck);

        // The items are appended and the list refreshed, as in the multi-getter methods.
        detailAdapter.addItems(LuckyMoneyUtil.toList(detail.getDetailItems()));
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public EnvelopeDetailPresenterV2 createPresenter() {
        // A new presenter instance on each call.
        return new EnvelopeDetailPresenterV2();
    }

    @Override
    public LuckyMoneyDetailsEvent getLuckyMoneyDetail() {
        // The detail read from the arguments in onCreateView, or null if there were none.
        return luckyMoneyDetail;
    }

    @Override
    public EnvelopeDetailPresenterV2.EnvelopeDetailViewV2 getUi() {
        // The fragment itself serves as the presenter's view.
        return this;
    }

    @Override
    public void notifyLoadPause() {

    }

    @Override
    public void notifyLoadResume() {
        // Refreshes the list so any items added in the meantime are drawn.
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true and changes no state.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only defers to the base class.
        super.onCreate(savedInstanceState);
    }
}
