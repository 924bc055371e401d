/*
 * Shows a fixed long-press menu of reply, forward, recall, delete and multi-select, plus a
 * corporate action for corp owners. The picked action is run through ChatActionBuilder.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;

import menu.ActionSheetBuilder;

public class ForwardLongClick extends BaseLongClickListener {

    public ForwardLongClick(Context context, ChatItemBase listItemCallback){
        super(context, listItemCallback);
    }

        @Override
        public boolean onLongClick(final View v) {
            super.onLongClick(v);
            ActionSheetBuilder builder = new ActionSheetBuilder(context);
            builder.addReply(listItemCallback.getChatInformation()).addForward().addRecall().addDelete().addMultiSelect();
            if(CorpLogic.getInstance().isCorpOwner()) {
                builder.addCorpAction();
            }
            builder.build();

            final String[] actionStrings = builder.getLabels();
            final Integer[] actionIds = builder.getActionIds();
            final Integer[] actionIcons = builder.getIconIds();

            // An empty action list opens no popup, but the long press is still reported as
            // consumed.
            if(actionIds.length == 0)
                return true;
            PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(),
                    actionStrings, actionIcons,
                    (arg0, arg1, which, arg3) -> onMenuItemPicked(actionIds, arg0, arg1, which, arg3));
            return true;
    }

    private void onMenuItemPicked(final Integer[] actionIds, AdapterView<?> parent, View
        view, int which, long id) {
        // The popup position which indexes actionIds, so the ids must keep the same order as the
        // labels and icons given to the popup. Unlike the other handlers here, nothing is reported
        // before the action runs.
        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }
}
