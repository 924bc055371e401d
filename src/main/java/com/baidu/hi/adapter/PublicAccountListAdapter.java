/*
 * Lists public accounts in a ListView with letter group headers, and serves as a SectionIndexer
 * over the 27 sections in SECTION_LETTERS. Each row's group comes from the account's sort pinyin.
 * getSectionLetter resolves that group, getSectionForPosition and getPositionForSection map
 * between rows and section indexes, and getView draws a header above a row whose first letter
 * differs from the previous row's. The optional newAccountIds set flags rows as new and labels the
 * first header. Headers and section lookups group rows correctly only when the list is ordered by
 * sort pinyin, because a header appears only where the first letter changes.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import com.baidu.hi.utils.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 公共账号适配器.
 */
public class PublicAccountListAdapter extends BaseAdapter implements SectionIndexer {
    public static final String TAG = "PublicAccountListAdapter";
    /**
     * Index 0, '#', is the section for digits and anything else. Indexes 1 to 26 are A to Z.
     */
    public static final String SECTION_LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public final Context context;
    /**
     * Ids of accounts to mark as new; null means none. Set through setNewAccountIds.
     */
    public Set<Long> newAccountIds;
    /**
     * Never null, because the constructor and setAccounts both swap a null list for an empty one.
     */
    public List<PublicAccount> accounts;

    /**
     * 构造.
     *
     * @param context  context
     * @param accounts 公共账号列表
     */
    public PublicAccountListAdapter(@NonNull final Context context, List<PublicAccount> accounts) {
        this.context = context;
        if (accounts != null) {
            this.accounts = accounts;
        } else {
            this.accounts = new ArrayList<>();
        }
    }

    /**
     * 打开公众号详情.
     *
     * @param position position
     * @param view     当前view
     */
    private void openAccountDetail(final int position, final View view) {
        // position is the one captured when the row was bound, so it must still index the same
        // account when the tap arrives.
        final PublicAccount publicAccount = accounts.get(position);
        if (publicAccount == null) {
            return;
        }
        final long accountId = publicAccount.getAccountId();
        // A cached copy is sent whole. Otherwise a blank PublicAccount carrying only the id is
        // sent. Both go under the "account" extra.
        PublicAccount cachedAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(accountId);
        Intent intent = new Intent();
        if (cachedAccount != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", cachedAccount);
            intent.putExtras(bundle);
        } else {
            final PublicAccount pureAccount = new PublicAccount();
            final Bundle bundle = new Bundle();
            pureAccount.setAccountId(accountId);
            bundle.putSerializable("account", pureAccount);
            intent.putExtras(bundle);
        }
        intent.setClass(context, PublicAccountDetail.class);
        context.startActivity(intent);
    }

    /**
     * 获取公众号列表分组字母.
     *
     * @param position position
     * @return 当前位置所属组字母
     */
    public final String getSectionLetter(final int position) {
        if (accounts == null || accounts.size() == 0) {
            return "#";
        }
        PublicAccount pa = accounts.get(position);
        if (pa == null) {
            return "#";
        }
        // Returns the whole sort pinyin, not just its first character, and callers take charAt(0).
        // A pinyin that starts with a space gets the new-account string, and a missing account or
        // pinyin gives "#".
        if (!TextUtils.isEmpty(pa.getSortPinyin())) {
            if (pa.getSortPinyin().startsWith(" ")) {
                return context.getString(R.string.new_publicaccount);
            } else {
                return pa.getSortPinyin();
            }
        }
        return "#";
    }

    /**
     * 设置公共账号列表.
     *
     * @param accountList 公共账号列表
     */
    public void setAccounts(final List<PublicAccount> accountList) {
        // Only swaps the list; it does not call notifyDataSetChanged.
        if (accountList != null) {
            this.accounts = accountList;
        } else {
            this.accounts = new ArrayList<>();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Walks from the requested section back toward 0 and returns the first row whose letter
        // starts with that section's character, so an empty section lands on the nearest earlier
        // one. For example, asking for C (3) when there are no C rows and B rows start at row 5
        // returns 5. If nothing matches, it returns row 0.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                // Section 0 matches rows whose letter starts with a digit from 0 to 9, not rows
                // whose letter is '#'.
                if (i == 0) {
                    // For numeric section
                    for (int k = 0; k <= 9; k++) {
                        if (ClipboardUtils.isEqual(
                                String.valueOf(getSectionLetter(j).charAt(0)), String.valueOf(k))) {
                            return j;
                        }
                    }
                } else {
                    if (ClipboardUtils.isEqual(
                            String.valueOf(getSectionLetter(j).charAt(0)),
                            String.valueOf(SECTION_LETTERS.charAt(i)))) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        final String letter = getSectionLetter(position);
        if (!TextUtils.isEmpty(letter)) {
            // A character outside SECTION_LETTERS gives indexOf -1, which is clamped to 0, the '#'
            // section. 'B' gives 2.
            return Math.max(SECTION_LETTERS.indexOf(letter.charAt(0)), 0);
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character string per entry of SECTION_LETTERS, in the same order as the
        // section indexes.
        String[] sections = new String[SECTION_LETTERS.length()];
        for (int i = 0; i < SECTION_LETTERS.length(); i++) {
            sections[i] = String.valueOf(SECTION_LETTERS.charAt(i));
        }
        return sections;
    }

    @Override
    public View getView(final int position, final View itemView, final ViewGroup parent) {
        PublicAccount publicAccount = accounts.get(position);
        if (publicAccount == null) {
            LogUtil.e(TAG, "publicAccount is null");
            return itemView;
        }

        View view;
        AccountViewHolder holder;
        // A recycled view is cast to AccountViewHolder below without a type check, so every
        // convert view must come from this adapter.
        if (itemView == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.public_account_item, parent, false);
            holder = new AccountViewHolder();
            holder.nameText = (TextView) view.findViewById(R.ViewIds.tv_acc_name);
            holder.avatar = (SimpleDraweeView) view.findViewById(R.ViewIds.iv_acc_header);
            holder.enterpriseFlag = (ImageView) view.findViewById(R.ViewIds.iv_acc_eflag);
            holder.startLayout = view.findViewById(R.ViewIds.public_start_lay);
            holder.startText = (TextView) view.findViewById(R.ViewIds.public_start);
            holder.schemeIcon = (SimpleDraweeView) view.findViewById(R.ViewIds.acc_scheme);
            holder.newFlag = (ImageView) view.findViewById(R.ViewIds.iv_acc_nflag);
            view.setTag(holder);
        } else {
            view = itemView;
        }
        holder = (AccountViewHolder) view.getTag();
        // A recycled row may still show the header or new flag of a previous account, so both are
        // hidden before the checks below.
        holder.startLayout.setVisibility(View.GONE);
        holder.newFlag.setVisibility(View.GONE);
        if (newAccountIds != null && newAccountIds.contains(publicAccount.getAccountId())) {
            holder.newFlag.setVisibility(View.VISIBLE);
        } else {
            holder.newFlag.setVisibility(View.GONE);
        }

        // 单独处理起始位置的分组标签
        if (position == 0) {
            holder.startLayout.setVisibility(View.VISIBLE);
            // The first row always has a header. It shows the new-account label if the account is
            // flagged new, otherwise its uppercased first pinyin letter, or '#' when the pinyin is
            // empty.
            if (newAccountIds != null && newAccountIds.contains(publicAccount.getAccountId())) {
                holder.startText.setText(context.getString(R.string.new_publicaccount));
            } else {
                if (!TextUtils.isEmpty(publicAccount.getSortPinyin())) {
                    String lable = String.valueOf(publicAccount.getSortPinyin().toUpperCase().charAt(0));
                    holder.startText.setText(lable);
                } else {
                    holder.startText.setText("#");
                }
            }
        } else {
            // A later row gets a header only when both pinyins are non-empty and their uppercased
            // first letters differ. For example, "bai" after "ali" shows 'B', while "Bo" after
            // "bai" shows none.
            PublicAccount prevPublicAccount = accounts.get(position - 1);
            if (!TextUtils.isEmpty(prevPublicAccount.getSortPinyin())
                    && !TextUtils.isEmpty(publicAccount.getSortPinyin())) {
                char nowLetter = publicAccount.getSortPinyin().toUpperCase().charAt(0);
                char preLetter = prevPublicAccount.getSortPinyin().toUpperCase().charAt(0);
                if (nowLetter != preLetter) {
                    holder.startLayout.setVisibility(View.VISIBLE);
                    holder.startText.setText(String.valueOf(nowLetter));
                }
            }
        }

        // 判断是否企业号
        if (CorpLogic.getInstance().isCorpOfUser(publicAccount.getCorpId())) {
            holder.enterpriseFlag.setVisibility(View.VISIBLE);
        } else {
            holder.enterpriseFlag.setVisibility(View.GONE);
        }

        //设置名称
        String name = publicAccount.getName();
        holder.nameText.setText(name);

        // 加载头像
        FrescoImageLoader.getInstance().loadPublicHead(
                publicAccount.getPicURL(), holder.avatar);
        // 绑定点击事件
        if (holder.avatar != null) {
            // The lambda keeps this bind's position. Rebinding a recycled view replaces the
            // listener, so the position stays current.
            holder.avatar.setOnClickListener(v -> openAccountDetail(position, v));
        }
        //设置订阅号照片状态
        if (holder.schemeIcon != null) {
            // Scheme 3 shows a shield, and schemes 2, 4 and 5 show a notify icon. Scheme 1 hides
            // the icon but still loads its drawable. Any other value leaves the icon's visibility
            // and image as they were and loads nothing.
            int schemeRes = 0;
            switch (publicAccount.getScheme()) {
                case 3:
                    holder.schemeIcon.setVisibility(View.VISIBLE);
                    schemeRes = R.drawable.shield;
                    break;
                case 2:
                case 4:
                case 5:
                    holder.schemeIcon.setVisibility(View.VISIBLE);
                    schemeRes = R.drawable.group_notify_msg_icon;
                    break;
                case 1:
                    holder.schemeIcon.setVisibility(View.GONE);
                    schemeRes = R.drawable.group_rcv_msg_icon;
                    break;
                default:
                    break;
            }
            if (schemeRes > 0) {
                FrescoImageLoader.getInstance().loadStatusIcon(schemeRes, holder.schemeIcon);
            }
        }

        return view;
    }

    public void setNewAccountIds(final Set<Long> newAccountIds) {
        this.newAccountIds = newAccountIds;
    }

    @Override
    public int getCount() {
        // Rows map one to one onto accounts. Headers are drawn inside rows and are not counted as
        // extra positions.
        return accounts.size();
    }

    @Override
    public Object getItem(final int position) {
        // A position outside the list throws, as List.get does.
        return accounts.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated and kept in the view's
     * tag.
     */
    public static class AccountViewHolder {
        public TextView nameText;
        public SimpleDraweeView avatar;
        public ImageView enterpriseFlag;
        public View startLayout;
        public TextView startText;
        public SimpleDraweeView schemeIcon;
        public ImageView newFlag;
    }
}
