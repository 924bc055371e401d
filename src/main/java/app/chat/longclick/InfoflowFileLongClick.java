/*
 * Builds the long-press menu for an info-flow file message. onLongClick skips public-account
 * messages and messages without a file entity. It builds the base entries, then, when the file has
 * a fid, loads menu extensions asynchronously. On either load success or failure it appends the
 * remaining entries and shows the popup. The chosen position maps to an action id, and to an
 * EappDetail extra when that entry carries one.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.chat.action.ChatActionBuilder;
import app.entity.EappDetail;

import java.util.Map;

import menu.ActionSheetBuilder;

/**
 * 消息流长按菜单
 */
public class InfoflowFileLongClick extends BaseLongClickListener {
    public static final String logTag = "InfoflowFileMessageOnLongClick";

    public InfoflowFileLongClick(Context context, ChatItemBase baseItem) {
        super(context, baseItem);
    }

    @Override
    public boolean onLongClick(final View view) {
        super.onLongClick(view);
        InfoflowFileEntity infoflowFileEntity = chatInfo.getInfoflowFileEntity();
        if (infoflowFileEntity == null || chatInfo.isPublicAccount()) {
            // Returning false leaves the long press unconsumed for these messages.
            return false;
        }
        final InfoflowFileEntity entity = infoflowFileEntity;
        ActionSheetBuilder builder = buildInfoflowMenu(chatInfo, entity);
        // The menu is completed and shown only from the extension-load callback, so without a file
        // fid nothing is shown. Both callbacks do the same work, and the loaded map is not read
        // here.
        if (entity.getFileFid() != null) {
            EappLogic.getInstance().loadMenuExtensions(new EappLogic.ExtensionLoadCallback() {
                @Override
                public void onFailed() {
                    fillInfoflowMenu(view, builder, entity);
                }

                @Override
                public void onLoaded(Map<EappDetail, EappExtensionEntity> data) {
                    fillInfoflowMenu(view, builder, entity);
                }
            });
        }
        return true;
    }

    public final ActionSheetBuilder buildInfoflowMenu(ChatInformation chatInfo,
                                                      InfoflowFileEntity entity) {
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        // The public-account check reads the field this.chatInfo, while every other check uses the
        // chatInfo parameter.
        if (this.chatInfo.isNotPublicAccount()) {
            builder.addReply(chatInfo);
            // Pin and unpin are mutually exclusive, chosen by whether the message already has a
            // pin.
            if (chatInfo.hasPinMsg()) {
                builder.addUnpin();
            } else {
                builder.addPin();
            }
            builder.addMessageActionItems(chatInfo); // 消息操作按钮
        }
        builder.addFavorite(chatInfo);
        // A right-side file message gets forward and recall only when its sent status is 1. Any
        // other file message gets forward without recall.
        if (chatInfo.isRightInfoFlowFileMsg()) {
            if (chatInfo.getSentStatus() == 1) {
                builder.addForwardItem();
                builder.addRecall();
            }
        } else {
            builder.addForwardItem();
        }
        return builder;
    }

    public void fillInfoflowMenu(final View view, final ActionSheetBuilder builder, final InfoflowFileEntity entity) {
        // Share and the corp action are offered only to a corp owner.
        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addShareItem();
        }
        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }
        // Delete appears for left-side file messages, or for any message flagged as deletable.
        if (chatInfo.isLeftInfoFlowFileMsg() || chatInfo.isMsgDeleteAble()) {
            builder.addDeleteItem();
        }
        builder.addMultiSelect().addMoreItem();
        final String[] menuItems = builder.getLabels();
        final Integer[] menuActionIcons = builder.getIconIds();
        final Integer[] menuActionCode = builder.getActionIds();
        // The extras array is index-aligned with the action ids; an entry holds an EappDetail when
        // that menu item comes from an extension.
        final Object[] menuItemExtras = builder.getExtraInfo();
        // Without any action or label there is nothing to show, so the popup is skipped.
        if (menuActionCode.length == 0) {
            return;
        }
        if (menuItems == null || menuItems.length == 0) {
            return;
        }
        // 显示菜单
        PopWindowLogic.getInstance().showMenu(context, view,
                listItemCallback.getBodyView(),
                menuItems, menuActionIcons, (parent, view1, position, id) -> {
                    onInfoflowItemSelected(menuActionCode, entity, menuItemExtras,
                            parent, view1, position, id);
                });
    }

    /**
     * 选中此项
     */
    private void onInfoflowItemSelected(Integer[] menuActionCode,
                                        InfoflowFileEntity infoflowFileEntity,
                                        Object[] menuItemExtras,
                                        AdapterView<?> parent,
                                        View view, int position, long id) {
        BusinessReport.reportMsgActionCode(chatInfo, 14,
                menuActionCode[position]);
        if (infoflowFileEntity != null) {
            // An EappDetail extra sends the action through buildWithHandler with that detail; any
            // other entry uses buildSimple with only the action id.
            if (menuItemExtras[position] instanceof EappDetail) {
                new ChatActionBuilder().buildWithHandler(menuActionCode[position], context,
                        listItemCallback, (EappDetail) menuItemExtras[position]).performAction();
            } else {
                new ChatActionBuilder().buildSimple(menuActionCode[position], context, listItemCallback)
                        .performAction();
            }
        } else {
            // With no file entity, a toast and an error log replace the action; the report above
            // has already been sent.
            Utils.showShortToastResDirect(R.string.fshare_detail_open_fail);
            LogUtil.e(logTag, "ChatListViewAdpater::initRuliuFileListener::" +
                    "ChatListItem::onItemClick::infoflowFileEntity == null");
        }
    }
}
