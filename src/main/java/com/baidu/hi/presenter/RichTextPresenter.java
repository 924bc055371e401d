/*
 * Opens a rich-text draft editor for a chat and shows a one-time guide overlay that points at it.
 * Updating a draft checks the cached conversation on a background task. If the conversation has no
 * draft, or the same one, the draft is saved and an empty editor opens on the UI thread; otherwise
 * the user is first asked to confirm overwriting it. The editor fragment and guide view are kept
 * in fields, so removeGuideView, saveEditorDraft and forwardActivityResult act only on what
 * showEditor or showGuide last created.
 */
package com.baidu.hi.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.editor.RichTextEditorFragment;
import com.baidu.hi.common.editor.RichTextGuidView;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.db.ConversationDBUtil;

import java.util.Objects;

public class RichTextPresenter {

    public final AppCompatActivity activity;

    /**
     * Found and inflated only on the first showEditor call and then kept, since a ViewStub leaves
     * the hierarchy once inflated and cannot be inflated again.
     */
    public ViewStub editorStub;
    /**
     * Replaced by a fresh instance on every showEditor call; null until the first one, which makes
     * the forwarding methods no-ops.
     */
    public RichTextEditorFragment editorFragment;
    public FrameLayout guideView;

    public RichTextPresenter(Chat activity) {
        this.activity = activity;
    }

    public boolean isEditorExpanded() {
        // Reports false rather than failing when no editor has been created yet.
        return editorFragment != null && editorFragment.isExpended();
    }

    public void updateDraftAsync(long chatId, int chatType, String text) {
        // The cache lookup and draft comparison in updateDraft run off the UI thread; any UI work
        // it triggers is posted back with runOnUIThread.
        TaskExecutor.getInstance().executeTask(() -> updateDraft(chatId, chatType, text));
    }

    private void updateDraft(long chatId, int chatType, String text) {
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        // With no cached conversation, nothing is saved and no editor or dialog appears.
        if (conversation == null) {
            return;
        }

        // The conversation's extra info holds the current draft, and text must be non-null here
        // because equals is called on it. For example, stored "" with new "abc" saves at once,
        // while stored "old" with new "abc" asks first.
        if (TextUtils.isEmpty(conversation.getExtraInfo()) || text.equals(conversation.getExtraInfo())) {
            // 草稿为空或和原草稿一样
            saveDraftAsync(chatId, chatType, text);
            // The cache is updated right away, while the database write is still queued, so later
            // comparisons see the new draft.
            conversation.setExtraInfo(text);
            HiApplication.getInstance().runOnUIThread(() -> showEmptyEditor(chatId, chatType));
        } else {
            HiApplication.getInstance().runOnUIThread(() -> confirmOverwrite(chatId, chatType, text));
        }
    }

    public static void saveDraftAsync(long chatId, int chatType, String text) {
        TaskExecutor.getInstance().executeDbTask(() -> writeDraftToDatabase(text, chatId, chatType));
    }

    public static void writeDraftToDatabase(String text, long chatId, int chatType) {
        ContentValues values = new ContentValues();
        // Writes only the draft column of the conversation row matched by chat id and type.
        values.put("rich_text_draft_content", text);
        ConversationDBUtil.getInstance().updateByChat(chatId, chatType, values);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (editorFragment != null) {
            // The fragment does not receive these results directly, so the hosting activity routes
            // them through here.
            editorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void saveEditorDraft() {
        if (editorFragment != null) {
            editorFragment.saveDraft();
        }
    }

    /**
     * 移除富文本引导样式图层
     */
    public void removeGuideView() {
        if (guideView != null) {
            ViewGroup parentView = (ViewGroup) guideView.getParent();
            if (parentView != null) {
                parentView.removeView(guideView);
            }
            // Clearing the field makes repeated calls harmless and lets showGuide add a fresh view
            // later.
            guideView = null;
        }
    }

    public final void showOverwriteConfirm(long chatId, int chatType, String text) {
        DialogLogic.getInstance().showStrFourDialog("",
                HiApplication.getInstance().getString(R.string.rich_text_cover_tips),
                HiApplication.getInstance().getString(R.string.cancel),
                HiApplication.getInstance().getString(R.string.rich_text_cover),
                new DialogLogic.DialogListener() {
                    // The right button, labelled with the cover string, overwrites the stored
                    // draft; the left one only closes the dialog.
                    @Override
                    public boolean rightLogic() {
                        saveDraftAsync(chatId, chatType, text);
                        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, false);
                        // A missing conversation fails here with a NullPointerException instead of
                        // silently skipping the cache update.
                        Objects.requireNonNull(conversation);
                        conversation.setExtraInfo(text);
                        // Opens with empty text, the same as when there was no earlier draft.
                        showEditor(chatId, chatType, "");
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, false);
    }

    public void showEditor(long chatId, int chatType, CharSequence text) {
        if (activity == null) {
            // Also removes any guide overlay, because the editor takes its place.
            return;
        }
        removeGuideView();
        if (editorStub == null) {
            editorStub = activity.findViewById(R.id.rich_text_editor_stub);
            editorStub.inflate();
        }
        editorFragment = new RichTextEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_chat_id", chatId);
        bundle.putInt("bundle_chat_type", chatType);
        // A null text leaves the key out of the arguments, so the fragment sees no initial text at
        // all rather than an empty one.
        if (text != null) {
            bundle.putCharSequence("bundle_chat_text", text);
        }
        editorFragment.setArguments(bundle);
        // Replacing, rather than adding, keeps only one editor fragment in the container even when
        // showEditor is called again.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_rich_text_editor_layout, editorFragment)
                .commit();
    }

    public void showGuide(Activity activity, int bottomPadding) {
        // The preference acts as a shown-once flag: 1 means the guide has already appeared, and
        // any other value shows it.
        boolean result = PreferenceUtil.getRichTextGuideShown() == 1;
        if (result) {
            return;
        }
        //创建存放引导图的布局
        RelativeLayout container = activity.findViewById(R.id.chat_mainLayout);
        guideView = new RichTextGuidView(activity);
        int width = Utils.dpToPxInt(activity, 240);
        int height = Utils.dpToPxInt(activity, 134);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, height);
        int marginRight = Utils.dpToPxInt(activity, 22);
        // bottomPadding is added in pixels after the dp conversion. For example, at density 2 with
        // bottomPadding 100, the bottom margin is 94 + 100 = 194 px.
        int marginBottom = Utils.dpToPxInt(activity, 47) + bottomPadding;
        lp1.rightMargin = marginRight;
        lp1.bottomMargin = marginBottom;
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        container.addView(guideView, lp1);
        // Marked as shown as soon as it is added, so it never appears again even if the user never
        // dismisses it.
        PreferenceUtil.setRichTextGuideShown(1);
    }

    private void confirmOverwrite(long chatId, int chatType, String text) {
        showOverwriteConfirm(chatId, chatType, text);
    }

    private void showEmptyEditor(long chatId, int chatType) {
        showEditor(chatId, chatType, "");
    }
}
