/*
 * Long-press handling for items whose message engine is a SyriBexEngine. If the engine's first
 * function item has id 2, the press is passed to CopyFuncLongClickListener when isMsgInOut is true
 * and to FuncLongClickListener otherwise. In all other cases the engine's message menu list drives
 * an ActionSheetBuilder, where each DCMsgMenu entry adds itself through onMenuBuild. The resulting
 * labels, icons, ids and per-entry listeners are shown with PopWindowLogic.showItemMenu. A false
 * return means the press was not handled: no chat info, another engine type, or an empty menu
 * list.
 */
package app.chat.longclick;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.message.syribex.msgmenu.DCMenuDelete;
import com.baidu.hi.message.syribex.msgmenu.DCMenuRecall;
import com.baidu.hi.message.syribex.msgmenu.DCMenuReply;
import com.baidu.hi.message.syribex.msgmenu.DCMenuTaskflow;
import com.baidu.hi.message.syribex.msgmenu.DCMsgMenu;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.MsgEngine;

import java.util.List;

import app.chat.action.ChatActionBuilder;
import menu.ActionSheetBuilder;

public class SyriBexLongClick extends BaseLongClickListener {

    public SyriBexLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * position indexes both menuIds and listeners, which come from the same builder, so the
     * selected action runs with the listener its own menu entry registered.
     */
    private void handleMenuSelection(final Integer[] menuIds, final Context context, final ActionSheetBuilder.MenuListener[] listeners, AdapterView<?> parent, View view, int position, long id) {
        ChatActionBuilder chatActionBuilder = new ChatActionBuilder();
        chatActionBuilder
                .buildWithCallback(menuIds[position], context, listItemCallback, listeners[position])
                .performAction();
    }

    /**
     * Shows the popup on the calling thread; onLongClick calls it directly only after confirming
     * it runs on the main thread.
     */
    public void showMenu(final Context context, final View view, final String[] labels, final Integer[] menuIcons, final ActionSheetBuilder.MenuListener[] listeners, final Integer[] menuIds) {
        PopWindowLogic.getInstance().showItemMenu(context, view, listItemCallback.getBodyView(), labels,
                menuIcons, listeners, (parent, v, position, id) -> handleMenuSelection(menuIds, context, listeners, parent, v, position, id), null);
    }

    /**
     * Body of the runnable posted when onLongClick runs off the main thread; it uses the
     * listener's own context field.
     */
    private void showMenuOnUiThread(final View view, final String[] label, final Integer[] menuIcons, final ActionSheetBuilder.MenuListener[] listeners, final Integer[] menuIds) {
        showMenu(context,view,label,menuIcons, listeners, menuIds);
    }

    /**
     * 点击动态卡片上面的消息长按菜单
     */
    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        // Without chat information the method returns false, leaving the press unconsumed.
        if(chatInfo == null){
            return false;
        }else{
            MsgEngine msgEngine = chatInfo.getMsgEngine();
            if(msgEngine instanceof SyriBexEngine){
                SyriBexEngine dcEngine = ((SyriBexEngine) msgEngine);
                FuncInfoItem funcInfoItem = dcEngine.getFirstFuncInfoItem();
                if(funcInfoItem != null && funcInfoItem.getFuncId() == 2L){//长按出现复制二级菜单
                    if(this.chatInfo.isMsgInOut()){//self
                        // The delegates are built from listItemCallback and invoked directly with
                        // the same view; their return values are ignored and this method returns
                        // true.
                        CopyFuncLongClickListener copyFuncLongClickListener = new CopyFuncLongClickListener(context,listItemCallback);
                        copyFuncLongClickListener.onLongClick(v);
                    }else{
                        FuncLongClickListener funcLongClickListener = new FuncLongClickListener(context,listItemCallback);
                        funcLongClickListener.onLongClick(v);
                    }
                    return true;
                }else{
                    List<DCDifferedAttrBasis> msgMenuLits = dcEngine.getMsgMenus();
                    // A null or empty menu list returns false, while a list that yields no actions
                    // after filtering returns true without a popup.
                    if(msgMenuLits == null || msgMenuLits.isEmpty()){
                        return false;
                    }else {
                        ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
                        // The corporate action is added before any per-message entry.
                        if (CorpLogic.getInstance().isCorpOwner()) {
                            menuBuilder.addCorpAction();
                        }
                        for (DCDifferedAttrBasis msgMenu : msgMenuLits) {
                            // For message type 7, reply, taskflow, delete and recall entries are
                            // skipped before they can reach the builder.
                            if(chatInfo.getMsgType() == 7){
                                if(msgMenu instanceof DCMenuReply || msgMenu instanceof DCMenuTaskflow
                                        || msgMenu instanceof DCMenuDelete || msgMenu instanceof DCMenuRecall){
                                    continue;
                                }
                            }
                            // Entries that are not DCMsgMenu are ignored; the rest add their own
                            // labels, icons, ids and listeners through onMenuBuild.
                            if(msgMenu instanceof DCMsgMenu){
                                ((DCMsgMenu)msgMenu).onMenuBuild(chatInfo,menuBuilder);
                            }else{
                                continue;
                            }
                        }
                        final Integer[] menuIds = menuBuilder.getActionIds();
                        if (menuIds.length == 0) {
                            return true;
                        }
                        final String[] label = menuBuilder.getLabels();
                        final Integer[] menuIcons = menuBuilder.getIconIds();
                        final ActionSheetBuilder.MenuListener[] listeners = menuBuilder.getListeners();
                        // Compares loopers to detect the main thread. Off it, the popup is posted
                        // with runOnUiThread, and that branch requires context to be an Activity
                        // for the cast to succeed.
                        if(Looper.getMainLooper() == Looper.myLooper()){
                            showMenu(context,v,label,menuIcons, listeners, menuIds);
                        }else{
                            ((Activity) context).runOnUiThread(() -> showMenuOnUiThread(v,label,menuIcons,listeners,menuIds));
                        }
                        return true;
                    }
                }
            }else{
                return false;
            }
        }
    }
}
