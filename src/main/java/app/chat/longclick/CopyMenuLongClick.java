/*
 * Long-press handler that offers a copy-only popup menu for a chat item and runs the picked action
 * on the item's copy content.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.PopWindowLogic;

import app.chat.action.ChatActionBuilder;
import menu.ActionSheetBuilder;

public class CopyMenuLongClick extends BaseLongClickListener{


    public CopyMenuLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * Called from the popup's item click. position indexes the menuIds array captured when the
     * menu was built, and that id becomes a text action over chatInfo's copy content.
     */
    private void copySelected(Integer[] menuIds, AdapterView<?> parent, View view, int position, long id) {

        ChatActionBuilder chatActionBuilder = new ChatActionBuilder();
        chatActionBuilder
                .buildTextAction(menuIds[position], context, listItemCallback, this.chatInfo.getCopyContent(), true)
                .performAction();
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);

        ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
        menuBuilder.addCopy();
        String[] labels = menuBuilder.getLabels();
        final Integer[] menuIds = menuBuilder.getActionIds();
        final Integer[] menuIcons = menuBuilder.getIconIds();
        // When the builder produced no actions no popup is shown, but the long press is still
        // reported as consumed.
        if (menuIds.length == 0) {
            return true;
        }

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                menuIcons, (parent, view, position, id) -> copySelected(menuIds,parent,view,position,id));

        return true;
    }
}
