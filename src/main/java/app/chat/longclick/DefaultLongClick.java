/*
 * Long-press handler that runs only the base class behaviour and consumes the event, showing no
 * menu.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;

/**
 * 默认的消息长按事件
 * 无具体操作
 */
public class DefaultLongClick extends BaseLongClickListener{

    public DefaultLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        return true;
    }
}
