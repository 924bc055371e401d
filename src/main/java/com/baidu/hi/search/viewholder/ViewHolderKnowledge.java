/*
 * Binds a knowledge search result from a string map. The title and summary are highlighted, and
 * the summary is prefixed with a formatted date in its own colour. Author JSON gives an avatar and
 * a "name·dept" line, and tapping either opens the author URL. Breadcrumb JSON gives a source line
 * of at most two labels, cut back to the first label after layout if the text is ellipsized.
 */
package com.baidu.hi.search.viewholder;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.KnowledgeItemJsonEntity;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import search.SearchResultUtils;

/**
 * 文件说明:搜索结果显示Knowledge卡片
 */

public class ViewHolderKnowledge extends ViewHolder {
    public static final String TAG = "ViewHolderKnowledge";

    public final TextView sourceText;
    public final TextView titleText;
    public final TextView contentText;
    public final SimpleDraweeView headImage;
    public final TextView authorName;

    public ViewHolderKnowledge(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.global_search_knowledge_title);
        contentText = itemView.findViewById(R.id.global_search_knowledge_content);
        sourceText = itemView.findViewById(R.id.global_search_knowledge_source);
        headImage = itemView.findViewById(R.id.author_head);
        authorName = itemView.findViewById(R.id.author_name);
    }

    @Override
    public void onBind(int position) {
        bindKnowledge(this, position);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
     */
    private void openAuthorHead(KnowledgeItemJsonEntity.AuthorInfo authorInfo, View view) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", authorInfo.getAuthorUrl());
        intent.putExtra("type", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as openAuthorHead: both the avatar and the name open the author URL.
     */
    private void openAuthorName(KnowledgeItemJsonEntity.AuthorInfo authorInfo, View view) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", authorInfo.getAuthorUrl());
        intent.putExtra("type", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * A non-null entity is always returned; on malformed JSON it keeps whatever was set before the
     * exception. The head prefers "authorImImage" and falls back to "head". optString yields ""
     * for missing keys, so {"head":"h.png"} gives head "h.png" and an empty name.
     */
    public final KnowledgeItemJsonEntity.AuthorInfo parseAuthorInfo(String authorInfo) {
        KnowledgeItemJsonEntity.AuthorInfo entity = new KnowledgeItemJsonEntity.AuthorInfo();
        try {
            // {"head":"", "name":"", "dept":"", "authorUrl":""}
            JSONObject object = new JSONObject(authorInfo);
            entity.setHead(object.optString("authorImImage", object.optString("head")));
            entity.setName(object.optString("name"));
            entity.setDept(object.optString("dept"));
            entity.setAuthorUrl(object.optString("authorUrl"));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return entity;
    }

    /**
     * Each label goes through toHighlightedSpannable and then toString, which keeps only its text.
     * A JSONException stops the loop but keeps the labels already added. For example,
     * [{"label":"A"},{"label":"B"},{"label":"C"}] gives ["A","B","C"].
     */
    public final List<String> parseBreadCrumbs(String breadCrumbs) {
        List<String> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(breadCrumbs);
            for (int i = 0; i < array.length(); i++) {
                // { "label":"" } , .....
                JSONObject object = array.getJSONObject(i);
                if (object == null) {
                    continue;
                }
                result.add(SearchResultUtils.toHighlightedSpannable(object.optString("label")).toString());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return result;
    }

    public void bindKnowledge(ViewHolderKnowledge holder, int position) {
        HashMap<String, String> dataMap = matchResult.valueAt(position);
        if (dataMap == null) {
            return;
        }
        String title = dataMap.get("title");
        String content = dataMap.get("summary");
        String time = dataMap.get("time");
        String source = dataMap.get("source");
        String breadCrumbs = dataMap.get("breadCrumbsList");
        String authorInfo = dataMap.get("authorInfo");
        SpannableStringBuilder titleBuilder = SearchResultUtils.toHighlightedSpannable(title);
        holder.titleText.setText(titleBuilder);
        SpannableStringBuilder contentBuilder = SearchResultUtils.toHighlightedSpannable(content);
        if (!TextUtils.isEmpty(time)) {
            // time must be epoch milliseconds as a decimal string, or Long.parseLong throws. The
            // date plus two spaces is 12 characters, so the colour span covers 0 to 12.
            // SPAN_EXCLUSIVE_INCLUSIVE also extends the colour to text inserted at its end.
            String timeStr = DateUtil2.formatMillis(Long.parseLong(time), "yyyy-MM-dd");
            timeStr += "  ";
            //CHECKSTYLE:OFF
            contentBuilder.insert(0, timeStr);
            contentBuilder.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.L_5)),
                    0,
                    timeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //CHECKSTYLE:ON
        }
        holder.contentText.setText(contentBuilder);

        if (!TextUtils.isEmpty(authorInfo)) {
            KnowledgeItemJsonEntity.AuthorInfo entity = parseAuthorInfo(authorInfo);
            int headSize = Utils.dpToPx(20F);
            ResizeOptions resizeOption = new ResizeOptions(headSize, headSize);
            FrescoImageLoader.getInstance().loadThumbnailSized(
                    entity.getHead(), R.drawable.default_headicon_online, resizeOption, holder.headImage);
            holder.headImage.setOnClickListener(view -> openAuthorHead(entity, view));
            holder.authorName.setOnClickListener(view -> openAuthorName(entity, view));
            // The dept is appended only when it has text, so name "N" with dept "D" shows "N·D",
            // and with no dept just "N".
            final StringBuilder nameBuilder = new StringBuilder(entity.getName());
            if (!TextUtils.isEmpty(entity.getDept())) {
                nameBuilder.append("·").append(entity.getDept());
            }
            holder.authorName.setText(nameBuilder.toString());
            holder.headImage.setVisibility(View.VISIBLE);
            holder.authorName.setVisibility(View.VISIBLE);
        } else {
            holder.headImage.setVisibility(View.GONE);
            holder.authorName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(breadCrumbs)) {
            List<String> breadCrumbsList = parseBreadCrumbs(breadCrumbs);
            // The line stays visible whenever breadcrumb text exists, falling back to the plain
            // source when no label was parsed.
            holder.sourceText.setVisibility(View.VISIBLE);
            if (breadCrumbsList.isEmpty()) {
                holder.sourceText.setText(source);
            } else {
                StringBuilder builder = new StringBuilder();
                // Only the first two labels are used, so ["A","B","C"] shows "A > B".
                builder.append(breadCrumbsList.get(0));
                if (breadCrumbsList.size() > 1) {
                    builder.append(" > ");
                    builder.append(breadCrumbsList.get(1));
                }
                holder.sourceText.setText(builder.toString());
                // post runs after the text is laid out, so getLayout and the ellipsis count
                // reflect the new text.
                holder.sourceText.post(() -> trimSourceText(holder, breadCrumbsList));
            }
        } else {
            holder.sourceText.setVisibility(View.GONE);
        }
    }

    /**
     * When the last line is ellipsized, only the first label is shown. A null layout leaves the
     * text unchanged.
     */
    public static void trimSourceText(ViewHolderKnowledge holder, List<String> breadCrumbsList) {
        Layout layout = holder.sourceText.getLayout();
        if (layout != null) {
            int ellipsisCount = layout.getEllipsisCount(holder.sourceText.getLineCount() - 1);
            if (ellipsisCount > 0) {
                holder.sourceText.setText(breadCrumbsList.get(0));
            }
        }
    }
}
