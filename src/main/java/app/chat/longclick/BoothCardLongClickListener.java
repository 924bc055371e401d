/*
 * Shows the long-press menu for a booth card message. If the message has no booth card file, it
 * shows an open-failure toast, logs the problem, and consumes the event without a menu. Otherwise
 * a file in FAILED status gets delete and mark entries, every card gets multi-select, and the
 * chosen row is reported under code 14 and run as a simple chat action.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.chat.action.ChatActionBuilder;

import menu.ActionSheetBuilder;

/**
 * Chat详情页中BoothCard消息View的长按事件
 */
public class BoothCardLongClickListener extends BaseLongClickListener {

    public static final String TAG = "BoothCardOnLongClick";

    public BoothCardLongClickListener(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(View view) {
        super.onLongClick(view);
        if (chatInfo.getBoothCardFile() == null) {
            Utils.showShortToastResDirect(R.string.fshare_detail_open_fail);
            LogUtil.e(TAG, "ChatListViewAdpater::initFShareListener::ChatListItem::onClick::fSharefile == null");
            return true;
        }
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        if (chatInfo.getBoothCardFile().getFileStatus() == FileStatus.FAILED) {
            builder.addDelete().addMark();
        }
        builder.addMultiSelect();
        final String[] nameStr = builder.getLabels();
        // Despite the names, nameId holds the icon ids passed to the menu, and imgId holds the
        // action ids that the selection lambda indexes.
        final Integer[] nameId = builder.getIconIds();
        final Integer[] imgId = builder.getActionIds();

        // The menu is shown only when both the action ids and the labels are non-empty; either way
        // the long press is consumed by returning true.
        if (imgId != null && imgId.length != 0 && nameStr != null && nameStr.length != 0) {
            PopWindowLogic.getInstance().showMenu(context, view,
                    listItemCallback.getBodyView(), nameStr, nameId,
                    (parent, vi, position, id) -> onBoothCardItemSelected(imgId, parent, vi, position, id));
            return true;
        }
        return true;
    }

    /**
     * BoothCard的长按事件
     *
     * @param nameId   功能列表中名称id
     * @param parent   AdapterView
     * @param view     被点击View
     * @param position 点击位置
     * @param id       条目id
     */
    private void onBoothCardItemSelected(Integer[] nameId, AdapterView<?> parent, View view, int position, long id) {
        BusinessReport.reportMsgActionCode(chatInfo, 14, nameId[position]);
        new ChatActionBuilder().buildSimple(nameId[position], context, listItemCallback).performAction();
    }
}
