/*
 * Drives a bot command menu shown above the chat editor, shown only to users whom CorpLogic
 * reports as corp managers. Editor changes enter through onEditorTextChanged, which either shows
 * one robot's commands when the text is exactly a single @ mention, or hands the text to
 * updateCommands. updateCommands fetches bot menus asynchronously, and showCommands then displays
 * them all for a bare "/" or a pinyin-filtered subset for longer input. The menu view is inflated
 * from a ViewStub on first use and reused afterwards, with a null botMenuStub marking "not yet
 * inflated". handleTouch forwards touches outside the editor to the menu.
 */
package com.baidu.hi.presenter;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.bot.BotMenuContainerView;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.BotMenuEntity;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.utils.UserImageSpan;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.ChatEditText;
import app.bot.BotLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BotCommandPresenter {

    public static final String TAG = "BotCommandPresenter";

    public final Chat chat;
    public ViewStub botMenuStub;
    public BotMenuContainerView menuContainer;
    /**
     * Checked only by onEditorTextChanged; updateCommands called directly ignores it.
     */
    public boolean enabled;

    public BotCommandPresenter(Chat chat) {
        this.chat = chat;
    }

    /**
     * Runs as the getBotMenus callback; an empty result returns without touching visibility, so a
     * menu already shown stays as it was.
     */
    private void showCommands(long chatId, int chatType, String keywords, int source, List<BotMenuEntity> result) {
        if (result.isEmpty()) {
            return;
        }
        // Inflating a ViewStub works once, so the stub reference doubles as the flag that the
        // container already exists.
        if (null == botMenuStub) {
            botMenuStub = chat.findViewById(R.id.chat_bot_menu);
            menuContainer = botMenuStub.inflate().findViewById(R.id.container_view);
        }
        menuContainer.setChatIdAndChatType(chatId, chatType);
        // A lone "/" has nothing to filter by, so every menu is sent unfiltered; each time the
        // menu is shown a report event is sent with the source.
        if ("/".equals(keywords)) {
            showMenu();
            menuContainer.sendBotDataToFlutter(result, source);
            SoBigDataReport.builder("10002.13.1").put("source", source).send();
        } else {
            List<BotMenuEntity> filteredResult = filterCommands(result, keywords);
            if (filteredResult.isEmpty()) {
                hideMenu();
            } else {
                showMenu();
                menuContainer.sendBotDataToFlutter(filteredResult, source);
                SoBigDataReport.builder("10002.13.1").put("source", source).send();
            }
        }
    }

    public void hideMenu() {
        if (null != menuContainer) {
            menuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Touches inside the editor's visible rectangle are dropped so typing is not also delivered to
     * the menu; everything else reaches the menu only once it has been inflated.
     */
    public void handleTouch(MotionEvent event, ChatEditText editText) {
        Rect rect = new Rect();
        editText.getGlobalVisibleRect(rect);
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            return;
        }
        if (null != menuContainer) {
            menuContainer.dispatchTouch(event);
        }
    }

    /**
     * Expects keywords to start with "/", which is stripped; a remainder over 50 chars yields an
     * empty list.
     */
    public final List<BotMenuEntity> filterCommands(List<BotMenuEntity> botMenus, String keywords) {
        String content = keywords.substring(1);
        if (content.length() > 50) {
            return Collections.EMPTY_LIST;
        }
        // The remainder becomes a zero-terminated code point array, e.g. "/ab" gives {97, 98, 0,
        // ...}; at most 50 code points fit, so the terminator at index i is always in bounds.
        int[] input = new int[51];
        int i = 0;
        for (int pos = 0; pos < content.length() && i < 51; i++) {
            int unicode = content.codePointAt(pos);
            input[i] = unicode;
            pos += Character.charCount(unicode);
        }
        input[i] = 0;
        // One scratch buffer, passed to the matcher for every command and reused across them.
        byte[] out = new byte[input.length-1];
        List<BotMenuEntity> filteredMenus = new ArrayList<>();
        for (BotMenuEntity botMenu : botMenus) {
            List<BotMenuEntity.BotCommand> filteredCommands = null;
            for (BotMenuEntity.BotCommand command : botMenu.getCommands()) {
                int match = PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(command.getName()), input, out);
                if (match != 0) {
                    if (filteredCommands == null) {
                        filteredCommands = new ArrayList<>();
                    }
                    filteredCommands.add(command);
                }
            }
            // Menus with no matching command are dropped; a kept menu is a new entity holding only
            // the type and the matching commands, not the original's other fields.
            if (filteredCommands != null && !filteredCommands.isEmpty()) {
                BotMenuEntity filteredMenu = new BotMenuEntity();
                filteredMenu.setType(botMenu.getType());
                filteredMenu.setCommands(filteredCommands);
                filteredMenus.add(filteredMenu);
            }
        }
        return filteredMenus;
    }

    public void onEditorTextChanged(long chatId, int chatType, Editable editable) {
        if (!enabled) {
            return;
        }
        if (null == editable) {
            return;
        }
        if (!CorpLogic.getInstance().isCorpManager()) {
            return;
        }
        UserImageSpan[] spans = editable.getSpans(0, editable.length(), UserImageSpan.class);
        final String text = editable.toString().trim();
        // Applies only when the trimmed text starts with "@" and holds exactly one mention span;
        // otherwise the text goes down the "/" path.
        if (text.startsWith("@") && spans != null && spans.length == 1) {
            LogUtil.d(TAG, "showBotCommandView:" + spans[0].getText() + ", " + text);
            //只有一个@ ，输入的内容是@机器人, 则显示机器人菜单
            if (!text.equals(spans[0].getText())) {
                hideMenu();
                return;
            }
            List<BotMenuEntity.BotCommand> commands = BotLogic.getInstance().getRobotCommands(chatId, spans[0].getImId());
            // No commands for this robot leaves the menu's visibility unchanged.
            if (commands.isEmpty()) {
                return;
            }
            List<BotMenuEntity> filteredResult = new ArrayList<>();
            BotMenuEntity botMenu = new BotMenuEntity();
            botMenu.setCommands(commands);
            // The single menu is built with type 2 and source 1, and source 1 is also what is sent
            // and reported here, unlike the source 2 used for "/" input below.
            botMenu.setType(2);
            botMenu.setSource(1);
            filteredResult.add(botMenu);
            if (null == botMenuStub) {
                botMenuStub = chat.findViewById(R.id.chat_bot_menu);
                menuContainer = botMenuStub.inflate().findViewById(R.id.container_view);
            }
            menuContainer.setChatIdAndChatType(chatId, chatType);
            showMenu();
            menuContainer.sendBotDataToFlutter(filteredResult, 1);
            SoBigDataReport.builder("10002.13.1").put("source", 1).send();
            return;
        }
        updateCommands(chatId, chatType, editable.toString(), 2);
    }

    public void updateCommands(long chatId, int chatType, String keywords, int source) {
        // Hiding happens before the manager check, so non-command text closes the menu for any
        // user.
        if (TextUtils.isEmpty(keywords) || !keywords.startsWith("/")) {
            hideMenu();
            return;
        }
        if (!CorpLogic.getInstance().isCorpManager()) {
            return;
        }
        LogUtil.w(TAG, "showBotCommandView: chatId=" + chatId + ", chatType=" + chatType + ", keywords=" + keywords);
        BotLogic.getInstance().getBotMenus(chatId, chatType, result -> showCommands(chatId, chatType, keywords, source, result));
    }

    public final void showMenu() {
        if (null != menuContainer) {
            menuContainer.setVisibility(View.VISIBLE);
        }
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }
}
