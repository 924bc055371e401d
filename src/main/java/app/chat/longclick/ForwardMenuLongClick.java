/*
 * Builds a popup with copy, delete and report entries, plus a corporate action for corporation
 * owners, and runs the picked entry as a simple chat action without sending any report.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;

import app.chat.action.ChatActionBuilder;
import menu.ActionSheetBuilder;

public class ForwardMenuLongClick extends BaseLongClickListener{


    public ForwardMenuLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * The popup's click position indexes menuIds as captured in onLongClick; labels, icons and ids
     * all come from the same builder, so the position lines up across the three arrays.
     */
    private void forwardSelected(Integer[] menuIds, AdapterView<?> parent, View view, int position, long id) {

        ChatActionBuilder chatActionBuilder = new ChatActionBuilder();
        chatActionBuilder
                .buildSimple(menuIds[position], context, listItemCallback)
                .performAction();
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);

        ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
        menuBuilder
                .addCopy()
                .addDelete()
                .addReportOption();

        // The corporate entry is added only when CorpLogic reports the current user as the
        // corporation owner.
        if (CorpLogic.getInstance().isCorpOwner()) {
            menuBuilder.addCorpAction();
        }
        menuBuilder.build();
        String[] labels = menuBuilder.getLabels();
        final Integer[] menuIds = menuBuilder.getActionIds();
        final Integer[] menuIcons = menuBuilder.getIconIds();
        // An empty action list means no popup, yet true is still returned so the press counts as
        // handled.
        if (menuIds.length == 0) {
            return true;
        }

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                menuIcons, (parent, view, position, id) -> forwardSelected(menuIds,parent,view,position,id));

        return true;
    }
}
