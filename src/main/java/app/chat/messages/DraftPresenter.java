/*
 * Keeps the chat input box's text as a draft stored on the cached conversation, and inserts
 * @-mention spans picked in a contact selector activity. Restoring looks the conversation up on a
 * worker thread, builds emoji, mention, robot and receipt-hint spans, and applies them through
 * DraftView on the UI thread. Saving turns the editor content back into raw text and writes it on
 * a worker. The fields cursorPos, fromIcon, hasIntentResult and suppressAt carry state from a
 * typed '@' or icon tap, through the selector result in onSelectionResult, to the next cursor
 * placement. restored and draftApplied tell callers when a restore has finished and when a
 * programmatic setDraftContent is running.
 */
package app.chat.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ContactsSelectGroupAt;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.ConversationSyncLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;

import app.store.ExpressionParser;
import app.receipt.Log2;

import java.util.List;

/**
 * 输入框草稿的中转类，承载了所有关于草稿的逻辑，如：{@link #restoreDraftInBackground(long, int, int)} 。
 * 适配层面，对外暴漏{@link DraftView}接口, 对内暴漏所有草稿操作的API。
 */
public class DraftPresenter {

    public static final String TAG = "DraftPresenter";

    /**
     * Insertion offset in the editor, shared by restore, mention insertion and receipt-prefix
     * handling; it shifts by the prefix length whenever the prefix is added or removed.
     */
    public int cursorPos;
    public long syncKey;
    /**
     * True when the selector was opened from the @ icon rather than by a typed '@'. It decides
     * whether a selected mention is inserted at the cursor or replaces the character there.
     */
    public boolean fromIcon;
    /**
     * Set when a selector result arrives so the next buildDraftCursor keeps cursorPos instead of
     * searching the text; applyDraft clears it again.
     */
    public boolean hasIntentResult;

    public volatile boolean restored;    // false while a restored draft is being applied.
    public volatile boolean suppressAt;  // stop catch at-event before steady setup.
    public CharSequence pendingDraft;    // text set via setPendingDraft, applied on restore.

    /**
     * False only while applyDraft or onAtSelectRequest is inside setDraftContent; callers read it
     * through isDraftApplied.
     */
    public boolean draftApplied;

    /**
     * Also cast to Chat or Activity when the selector is opened, so the instance passed in must be
     * an activity implementing this interface.
     */
    public final DraftView view;

    public interface DraftView {

        /**
         * hide the IME if has one.
         */
        void hideInput();

        /**
         * toggle SoftKeyboard
         */
        void toggleSoftKeyboard();

        /**
         * @return Editable content in the input panel.
         */
        Editable getEnteredContent();

        /**
         * apply draft content to view.
         *
         * @param content char sequence.
         * @param cursor  offset of the text cursor.
         */
        void setDraftContent(CharSequence content, int cursor);

        /**
         * When true, the draft flows leave the soft keyboard alone instead of toggling it.
         */
        boolean inputViaAudio();

        /**
         * toggle SoftKeyboard with kps conflict
         */
        void toggleSoftKeyboardWithKpsConflict();
    }

    public DraftPresenter(DraftView view) {
        this.view = view;
    }

    /**
     * Restore draft cache asynchronously.
     */
    @MainThread
    public void restoreDraftInBackground(final long imid, final int chatType, final int cursor) {
        // The conversation lookup runs on the worker; span building and applyDraft are then posted
        // back to the UI thread.
        TaskExecutor.getInstance().execute(() -> restoreDraft(imid, chatType, cursor));
    }

    /**
     * @see #restoreDraftInBackground(long, int, int)
     */
    private void restoreDraft(long imid, final int chatType, final int cursor) {
        LogUtil.w(TAG, "restoreDraftFromCache start: " + imid);

        Conversation conversation = ConversationCache.getInstance().getConversation(imid, chatType, true);
        // A missing conversation still sets restored to true, so isRestored reports completion
        // even though no draft was applied.
        if (conversation == null) {
            LogUtil.e(TAG, "Can not find conversation, something goes wrong! " + imid);
            restored = true;
            return;
        }

        HiApplication.getInstance().runOnUIThread(() -> applyDraft(buildDraftText(conversation, imid, chatType, cursor), chatType));
    }

    /**
     * should invoke on WORKER THREAD in background.
     *
     * @param rawText the content including '@[uk]' element(s).
     */
    public static void saveDraft(long imid, int chatType, String rawText, boolean receiptHint, long lastReadTime) {
        Conversation conversation = ConversationCache.getInstance().getConversation(imid, chatType, true);
        if (conversation == null) {
            LogUtil.e(TAG, "Can not find conversation, something goes wrong! " + imid);
            return;
        }
        // Writes only when the text or the receipt flag changed, updating the cached object in
        // place and having the sync logic persist the same values asynchronously. An empty draft
        // resets the cached last read time to 0.
        if (!TextUtils.equals(conversation.getDraftSnippet(), rawText) || conversation.hasReceiptHintFlag() != receiptHint) {
            LogUtil.w(TAG, "draft changed, toggle save");
            conversation.setDraftSnippet(rawText);
            conversation.setReceiptHint(receiptHint);
            conversation.setLastReadTime(TextUtils.isEmpty(rawText) ? 0 : lastReadTime);
            ConversationSyncLogic.getInstance().updateConversationAsync(imid, chatType, rawText, receiptHint, lastReadTime, false);
        }
    }

    /**
     * An edit that leaves no receipt-hint span also drops the from-icon state.
     */
    public void onInputChanged(Editable editable) {
        if (!ReceiptHintSpans.containsReceiptSpan(editable)) {
            clearFromIcon();
        }
    }

    /**
     * apply draft to the view on main-thread.
     *
     * @see #restoreDraft(long, int, int)
     * @see #setPendingDraft(CharSequence)
     */
    private void applyDraft(SpannableStringBuilder content, int chatType) {

        if (view != null) {
            // restored stays false and onAtTyped is blocked while the content is set, so this
            // programmatic edit cannot open the selector.
            restored = false;
            suppressAt = true;
            // A stored draft, or an icon-triggered restore even with empty text, takes precedence
            // over pendingDraft; otherwise pendingDraft is applied in the else branch.
            if (!TextUtils.isEmpty(content) || fromIcon) {
                // Clamps an out-of-range cursor to the end; for example cursorPos 12 with 5
                // characters becomes 5.
                if (cursorPos < 0 || cursorPos > content.length()) {
                    cursorPos = content.length();
                }
                draftApplied = false;
                view.setDraftContent(content, buildDraftCursor(content.toString()));
                // Cleared after use so later restores fall back to the '：\n' rule in
                // buildDraftCursor.
                hasIntentResult = false;
                draftApplied = true;
                if (!view.inputViaAudio()) {
                    view.toggleSoftKeyboard();
                }
                if (!TextUtils.isEmpty(pendingDraft)) {
                    // a draft is already shown, so the pending text goes to the clipboard.
                    CharSequence pending = pendingDraft;
                    pendingDraft = null;
                    Utils.showErrorToastRes(R.string.chat_draft_copy_to_clipboard);
                    CommonUtil.copyToClipboard(HiApplication.context, pending);
                }
            } else {
                if (!TextUtils.isEmpty(pendingDraft)) {
                    // no draft: apply the pending text instead.
                    view.setDraftContent(pendingDraft, buildDraftCursor(pendingDraft.toString()));
                    pendingDraft = null;
                    if (!view.inputViaAudio()) {
                        view.toggleSoftKeyboard();
                    }
                } else if (TextUtils.isEmpty(content) && !view.inputViaAudio()) {
                    view.hideInput();
                }
            }
        }
        // After a restore, @ detection stays blocked for every chat type except 2 and 6, the only
        // types onAtTyped acts on. restored is set last, also when view is null.
        suppressAt = chatType != 2 && chatType != 6;
        restored = true;
    }

    /**
     * Turns the stored raw snippet into display text. Emoji spans come first, then @[id] mentions
     * resolved with groupId and chatType, then robot spans, then the receipt-hint prefix if the
     * conversation's flag is set. A null snippet yields an empty builder, which can still receive
     * the prefix; cursor is passed only to the emoji parser.
     */
    @NonNull
    public final SpannableStringBuilder buildDraftText(Conversation conversation, long groupId, int chatType, int cursor) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (conversation.getDraftSnippet() != null) {
            content = (SpannableStringBuilder) ExpressionParser.getInstance().buildEmojiSpans(conversation.getDraftSnippet(), cursor);
            content = GroupAtUtil.buildAtSpannable(HiApplication.context, content, chatType, groupId);
            content = GroupAtUtil.buildRobotSpannable(HiApplication.context, content);
        }
        if (conversation.hasReceiptHintFlag()) {
            prependReceiptPrefix(true, content);
        }
        return content;
    }

    /**
     * Adds or removes the receipt-hint prefix at offset 0 and shifts cursorPos by its length so
     * the cursor stays on the same character. Adding is skipped when the span already exists, and
     * removing happens only when it does; content must be a SpannableStringBuilder. Example with a
     * 4-character prefix: non-empty text, cursorPos 3 gives 7; empty text gives 4.
     */
    public final void prependReceiptPrefix(boolean prepend, CharSequence content) {
        final CharSequence prefix = ReceiptHintSpans.buildReceiptHint(HiApplication.context);
        if (prepend) {
            if (!ReceiptHintSpans.containsReceiptSpan(content)) {
                cursorPos = TextUtils.isEmpty(content) ? prefix.length() : cursorPos + prefix.length();
                ((SpannableStringBuilder) content).insert(0, prefix);
            }
        } else if (ReceiptHintSpans.containsReceiptSpan(content)) {
            cursorPos -= prefix.length();
            ((SpannableStringBuilder) content).delete(0, prefix.length());
        }
    }

    public final int buildDraftCursor(String localText) {
        if (hasIntentResult) {
            return cursorPos;
        }
        // place the cursor after the first "：\n", else at the end of the text.
        int index = localText.indexOf("：\n");
        // Example: for "Re：\nhi" indexOf returns 2, so the cursor goes to 4, after the colon and
        // the newline. Text without "：\n" puts the cursor at the end.
        return index == -1 ? localText.length() : index + 2;
    }

    /**
     * A tap on the editor re-enables @ detection, which applyDraft or the selector flow may have
     * left blocked.
     */
    public void onEditorClick(EditText editText) {
        suppressAt = false;
        if (view != null && !TextUtils.isEmpty(editText.getText())) {
            // re-open the soft keyboard when the editor has text.
            if (!view.inputViaAudio()) {
                view.toggleSoftKeyboard();
            }
        }
    }

    /**
     * Handles the selector's result. It adds or removes the receipt prefix, inserts an @-all
     * mention and one mention per selected id at cursorPos, and leaves cursorPos after the last
     * insert. A null intent means nothing was chosen; for a typed '@' the cursor then steps past
     * that '@'. Edits go into SpannableStringBuilder.valueOf of the entered content, which is the
     * same object when that content already is a SpannableStringBuilder.
     */
    public void onSelectionResult(long imid, int chatType, Intent data) {
        hasIntentResult = true;
        if (data == null) {
            if (!fromIcon) {
                ++cursorPos;
            }
            fromIcon = false;
            return;
        }
        if (view == null) {
            return;
        }

        SpannableStringBuilder allAtsb = SpannableStringBuilder.valueOf(view.getEnteredContent());

        Bundle bundle = data.getExtras();
        if (bundle != null) {
            boolean isReceipt = bundle.getBoolean("isReceipt");
            fromIcon = bundle.getBoolean("isFromIcon");
            boolean isReceiptCanceled = bundle.getBoolean("isReceiptCanceled");
            boolean isAtAll = bundle.getBoolean("isAtAll");
            long atAllCount = bundle.getLong("selectedAtAllId", 0);
            long[] ids = bundle.getLongArray("selectedIds");

            if (ids == null || ids.length == 0) {
                ids = new long[0];
            }
            prependReceiptPrefix(isReceipt && !isReceiptCanceled, allAtsb);
            String receiptHintForEditCursor = HiApplication.context.getString(R.string.receipt_msg_in_edittext);
            int receiptHintSize = receiptHintForEditCursor.length();
            // With the receipt flag and the cursor at 0, the cursor moves just past the hint,
            // measured by the length of the receipt_msg_in_edittext string.
            if (isReceipt && cursorPos == 0) {
                cursorPos = receiptHintSize;
            }

            // The @-all mention is built from selectedAtAllId. From the icon it is inserted at the
            // cursor; after a typed '@' it replaces one character at the cursor. A cursor at the
            // very end first steps back one so there is a character to replace. Example: "hi @"
            // with cursorPos 4 becomes 3, and the '@' at 3 is replaced.
            if (isAtAll && allAtsb.length() >= cursorPos) {
                Log2.error(TAG, "RECEIPT::restoreDraftFromCache:: setp 1");
                String content = "@[" + atAllCount + "] ";
                CharSequence subSpanBuffer = GroupAtUtil.buildAtSpannable(HiApplication.context, content, chatType, imid);
                if (fromIcon) {
                    allAtsb.insert(cursorPos, subSpanBuffer);
                } else {
                    if (cursorPos == allAtsb.length()) {
                        cursorPos--;
                    }
                    if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    allAtsb.replace(cursorPos, cursorPos + 1, subSpanBuffer);
                }
                cursorPos = cursorPos + subSpanBuffer.length();
            }

            // With no selected ids the cursor still advances by one, as in the null-intent case.
            if (ids.length == 0) {
                cursorPos++;
            }

            // Each id becomes an '@[id] ' mention span that replaces one '@' at the cursor. The
            // first id after a typed '@' reuses that character; any other id, or the first after
            // an @-all or icon tap, inserts its own '@' to replace. The replacement is skipped
            // when no character exists at cursorPos.
            for (int i = 0; i < ids.length; i++) {
                Log2.error(TAG, "RECEIPT::restoreDraftFromCache:: setp 2");
                if (i != 0 || isAtAll || fromIcon) {
                    allAtsb.insert(cursorPos, "@");
                }
                String content = "@[" + ids[i] + "] ";
                CharSequence subSpanBuffer;
                if (allAtsb.length() >= cursorPos + 1) {
                    subSpanBuffer = GroupAtUtil.buildAtSpannable(HiApplication.context, content, chatType, imid);
                    allAtsb.replace(cursorPos, cursorPos + 1, subSpanBuffer);
                    cursorPos = cursorPos + subSpanBuffer.length();
                }
            }
            // Only the typed-'@' flow brings the keyboard back here.
            if (!fromIcon) {
                view.toggleSoftKeyboard();
            }
        }
    }

    /**
     * Icon tap for @. For chat types 2 and 6 it sets cursorPos to the last character's index, or 0
     * for empty text. It refuses with a toast above 50 existing mentions; otherwise it opens the
     * selector, which then overwrites cursorPos with the caller's value because fromIcon is true.
     * Other types toggle the keyboard when a receipt span exists, or else prefix the
     * emoji-converted text and set it with the caret at the end.
     */
    public void onAtSelectRequest(long imid, int chatType, CharSequence content, int cursorPos){
        fromIcon = true;
        if (chatType == 2 || chatType == 6) {
            this.cursorPos = content.length() == 0 ? 0 : content.length() - 1;

            List<Long> atIds = GroupAtUtil.getMentionedIds(content);
            if (atIds.size() > 50) {
                Utils.showErrorToastRes(R.string.group_at_input_over_limit);
                return;
            }

            suppressAt = true;
            openGroupAtSelector(
                    (Chat) view,
                    imid, chatType, true,
                    ReceiptHintSpans.containsReceiptSpan(content),
                    atIds, cursorPos);
        } else {
            // not a group chat: no @ selector.
            if (ReceiptHintSpans.containsReceiptSpan(content)) {
                view.toggleSoftKeyboardWithKpsConflict();
            } else {
                content = ExpressionParser.getInstance().toSpannable(content);
                prependReceiptPrefix(true, content);
                int caret = content.length();
                draftApplied = false;
                view.setDraftContent(content, caret);
                draftApplied = true;
            }
        }

    }

    /**
     * this method to dispatch at-event, aka '@'-char typed.
     */
    public void onAtTyped(long imid, int chatType, CharSequence content, int start, int count, int before, int actionEditTextId) {
        // Proceeds only when count is 0 and before is positive. The character checked is at start
        // + before - 1; for example start 5, before 1 checks index 5.
        if (count != 0) {
            return;
        }

        if (chatType == 2 || chatType == 6) {
            if (suppressAt) {
                return;
            }
            if (before <= 0) {
                return;
            }

            this.cursorPos = start + before - 1;

            // Both the ASCII '@' and the full-width '＠' count as a typed at-sign.
            if (content == null
                    || (content.charAt(this.cursorPos) != '@' && content.charAt(this.cursorPos) != '＠')) {
                return;
            }
            if (this.cursorPos - 1 >= 0) {
                // skip when the '@' follows a letter, digit or '_'.
                char preChar = content.charAt(this.cursorPos - 1);
                if (Character.isDigit(preChar)
                        || (preChar <= 'z' && preChar >= 'a')
                        || (preChar <= 'Z' && preChar >= 'A')
                        || ('_' == preChar)) {
                    return;
                }
            }

            // More than 50 ids already mentioned in the text blocks the selector with a toast.
            List<Long> atIds = GroupAtUtil.getMentionedIds(content);
            if (atIds.size() > 50) {
                Utils.showErrorToastRes(R.string.group_at_input_over_limit);
                return;
            }

            // Stays true until onEditorClick or a restore resets it, so further typed '@' are
            // ignored meanwhile.
            suppressAt = true;
            // actionEditTextId fills the cursorPos parameter, which openGroupAtSelector ignores
            // when fromIcon is false.
            openGroupAtSelector(
                    (Activity) view,
                    imid, chatType, false,
                    ReceiptHintSpans.containsReceiptSpan(content),
                    atIds, actionEditTextId);
        }
    }

    public void resetCursorPos() {
        cursorPos = 0;
    }

    public void clearFromIcon() {
        fromIcon = false;
    }

    /**
     * Stores an empty draft for the target conversation.
     */
    public void clearDraft(long imid, int chatType) {
        storeDraftToCache(imid, chatType, new SpannableStringBuilder());
    }

    /**
     * @see #saveDraft(long, int, String, boolean, long)
     */
    public void storeDraftToCache(long imid, int chatType, Editable content) {
        // The editor is read here on the calling thread, turning mention spans back into raw text
        // and recording whether a receipt span exists; only the saving runs on the worker.
        String draft = GroupAtUtil.toRawText(content);
        boolean hasReceiptHint = ReceiptHintSpans.containsReceiptSpan(content);

        LogUtil.w(TAG, "storeDraftToCache: " + imid + "|" + chatType + "|" + draft + "|" + hasReceiptHint);

        // A non-empty draft gets the current time in milliseconds shifted left by 20 bits; an
        // empty draft gets 0.
        final long lastReadTime = TextUtils.isEmpty(draft) ? 0 : System.currentTimeMillis() << 20;
        TaskExecutor.getInstance().execute(() -> saveDraft(imid, chatType, draft, hasReceiptHint, lastReadTime));
    }

    /**
     * invoke {@link ContactsSelectGroupAt}.
     *
     * @param alreadySelectedIds current selected at-ids, for better resume.
     * @param fromIcon           true if AtSelector from icon, false otherwise when typed.
     */
    public final void openGroupAtSelector(Activity context, long imid, int chatType, boolean fromIcon, boolean isReceipt, List<Long> alreadySelectedIds, int cursorPos) {
        ClickStatTracker.getInstance().addLocalFlag(2);
        Intent intent = new Intent(context, ContactsSelectGroupAt.class);
        // Already mentioned ids go to the selector as a long array so they can be pre-selected; an
        // empty list sends none. The activity is started for a result with request code 10.
        if (alreadySelectedIds.size() > 0) {
            long[] ids = new long[alreadySelectedIds.size()];
            for (int i = 0; i < alreadySelectedIds.size(); i++) {
                ids[i] = alreadySelectedIds.get(i);
            }
            intent.putExtra("key_default_select_friends", ids);
        }
        // Only an icon-opened selector stores the passed cursor position.
        if (fromIcon) {
            this.cursorPos = cursorPos;
        }
        intent.putExtra("key_imid", imid);
        intent.putExtra("isReceipt", isReceipt);
        intent.putExtra("key_chat_type", chatType);
        intent.putExtra("isFromIcon", fromIcon);
        context.startActivityForResult(intent, 10);
    }

    public long getSyncKey() {
        return syncKey;
    }

    public int getCursorPos() {
        return cursorPos;
    }

    public boolean isRestored() {
        return restored;
    }

    public boolean isDraftApplied() {
        return draftApplied;
    }

    public void setPendingDraft(CharSequence pendingDraft) {
        this.pendingDraft = pendingDraft;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setCursorPos(int cursorPos) {
        this.cursorPos = cursorPos;
    }
}
