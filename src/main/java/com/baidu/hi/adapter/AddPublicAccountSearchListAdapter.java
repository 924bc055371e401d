/*
 * Feeds a ListView with public-account search results, one row per account showing its name and
 * avatar, plus a corporate badge when CorpLogic reports that the account's corp id belongs to the
 * current user. getView inflates a row only when no recycled view is passed in, keeps the row's
 * three widgets in an ItemHolder stored as the view tag, and then calls bindAccount and sets the
 * badge on every call, so a recycled row is fully rebound to its new position.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The type Add public account search list adapter.
 */
public class AddPublicAccountSearchListAdapter extends BaseAdapter {
    public static final String TAG = "AddPublicAccountSearchListAdapter";
    public final Context context;
    /**
     * Stored by reference, not copied, so changes to the caller's list show up in getCount and
     * getView once notifyDataSetChanged is called.
     */
    public final List<PublicAccount> accounts;
    /**
     * Set in the constructor; getView fetches the system inflater again if this public field has
     * been set to null.
     */
    public LayoutInflater inflater;

    /**
     * Instantiates a new Add public account search list adapter.
     *
     * @param context        the context
     * @param accountsSearch the accounts list
     */
    public AddPublicAccountSearchListAdapter(Context context, List<PublicAccount> accountsSearch) {
        this.accounts = accountsSearch;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Reads the account's name before the null check below, so the list must hold a non-null
        // account at index.
        LogUtil.d(TAG, "=============>" + index + "+" + accounts.get(index).getName());
        if (view == null) {
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Inflated without a parent, so the root's layout params from the XML are not applied;
            // hence the InflateParams suppression.
            view = inflater.inflate(R.layout.add_public_account_search, null);
            ItemHolder holder = new ItemHolder();
            holder.avatar = (SimpleDraweeView) view.findViewById(R.id.iv_header);
            holder.nameText = (TextView) view.findViewById(R.id.add_friend_contact_item_name);
            holder.corpFlag = (ImageView) view.findViewById(R.id.e_flag);
            view.setTag(holder);
        }
        PublicAccount account = (PublicAccount) getItem(index);
        // A recycled view still carries the holder set when it was first inflated, so its children
        // are never looked up again.
        ItemHolder holder = (ItemHolder) view.getTag();
        if (account != null && holder != null) {
            bindAccount(holder, account);
            // Runs on every bind, so a recycled row that showed the badge has it hidden again when
            // its new account's corp is not the user's.
            if (CorpLogic.getInstance().isCorpOfUser(account.getCorpId())) {
                holder.corpFlag.setVisibility(View.VISIBLE);
            } else {
                holder.corpFlag.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * 将账号信息绑定到公众号listView的item列表里
     *
     * @param holder  the holder中保存的是listItem中的控件
     * @param account the account信息
     */
    public final void bindAccount(ItemHolder holder, PublicAccount account) {
        // Sets only the name and avatar; the corp badge is handled in getView.
        holder.nameText.setText(account.getName());
        LogUtil.d(TAG, "=============>url" + account.getPicURL());
        FrescoImageLoader.getInstance().loadPublicHead(account.getPicURL(), holder.avatar);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int index) {
        return accounts.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Positions double as ids, so an account's id shifts when the list changes.
        return index;
    }

    public static class ItemHolder {
        /**
         * 公众号名称控件
         */
        public TextView nameText;
        /**
         * 公众号头像控件.
         */
        public SimpleDraweeView avatar;
        /**企业标识**/
        public ImageView corpFlag;
    }

}
