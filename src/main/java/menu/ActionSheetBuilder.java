package menu;

import android.content.Context;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.TranslateLogic;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.entity.EappDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu (action sheet) builder. Each add call appends one entry to the parallel lists
 * of ids, labels, icons, extras and listeners, so index i describes the same item in all of them.
 * The call order is the menu order. The ids are the codes the menu handlers switch on
 * (ChatActionBuilder for message menus, the screen's own switch for the others).
 */
public class ActionSheetBuilder {

    /**
     * Lets a card menu entry take over the click and draw its own title and icon.
     */
    public interface MenuListener {
        /** Returns true when the click is consumed and the default action is skipped. */
        boolean onMenuClick(Context context);

        /** Returns true when the listener has set the title itself. */
        boolean onMenuShown(TextView menuTextView);

        /** Returns true when the listener has loaded the icon itself. */
        boolean onMenuShown(SimpleDraweeView simpleDraweeView);

        /** Adds the entry to builder; returns true when handled. */
        boolean onMenuBuild(ChatInformation ci, ActionSheetBuilder builder);

        ChatInformation getCi();
    }

    // ChatActionBuilder codes
    public static final int FORWARD = 0;
    public static final int COPY = 1;
    public static final int RECALL = 2;
    public static final int REPLY = 3;
    /** Posts the UI event that switches audio to the earpiece (audio mode 1). */
    public static final int TO_EARPIECE = 4;
    /** Posts the UI event that switches audio to the speaker (audio mode 0). */
    public static final int TO_SPEAKER = 5;
    /** Opens the voice message's text page (VoiceAsrManager.openTranslation). */
    public static final int AUDIO_TO_TEXT = 6;
    public static final int SAVE_FILE = 8;
    public static final int SAVE_TO_CLOUD = 9;
    public static final int DELETE = 21;
    public static final int MULTI_SELECT = 23;
    public static final int SAVE_EXPRESSION = 24;
    public static final int FORWARD_MSG = 29;
    public static final int TRANSLATE = 31;
    public static final int SHOW_ORIGINAL = 32;
    public static final int SAVE_TO_NOTES = 34;
    public static final int EDIT_IMAGE = 36;
    public static final int TODO = 37;
    public static final int SELECT_TEXT = 41;
    public static final int SHARE_CHAT = 45;
    public static final int PIN = 48;
    public static final int UNPIN = 49;
    public static final int TASK_FLOW = 51;
    public static final int CONVERT_FILE = 53;
    public static final int SET_TOP_MSG = 54;
    public static final int CANCEL_TOP_MSG = 55;
    public static final int MENU_CALLBACK = 9999;
    /** Above 50, so ChatActionBuilder.buildWithHandler forwards it with its app. */
    public static final int EAPP_EXTENSION = 1000;

    // conversation list and notes codes
    public static final int SET_TOP = 18;
    public static final int CANCEL_TOP = 19;
    public static final int MARK_CONVERSATION_READ = 20;
    public static final int MARK_READ = 26;
    public static final int MARK_UNREAD = 30;
    public static final int CHAT_SOURCE = 40;
    public static final int REORDER = 52;
    public static final int MOVE_TO_FIRST = 56;
    // link and blacklist codes
    public static final int SEND_MAIL = 13;
    public static final int CALL = 15;
    public static final int SEND_SMS = 16;
    public static final int SAVE_CONTACT = 17;
    public static final int REMOVE_FROM_BLACKLIST = 42;

    // items no handler has a case for yet: distinct codes, so a handler ignores them
    public static final int MARK = 60;
    public static final int QUOTE = 61;
    public static final int MORE = 62;
    public static final int SCAN_CODE = 63;
    public static final int LOCATE = 64;
    public static final int REMIND = 65;
    public static final int REVISE = 66;
    public static final int REPORT = 67;

    public final Context context;

    /** Set by setChatInfo/bindChatInfo and the add calls that take one; kept as the items' extra. */
    public ChatInformation chatInfo;

    public final List<String> labels = new ArrayList<>();

    public final List<Integer> ids = new ArrayList<>();

    public final List<Integer> icons = new ArrayList<>();

    public final List<Object> extras = new ArrayList<>();

    public final List<MenuListener> listeners = new ArrayList<>();

    public ActionSheetBuilder(Context context) {
        this.context = context;
    }

    public final ActionSheetBuilder addItem(int id, String label, int icon, Object extra, MenuListener listener) {
        ids.add(id);
        labels.add(label);
        icons.add(icon);
        extras.add(extra);
        listeners.add(listener);
        return this;
    }

    public final ActionSheetBuilder addItem(int id, int labelRes, int icon) {
        return addItem(id, context.getString(labelRes), icon, chatInfo, null);
    }

    public final ActionSheetBuilder addItem(int id, int labelRes, int icon, MenuListener listener) {
        return addItem(id, context.getString(labelRes), icon, listener.getCi(), listener);
    }

    public ActionSheetBuilder setChatInfo(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
        return this;
    }

    /**
     * Drops entries whose id is already in the menu (the first one stays), so an action is never
     * offered twice.
     */
    public ActionSheetBuilder build() {
        for (int i = ids.size() - 1; i > 0; i--) {
            if (ids.indexOf(ids.get(i)) < i) {
                ids.remove(i);
                labels.remove(i);
                icons.remove(i);
                extras.remove(i);
                listeners.remove(i);
            }
        }
        return this;
    }

    // message menus

    public ActionSheetBuilder addReply(ChatInformation chatInfo) {
        setChatInfo(chatInfo);
        return addItem(REPLY, R.string.reply, R.drawable.menu_edit);
    }

    public ActionSheetBuilder addReply(MenuListener listener) {
        return addItem(REPLY, R.string.reply, R.drawable.menu_edit, listener);
    }

    public ActionSheetBuilder addForward() {
        return addItem(FORWARD, R.string.long_click_items_forward, R.drawable.share_menu);
    }

    /** Code 29 hands the listener to ForwardMsgListener. */
    public ActionSheetBuilder addForward(MenuListener listener) {
        return addItem(FORWARD_MSG, R.string.long_click_items_forward, R.drawable.share_menu, listener);
    }

    /** Code 29: ForwardMsgListener in chat menus, the forward case of the file list. */
    public ActionSheetBuilder addForwardItem() {
        return addItem(FORWARD_MSG, R.string.long_click_items_forward, R.drawable.share_menu);
    }

    public ActionSheetBuilder addRecall() {
        return addItem(RECALL, R.string.action_recall, R.drawable.menu_quit_topic);
    }

    public ActionSheetBuilder addDelete() {
        return addItem(DELETE, R.string.msg_delete, R.drawable.menu_delete_friend);
    }

    public ActionSheetBuilder addDeleteItem() {
        return addItem(DELETE, R.string.button_delete, R.drawable.menu_delete_friend);
    }

    public ActionSheetBuilder addMultiSelect() {
        return addItem(MULTI_SELECT, R.string.action_sheet_multi_select, R.drawable.check_button_selector);
    }

    public ActionSheetBuilder addMultiSelect(MenuListener listener) {
        return addItem(MULTI_SELECT, R.string.action_sheet_multi_select, R.drawable.check_button_selector, listener);
    }

    public ActionSheetBuilder addCopy() {
        return addItem(COPY, R.string.long_click_items_copy, R.drawable.long_click_menu_copy);
    }

    public ActionSheetBuilder addSelectTextItem() {
        return addItem(SELECT_TEXT, R.string.select_all, R.drawable.copy_menu);
    }

    public ActionSheetBuilder addTodo(ChatInformation chatInfo) {
        setChatInfo(chatInfo);
        return addItem(TODO, R.string.todo, R.drawable.chat_operation_todo_selector);
    }

    /** The message operation buttons: to-do and task flow. */
    public ActionSheetBuilder addMessageActionItems(ChatInformation chatInfo) {
        return addTodo(chatInfo).addItem(TASK_FLOW, R.string.task_flow, R.drawable.chat_operation_taskflow_selector);
    }

    public ActionSheetBuilder addTaskflow(MenuListener listener) {
        return addItem(TASK_FLOW, R.string.task_flow, R.drawable.chat_operation_taskflow_selector, listener);
    }

    public ActionSheetBuilder addTopMsg(MenuListener listener) {
        return addItem(SET_TOP_MSG, R.string.top_msg_sys_msg_stick_to_top, R.drawable.group_operate_pin, listener);
    }

    /** A card's own entry; its listener does the click (code 9999). */
    public ActionSheetBuilder addCustomMenu(MenuListener listener) {
        return addItem(MENU_CALLBACK, R.string.more, R.drawable.hi_app_title_menu_more, listener);
    }

    public ActionSheetBuilder addPin() {
        return addItem(PIN, R.string.group_info_operate_pin, R.drawable.group_operate_pin);
    }

    public ActionSheetBuilder addUnpin() {
        return addItem(UNPIN, R.string.un_pin_msg_remove, R.drawable.group_operate_pin);
    }

    /** Saves the message to notes (code 34). */
    public ActionSheetBuilder addFavorite(ChatInformation chatInfo) {
        setChatInfo(chatInfo);
        return addItem(SAVE_TO_NOTES, R.string.add_notes, R.drawable.chat_operation_note_selector);
    }

    public ActionSheetBuilder addCollectItem() {
        return addItem(SAVE_TO_NOTES, R.string.add_notes, R.drawable.chat_operation_note_selector);
    }

    public ActionSheetBuilder addTranslateItem() {
        return addItem(TRANSLATE, R.string.s14_translate, R.drawable.audio_send_mode_text);
    }

    /**
     * A text message TranslateLogic redraws with its translation: show original while the
     * translation is shown, else translate.
     */
    public ActionSheetBuilder addTranslateItem(ChatInformation chatInfo) {
        setChatInfo(chatInfo);
        if (!TranslateLogic.getInstance().isTranslatable(chatInfo)) {
            return this;
        }
        return chatInfo.isTranslate()
                ? addItem(SHOW_ORIGINAL, R.string.s14_show_original, R.drawable.audio_send_mode_text)
                : addTranslateItem();
    }

    public ActionSheetBuilder addQuoteItem() {
        return addItem(QUOTE, R.string.quote, R.drawable.menu_edit);
    }

    public ActionSheetBuilder addQuoteItem(ChatInformation chatInfo) {
        setChatInfo(chatInfo);
        return addQuoteItem();
    }

    public ActionSheetBuilder addMark() {
        return addItem(MARK, R.string.record_mark, R.drawable.ic_follow_star);
    }

    public ActionSheetBuilder addMoreItem() {
        return addItem(MORE, R.string.more, R.drawable.hi_app_title_menu_more);
    }

    public ActionSheetBuilder addReportOption() {
        return addItem(REPORT, R.string.vcard_report, R.drawable.report_menu);
    }

    public ActionSheetBuilder addRemind(ChatInformation chatInfo) {
        setChatInfo(chatInfo);
        return addItem(REMIND, R.string.set_remind_time, R.drawable.chat_operation_calendar_selector);
    }

    public ActionSheetBuilder addRevise() {
        return addItem(REVISE, R.string.cface_manage_edit, R.drawable.menu_edit);
    }

    /** Shares the chat (code 45). */
    public ActionSheetBuilder addShareItem() {
        return addItem(SHARE_CHAT, R.string.vcard_share, R.drawable.share_menu);
    }

    /** A share message's forward options: forward it, and share it on. */
    public ActionSheetBuilder addShareOptions() {
        return addForward().addShareItem();
    }

    /** Owners of a corp may turn a message into a task flow. */
    public ActionSheetBuilder addCorpAction() {
        return addItem(TASK_FLOW, R.string.task_flow, R.drawable.chat_operation_taskflow_selector);
    }

    // images, expressions, files, audio

    public ActionSheetBuilder addSave() {
        return addItem(SAVE_EXPRESSION, R.string.chat_preview_image_menu_items_save_to_sticker, R.drawable.menu_save_card);
    }

    public ActionSheetBuilder addSaveImageItem() {
        return addItem(SAVE_FILE, R.string.chat_preview_image_menu_items_save, R.drawable.menu_save_card);
    }

    public ActionSheetBuilder addScanCodeItem() {
        return addItem(SCAN_CODE, R.string.chat_preview_image_menu_items_scan_qacode, R.drawable.menu_code_scan_ab);
    }

    public ActionSheetBuilder addEditImageItem() {
        return addItem(EDIT_IMAGE, R.string.chat_preview_image_menu_items_edit, R.drawable.menu_edit);
    }

    public ActionSheetBuilder addLocateItem() {
        return addItem(LOCATE, R.string.location_detail, R.drawable.chat_operation_location_selector);
    }

    public ActionSheetBuilder addStar() {
        return addItem(SAVE_TO_NOTES, R.string.add_notes, R.drawable.ic_follow_star);
    }

    public ActionSheetBuilder addCloud() {
        return addItem(SAVE_TO_CLOUD, R.string.office_share_to_ecloud, R.drawable.share_to_ecloud_menu);
    }

    public ActionSheetBuilder addConvert() {
        return addItem(CONVERT_FILE, R.string.forward_menu_item_create_online_doc, R.drawable.menu_other_app);
    }

    public ActionSheetBuilder addSaveToFile() {
        return addItem(SAVE_FILE, R.string.custom_dialog_function_save, R.drawable.menu_save_card);
    }

    /** Offered in speaker mode (audio mode 0): switches to the earpiece. */
    public ActionSheetBuilder addSpeakerMode() {
        return addItem(TO_EARPIECE, R.string.common_system_earpiece, R.drawable.earpiece_selector);
    }

    /** Offered in earpiece mode: switches to the speaker. */
    public ActionSheetBuilder addEarpieceMode() {
        return addItem(TO_SPEAKER, R.string.common_system_speaker, R.drawable.icon_audio_speaker1);
    }

    public ActionSheetBuilder addVoiceToText() {
        return addItem(AUDIO_TO_TEXT, R.string.translate2text_menutitle_word, R.drawable.audio_send_mode_text);
    }

    /**
     * An app's message menu extension. Its app rides along as extra, so the click goes through
     * ChatActionBuilder.buildWithHandler; an app no longer known keeps the chat info instead.
     */
    public ActionSheetBuilder addEappExtension(EappExtensionEntity extension, String name) {
        EappDetail eapp = EappLogic.getInstance().getEappFromCache(extension.getAgentId(),
                AccountManager2.getInstance().getUserId());
        return addItem(EAPP_EXTENSION, name, R.drawable.menu_other_app, eapp != null ? eapp : chatInfo, null);
    }

    // conversation list, notes, files, links

    public ActionSheetBuilder addSetTopItem() {
        return addItem(SET_TOP, R.string.top_msg_sys_msg_stick_to_top, R.drawable.group_operate_pin);
    }

    public ActionSheetBuilder addCancelTopItem() {
        return addItem(CANCEL_TOP, R.string.top_msg_remove_top_msg_title, R.drawable.group_operate_pin);
    }

    public ActionSheetBuilder addMarkReadItem() {
        return addItem(MARK_READ, R.string.action_sheet_mark_read, R.drawable.copy_menu);
    }

    public ActionSheetBuilder addMarkUnreadItem() {
        return addItem(MARK_UNREAD, R.string.action_sheet_mark_unread, R.drawable.copy_menu);
    }

    public ActionSheetBuilder addMoveToFirstItem() {
        return addItem(MOVE_TO_FIRST, R.string.action_sheet_move_to_first, R.drawable.group_operate_pin);
    }

    public ActionSheetBuilder addReorderItem() {
        return addItem(REORDER, R.string.action_sheet_reorder, R.drawable.menu_edit);
    }

    public ActionSheetBuilder addChatSourceItem() {
        return addItem(CHAT_SOURCE, R.string.roam_msg_search_related_msg_origin, R.drawable.chat_operation_note_selector);
    }

    /** The item every public account box entry has: read the conversation. */
    public ActionSheetBuilder addBaseItems() {
        return addItem(MARK_CONVERSATION_READ, R.string.read_all, R.drawable.copy_menu);
    }

    public ActionSheetBuilder initMenus() {
        return addItem(DELETE, R.string.fshare_button_retry, R.drawable.refresh_menu);
    }

    public ActionSheetBuilder prepareItems() {
        return addItem(REMOVE_FROM_BLACKLIST, R.string.remove_from_blacklist, R.drawable.menu_block_friend);
    }

    public ActionSheetBuilder addMail() {
        return addItem(SEND_MAIL, R.string.email_detail, R.drawable.share_menu);
    }

    public ActionSheetBuilder addCall() {
        return addItem(CALL, R.string.call, R.drawable.icon_more_menu_dial_selector);
    }

    public ActionSheetBuilder addSms() {
        return addItem(SEND_SMS, R.string.action_sheet_send_sms, R.drawable.share_menu);
    }

    public ActionSheetBuilder addSaveContact() {
        return addItem(SAVE_CONTACT, R.string.vcard_export, R.drawable.menu_save_card);
    }

    // the aligned arrays, under the names their callers use

    public String[] getLabels() {
        return labels.toArray(new String[0]);
    }

    public Integer[] getActionIds() {
        return ids.toArray(new Integer[0]);
    }

    public Integer[] getIconIds() {
        return icons.toArray(new Integer[0]);
    }

    public Object[] getExtraInfo() {
        return extras.toArray();
    }

    public MenuListener[] getListeners() {
        return listeners.toArray(new MenuListener[0]);
    }
}
