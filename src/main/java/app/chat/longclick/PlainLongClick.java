/*
 * Handles a long press on a plain bubble by running only the base class handler and reporting the
 * press as consumed.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;

/**
 * 普通气泡的长按
 */
public class PlainLongClick extends BaseLongClickListener {

    /**
     * 构造函数
     */
    public PlainLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public boolean onLongClick(final View view) {
        super.onLongClick(view);
        return true;
    }
}
