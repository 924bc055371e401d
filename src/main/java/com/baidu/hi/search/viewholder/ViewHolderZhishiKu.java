/*
 * Binds one repository search result row from a string-to-string HashMap, shown as a rounded 32dp
 * avatar, a highlighted title and optional content, an extra-info line, and an optional last-edit
 * time with its divider. When repoType is 1, the row shows the creator and a file icon URL
 * rewritten for screen density. Every other type shows a member count and the item's avatar.
 * onBind only forwards to bindItem with this holder.
 */
package com.baidu.hi.search.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.HashMap;

import search.SearchResultUtils;

public class ViewHolderZhishiKu extends ViewHolder {

    /**
     * Size suffixes appended to a file icon URL after its last four characters are cut off;
     * bindItem picks one by screen density.
     */
    public final static String suffix96 = "_96_96.png";
    public final static String suffix164 = "_164_164.png";
    public final static String suffix192 = "_192_192.png";

    public final TextView title;
    public final TextView content;
    public final TextView updateTime;
    public final SimpleDraweeView head;
    public final TextView extInfo;
    public final View divider;

    public ViewHolderZhishiKu(@NonNull View itemView) {
        super(itemView);
        head = itemView.findViewById(R.id.zhishi_ku_head);
        title = itemView.findViewById(R.id.zhishi_ku_title);
        content = itemView.findViewById(R.id.zhishi_ku_content);
        extInfo = itemView.findViewById(R.id.zhishi_ku_ext_info);
        updateTime = itemView.findViewById(R.id.zhishi_ku_update_time);
        // dividerView is an inherited field, separate from the divider below, which follows the
        // update time.
        dividerView = itemView.findViewById(R.id.item_divider);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void onBind(final int position) {
        bindItem(this, position);
    }

    public final void bindItem(ViewHolderZhishiKu viewHolder, int position) {
        final HashMap<String, String> item = matchResult.valueAt(position);
        if (null == item) {
            return;
        }
        String headUrl = item.get("avatar");
        String titleStr = item.get("title");
        String contentStr = item.get("content");
        String creator = item.get("creator");
        long updateTimeMills = getLongValue(item, "updateTime");
        int repoType = getIntValue(item, "repoType");
        String repoCategory = item.get("repoCategory");
        int memNum = getIntValue(item, "memNum");
        String fileIconUrl = item.get("icon");

        // Both the decode size and the corner radius are converted from dp, and "private"
        // repositories get a 15dp radius instead of 5dp.
        int headSize = Utils.dpToPx(32.0F);
        ResizeOptions oo = new ResizeOptions(headSize, headSize);
        float roundRadius = Utils.dpToPx(5.0F);
        if ("private".equals(repoCategory)) {
            roundRadius = Utils.dpToPx(15.0F);
        }

        GenericDraweeHierarchy hierarchy = viewHolder.head.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // The hierarchy may have no rounding params yet. Reusing existing ones keeps their other
        // settings while only the radius changes.
        if (null == roundingParams) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadius(roundRadius);
        hierarchy.setRoundingParams(roundingParams);
        viewHolder.head.setHierarchy(hierarchy);

        viewHolder.title.setText(SearchResultUtils.toHighlightedSpannable(titleStr));

        // Null or empty content hides the line, so no text from an earlier bind stays visible.
        if (!TextUtils.isEmpty(contentStr)) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(SearchResultUtils.toHighlightedSpannable(contentStr));
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }

        if (repoType == 1) {
            viewHolder.extInfo.setText(context.getString(R.string.global_search_file_creator, creator));
            if (TextUtils.isEmpty(fileIconUrl)) {
                FrescoImageLoader.getInstance().loadResourceWithRadius(
                        R.drawable.icon_file_knowledge_word, oo, viewHolder.head, (int) roundRadius);
            } else {
                StringBuilder sb = new StringBuilder();
                // Assumes the URL ends in a four-character extension such as .png: "a/b.png" at
                // density 2.0 becomes "a/b_164_164.png". A density up to 1.5 picks 96, up to 2
                // picks 164, and anything above 2 picks 192.
                sb.append(fileIconUrl.substring(0, fileIconUrl.length() - 4));
                float density = context.getResources().getDisplayMetrics().density;
                if (density <= 1.5) {
                    sb.append(suffix96);
                } else if (density > 1.5 && density <= 2) {
                    sb.append(suffix164);
                } else if (density > 2 && density <= 3) {
                    sb.append(suffix192);
                } else {
                    sb.append(suffix192);
                }
                FrescoImageLoader.getInstance().loadRoundImage(sb.toString(),
                        R.drawable.icon_file_knowledge_word, oo, viewHolder.head,
                        roundRadius, roundRadius, roundRadius, roundRadius);
            }
        } else {
            // Non-file rows show the member count and load the item avatar, falling back to the
            // default head drawable.
            viewHolder.extInfo.setText(context.getString(R.string.global_search_mem_num, memNum));
            FrescoImageLoader.getInstance().loadRoundImage(headUrl, R.drawable.global_search_zhishiku_default_head, oo,
                    viewHolder.head, roundRadius, roundRadius, roundRadius, roundRadius);
        }

        // Only a positive updateTime shows the time line and its divider; otherwise both are
        // hidden.
        if (updateTimeMills > 0) {
            String updateTimeStr = context.getResources()
                    .getString(R.string.global_search_file_edit, DateUtil2.formatMillis(updateTimeMills, "yyyy/MM/dd HH:mm"));
            viewHolder.updateTime.setText(updateTimeStr);
            viewHolder.updateTime.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.updateTime.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }
    }

}
