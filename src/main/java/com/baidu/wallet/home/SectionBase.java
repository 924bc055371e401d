/*
 * Base class shared by the three home sections. It holds the host activity, the context and the
 * root group, and provides inflation helpers, response and category checks, and one click handler.
 * Subclasses give clickable views an Item tag, either through inflateItem or with setTag, and
 * implement reportItemClick. onClick reports the click, stores badge shown-times for codes "32"
 * and "64" from host.config, and then opens the item according to its type. The inflater is
 * created lazily and shared by both inflation helpers.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Item;
import com.baidu.wallet.home.storage.HomePreferences;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

abstract class SectionBase implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible so that onClick and subclasses can read host.config, host.mAct and
     * host.parseTime.
     */
    final WalletHomeActivityVipHi host;
    private ViewGroup rootGroup;

    public SectionBase(WalletHomeActivityVipHi host, Context context, ViewGroup rootGroup) {
        this.host = host;
        this.context = context;
        this.rootGroup = rootGroup;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Inflates without attaching, so the parent's LayoutParams are applied, and then adds the view
     * to the parent explicitly. A null item leaves the view without a tag or click listener. The
     * inflated view is returned so the caller can fill it in.
     */
    protected View inflateItem(String xmlName, ViewGroup parent, Item item) {
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
        View ret = inflater.inflate(ResUtils.layout(context, xmlName), parent, false);
        if (null != item) {
            ret.setTag(item);
            ret.setOnClickListener(this);
        }
        parent.addView(ret);
        return ret;
    }

    protected abstract void reportItemClick (Item i);

    /**
     * Always appends to the section's root group, never to an inner grid, so separators land after
     * everything added so far.
     */
    protected void inflateLayout(String xmlName) {
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
        inflater.inflate(ResUtils.layout(context, xmlName), getRootGroup());
    }

    /**
     * A null category is logged as an error; otherwise the answer comes from Category.hasData.
     */
    protected boolean hasCategoryData(HomeCfgResponseVip.Category category) {
        if (null == category) {
            LogUtil.errord(WalletHomeActivityVipHi.TAG, getClass().getName() + ": Category is null.");
            return false;
        }

        if (category.hasData()) {
            return true;
        }

        return false;
    }

    protected ViewGroup getRootGroup() {
        return rootGroup;
    }

    /**
     * Checks the context, the root group and the body in that order, and logs the first one that
     * is missing.
     */
    protected boolean checkResponse(HomeCfgResponseVip body){

        if (null == context) {
            LogUtil.errord(WalletHomeActivityVipHi.TAG, getClass().getName() + ": mContext is null.");
            return false;
        }

        if (null == rootGroup) {
            LogUtil.errord(WalletHomeActivityVipHi.TAG, getClass().getName() + ": mRootViewGroup is null.");
            return false;
        }

        if (null == body) {
            LogUtil.errord(WalletHomeActivityVipHi.TAG, getClass().getName() + ": response is null.");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag, or with a tag that is not an Item, are ignored.
        Object tag = v.getTag();
        if (null != tag) {
            LogUtil.d(WalletHomeActivityVipHi.TAG, getClass().getName() + ": onClick. v = " + v + ", tag = " + tag);
            if (null != tag && tag instanceof Item) {
                Item item = (Item) tag;
                boolean flag = false;

                // The statistics event is sent before the type is checked, so items with an
                // unknown type or an empty link are still reported.
                reportItemClick(item);

                // For code "32", both times start at 0 and are read from host.config only when
                // each nested field is present.
                if (!TextUtils.isEmpty(item.link_addr) && item.link_addr.equals(String.valueOf(32L))) {
                    long recv_recently_time = 0, cashbackTime = 0;

                    if (null != host.config && null != host.config.user && null != host.config.user.balance) {
                        if (!TextUtils.isEmpty(host.config.user.balance.recv_create_time)) {
                            recv_recently_time = host.parseTime(host.config.user.balance.recv_create_time);
                        }
                    }
                    if (null != host.config && null != host.config.user && null != host.config.user.cashback) {
                        if (!TextUtils.isEmpty(host.config.user.cashback.cashback_time)) {
                            cashbackTime = host.parseTime(host.config.user.cashback.cashback_time);
                        }
                    }

                    long cashShowTime = HomePreferences.getCashbackShownTime(host.mAct);
                    long balanceShowTime = HomePreferences.getBalanceShownTime(host.mAct);
                    // At most one stored time moves forward when one of them is newer. If
                    // cashbackTime is newer, only the cashback time is saved, and the balance
                    // badge stays until a later click. If neither is newer, both are saved with
                    // the current values, which may be 0.
                    if (cashbackTime > cashShowTime) {
                        HomePreferences.saveCashbackShownTime(context, cashbackTime);
                    } else if (recv_recently_time > balanceShowTime) {
                        HomePreferences.saveBalanceShownTime(context, recv_recently_time);
                    } else {
                        HomePreferences.saveCashbackShownTime(context, cashbackTime);
                        HomePreferences.saveBalanceShownTime(context, recv_recently_time);
                    }
                } else if (!TextUtils.isEmpty(item.link_addr) && item.link_addr.equals(String.valueOf(64L))) {
                    // The coupon time is stored as the raw string, which AssetSection later
                    // compares through parseLongOrDefault.
                    if (null != host.config && null != host.config.user && null != host.config.user.coupon) {
                        if (!TextUtils.isEmpty(host.config.user.coupon.coupon_time)) {
                            HomePreferences.saveCouponShownTime(context, host.config.user.coupon.coupon_time);
                        }
                    }
                }

                // 按照服务打开
                if ("3".equals(item.type)) {
                    if (!TextUtils.isEmpty(item.link_addr)) {
                        flag = true;
                        BaiduWallet.getInstance().gotoWalletService(context, item.link_addr, "");
                    }
                } else if ("1".equals(item.type)) {// 链接地址
                    if (!TextUtils.isEmpty(item.link_addr)) {
                        flag = true;
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                            return;
                        }
                        Intent lightapp = new Intent(context, LightappBrowseActivity.class);
                        lightapp.putExtra("jump_url", item.link_addr);
                        context.startActivity(lightapp);
                    }
                } else if ("2".equals(item.type)) {// Activity路径
                    if (!TextUtils.isEmpty(item.link_addr)) {
                        flag = true;
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                            return;
                        }
                        BaiduWallet.getInstance().startPage(context, item.link_addr);
                    }
                }

                // A click is recorded only when an open was attempted, meaning a known type with a
                // non-empty link.
                if (flag) {
                    HomePreferences.recordItemClick(context, item.name, 1);
                }
            }
        }
    }
}
