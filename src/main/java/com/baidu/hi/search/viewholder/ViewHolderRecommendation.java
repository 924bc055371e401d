/*
 * Binds the recommendation row shown when a search has no results. An "add" type shows an
 * add-contact suggestion with the search keyword highlighted in the title. Any other type shows a
 * create-group suggestion, with the term highlighted in the subtitle. The keywords, type and items
 * are kept on the holder.
 */
package com.baidu.hi.search.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.R;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class ViewHolderRecommendation extends ViewHolder {

    public final View dividerItem;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subTitleText;

    public final AppCompatTextView subTitleText2;

    public final SimpleDraweeView headImage;

    public String keywords;

    public String recType;

    public String recItems;

    /**
     * A single span instance is reused for every highlight this holder creates.
     */
    public final Object highlightSpan = new ForegroundColorSpan(LIGHT_COLOR);

    public ViewHolderRecommendation(@NonNull View itemView) {
        super(itemView);
        dividerItem = itemView.findViewById(R.id.global_search_rec_create_group_item);
        headImage = itemView.findViewById(R.id.rec_head);
        titleText = itemView.findViewById(R.id.rec_title);
        subTitleText = itemView.findViewById(R.id.rec_sub_title);
        subTitleText2 = itemView.findViewById(R.id.rec_sub_title_2);
    }

    /**
     * Highlights the first occurrence of the keyword. For "Add abc" and "abc", the span covers
     * [4,7). The keyword must occur in str; otherwise indexOf gives -1 and setSpan throws. An
     * empty keyword gives an empty span at 0.
     */
    public final CharSequence highlightKeyword(String str, String keyword) {
        int indexOfTerm = str.indexOf(keyword);
        SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(str);
        spannable.setSpan(highlightSpan, indexOfTerm, indexOfTerm + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onBind(int position) {
        final Context context = itemView.getContext();
        // Without a context, no strings can be resolved, so the row is left as it is.
        if (context == null) {
            return;
        }
        final HashMap<String, String> map = matchResult.valueAt(position);
        keywords = map.get("match_keywords");
        recType = map.get("type");
        // A missing type logs an error and returns before any view is set.
        if (recType == null) {
            LogUtil.e("GlobalSearchAdapter", "recType is null");
            return;
        }

        int headIconRes;
        CharSequence title;
        CharSequence subTitle;
        String subTitle2 = "";

        if ("add".equals(recType)) {
            headIconRes = R.drawable.global_search_no_result_rec_add;
            subTitle = context.getString(R.string.add_contacts_add_rec);
            keywords = map.get("match_keywords");
            // The keyword is formatted into the title string, so it appears there for
            // highlightKeyword to find.
            title = highlightKeyword(context.getString(R.string.add_contacts_add_rec_title, keywords), keywords);
        } else {
            //默认创建群聊
            headIconRes = R.drawable.global_search_no_result_rec_create;
            title = context.getString(R.string.add_contacts_create_group);

            String keyword = map.get("term");
            // A null term becomes "", so highlightKeyword gets a valid keyword and an empty span.
            if (keyword == null) {
                keyword = "";
            }
            subTitle = highlightKeyword(context.getString(R.string.add_contacts_create_group_with, keyword), keyword);
            subTitle2 = context.getString(R.string.add_contacts_create_group_with_2);
            // The extra prefix is added only when term_ellipse parses as true. parseBoolean is
            // case-insensitive, and null gives false.
            if (Boolean.parseBoolean(map.get("term_ellipse"))) {
                subTitle2 = context.getString(R.string.add_contacts_create_group_with_3) + subTitle2;
            }
            // recItems is set only in the create-group branch. The "add" branch leaves any value
            // from an earlier bind.
            recItems = map.get("items");
        }

        // The corner radius is half the view's layout width. This makes a square icon look round.
        FrescoImageLoader.getInstance().loadResourceWithRadius(headIconRes,
                null, headImage,
                headImage.getLayoutParams().width / 2);
        titleText.setText(title);
        subTitleText.setText(subTitle);
        subTitleText2.setText(subTitle2);
    }
}
