/*
 * Renders one OKR search hit: an avatar, a highlighted title, and up to three highlighted content
 * lines. Each field is read from the row's string map in matchResult. Tapping the avatar opens the
 * owner's profile. The tree button hands the same map to openOkrTree. openOkrTree reports the
 * click, opens the OKR org-tree web page, and saves the hit as a search record. onBind also sets
 * the holder id to the OKR owner's uid.
 */
package com.baidu.hi.search.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import search.SearchResultUtils;

/**
 * OKR绑定处理
 */
public class ViewHolderOkr extends ViewHolder {

    public final SimpleDraweeView headImage;

    public final TextView titleText;

    public final TextView treeButton;

    public final LinearLayout contentContainer;

    public final View contentDivider;

    public ViewHolderOkr(@NonNull View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.okr_person_head);
        titleText = itemView.findViewById(R.id.okr_title);
        treeButton = itemView.findViewById(R.id.okr_tree);
        contentContainer = itemView.findViewById(R.id.okr_content_container);
        contentDivider = itemView.findViewById(R.id.okr_content_divider);
    }

    /**
     * Special service ids open SpecialFriendData with only the im_id extra. All other uids open
     * FriendData with info_type 1 and the im_id.
     */
    private void openFriendProfile(long friendUid, View v) {
        Intent intent;
        if (FriendLogic.getInstance().isSpecialServiceId(friendUid)) {
            intent = new Intent(context, SpecialFriendData.class);
            intent.putExtra("im_id", friendUid);
        } else {
            intent = new Intent(context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", friendUid);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBind(int position) {
        HashMap<String, String> map = matchResult.valueAt(position);
        // A null map returns before any view is touched, so the row keeps whatever an earlier bind
        // showed.
        if (null == map) {
            return;
        }
        final String okrUserIcon = getStringValue(map, "okr_user_icon");
        final long okrUid = getLongValue(map, "okr_uid");
        final String okrTitle = getStringValue(map, "okr_title");
        final String okrContent = getStringValue(map, "okr_content");
        // The divider is tagged only when isHindLine reads as exactly 1. Any other value,
        // including a missing one, skips the tag.
        final boolean showDivider = 1 == getIntValue(map, "isHindLine");

        // 设置Icon
        FrescoImageLoader.getInstance().loadOnlineHeadDefault(okrUserIcon, headImage);

        // 查看个人信息
        headImage.setOnClickListener(v -> openFriendProfile(okrUid, v));

        // 设置标题信息
        titleText.setText(SearchResultUtils.toHighlightedSpannable(okrTitle));

        //设置OKR内容
        List<String> okrContentList = JSON.parseArray(okrContent, String.class);
        // okr_content holds a JSON array of strings. A null parse result hides the whole content
        // container.
        if (null != okrContentList) {
            // The old rows are cleared first because each bind appends new rows. Without this,
            // rows from earlier binds would pile up.
            contentContainer.removeAllViews();
            contentContainer.setVisibility(View.VISIBLE);
            // At most three rows are added, because the loop breaks after index 2. For a five-item
            // list, items 0, 1 and 2 are shown, each limited to one line. A single item may use up
            // to three lines.
            for (int i = 0; i < okrContentList.size(); i++) {
                String text = okrContentList.get(i);
                // The row is inflated without a parent. Its layout params come only from the
                // params passed to addView below.
                View contentLayout = LayoutInflater.from(context).inflate(R.layout.global_search_okr_content_layout, null);
                TextView contentText = contentLayout.findViewById(R.id.okr_content);
                contentText.setText(SearchResultUtils.toHighlightedSpannable(text));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (0 == i) {
                    // Only the first row gets the 8dp top gap that separates the content from the
                    // title.
                    params.topMargin = Utils.dpToPx(8);
                }
                if (okrContentList.size() < 2) {
                    // 三行max
                    contentText.setMaxLines(3);
                } else {
                    // 多条内容时每条只显示一行
                    contentText.setMaxLines(1);
                }
                contentContainer.addView(contentLayout, params);
                if (2 == i) {
                    break;
                }
            }
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        if (showDivider) {
            setDividerViewTag(contentDivider, position);
        }
        // The listener captures this bind's map, so a tap acts on the row that was shown at bind
        // time.
        treeButton.setOnClickListener(v -> onTreeClick(map, v));
        this.id = okrUid;
    }

    /**
     * Reports a click with tab_id "9" and an author_info value. author_info is the employee's
     * email when it is non-empty, otherwise the employee's extinfo. If the uid has no local
     * employee record, the uid itself is used as text. The method then opens the org-tree URL in
     * HiAppActivity as a root page, with the highlighted title. Finally it stores the map as a
     * search record in the background.
     */
    public final void openOkrTree(HashMap<String, String> map) {
        long okrUid = getLongValue(map, "okr_uid");
        String okrUrl = getStringValue(map, "okr_org_tree_url");
        String okrTitle = getStringValue(map, "okr_title");

        JSONObject param = new JSONObject();
        param.put("tab_id", String.valueOf(9));
        // This database lookup runs on the thread that handles the click.
        EmployeeEntity employee = EmployeeLogic.getInstance().getEmployeeFromDb(okrUid);
        if (null != employee) {
            param.put("author_info",
                    TextUtils.isEmpty(employee.getEmail()) ? employee.getExtinfo() : employee.getEmail());
        } else {
            param.put("author_info", String.valueOf(okrUid));
        }
        SoBigDataReport.reportClickParams("50001.3.17", param);

        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", okrUrl);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(okrTitle));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);

        GlobalSearchLogic.getInstance().saveRecordInBackground(map);
    }

    private void onTreeClick(HashMap okrMap, View v) {
        openOkrTree(okrMap);
    }
}
