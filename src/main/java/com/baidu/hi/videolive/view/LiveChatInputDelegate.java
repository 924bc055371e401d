/*
 * Manages the chat input panel of a live view: a text field, a send button and an expression grid
 * that shares space with the soft keyboard. The constructor wires every listener once. Typing is
 * capped at MAX_INPUT_LENGTH, and a selected expression is inserted at the cursor. sendMessage
 * hands the trimmed text to the MessageSender set by the owner, then clears the field and hides
 * the panel. Window-inset callbacks report the keyboard height, which drives updatePanelVisibility
 * and sizes the grid so it can take the keyboard's place. The toggle icon names the mode the user
 * can switch to.
 */
package com.baidu.hi.videolive.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.messaging.VoipFacade;

import app.meeting.MeetingChatManager;

import app.store.EmotionTable;
import app.store.ExpressionLogic;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.meetingim.view.MeetingChatExpressGrid;

import keyboard.InputKeyboardHelper;

import keyboard.KeyboardUtil;

import java.util.List;

public class LiveChatInputDelegate {

    public static final String TAG = "LiveChatInputDelegate";

    /**
     * This checks the whole container, not the expression grid. The container is hidden by
     * hideInputPanel, or when neither the keyboard nor the grid is showing.
     */
    public boolean isPanelVisible() {
        return panelContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The owner supplies this through setMessageSender; until it is set, sendMessage does nothing.
     */
    public interface MessageSender {
        void sendMsg(String msg);
    }

    /**
     * The cap is enforced in two places: while typing, the excess is cut off in afterTextChanged;
     * before an expression is inserted, an insert that would pass the cap is refused whole.
     */
    public static final int MAX_INPUT_LENGTH = 100;

    public final Activity activity;
    public final View panelContainer;
    public final EditText inputField;
    public final View sendButton;
    public final ImageView expressToggleIcon;
    public final MeetingChatExpressGrid expressGrid;

    public MessageSender sender;

    /**
     * Values for updateToggleIcon. MODE_EXPRESS shows the expression icon while the keyboard is
     * the active input; MODE_KEYBOARD shows the keyboard icon while the grid is showing.
     */
    public static final int MODE_EXPRESS = 0;
    public static final int MODE_KEYBOARD = 1;

    public LiveChatInputDelegate(Activity activity,
                                 View panelContainer,
                                 EditText inputField,
                                 MeetingChatExpressGrid expressGrid,
                                 ImageView expressToggleIcon,
                                 View sendButton) {
        this.activity = activity;
        this.panelContainer = panelContainer;
        this.inputField = inputField;
        this.expressToggleIcon = expressToggleIcon;
        this.expressGrid = expressGrid;
        this.sendButton = sendButton;
        // Listeners are attached here, so every view passed in must be non-null and already
        // inflated.
        initListeners();
    }

    public void setMessageSender(MessageSender sender) {
        this.sender = sender;
    }

    public void initListeners() {
        setupKeyboardListeners();
        inputField.setOnEditorActionListener(this::onEditorAction);
        sendButton.setOnClickListener(this::onSendClicked);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the tail inside afterTextChanged re-enters this watcher once, with a
                // length of exactly 100, which passes the check. For example, pasting 120
                // characters shows the toast and keeps the first 100.
                if (s != null && s.length() > MAX_INPUT_LENGTH) {
                    Utils.showToast(activity.getString(R.string.live_chat_input_limit, MAX_INPUT_LENGTH));
                    s.delete(MAX_INPUT_LENGTH, s.length());
                }
                // This runs after every edit, including setText("") in sendMessage, so the send
                // button colour always follows the field's content.
                updateSendButtonColor();
            }
        });

        expressGrid.setPanelOperationListener(new MeetingChatExpressGrid.PanelOperationListener() {
            @Override
            public void onExpressSelected(ExpressContent expressContent) {
                insertExpression(expressContent);
            }

            @Override
            public void onPanelClosed() {
                // The grid's close report is handled by simulating a delete key press on the
                // field.
                deleteLastChar();
            }
        });
    }

    public void setupKeyboardListeners() {
        // The helper reports each switch between keyboard and grid through switchToPanel; the
        // ExpressionPanelHelper also receives the toggle icon.
        InputKeyboardHelper.attach(
                expressGrid,
                inputField,
                this::switchToPanel,
                new InputKeyboardHelper.ExpressionPanelHelper(expressGrid, expressToggleIcon, 1)
        );
        // Inset changes are the signal that the keyboard has appeared or gone; see
        // onApplyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(panelContainer, this::onApplyWindowInsets);
    }

    /** Opens the input panel with the keyboard on the input field. */
    public void show() {
        panelContainer.setVisibility(View.VISIBLE);
        // Focus is requested before the keyboard is shown so the keyboard attaches to this field.
        inputField.requestFocus();
        KeyboardUtil.showKeyboard(inputField);
    }

    public void hideInputPanel() {
        try {
            InputKeyboardHelper.hidePanel(expressGrid);
            KeyboardUtil.hideKeyboard(inputField);
            inputField.clearFocus();
            // The icon is reset to MODE_EXPRESS so the next show starts in keyboard mode. An
            // exception in any step is logged, not thrown.
            updateToggleIcon(MODE_EXPRESS);
            panelContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "Hide Keyboard error", e);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME Send and Done actions and a hardware Enter key-down all count as send. Matching
        // only ACTION_DOWN keeps the key-up of the same press from sending a second time, and
        // returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null &&
                        KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                        KeyEvent.ACTION_DOWN == event.getAction())) {
            sendMessage();
            return true;
        }
        return false;
    }

    private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The bottom of the IME inset is the keyboard height in pixels; 0 means the keyboard is
        // hidden.
        int bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        boolean isKeyboardVisible = bottom > 0;
        VoipFacade.logCallNotice(TAG, "keyboardHeight = " + bottom);
        // A visible keyboard brings the container back and resets the icon, since the keyboard is
        // now the active input.
        if (isKeyboardVisible) {
            updateToggleIcon(MODE_EXPRESS);
            panelContainer.setVisibility(View.VISIBLE);
        }
        updatePanelVisibility(isKeyboardVisible, bottom);
        // The insets are returned unconsumed so other views still receive them.
        return insets;
    }

    /**
     * InputKeyboardHelper calls this on each switch; only the toggle icon is updated here.
     */
    private void switchToPanel(boolean showExpress, int keyboardHeight) {
        if (showExpress) {
            VoipFacade.logCallNotice(TAG, "switchToPanel to show express " + "true");
            updateToggleIcon(MODE_KEYBOARD);
        } else {
            VoipFacade.logCallNotice(TAG, "switchToPanel show express " + "false");
            updateToggleIcon(MODE_EXPRESS);
        }
    }

    public void updatePanelVisibility(boolean isKeyboardVisible, int keyboardHeight) {
        // With the keyboard up in landscape, the grid is removed rather than kept behind the
        // keyboard.
        if (isKeyboardVisible && isLandscape()) {
            expressGrid.setVisibility(View.GONE);
            return;
        }

        if (isKeyboardVisible) {
            // INVISIBLE keeps the grid's layout space. Because the grid is sized to the keyboard
            // height, the panel keeps the same height when the keyboard is swapped for the grid.
            // For example, a bottom inset of 820 in portrait makes the grid INVISIBLE with a
            // height of 820.
            if (expressGrid.getVisibility() == View.GONE || expressGrid.getVisibility() == View.VISIBLE) {
                expressGrid.setVisibility(View.INVISIBLE);
            }
            updatePanelHeight(keyboardHeight);
        }


        // With the keyboard gone and the grid not showing, nothing is left to display, so the
        // whole container is hidden. A VISIBLE grid keeps it open.
        if (!isKeyboardVisible && expressGrid.getVisibility() != View.VISIBLE) {
            expressGrid.setVisibility(View.GONE);
            panelContainer.setVisibility(View.GONE);
        }
    }

    public void updatePanelHeight(int keyboardHeight) {
        // Landscape uses a fixed dimension instead of the keyboard height.
        if (isLandscape()) {
            int panelHeight = activity.getResources().getDimensionPixelSize(R.dimen.px_330);
            expressGrid.setPanelHeight(panelHeight);
            return;
        }

        expressGrid.setPanelHeight(keyboardHeight);
    }

    private void onSendClicked(View v) {
        sendMessage();
    }

    public void sendMessage() {
        // Without a sender, the text stays in the field and no toast is shown.
        if (sender == null) {
            return;
        }

        // Because the text is trimmed, whitespace-only input counts as empty.
        String msg = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            Utils.showToastRes(R.string.receipt_no_empty_msg);
            return;
        }

        sender.sendMsg(msg);
        // Clearing the field fires the text watcher, which resets the send button colour before
        // the panel hides.
        inputField.setText("");
        hideInputPanel();
    }

    public void deleteLastChar() {
        // On an empty field there is nothing to delete, so no key event is sent.
        if (inputField.getText().toString().length() == 0) {
            return;
        }
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputField.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    public void insertExpression(@NonNull ExpressContent expressContent) {
        String content = expressContent.expressTranslation;
        if (TextUtils.isEmpty(content)) {
            // Fall back to the emotion tables when the expression carries no text
            List<String> emotionNames = ExpressionLogic.EMOTION_IDS;
            // The id is looked up in EMOTION_IDS when that list has entries, otherwise in
            // EmotionTable.NORMAL.ids. The position found then picks the tag from EMOTION_CODES,
            // or from EmotionTable.NORMAL.tags when EMOTION_CODES is empty.
            int index = emotionNames.size() > 0 ? emotionNames.indexOf(expressContent.expId)
                    : EmotionTable.NORMAL.ids.indexOf(expressContent.expId);
            if (index != -1) {
                List<String> emotionTags = ExpressionLogic.EMOTION_CODES;
                content = emotionTags.size() > 0 ? emotionTags.get(index)
                        : EmotionTable.NORMAL.tags.get(index);
            }
        }
        // An expression with neither text nor a table match is logged and skipped, and it is not
        // saved as recent.
        if (TextUtils.isEmpty(content)) {
            VoipFacade.logCallNotice(TAG, "Express content is empty, expId = " + expressContent.expId);
            return;
        }

        // The whole expression is refused rather than truncated. For example, 98 characters plus a
        // 4-character tag would give 102, so only the toast appears.
        if (inputField.getText().toString().length() + content.length() > MAX_INPUT_LENGTH) {
            Utils.showToast(activity.getString(R.string.live_chat_input_limit, MAX_INPUT_LENGTH));
            return;
        }

        int start = inputField.getSelectionStart();
        Editable editable = inputField.getEditableText();
        // With no cursor (-1) or a cursor at the end, the text is appended; otherwise it goes in
        // at the cursor.
        if (start < 0 || start >= inputField.length()) {
            editable.append(content);
        } else {
            editable.insert(start, content);
        }

        // Only expressions that were actually inserted are recorded as recent.
        MeetingChatManager.getInstance().saveRecentExpress(expressContent);
    }

    public void updateSendButtonColor() {
        // The colour is set only when the send view is a TextView; other view types are left
        // alone.
        if (sendButton instanceof TextView) {
            boolean hasContent = inputField.getText() != null && inputField.getText().length() > 0;
            ((TextView) sendButton).setTextColor(activity.getColor(hasContent ? R.color.L_11 : R.color.L_5));
        }
    }

    public void updateToggleIcon(int mode) {
        // The icon names the mode to switch to, not the current one.
        expressToggleIcon.setImageResource(mode == MODE_EXPRESS ? R.drawable.icon_meeting_im_express : R.drawable.icon_meeting_im_keyboard);
    }


    public boolean isLandscape() {
        // The orientation is read from the current configuration on each call, so a rotation is
        // reflected without any stored state.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void showKeyboard() {
        KeyboardUtil.showKeyboard(inputField);
    }
}
