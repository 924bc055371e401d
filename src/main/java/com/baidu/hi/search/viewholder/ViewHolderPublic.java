/*
 * Binds a public-account search row. It shows the account name with highlights, an avatar, a flag
 * icon and an unfollowed marker, and it stores the id, type and head hash on the holder. Names
 * from network results carry their own highlight markup. Local results carry index ranges, which
 * are painted as colour spans. Account id 1002 is handled as a special case.
 */
package com.baidu.hi.search.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import search.SearchResultUtils;

/**
 * 公众号
 */
public class ViewHolderPublic extends ViewHolder {

    public final SimpleDraweeView headImage;

    public final TextView nameText;

    public final TextView eflagIcon;

    public final TextView attentionStateText;

    public ViewHolderPublic(@NonNull View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.public_head);
        nameText = itemView.findViewById(R.id.public_display_name);
        eflagIcon = itemView.findViewById(R.id.public_eflag_icon);
        dividerView = itemView.findViewById(R.id.item_divider);
        dividerView = itemView.findViewById(R.id.item_divider);
        attentionStateText = itemView.findViewById(R.id.public_attention_state);
    }

    /**
     * When is_from_net is exactly "true", the name's own markup is converted to highlights.
     * Otherwise the ranges in match_indexs are coloured.
     */
    public final void bindName(ViewHolderPublic mHolder, HashMap<String, String> map) {
        String mIsFromNet = map.get("is_from_net");
        if ("true".equals(mIsFromNet)) {
            String name = map.get("name");
            mHolder.nameText.setText(SearchResultUtils.toHighlightedSpannable(name));
        } else {
            // A null or empty name becomes "", so the builder below never receives null.
            String name = TextUtils.isEmpty(map.get("name")) ? "" : map.get("name");
            String indexs = map.get("match_indexs");
            String[] indexArray = null;
            int index = 0;
            if (StringCheckUtils.isNonBlankString(indexs)) {
                indexArray = indexs.split(":");
                index = indexArray.length;
            }
            SpannableStringBuilder heightSb = new SpannableStringBuilder(name);
            if (null != indexArray) {
                for (int i = 0; i < index; i++) {
                    // Each colon-separated entry must be "start-end", for example "1-3". Entries
                    // without a hyphen are skipped.
                    String start_end[] = indexArray[i].split("-");
                    if (start_end.length < 2) {
                        continue;
                    }
                    int start = Integer.parseInt(start_end[0]);
                    int end = Integer.parseInt(start_end[1]);
                    ForegroundColorSpan fcsOne =
                            new ForegroundColorSpan(LIGHT_COLOR);
                    heightSb.setSpan(fcsOne, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            mHolder.nameText.setText(heightSb);
        }
    }

    public void bindPublic(ViewHolderPublic mHolder, int position) {
        HashMap<String, String> map = matchResult.valueAt(position);
        if (null == map) {
            return;
        }
        long id = getLongValue(map, "_id");
        bindName(mHolder, map);
        String headMd5 = map.get("head_url");
        // Full opacity is reset on every bind, so a change made to this view elsewhere does not
        // persist.
        mHolder.headImage.setImageAlpha(255);
        // Account 1002 uses a built-in drawable instead of a downloaded head and hides the flag
        // icon. The unfollowed marker is also never shown for it.
        if (id == 1002L) {
            eflagIcon.setVisibility(View.GONE);
            FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.ic_conversation_pa, mHolder.headImage);
        } else {
            eflagIcon.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadPublicHead(headMd5, mHolder.headImage);
        }
        mHolder.id = getLongValue(map, "_id");
        mHolder.type = "type_public";
        mHolder.headMd5 = headMd5;

        // 显示关注状态
        if (id != 1002L && "false".equals(map.get("followed"))) {
            mHolder.attentionStateText.setVisibility(View.VISIBLE);
        } else {
            mHolder.attentionStateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBind(int position) {
        bindPublic(this, position);
    }
}
