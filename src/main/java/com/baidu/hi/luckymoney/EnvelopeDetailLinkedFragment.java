/*
 * Shows the details screen of a lucky money envelope and acts as the view half of
 * EnvelopeDetailPresenter. onCreateView reads a LuckyMoneyDetailsEvent from the "parcelable_key"
 * argument and builds a ListView with a non-selectable header and a footer. It also hooks a
 * ScrollLoadListener to the presenter, and getLuckyMoneyDetail hands the stored event back to the
 * presenter. The four show methods fill the shared header (avatar, name, message, amount,
 * description) and, in three of them, the getters adapter, deciding which hint, amount block and
 * wallet button appear for one or many getters, seen by a getter or by the sender. A count of
 * detail rows feeds a posted check that picks between the fixed footer bar and the in-list footer.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.wallet.WalletManager;
import app.config10.DisplayConfig;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class EnvelopeDetailLinkedFragment extends BaseFragment<EnvelopeDetailPresenter, EnvelopeDetailPresenter.EnvelopeDetailView>
    implements EnvelopeDetailPresenter.EnvelopeDetailView {
    /**
     * Together with HEADER_PADDING this sets the avatar's share of the screen width: size =
     * screenWidth * 200 / 1080.
     */
    private static final int HEADER_IMG_WIDTH = 200;
    private static final int HEADER_PADDING = 1080;
    public ListView listDetails;
    public FrameLayout loadingContainer;
    public LinearLayout footerContainer;
    public TextView moneyHint;
    public LuckyMoneyGettersAdapter adapter;
    public LuckyMoneyDetailsEvent detailEvent;
    public View headerView;
    public View footerView;
    /**
     * Number of detail rows last handed to the adapter by a multi-getter show method;
     * updateFooterVisibility adds the header and footer to it to estimate the list's total rows.
     * The one-getter show methods leave it unchanged.
     */
    public int detailItemCount;

    public TextView allLuckyMoneyHint;

    /**
     * 检测到fling了之后需要执行 关闭 当前正在显示的红包详情页面
     *
     * @param flingDirection fling 的方向
     */
    @Override
    public void checkFling(int flingDirection) {
        // Only direction value 4 closes the page; any other value does nothing.
        if (flingDirection == 4) {
            final LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
            if (activity != null) {
                // overridePendingTransition has to follow the call that closes the page for its
                // exit animation to take effect.
                activity.onBackPressed();
                activity.overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            }
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyLoadPause() {
    }

    @Override
    public void notifyLoadResume() {
        // Re-renders the list rows from whatever items the adapter currently holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyWindowFocusChanged() {

    }

    /**
     * Fills the header for an envelope split among several getters, as seen by a getter, then
     * loads every detail row into the list. The amount block and wallet button appear only when
     * event.isGetterContainerMe() is true, and headerBackGround becomes the description text.
     */
    @Override
    public void showMultiGetterDetailForGetter(LuckyMoneyDetailsEvent event, String headerBackGround) {
        allLuckyMoneyHint.setVisibility(View.VISIBLE);
        moneyHint.setText(getString(R.string.lucky_money_use_hint));

        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        TextView payButton = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        if (event.isGetterContainerMe()) {
            layout.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            payButton.setOnClickListener(this::onPayGetterClick);
        } else {
            layout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }

        TextView txtDesc = (TextView) headerView.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        SimpleDraweeView header = (SimpleDraweeView) headerView.findViewById(R.id.header);
        TextView txtDisplayName = (TextView) headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) headerView.findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) headerView.findViewById(R.id.open_envelope_money_num);

        String headerURL = event.getHeaderMd5();
        // Integer arithmetic that multiplies before dividing: a 1080 px wide screen gives 200 px,
        // and a 720 px screen gives 144000 / 1080 = 133 px. The view's width and height and the
        // decode size all use this one value, so the avatar stays square.
        int imgSize = DisplayConfig.getInstance().getScreenWidth() * HEADER_IMG_WIDTH / HEADER_PADDING;

        ViewGroup.LayoutParams p = header.getLayoutParams();
        p.width = imgSize;
        p.height = imgSize;
        header.setLayoutParams(p);
        ResizeOptions resizeOptions = new ResizeOptions(imgSize, imgSize);
        FrescoImageLoader.getInstance().loadAvatar(headerURL, event.getUid(), resizeOptions, header);

        // The border is added only when the hierarchy already has rounding params; without them
        // the avatar gets no border. The changed params are set back onto the hierarchy so the
        // border is applied.
        RoundingParams roundingParams = header.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            float paddingL = header.getResources().getDimension(R.dimen.px_3);
            int color = Color.parseColor("#ecca8e");
            roundingParams.setBorder(color, paddingL);
            header.getHierarchy().setRoundingParams(roundingParams);
        }

        txtDisplayName.setText(event.getDisplayName());
        txtWord.setText(event.getMessage());
        txtMoneyNum.setText(event.getOpenedMoney());
        txtDesc.setText(headerBackGround);

        this.detailItemCount = event.getDetailItems().length;

        adapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        // notifyDataSetChanged after addItems makes the ListView redraw with the new rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same header filling as the getter variant, for the sender of a multi-getter envelope; here
     * the wallet button is wired to onPaySenderClick.
     */
    @Override
    public void showMultiGetterDetailForSender(LuckyMoneyDetailsEvent event, String headerBackGround, boolean
        isLeftoversEmpty) {
        allLuckyMoneyHint.setVisibility(View.VISIBLE);

        // When isLeftoversEmpty is true only the hint text changes, to the use hint, and its
        // visibility stays as it was; otherwise the hint is made visible with the send-money text.
        if (isLeftoversEmpty) {
            moneyHint.setText(getString(R.string.lucky_money_use_hint));
        } else {
            moneyHint.setVisibility(View.VISIBLE);
            moneyHint.setText(getString(R.string.lucky_money_send_money_hint));
        }

        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        TextView payButton = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        if (event.isGetterContainerMe()) {
            layout.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            payButton.setOnClickListener(this::onPaySenderClick);
        } else {
            layout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }

        TextView txtDesc = (TextView) headerView.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        SimpleDraweeView header = (SimpleDraweeView) headerView.findViewById(R.id.header);
        TextView txtDisplayName = (TextView) headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) headerView.findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) headerView.findViewById(R.id.open_envelope_money_num);

        String headerURL = event.getHeaderMd5();
        int imgSize = DisplayConfig.getInstance().getScreenWidth() * HEADER_IMG_WIDTH / HEADER_PADDING;

        ViewGroup.LayoutParams p = header.getLayoutParams();
        p.width = imgSize;
        p.height = imgSize;
        header.setLayoutParams(p);
        ResizeOptions resizeOptions = new ResizeOptions(imgSize, imgSize);
        FrescoImageLoader.getInstance().loadAvatar(headerURL, event.getUid(), resizeOptions, header);

        RoundingParams roundingParams = header.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            float paddingL = header.getResources().getDimension(R.dimen.px_3);
            int color = Color.parseColor("#ecca8e");
            roundingParams.setBorder(color, paddingL);
            header.getHierarchy().setRoundingParams(roundingParams);
        }

        txtDisplayName.setText(event.getDisplayName());
        txtWord.setText(event.getMessage());
        txtMoneyNum.setText(event.getOpenedMoney());
        txtDesc.setText(headerBackGround);

        this.detailItemCount = event.getDetailItems().length;

        adapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Header for a one-getter envelope seen by its getter: the amount block and wallet button
     * always show, the description line is hidden and list dividers are removed. No rows are added
     * to the adapter, and detailItemCount is not touched.
     */
    @Override
    public void showOneGetterDetailForGetter(LuckyMoneyDetailsEvent event) {
        allLuckyMoneyHint.setVisibility(View.VISIBLE);
        moneyHint.setText(getString(R.string.lucky_money_use_hint));
        listDetails.setDivider(null);
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        layout.setVisibility(View.VISIBLE);

        TextView payButton = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        payButton.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(this::onPayOneGetterClick);

        TextView txtDesc = (TextView) headerView.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.GONE);
        SimpleDraweeView header = (SimpleDraweeView) headerView.findViewById(R.id.header);
        TextView txtDisplayName = (TextView) headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) headerView.findViewById(R.id.txt_word);
        TextView txtMoneyNum = (TextView) headerView.findViewById(R.id.open_envelope_money_num);

        String headerURL = event.getHeaderMd5();
        int imgSize = DisplayConfig.getInstance().getScreenWidth() * HEADER_IMG_WIDTH / HEADER_PADDING;

        ViewGroup.LayoutParams p = header.getLayoutParams();
        p.width = imgSize;
        p.height = imgSize;
        header.setLayoutParams(p);
        ResizeOptions resizeOptions = new ResizeOptions(imgSize, imgSize);
        FrescoImageLoader.getInstance().loadAvatar(headerURL, event.getUid(), resizeOptions, header);

        RoundingParams roundingParams = header.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            float paddingL = header.getResources().getDimension(R.dimen.px_3);
            int color = Color.parseColor("#ecca8e");
            roundingParams.setBorder(color, paddingL);
            header.getHierarchy().setRoundingParams(roundingParams);
        }

        txtDisplayName.setText(event.getDisplayName());
        txtWord.setText(event.getMessage());
        txtMoneyNum.setText(event.getOpenedMoney());
    }

    /**
     * Header for a one-getter envelope seen by its sender: the amount block and wallet button are
     * always hidden and no amount text is set. The description shows headerBackGround, and the
     * detail rows are loaded into the list.
     */
    @Override
    public void showOneGetterDetailForSender(LuckyMoneyDetailsEvent event, String headerBackGround) {
        allLuckyMoneyHint.setVisibility(View.VISIBLE);

        // Status value 2 shows the send-money hint with a 30 dp list margin; any other status
        // hides the hint and uses a margin of 0.
        if (event.getStatus() == 2) {
            moneyHint.setVisibility(View.VISIBLE);
            moneyHint.setText(getString(R.string.lucky_money_send_money_hint));
            setListTopMargin(30);
        } else {
            moneyHint.setVisibility(View.GONE);
            setListTopMargin(0);
        }

        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.container_money_num);
        layout.setVisibility(View.GONE);

        TextView payButton = (TextView) headerView.findViewById(R.id.open_envelope_baidu_pay);
        payButton.setVisibility(View.GONE);

        TextView txtDesc = (TextView) headerView.findViewById(R.id.txt_desc);
        txtDesc.setVisibility(View.VISIBLE);
        SimpleDraweeView header = (SimpleDraweeView) headerView.findViewById(R.id.header);
        TextView txtDisplayName = (TextView) headerView.findViewById(R.id.txt_displayname);
        TextView txtWord = (TextView) headerView.findViewById(R.id.txt_word);
        String headerURL = event.getHeaderMd5();
        int imgSize = DisplayConfig.getInstance().getScreenWidth() * HEADER_IMG_WIDTH / HEADER_PADDING;

        ViewGroup.LayoutParams p = header.getLayoutParams();
        p.width = imgSize;
        p.height = imgSize;
        header.setLayoutParams(p);
        ResizeOptions resizeOptions = new ResizeOptions(imgSize, imgSize);
        FrescoImageLoader.getInstance().loadAvatar(headerURL, event.getUid(), resizeOptions, header);

        RoundingParams roundingParams = header.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            float paddingL = header.getResources().getDimension(R.dimen.px_3);
            int color = Color.parseColor("#ecca8e");
            roundingParams.setBorder(color, paddingL);
            header.getHierarchy().setRoundingParams(roundingParams);
        }

        txtDisplayName.setText(event.getDisplayName());
        txtWord.setText(event.getMessage());
        txtDesc.setText(headerBackGround);

        adapter.addItems(LuckyMoneyUtil.toList(event.getDetailItems()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the list's RelativeLayout params from scratch (full width, wrapped height, below
     * navibar_layout), so any earlier rules or margins on the list are replaced. The marginTop
     * value, converted from dp to px, is applied as the bottom margin; with no activity attached
     * no margin is set.
     */
    public final void setListTopMargin(int marginTop) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
            .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.navibar_layout);

        final LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity != null) {
            layoutParams.setMargins(0, 0, 0, Utils.dpToPxInt(activity, marginTop));
        }
        listDetails.setLayoutParams(layoutParams);
    }

    /**
     * Keeps exactly one footer showing: true shows the fixed footerContainer outside the list and
     * hides the in-list footerView, and false does the opposite.
     */
    public void setFooterVisible(boolean isVisible) {
        if (isVisible) {
            footerContainer.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            footerContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter receives the activity as its context before the base class runs its own
        // onActivityCreated.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument bundle leaves detailEvent null, and getLuckyMoneyDetail then returns
        // null.
        Bundle args = getArguments();
        if (args != null) {
            detailEvent = args.getParcelable("parcelable_key");
        }
        View view = inflater.inflate(R.layout.lucky_money_detail_linked, container, false);

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        listDetails = (ListView) view.findViewById(R.id.list_details);
        loadingContainer = (FrameLayout) view.findViewById(R.id.container_loading);
        footerContainer = (LinearLayout) view.findViewById(R.id.containter_footer);
        allLuckyMoneyHint = (TextView) view.findViewById(R.id.txt_all_luckymoney_hint2);
        moneyHint = (TextView) view.findViewById(R.id.txt_money_hint2);

        // Inflated with no parent because addHeaderView attaches it to the list; the false
        // argument keeps the header from being selectable.
        headerView = inflater.inflate(R.layout.lucky_money_detail_header, null);
        listDetails.addHeaderView(headerView, null, false);
        adapter = new LuckyMoneyGettersAdapter(getActivity());

        listDetails.setAdapter(adapter);
        // Posted so the check runs later on the UI thread, after the list has had a chance to lay
        // out and report its visible positions.
        listDetails.post(() -> updateFooterVisibility());

        footerView = inflater.inflate(R.layout.lucky_money_detail_footer, null);

        TextView footerHint = (TextView) footerView.findViewById(R.id.txt_all_luckymoney_hint1);
        listDetails.addFooterView(footerView);

        ScrollLoadListener scrollLoadListener = new ScrollLoadListener();
        // The presenter receives the list's scroll callbacks through ScrollLoadListener.
        scrollLoadListener.setListener(getPresenter());
        listDetails.setOnScrollListener(scrollLoadListener);
        // The fixed footer starts hidden until updateFooterVisibility decides otherwise.
        footerContainer.setVisibility(View.GONE);

        btnClose.setOnClickListener(this::onCloseClick);
        // The in-list footer hint and the hint above the list both lead to the same all-envelopes
        // action.
        footerHint.setOnClickListener(this::onAllLuckyMoneyClick);
        allLuckyMoneyHint.setOnClickListener(this::onLuckyMoneyHintClick);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //只对顶部标题栏所在的layout做边距处理
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.id.navibar_layout, false);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public EnvelopeDetailPresenter createPresenter() {
        return new EnvelopeDetailPresenter();
    }

    @Override
    public EnvelopeDetailPresenter.EnvelopeDetailView getUi() {
        return this;
    }

    @Override
    public LuckyMoneyDetailsEvent getLuckyMoneyDetail() {
        return detailEvent;
    }

    /**
     * Initializes the wallet before opening its balance page, then reports the click; the sender
     * and one-getter handlers below do the same three steps.
     */
    private void onPayGetterClick(View v) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startBalancePage(getActivity());
        AnalyticsEvents.reportWalletClick();
    }

    private void onPaySenderClick(View v) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startBalancePage(getActivity());
        AnalyticsEvents.reportWalletClick();
    }

    private void onPayOneGetterClick(View v) {
        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startBalancePage(getActivity());
        AnalyticsEvents.reportWalletClick();
    }

    /**
     * Finishes the whole activity, whereas a fling with direction 4 goes through onBackPressed
     * with an exit animation.
     */
    private void onCloseClick(View v) {
        final LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Compares the list's total rows (detailItemCount plus one header and one footer) with the
     * rows on screen. Example: 3 detail rows give 5 total; if positions 0 to 4 are visible,
     * visibleItems is 5, so the last child is checked, and the fixed footer shows only if that
     * child's bottom edge lies within the screen height. When there are more rows than are
     * visible, the in-list footer is used instead.
     */
    private void updateFooterVisibility() {
        int headerItems = 1;
        int footerItems = 1;
        int fixedItems = headerItems + footerItems;
        int totalItems = detailItemCount + fixedItems;
        int visibleItems = listDetails.getLastVisiblePosition() - listDetails.getFirstVisiblePosition() + 1;
        if (totalItems > visibleItems) {
            setFooterVisible(false);
        } else {
            //列表最后一项完整显示在屏幕内时，显示底部固定栏位
            View lastItem = listDetails.getChildAt(totalItems - 1);
            int[] location = new int[2];
            lastItem.getLocationOnScreen(location);
            // The y value from getLocationOnScreen plus the height gives the row's bottom edge in
            // screen coordinates, which is compared with the device screen height.
            if (location[1] + lastItem.getHeight() > MobileUtil.getScreenHeight()) {
                setFooterVisible(false);
            } else {
                setFooterVisible(true);
            }
        }
    }

    /**
     * Asks the activity to switch to fragment 5, and reports the click even when no activity is
     * attached.
     */
    private void onAllLuckyMoneyClick(View view) {
        final LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(5);
        }
        AnalyticsEvents.reportAllLuckyMoneyClick();
    }

    /**
     * 点击 txt_all_luckymoney_hint2 的逻辑.
     *
     * @param view txt_all_luckymoney_hint2
     */
    private void onLuckyMoneyHintClick(View view) {
        final LuckyMoneyActivity activity = (LuckyMoneyActivity) getActivity();
        if (activity != null) {
            activity.changeFragment(5);
        }
        AnalyticsEvents.reportAllLuckyMoneyClick();
    }
}
