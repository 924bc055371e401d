/*
 * Fills the asset row of the home screen from the server configuration. The constructor looks up
 * the four fixed slot views once. Each bindAssets call first rebuilds, in fillAssetValues, a map
 * of display texts and two badge sets from the response's user data, all keyed by link_addr code.
 * It then lays the first items of the asset category into the slots in order. fillAssetValues has
 * to run before the slots are bound, because bindAssetItem reads the map and both sets. A click on
 * a slot reaches SectionBase.onClick through the Item stored as that slot's tag, and
 * reportItemClick here turns the item's code into a statistics event.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Item;
import com.baidu.wallet.home.storage.HomePreferences;
import com.baidu.wallet.paysdk.storage.WalletPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// 根据Response填充资产区域的内容
class AssetSection extends SectionBase {
    /**
     * Resource id names of the four slot containers, in the order that items are laid into them.
     */
    private final String[] assetTitles = {
            "wallet_home_asset_balance",
            "wallet_home_asset_bankcard",
            "wallet_home_asset_discount",
            "wallet_home_asset_history"
    };

    /**
     * Sized from assetTitles, so item i always goes to slot i; an entry is null when the layout
     * has no view with that id.
     */
    private ViewGroup[] assetViews = new ViewGroup[assetTitles.length];

    /**
     * Set to false once bindAssets has laid out the slots from asset category data.
     */
    private boolean firstLoad = true;

    /**
     * Replaced in the constructor by the "wallet_home_none" string resource.
     */
    private String emptyText = "";

    /**
     * Maps a link_addr code written as a decimal string ("32", "4", "64", "16") to the text for
     * that slot. It is rebuilt on every fillAssetValues call. An item whose code has no entry is
     * bound with null, and that shows as empty text.
     */
    private final Map assetValues = new HashMap();

    /**
     * Codes whose slot gets the balance-style "new" badge, because a server time is later than the
     * shown time stored in HomePreferences.
     */
    private final Set pointKeys = new HashSet();
    /**
     * Codes whose slot gets the cashback badge; bindAssetItem checks this set first, so it wins
     * when a code is in both sets.
     */
    private final Set cashbackKeys = new HashSet();


    public AssetSection(WalletHomeActivityVipHi host, Context context, ViewGroup rootGroup) {
        super(host, context, rootGroup);



        // The slot lookup happens once here, so a layout without one of these ids leaves a null
        // slot for every later bind.
        for (int i = 0; i < assetTitles.length; i++) {
            assetViews[i] = (ViewGroup) rootGroup.findViewById(ResUtils.id(getContext(), assetTitles[i]));

        }

        emptyText = ResUtils.getString(getContext(), "wallet_home_none");
    }

    /**
     * Returns the default for null, empty or non-numeric text, so malformed counts compare as
     * zero. For example, "12" gives 12, while "abc" prints a stack trace and gives defaultValue.
     */
    long parseLongOrDefault (String data, long defaultValue) {
        long result = defaultValue;
        if (!TextUtils.isEmpty(data)) {
            try {
                result = Long.valueOf(data).longValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Hides only the title, value and badge views, and leaves the slot container with its tag and
     * click listener from any earlier bind.
     */
    private void hideAssetItem(ViewGroup item) {
        TextView title = (TextView) item.findViewById(ResUtils.id(getContext(), "wallet_home_asset_title"));
        TextView value = (TextView) item.findViewById(ResUtils.id(getContext(), "wallet_home_asset_value_bg"));
        NetImageView mAssetNew = (NetImageView) item.findViewById(ResUtils.id(getContext(), "wallet_asset_new"));
        title.setVisibility(View.GONE);
        mAssetNew.setVisibility(View.GONE);
        value.setVisibility(View.GONE);
    }

    /**
     * Makes the slot's views visible, sets the title, chooses at most one badge and styles the
     * value text. cornerAddr is accepted but takes no part in the binding.
     */
    private void bindAssetItem(ViewGroup item, String titleStr, String valueStr, boolean showBalanceNew, boolean showNewCashBack, String cornerAddr) {
        LogUtil.d(WalletHomeActivityVipHi.TAG, "Update Asset Config View: "
                + item.toString() + " title: " + titleStr + " valueStr: " + valueStr
                + " showBalanceNew :" + showBalanceNew + " showNewCashBack: " + showNewCashBack);

        TextView title = (TextView) item.findViewById(ResUtils.id(getContext(), "wallet_home_asset_title"));
        TextView value = (TextView) item.findViewById(ResUtils.id(getContext(), "wallet_home_asset_value_bg"));
        NetImageView mAssetNew = (NetImageView) item.findViewById(ResUtils.id(getContext(), "wallet_asset_new"));

        title.setVisibility(View.VISIBLE);
        value.setVisibility(View.VISIBLE);
        // The badge is made visible first; the branch below decides whether it stays visible and
        // which image it shows.
        mAssetNew.setVisibility(View.VISIBLE);
        title.setText(titleStr);

        // The cashback badge has priority: when a code is in both sets, the balance badge image is
        // never set.
        if (showNewCashBack) {
            mAssetNew.setVisibility(View.VISIBLE);
            mAssetNew.setImageResource(ResUtils.drawable(host.mAct, "wallet_home_cashbacknew"));
        } else if (showBalanceNew) {
            mAssetNew.setVisibility(View.VISIBLE);
            mAssetNew.setImageResource(ResUtils.drawable(host.mAct, "wallet_home_balancenew"));
        } else {
            mAssetNew.setVisibility(View.GONE);
        }

        // The bind-card and receivable prompt strings are drawn small and red. Any other value is
        // an amount or count drawn at size 20, grey when WalletPreferences hides amounts and dark
        // otherwise.
        if (ResUtils.getString(getContext(), "wallet_home_bindcard").equals(valueStr)
                || ResUtils.getString(getContext(), "wallet_home_receiveble").equals(valueStr)) {
            value.setTextSize(14);
            value.setTextColor(Color.parseColor("#e71f19"));
        } else {
            value.setTextSize(20);
            if (WalletPreferences.isAmountHidden(getContext())) {

                value.setTextColor(Color.parseColor("#999999"));
            } else {

                value.setTextColor(Color.parseColor("#222222"));
            }
        }
        // Null or empty values clear the text, so a reused slot does not keep text from an earlier
        // bind.
        if (TextUtils.isEmpty(valueStr)) {
            value.setText("");
        } else {
            value.setText(valueStr);
        }
    }

    /**
     * Rebuilds assetValues, pointKeys and cashbackKeys for one of three cases: logged in with
     * amounts shown, logged in with amounts hidden, or not logged in.
     */
    private void fillAssetValues(HomeCfgResponseVip.User user) {
        // Clearing all three collections first means no key from an earlier response can survive
        // into this bind.
        if (!assetValues.isEmpty()) {
            assetValues.clear();
        }
        if (pointKeys != null) {
            pointKeys.clear();
        }

        if (cashbackKeys != null) {
            cashbackKeys.clear();
        }

        // is_login must equal "1" exactly; a null user or any other value takes the final branch.
        if (null != user && "1".equals(user.is_login)) {
            if (!WalletPreferences.isAmountHidden(getContext())
                    ) {

                // Defaults that the checks below overwrite when the server sends data. Key "4"
                // starts as the bind-card prompt, so a user with no bound cards sees that prompt
                // instead of a count.
                assetValues.put(String.valueOf(32L), "0");
                assetValues.put(String.valueOf(4L), ResUtils.getString(getContext(), "wallet_home_bindcard"));
                assetValues.put(String.valueOf(64L), "0");
                assetValues.put(String.valueOf(16L), "0");
                if (user.cashback != null && user.cashback.hasCashBack()) {
                    // parseTime turns an empty or unparseable cashback_time into 0, so such a time
                    // only counts as newer if the stored shown time is below 0.
                    if (host.parseTime(user.cashback.cashback_time) > HomePreferences.getCashbackShownTime(host.mAct)) {
                        // The double String.valueOf still gives "32".
                        cashbackKeys.add(String.valueOf(String.valueOf(32L)));
                    }
                }
                if (user.balance != null && user.balance.hasCanAmount()) {
                    // can_amount3 is the display text; when it is empty, the slot keeps "0" even
                    // though hasCanAmount passed.
                    if (!TextUtils.isEmpty(user.balance.can_amount3)) {
                        assetValues.put(String.valueOf(32L),  user.balance.can_amount3);
                    }
                    if (host.parseTime(user.balance.recv_create_time) > HomePreferences.getBalanceShownTime(host.mAct)) {
                        pointKeys.add(String.valueOf(32L));
                    }
                }
                // A positive count replaces the prompt with the number as text; for example, 3
                // gives "3".
                if (user.bind_card_num > 0) {
                    assetValues.put(String.valueOf(4L), "" + user.bind_card_num);
                }
                // coupon_count is parsed only to test for a positive value, and coupon_count3 is
                // the text that is shown. A count of "0" or an unparseable count skips both the
                // text and the badge.
                if (user.coupon != null && parseLongOrDefault(user.coupon.coupon_count, 0) > 0) {
                    if (!TextUtils.isEmpty(user.coupon.coupon_count3)) {
                        assetValues.put(String.valueOf(64L), user.coupon.coupon_count3);
                    }
                    // Coupon times are compared as plain longs, not through parseTime. With no
                    // stored time the stored side parses to 0, so any positive coupon_time sets
                    // the badge.
                    if (!TextUtils.isEmpty(user.coupon.coupon_time)
                            && parseLongOrDefault(HomePreferences.getCouponShownTime(getContext()), 0)  < parseLongOrDefault(user.coupon.coupon_time, 0)) {
                        pointKeys.add(String.valueOf(64L));
                    }
                }

                if (user.transation != null) {
                    // Receivables take priority: a receivebale_count of "2" shows the receivable
                    // prompt even when transation_count is positive as well; otherwise
                    // transation_count3 is shown when the count is positive.
                    long receivable_count = parseLongOrDefault(user.transation.receivebale_count, 0);
                    long transation_count = parseLongOrDefault(user.transation.transation_count, 0);
                    if (receivable_count > 0) {
                        assetValues.put(String.valueOf(16L),  ResUtils.getString(getContext(), "wallet_home_receiveble"));
                    } else if (transation_count > 0 && !TextUtils.isEmpty(user.transation.transation_count3)) {
                        assetValues.put(String.valueOf(16L),  user.transation.transation_count3);
                    }
                }
            } else {

                // With amounts hidden, every slot shows "****", but the badge sets are still
                // computed, so new-item markers still appear.
                assetValues.put(String.valueOf(32L), "****");
                assetValues.put(String.valueOf(4L), "****");
                assetValues.put(String.valueOf(64L), "****");
                assetValues.put(String.valueOf(16L), "****");
                if (user.cashback != null && user.cashback.hasCashBack()) {
                    if (host.parseTime(user.cashback.cashback_time) > HomePreferences.getCashbackShownTime(host.mAct)) {
                        cashbackKeys.add(String.valueOf(String.valueOf(32L)));
                    }
                }
                if (user.balance != null && user.balance.hasCanAmount()) {
                    if (host.parseTime(user.balance.recv_create_time) > HomePreferences.getBalanceShownTime(host.mAct)) {
                        pointKeys.add(String.valueOf(32L));
                    }
                }

                if (user.coupon != null && parseLongOrDefault(user.coupon.coupon_count, 0) > 0) {
                    if (!TextUtils.isEmpty(user.coupon.coupon_time)
                            && parseLongOrDefault(HomePreferences.getCouponShownTime(getContext()), 0) < parseLongOrDefault(user.coupon.coupon_time, 0)) {
                        pointKeys.add(String.valueOf(64L));
                    }
                }

            }
        } else {
            // Logged out: every slot shows "0", and no badges appear because both sets were
            // cleared above.
            assetValues.put(String.valueOf(32L), "0");
            assetValues.put(String.valueOf(4L), "0");
            assetValues.put(String.valueOf(64L), "0");
            assetValues.put(String.valueOf(16L), "0");
        }
        LogUtil.d(WalletHomeActivityVipHi.TAG, "mAssetPoints :" + pointKeys.toString());
    }

    @Override
    protected void reportItemClick(HomeCfgResponseVip.Item i) {
        Context context = getContext();
        if (null != i &&
                null != context &&
                !TextUtils.isEmpty(i.link_addr)) {
            String event = "";
            if (i.link_addr.equals(String.valueOf(32L))) {
                event = "newHomeClickBalance";
            }

            if (i.link_addr.equals(String.valueOf(4L))) {
                event = "newHomeClickCards";
            }

            if (i.link_addr.equals(String.valueOf(8192L))) {
                event = "newHomeClickCashBack";
            }

            if (i.link_addr.equals(String.valueOf(64L))) {
                event = "newHomeClickCoupon";
            }

            if (i.link_addr.equals(String.valueOf(16L))) {
                event = "newHomeClickTradeList";
            }
            if (!TextUtils.isEmpty(event)) {
                PayStatisticsUtil.onEvent(context, event);
            }
        }
    }

    /**
     * Hides the whole row first, so the row stays hidden when the response check fails or assets3
     * has no data.
     */
    public void bindAssets(HomeCfgResponseVip body) {

        getRootGroup().setVisibility(View.GONE);

        if (checkResponse(body)) {

            // Runs before the category check, so the map and badge sets are rebuilt even when the
            // row ends up hidden.
            fillAssetValues(body.user);
            if (hasCategoryData(body.assets3)) {
                getRootGroup().setVisibility(View.VISIBLE);

                // Only the first group of assets3 feeds the slots.
                Item[] items = body.assets3.data[0].list;

                // Every slot is blanked first, so slots with no matching item stay empty instead
                // of showing an earlier bind.
                for (int i = 0; i < assetViews.length; i++) {
                    hideAssetItem(assetViews[i]);
                }

                // Bounded by both lengths. Six items fill the four slots and drop the last two;
                // two items fill slots one and two and leave slots three and four hidden.
                for (int i = 0; i < items.length && i < assetViews.length; i++) {
                    bindAssetItem(assetViews[i], items[i].name, (String) assetValues.get(items[i].link_addr),
                            pointKeys.contains(items[i].link_addr),  cashbackKeys.contains(items[i].link_addr), items[i].corner_addr);
                    // The tag carries the Item that SectionBase.onClick reads; without it, a click
                    // on the slot does nothing.
                    assetViews[i].setTag(items[i]);
                    assetViews[i].setOnClickListener(AssetSection.this);
                }
                firstLoad = false;
            }

        }
    }
}
