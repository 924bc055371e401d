/*
 * Creates the editor fragment with the chat's id, type, text and receipt flag as arguments and
 * adds it over the activity's content view. The host forwards activity results to it and asks
 * canHandleBack before handleBack, which dismisses the fragment.
 */
package newhome;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.common.editor.RichTextEditorFragment;

/**
 * Puts the rich-text editor panel of one chat on its host activity and passes it results and the
 * back key: back collapses an expanded panel, which then removes itself.
 */
public class RichTextEditorDelegate {

    public final FragmentActivity activity;
    /**
     * Null until initChat runs; every method checks it, so calls before initChat do nothing.
     */
    @Nullable
    public RichTextEditorFragment fragment;

    public RichTextEditorDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    public void initChat(long chatId, int chatType, @Nullable String chatText, boolean isReceipt) {
        Bundle args = new Bundle();
        args.putLong(RichTextEditorFragment.BUNDLE_CHAT_ID, chatId);
        args.putInt(RichTextEditorFragment.BUNDLE_CHAT_TYPE, chatType);
        args.putCharSequence(RichTextEditorFragment.BUNDLE_CHAT_TEXT, chatText);
        // The receipt flag goes under a plain string key, which the fragment has to read with the
        // same text.
        args.putBoolean("bundle_chat_text_is_receipt", isReceipt);
        fragment = new RichTextEditorFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity saved its state,
        // though the panel may then be lost on restore.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True only when a panel exists and is expanded; with a collapsed panel or none, back is left
     * to the host.
     */
    public boolean canHandleBack() {
        return fragment != null && fragment.isExpended();
    }

    public void handleBack() {
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
