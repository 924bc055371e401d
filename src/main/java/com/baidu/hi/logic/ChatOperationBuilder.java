/*
 * Collects the entries of a chat operations panel as ListItemEntity objects, each with an
 * operation id string, an icon selector and a label. Callers chain add methods in display order,
 * since each appends to the list and returns the builder, then call build, which stores the list
 * size in the static lastOperationCount and returns the list. getPageCount reads that static
 * count, so it reflects the latest build by any builder, at eight buttons per page. Some entries
 * depend on chatType, a feature switch, remote config or the user's corp role.
 */
package com.baidu.hi.logic;

import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.push.elveren.ElveRenManager;

import account2.AccountManager2;
import app.bot.BotLogic;
import app.channel.CoreChannelApi;
import app.taskflow.TaskFlowUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatOperationBuilder {
    public static final String TAG = "OperationLogic";

    /**
     * Count from the latest build, shared by all builders; it starts at 2, so getPageCount returns
     * 1 before any build.
     */
    public static int lastOperationCount = 2; //操作数量
    public static final int BITS_PER_BYTE = 8; //每页按钮数

    /**
     * Chat kind code that selects which call and file entries addCall and addFile add.
     */
    public final int chatType;
    public final List<ListItemEntity> items;

    public ChatOperationBuilder(int chatType) {
        this.chatType = chatType;
        items = new ArrayList<>();
    }

    /**
     * 获取按钮页数
     *
     * @return 页数
     */
    public static int getPageCount() {
        // Ceiling division of the count by 8: 10 items give (10 - 2) / 8 + 1 = 2 pages, 16 give 2,
        // and 0 gives 0.
        if (lastOperationCount % BITS_PER_BYTE == 0) {
            return lastOperationCount / BITS_PER_BYTE;
        } else if (lastOperationCount % BITS_PER_BYTE > 0) {
            return (lastOperationCount - lastOperationCount % BITS_PER_BYTE) / BITS_PER_BYTE + 1;
        }
        // Reached only when the remainder is negative, that is for a negative count.
        return 0;
    }

    public ChatOperationBuilder addAiBot() {
        // The entry appears only when the command feature is enabled.
        if (BotLogic.getInstance().isCommandFeatureEnabled()) {
            //在聊天界面底部工具弹窗中展示”AI指令“
            GetDynamicConfigStringReply zhResp =
                    CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, ":preference/slash_setting/title/@c");
            GetDynamicConfigStringReply enResp =
                    CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, ":preference/slash_setting/title/@c_en");

            // A missing reply, or an empty title below, falls back to the built-in smart_commands
            // label; when both titles are present they are passed as a pair, first the plain key's
            // value, then the "_en" key's value.
            if (zhResp == null || enResp == null) {
                items.add(new ListItemEntity("-24", R.drawable.chat_operation_ai_bot_selector, R.string.smart_commands));
            } else {
                String zhCmdTitle = zhResp.getValue();
                String engCmdTitle = enResp.getValue();
                if (TextUtils.isEmpty(zhCmdTitle) || TextUtils.isEmpty(engCmdTitle)) {
                    items.add(new ListItemEntity("-24", R.drawable.chat_operation_ai_bot_selector, R.string.smart_commands));
                } else {
                    items.add(new ListItemEntity("-24", R.drawable.chat_operation_ai_bot_selector, zhCmdTitle, engCmdTitle));
                }
            }
        }
        return this;
    }

    public ChatOperationBuilder addCall() {
        // Type 1 adds call id -6, types 2 and 6 add -5, and any other type adds no call entry.
        switch (chatType) {
            case 1:
                items.add(new ListItemEntity("-6", R.drawable.voice_phone_chat_button_selector, R.string.aio_call));
                break;
            case 2:
            case 6:
                items.add(new ListItemEntity("-5", R.drawable.voice_phone_chat_button_selector, R.string.aio_call));
                break;
            default:
                // do none
        }
        return this;
    }

    public ChatOperationBuilder addPhoto() {
        items.add(new ListItemEntity("-1", R.drawable.photo_button_selector, R.string.chat_photohraph));
        return this;
    }

    public ChatOperationBuilder addPicture() {
        items.add(new ListItemEntity("-2", R.drawable.pic_button_selector, R.string.pic));
        return this;
    }

    public ChatOperationBuilder addFile() {
        // Each chat type maps to its own file operation id: 2 to -7, 6 to -8, 1 and 7 to -12,
        // anything else to -9.
        switch (chatType) {
            case 2:
                items.add(new ListItemEntity("-7", R.drawable.file_button_selector, R.string.file));
                break;
            case 6:
                items.add(new ListItemEntity("-8", R.drawable.file_button_selector, R.string.file));
                break;
            case 1:
            case 7:
                items.add(new ListItemEntity("-12", R.drawable.file_button_selector, R.string.file));
                break;
            default:
                items.add(new ListItemEntity("-9", R.drawable.file_button_selector, R.string.file));
        }
        return this;
    }

    public ChatOperationBuilder addLuckyMoney() {
        items.add(new ListItemEntity("-10",
                R.drawable.lucky_money_chat_button_selector, R.string.lucky_money));
        return this;
    }

    public ChatOperationBuilder addTodoShortcut() {
        items.add(new ListItemEntity("-4", R.drawable.todo_button_selector, R.string.create_todo));
        return this;

    }

    public ChatOperationBuilder addVCard() {
        items.add(new ListItemEntity("-11", R.drawable.card_selector, R.string.vcard_op));
        return this;
    }

    /**
     * 加入Tips的添加语音通话
     */
    public ChatOperationBuilder addCallWithTips() {
        // Uses id "0", unlike the negative ids of other entries, and passes a view id to
        // setIconResId.
        ListItemEntity callTips = new ListItemEntity("0", R.drawable.voice_phone_chat_button_selector, R.string.aio_call);
        callTips.setIconResId(R.id.tips_chat_operation_call);
        items.add(callTips);
        return this;
    }

    /**
     * 收据
     */
    public ChatOperationBuilder addReceipt() {
        ListItemEntity receiptDemo = new ListItemEntity("-14", R.drawable.receipt_selector, R.string.receipt_op);
        receiptDemo.setIconResId(R.id.tips_chat_operation_receipt);
        items.add(receiptDemo);
        return this;
    }

    /**
     * 语音输入
     */
    public ChatOperationBuilder addVoiceInput() {
        ListItemEntity voiceTemp = new ListItemEntity("-16", R.drawable.chat_operation_voice_selector, R.string.operation_voice_input);
        voiceTemp.setIconResId(R.id.tips_chat_operation_voice);
        items.add(voiceTemp);
        return this;
    }

    /**
     * 创建文档按钮
     */
    public ChatOperationBuilder addCreateDoc(Chat chat) {
        // Added only when the current user is a corp owner and their user id equals the corp id
        // derived from this chat's id and type.
        if (CorpLogic.getInstance().isCorpOwner() && AccountManager2.getInstance().getUserId() == TaskFlowUtil.getCorpId(chat.getChatImid(), chat.getChatType())) {
            items.add(new ListItemEntity("-22",
                    R.drawable.chat_operation_create_doc_selector, R.string.forward_menu_item_create_doc));
        }
        return this;
    }

    /**
     * 保存动作,务必调用此方法
     *
     * @return 数据
     */
    public List<ListItemEntity> build() {
        // Recording the size here is what updates getPageCount; the builder's own list is
        // returned.
        lastOperationCount = items.size();
        return items;
    }

    public ChatOperationBuilder addCalendar() {
        items.add(new ListItemEntity("-19", R.drawable.chat_operation_calendar_selector, R.string.reserved_conference));
        return this;
    }

    public ChatOperationBuilder addTodo() {
        items.add(new ListItemEntity("-23", R.drawable.chat_operation_todo_selector, R.string.create_todo));
        return this;
    }

    public ChatOperationBuilder addLikeLuckyMoney() {
        items.add(new ListItemEntity("-15",
                R.drawable.like_lucky_money_selector, R.string.lucky_money_type_like_aio));
        return this;
    }

    public ChatOperationBuilder addLocation() {
        items.add(new ListItemEntity("-17",
                R.drawable.chat_operation_location_selector, R.string.operation_send_location));
        return this;
    }

    public ChatOperationBuilder addNote() {
        items.add(new ListItemEntity("-18", R.drawable.chat_operation_note_selector, R.string.notes));
        return this;
    }

    public ChatOperationBuilder addTask() {
        items.add(new ListItemEntity("-21", R.drawable.chat_operation_taskflow_selector, R.string.task));
        return this;
    }

    /**
     * Passes all six values to the ListItemEntity constructor unchanged, with no checks.
     */
    public ChatOperationBuilder addCustom(String operationId, String keyString, String resIdString, String targetActivity, String pluginType, long groupInstanceId) {
        items.add(new ListItemEntity(operationId, keyString, resIdString, targetActivity, pluginType, groupInstanceId));
        return this;
    }

    public ChatOperationBuilder addLiveChat() {
        items.add(new ListItemEntity("-20", R.drawable.chat_operation_live_selector, R.string.live_chat_card));
        return this;
    }
}
