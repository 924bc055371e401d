/*
 * Renders one app entry in the search results and wires its clicks. onBind passes the position to
 * bindSearchResult, which reads that row's string map from the base class's matchResult and takes
 * one of two paths. Rows flagged is_from_server get their name and description highlighted by
 * SearchResultUtils. Local rows get a clickable avatar and colour spans built from match_indexs.
 * For corporate managers, a cached EappDetail then drives the download area and the row and button
 * listeners, while an avatar tap runs openAppDetail, which clears the new mark, logs a report and
 * opens EappDetailActivity.
 */
package com.baidu.hi.search.viewholder;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ReportManager;
import com.facebook.drawee.view.SimpleDraweeView;

import eapp.db.EappCategoryDao;
import eapp.db.EappDao;

import app.entity.ActiveEappInfo;
import app.entity.ActiveEappManager;
import app.entity.EappDetail;

import java.util.HashMap;

import search.callback.ItemActionListener;

import search.SearchResultUtils;

/**
 * 搜索结果中应用项的 viewHolder.
 */
public class ViewHolderEapp extends ViewHolder {
    public final TextView nameView;
    public final TextView messageView;
    public final SimpleDraweeView avatarView;
    /**
     * May be null; both click forwarders check it, so without a listener a row tap only hides the
     * red dot and a download tap does nothing.
     */
    public final ItemActionListener clickListener;
    public final RelativeLayout downloadLayout;
    public final RelativeLayout downloadButtonLayout;
    public final ProgressBar downloadProgress;
    public final TextView downloadInfo;
    public final Button downloadBtn;
    public final ImageView notificationIcon;
    /**
     * Written by each bind from ea_app_agentid; bindSearchResult compares it with the string form
     * of 2 to decide whether the download area is considered at all.
     */
    public String appAgentId;

    /**
     * 构造函数.
     *
     * @param itemView    item view
     * @param cl          点击监听
     */
    public ViewHolderEapp(@NonNull View itemView, ItemActionListener cl) {
        super(itemView);
        clickListener = cl;
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        messageView = itemView.findViewById(R.id.tv_message);
        dividerView = itemView.findViewById(R.id.item_divider);
        downloadLayout = itemView.findViewById(R.id.download_layout);
        downloadButtonLayout = itemView.findViewById(R.id.download_button);
        downloadProgress = itemView.findViewById(R.id.express_download_progress);
        downloadInfo = itemView.findViewById(R.id.express_download_info);
        downloadBtn = itemView.findViewById(R.id.express_download_btn);
        notificationIcon = itemView.findViewById(R.id.express_notification);
        // Stores the holder as the button's tag, so code that receives only the button view can
        // reach this holder through getTag.
        downloadBtn.setTag(this);
    }

    /**
     * item被点击.
     *
     * @param viewHolder viewholder
     * @param position   位置
     */
    private void onItemClicked(EappDetail eappDetail, ViewHolderEapp viewHolder,
                               int position, View view) {
        // The in-memory flag is cleared and the red dot hidden before the listener is told, so the
        // row looks seen right away.
        eappDetail.setHasNew(false);
        viewHolder.notificationIcon.setVisibility(View.GONE);
        if (null != clickListener) {
            clickListener.onItemClick(view, position);
        }
    }

    /**
     * 点击下载app.
     *
     * @param position idx
     * @param view     view
     */
    private void onDownloadClicked(int position, View view) {
        if (null != clickListener) {
            // Download taps are reported through the listener's long-click callback, so
            // onItemLongClick receives them for this row.
            clickListener.onItemLongClick(view, position);
        }
    }

    /**
     * Callback for setCommonEappAsync. The new-app counter drops by one unless both hold: the
     * app's category name equals the fixed literal and the account is personal. The new mark is
     * removed either way. For example, a personal account adding an app from another category
     * lowers a count of 3 to 2.
     */
    public static void onAppAdded(EappDetail eappDetail, boolean success) {
        if (!EappCategoryDao.getInstance().getNameByClassId(eappDetail.getMode()).equals("推荐应用") ||
            !CorpLogic.getInstance().isPersonalAccount()) {
            PreferenceUtil.setNewEappCount(PreferenceUtil.getNewEappCount() - 1);
        }
        EappLogic.getInstance().removeNewMark(eappDetail);
    }

    private void openAppDetail(String mailName, ImageView reddot, View view) {
        // The key is the row's _id passed in through loadAvatar; an unknown key makes the tap do
        // nothing and leaves the red dot visible.
        EappDetail eappDetail = EappDao.getInstance().getByStringId(mailName);
        if (eappDetail == null) {
            return;
        }
        // For an app marked new, the flag is cleared and the app is set as common asynchronously;
        // onAppAdded then adjusts the new-app counter.
        if (eappDetail.isHasNew()) {
            eappDetail.setHasNew(false);
            EappLogic.getInstance().setCommonEappAsync(eappDetail, success -> onAppAdded(eappDetail, success));
        }
        reddot.setVisibility(View.GONE);
        EappReport report = new EappReport(18);
        ReportManager.getInstance().saveLog(report);
        // The intent carries only the channel extra; the app itself is registered as current in
        // ActiveEappManager before the activity starts.
        Intent intent = new Intent(context, EappDetailActivity.class);
        intent.putExtra("channel", "search");
        ActiveEappManager.getInstance().setCurrentEapp(eappDetail);
        context.startActivity(intent);
    }

    /**
     * 更新数据.
     *
     * @param viewHolder ViewHolder
     * @param index 位置
     */
    public void bindSearchResult(ViewHolderEapp viewHolder, int index) {
        HashMap<String, String> searchResult = matchResult.valueAt(index);
        if (null == searchResult) {
            return;
        }
        String appName;
        // Server rows carry their own logo, name and description. In this branch the avatar gets
        // no click listener, and highlighting is left to toHighlightedSpannable rather than
        // match_indexs.
        if ("1".equals(searchResult.get("is_from_server"))) {
            appName = ViewHolder.getStringValue(searchResult, "ea_name");
            String appDescription = ViewHolder.getStringValue(searchResult, "ea_description");
            String logoUrl = ViewHolder.getStringValue(searchResult, "ea_logo");
            FrescoImageLoader.getInstance().loadEappHeadAlt(logoUrl, viewHolder.avatarView);

            viewHolder.nameView.setText(SearchResultUtils.toHighlightedSpannable(appName));
            if (!TextUtils.isEmpty(appDescription)) {
                viewHolder.messageView.setVisibility(View.VISIBLE);
                viewHolder.messageView.setText(SearchResultUtils.toHighlightedSpannable(appDescription));
            } else {
                viewHolder.messageView.setVisibility(View.GONE);
            }
            viewHolder.appAgentId = ViewHolder.getStringValue(searchResult, "ea_app_agentid");
        } else {
            // The avatar tap opens the detail looked up by this row's _id, and the red dot is
            // passed along so that tap can hide it.
            loadAvatar(viewHolder.avatarView, viewHolder.notificationIcon, searchResult.get("ea_logo"), searchResult.get("_id"));

            // match_indexs holds colon-separated start-end pairs; "0-2:4-6" yields two spans,
            // [0,2) and [4,6), in whichever text match_fields selects.
            String matchIdx = searchResult.get("match_indexs");
            int length = 0;
            String[] idexs = null;
            if (!TextUtils.isEmpty(matchIdx)) {
                idexs = matchIdx.split(":");
                length = idexs.length;
            }

            viewHolder.appAgentId = searchResult.get("ea_app_agentid");

            String matchField = searchResult.get("match_fields");
            appName = ViewHolder.getStringValue(searchResult, "ea_name");

            // A name match colours the name and shows the description plain; any other match field
            // shows the name plain and colours ea_search_tags in the message line instead.
            if ("ea_name".equals(matchField)) {
                SpannableStringBuilder builer = new SpannableStringBuilder(appName);
                ForegroundColorSpan span;

                if (null != idexs && null != appName) {
                    for (int i = 0; i < length; i++) {
                        String item = idexs[i];
                        String[] startEnds = item.split("-");
                        // Pairs without a dash are skipped, but a pair whose end passes the text
                        // length stops the loop, so later pairs are dropped too. On a 6-character
                        // name, "0-2:3-9:4-5" colours only 0-2. A non-numeric bound makes
                        // Integer.parseInt throw NumberFormatException out of the bind.
                        if (startEnds.length < 2) {
                            continue;
                        }
                        int start = Integer.parseInt(startEnds[0]);
                        int end = Integer.parseInt(startEnds[1]);
                        if (end > appName.length()) {
                            break;
                        }
                        span = new ForegroundColorSpan(LIGHT_COLOR);
                        builer.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                viewHolder.nameView.setText(builer);

                viewHolder.messageView.setText(searchResult.get("ea_description"));

            } else {
                viewHolder.nameView.setText(appName);

                String searchTags = ViewHolder.getStringValue(searchResult, "ea_search_tags");
                SpannableStringBuilder builer = new SpannableStringBuilder(searchTags);
                ForegroundColorSpan span;
                if (null != idexs && null != searchTags) {
                    for (int i = 0; i < length; i++) {
                        String item = idexs[i];
                        String[] startEnds = item.split("-");
                        if (startEnds.length < 2) {
                            continue;
                        }
                        int start = Integer.parseInt(startEnds[0]);
                        int end = Integer.parseInt(startEnds[1]);
                        if (end > searchTags.length()) {
                            break;
                        }
                        span = new ForegroundColorSpan(LIGHT_COLOR);
                        builer.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                viewHolder.messageView.setText(builer);
            }
        }

        // The download area starts hidden on every bind that gets this far, so non-managers, the
        // agent id "2" and cache misses all end with it hidden.
        viewHolder.downloadLayout.setVisibility(View.GONE);
        if (CorpLogic.getInstance().isCorpManager()) {
            // Rows whose agent id equals "2" skip the cache lookup and keep the listeners they
            // already had.
            if (!String.valueOf(2).equals(viewHolder.appAgentId)) {
                // The cache is keyed by both _id and ea_corp_id. On a miss this returns with the
                // download area hidden and the download button's listener cleared; the row's own
                // listener is set by onBindView after onBind either way.
                EappDetail eappDetail = EappLogic.getInstance()
                        .getEappFromCache(ViewHolder.getLongValue(searchResult, "_id"),
                                ViewHolder.getIntValue(searchResult, "ea_corp_id"));
                if (eappDetail == null) {
                    viewHolder.downloadBtn.setOnClickListener(null);
                    return;
                }
                viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                ActiveEappInfo activeEappInfo = ActiveEappManager.getInstance()
                        .getActiveInfo(eappDetail.getAgentId());
                // The red dot follows the cached detail's new flag on every bind, replacing
                // whatever a recycled row showed.
                if (eappDetail.isHasNew()) {
                    viewHolder.notificationIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.notificationIcon.setVisibility(View.GONE);
                }
                // States are checked in order. An ActiveEappInfo for the agent id shows the
                // progress bar with getState() as its value. Otherwise a disabled app gets an
                // enabled button with the hidden label. Otherwise the app counts as added, and the
                // button is hidden and disabled.
                if (null != activeEappInfo) {
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                    viewHolder.downloadButtonLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setProgress(activeEappInfo.getState());
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                } else if (!eappDetail.isEnabled()) { //eapp disabled
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                    viewHolder.downloadInfo.setVisibility(View.GONE);
                    viewHolder.downloadButtonLayout.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setVisibility(View.VISIBLE);
                    viewHolder.downloadBtn.setText(R.string.eapp_hidden);
                    viewHolder.downloadBtn.setEnabled(true);
                } else {
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                    viewHolder.downloadInfo.setVisibility(View.GONE);
                    viewHolder.downloadButtonLayout.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setVisibility(View.GONE);
                    viewHolder.downloadBtn.setText(R.string.eapp_added);
                    viewHolder.downloadBtn.setEnabled(false);
                }
                // Both listeners capture this bind's detail and index and are replaced on every
                // bind that reaches here.
                viewHolder.itemView.setOnClickListener((view) -> onItemClicked(eappDetail, viewHolder, index, view));
                viewHolder.downloadBtn.setOnClickListener((view) -> onDownloadClicked(index, view));
            }
        }
    }

    /**
     * 设置头像.
     *
     * @param view SimpleDraweeView
     */
    public final void loadAvatar(SimpleDraweeView view, ImageView reddot, String image, String mailName) {
        if (view == null) {
            return;
        }
        // The listener captures mailName and reddot, so each bind replaces it with the current
        // row's values.
        view.setOnClickListener((v) -> openAppDetail(mailName, reddot, v));
        FrescoImageLoader.getInstance().loadEappHeadAlt(image, view);
    }

    @Override
    public void onBind(int position) {
        bindSearchResult(this, position);
    }
}
