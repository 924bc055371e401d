/*
 * Lists public accounts with name, avatar, corp-verified flag, highlight flag, message-scheme icon
 * and an optional selection checkbox. Selection state lives in sortList, a ShareContactsSelectSort
 * entry per account at the same index, rebuilt whenever the accounts change. Each entry remembers
 * the row view currently showing it, so updateSelection and syncSelection can tick checkboxes on
 * visible rows without a full redraw. Tapping an avatar opens the account's detail screen.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Accounts are held by reference, not copied, and sortList must stay index-aligned with them.
 */
public class PublicAccountAdapter extends BaseAdapter {

    /**
     * Ids whose rows show the newFlag image; null shows none.
     */
    public Set<Long> selectedIds;

    public final Context context;

    public List<PublicAccount> accounts;

    public List<ShareContactsSelectSort> sortList;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Read during getView, so changing it affects only rows bound afterwards.
     */
    public boolean selectable = false;


    /**
     * accounts must be non-null here, since buildSortList iterates it.
     */
    public PublicAccountAdapter(Context context, List<PublicAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
        sortList = buildSortList(accounts);
    }

    /**
     * Uses the cached account when one exists; otherwise passes a fresh PublicAccount carrying
     * only the id. The position is the one captured when the row was bound.
     */
    private void openAccountDetail(final int position, View headView) {
        final PublicAccount account = accounts.get(position);
        if (account == null) {
            return;
        }
        PublicAccount item = PublicAccountLogic.getInstance().getCachedAccountByPuid(account.getAccountId());
        Intent intent = new Intent();
        Bundle b = new Bundle();
        if (item != null) {
            b.putSerializable("account", item);
        } else {
            item = new PublicAccount();
            b = new Bundle();
            item.setAccountId(account.getAccountId());
            b.putSerializable("account", item);
        }
        intent.putExtras(b);
        intent.setClass(context, PublicAccountDetail.class);
        context.startActivity(intent);

    }

    /**
     * Assigns the field and returns it. Each entry uses type 7, the code that
     * ShareSummaryMultiHeadersAdapter.loadAvatar loads as a public account.
     */
    public final List<ShareContactsSelectSort> buildSortList(List<PublicAccount> accounts) {
        sortList = new ArrayList<>();
        for (PublicAccount account : accounts) {
            sortList.add(
                    new ShareContactsSelectSort(Long.valueOf(account.getAccountId()),
                            7,
                            account.getPicURL())
            );
        }
        return sortList;
    }

    /**
     * Null becomes an empty list. sortList is rebuilt to match.
     */
    public void setAccounts(List<PublicAccount> accounts) {
        if (null != accounts) {
            this.accounts = accounts;
        } else {
            this.accounts = new ArrayList<>();
        }
        sortList = buildSortList(this.accounts);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public PublicAccount getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PublicAccountViewHolder holder;
        PublicAccount item = accounts.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.public_account_item_without_lay, parent, false);
            holder = new PublicAccountViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.ViewIds.acc_check_box);
            // This first check only affects new rows; the per-bind check below sets visibility for
            // both new and recycled rows.
            if (selectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.nameView = (TextView) view.findViewById(R.ViewIds.tv_acc_name);
            holder.avatar = view.findViewById(R.ViewIds.iv_acc_header);
            holder.verifiedFlag = (ImageView) view.findViewById(R.ViewIds.iv_acc_eflag);
            holder.schemeIcon = view.findViewById(R.ViewIds.acc_scheme);
            holder.newFlag = (ImageView) view.findViewById(R.ViewIds.iv_acc_nflag);

            view.setTag(holder);
        } else {
            holder = (PublicAccountViewHolder) view.getTag();
        }
        if (selectable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox reflects the sortList entry rather than the view's own state, so
            // recycling does not carry ticks between rows.
            holder.checkBox.setChecked(sortList.get(position).isSelected());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.newFlag.setVisibility(View.GONE);
        // Shown only for ids in selectedIds, and hidden otherwise so recycled rows reset.
        if (selectedIds != null && selectedIds.contains(item.getAccountId())) {
            holder.newFlag.setVisibility(View.VISIBLE);
        } else {
            holder.newFlag.setVisibility(View.GONE);
        }
        if (CorpLogic.getInstance().isCorpOfUser(item.getCorpId())) {
            holder.verifiedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedFlag.setVisibility(View.GONE);
        }
        String name = item.getName();
        holder.nameView.setText(name);
        FrescoImageLoader.getInstance().loadPublicHead(item.getPicURL(), holder.avatar);

        if (null != holder.avatar) {
            holder.avatar.setOnClickListener(v -> openAccountDetail(position, v));
        }
        if (null != holder.schemeIcon) {
            int embSchemeResId = 0;
            int control = item.getScheme();
            // Scheme 1 loads the receive icon but keeps it hidden. Schemes 2 and 4 show the notify
            // icon, and any other value shows the shield icon.
            switch (control) {
                case 1:
                    embSchemeResId = R.drawable.group_rcv_msg_icon;
                    holder.schemeIcon.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                    embSchemeResId = R.drawable.group_notify_msg_icon;
                    holder.schemeIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    embSchemeResId = R.drawable.shield;
                    holder.schemeIcon.setVisibility(View.VISIBLE);
                    break;
            }
            FrescoImageLoader.getInstance().loadStatusIcon(embSchemeResId, holder.schemeIcon);
        }
        // Detaches the entry this holder showed before, so each entry references only the view
        // that currently displays it. Later selection updates therefore cannot tick a row now
        // showing another account.
        ShareContactsSelectSort boundSort = sortList.get(position);
        if (holder.boundSort != null && holder.boundSort != boundSort) {
            holder.boundSort.setView(null);
        }
        boundSort.setView(view);
        holder.boundSort = boundSort;
        return view;
    }


    /**
     * Copies the flag into the entry at position, but updates the checkbox on the passed object's
     * view, which may be null when off-screen.
     */
    public void updateSelection(int position, ShareContactsSelectSort shareContactsSelect) {
        sortList.get(position).setSelected(shareContactsSelect.isSelected());
        View view = shareContactsSelect.getView();
        if (view != null) {
            PublicAccountViewHolder holder = (PublicAccountViewHolder) view.getTag();
            holder.checkBox.setChecked(shareContactsSelect.isSelected());
        }
    }

    /**
     * Updates every entry with a matching id. The checkbox changed is the one on the matched
     * entry's view.
     */
    public void syncSelection(ShareContactsSelectSort shareContactsSelect) {
        for (ShareContactsSelectSort sortInfo : sortList) {
            if (!Objects.equals(sortInfo.getSelectedId(), shareContactsSelect.getSelectedId())) {
                continue;
            }
            sortInfo.setSelected(shareContactsSelect.isSelected());

            View view = sortInfo.getView();
            if (view != null) {
                PublicAccountViewHolder holder = (PublicAccountViewHolder) view.getTag();
                holder.checkBox.setChecked(shareContactsSelect.isSelected());
            }
        }
    }

    public ShareContactsSelectSort getSort(int position) {
        if (sortList == null) {
            return null;
        }
        return sortList.get(position);
    }

    /**
     * Returns the first entry with the id, or null when none matches.
     */
    public ShareContactsSelectSort findSortById(long selectedId) {
        for (ShareContactsSelectSort select : sortList) {
            if (select.getSelectedId() != selectedId) {
                continue;
            }
            return select;
        }
        return null;
    }

    public static class PublicAccountViewHolder {
        public CheckBox checkBox;
        public SimpleDraweeView avatar;
        public TextView nameView;
        public ImageView verifiedFlag;
        public ImageView newFlag;
        public SimpleDraweeView schemeIcon;
        /**
         * Entry last bound to this row, used in getView to detach it on rebind.
         */
        private ShareContactsSelectSort boundSort;
    }


    public void setSelectedIds(Set<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }
}
