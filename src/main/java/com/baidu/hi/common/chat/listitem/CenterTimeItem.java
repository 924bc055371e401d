/*
 * Renders a chat row that shows only the message's display time as centered text, sized from the
 * user's text scale.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;

public class CenterTimeItem extends CommonListItem {

    public TextView timeText;

    public CenterTimeItem(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_center_text;
        msgType = 6;
    }

    @Override
    public View createContentView(View rootView) {
        rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        // createContentView must run before resetViews, which dereferences timeText.
        timeText = (TextView) rootView.findViewById(R.id.chat_item_center_text);
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void bindData(ChatInformation info) {

    }

    @Override
    public void resetViews() {
        // The dip size is the text scale plus 12, so a scale of 4 gives 16dip; it is set on every
        // reset, so a reused row picks up the current scale.
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (getTextScale() + TEXT_SIZE_DELTA));
        timeText.setText(chatInfo.getDisplayTime());
    }

    public static final float TEXT_SIZE_DELTA = 12.0f;
}
