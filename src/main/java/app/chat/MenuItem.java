/*
 * Describes one entry in the long-press message menu, with a factory for the copy action that
 * reads its title and icon from app resources.
 */
package app.chat;

import com.baidu.hi.R;
import com.baidu.hi.voip.VoipContext;

/*
 * 长按消息操作项
 */
public class MenuItem {
    public static final int ACTION_COPY = 0; // 复制

    public int id;
    public String title; // 菜单项标题
    public int icon;

    public MenuItem() {
    }

    /**
     * id is left at its default 0, which equals ACTION_COPY.
     */
    public static MenuItem createCopyItem() {
        MenuItem item = new MenuItem();
        item.title = VoipContext.getApplication().getResources().getString(R.string.long_click_items_copy);
        item.icon = R.drawable.long_click_menu_copy;
        return item;
    }
}
