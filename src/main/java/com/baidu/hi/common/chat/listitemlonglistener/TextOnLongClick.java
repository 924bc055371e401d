/*
 * Drives the popup action menu for text-style chat messages, both for a whole-message long press
 * and for text selections inside a SelectableTextViewWrapper. onLongClick and the selection
 * callbacks pick an anchor view from the concrete chat item type, then pass the text, chat info
 * and anchor to showPopupMenu, which fills an ActionSheetBuilder and shows it through
 * PopWindowLogic. A menu tap comes back to onItemClick, which ends the selection and runs the
 * chosen ChatActionBuilder action, while taps in the expression quick-reply row go to
 * handleSpecialClick. tryShowSpanPlate sends selections made up only of image spans to
 * ImgTextLongClick instead. clickType, fixed at construction, switches between the full and
 * compact behaviour.
 */
package com.baidu.hi.common.chat.listitemlonglistener;

import android.content.Context;
import android.graphics.Point;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.BaseTextChatItem;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListitemLeftCS;
import com.baidu.hi.common.chat.listitem.ChatListitemLeftMD;
import com.baidu.hi.common.chat.listitem.MarkdownRightItem;
import com.baidu.hi.common.chat.listitem.RichChatListItem;
import com.baidu.hi.common.chat.listitem.RightMarkdownItem;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.chat.action.ChatActionBuilder;
import app.message.ExpressionReplyLogic;
import app.chat.longclick.BaseLongClickListener;
import app.chat.longclick.ImgTextLongClick;
import menu.ActionSheetBuilder;
import app.elrilor.MsgImageSpan;

/**
 * 聊天文本长按
 */
public class TextOnLongClick extends BaseLongClickListener implements SelectableTextViewWrapper.SelectableTextWrapperListener {

    public static final String TAG = "TextOnLongClick";

    public static final int TYPE_DEFAULT = 0;

    /**
     * Compact mode keeps the selection wrapper as the menu anchor, uses a fixed shorter
     * whole-message menu, and drops the expression quick-reply row.
     */
    public static final int TYPE_COMPACT = 1;

    /**
     * Set by onLongClick to the view the menu hangs from; the selection callbacks use local
     * variables of the same name and leave this field alone.
     */
    public View anchorView;

    public final int clickType;

    /**
     * Source-only IntDef, so lint limits clickType arguments to TYPE_DEFAULT or TYPE_COMPACT and
     * no runtime check exists.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TYPE_DEFAULT, TYPE_COMPACT})
    public @interface LongClickType {

    }

    /**
     * Uses TYPE_DEFAULT, which gives the full menu and item-based anchoring.
     */
    public TextOnLongClick(Context context, ChatItemBase chatItem) {
        this(context, chatItem, TYPE_DEFAULT);
    }

    public TextOnLongClick(Context context, ChatItemBase chatItem, @LongClickType int clickType) {
        super(context, chatItem);
        this.clickType = clickType;
    }

    /**
     * The selection mode is the same int as clickType, so 0 or 1 also sets how the wrapper
     * selects.
     */
    @Override
    public int getSelectionMode() {
        return clickType;
    }

    /**
     * While EappLogic suppresses toasts, returns true and shows no menu. Otherwise shows the
     * whole-message menu and returns false, leaving the event unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        // Fallback for item types with no selectable view; the two text item types below replace
        // it with their current selection.
        CharSequence selectedText = chatInfo.getCopyContent();
        LogUtil.d(TAG, "SplitMsg::ViewGroup::onLongClick ");
        if (EappLogic.getInstance().getSuppressToast()) {
            return true;
        }
        // Text and rich items anchor on their container layout, markdown and CS items on their
        // header view, and any other item on the pressed view.
        if (listItemCallback instanceof BaseTextChatItem) {
            anchorView = ((BaseTextChatItem) listItemCallback).getContainerLayout();
            selectedText = ((BaseTextChatItem) listItemCallback).getSelectableTextView().getSelectedCharSequence();
        } else if (listItemCallback instanceof RichChatListItem) {
            anchorView = ((RichChatListItem) listItemCallback).getContainerLayout();
            selectedText = ((RichChatListItem) listItemCallback).getSelectableText().getSelectedCharSequence();
        } else if (listItemCallback instanceof ChatListitemLeftMD) {
            anchorView = ((ChatListitemLeftMD) listItemCallback).getHeaderView();
        } else if (listItemCallback instanceof RightMarkdownItem) {
            anchorView = ((RightMarkdownItem) listItemCallback).getHeaderView();
        } else if (listItemCallback instanceof ChatListitemLeftCS) {
            anchorView = ((ChatListitemLeftCS) listItemCallback).getHeaderView();
        } else if (listItemCallback instanceof MarkdownRightItem) {
            anchorView = ((MarkdownRightItem) listItemCallback).getHeaderView();
        } else {
            anchorView = view;
        }
        // isAnchorView true asks showPopupMenu for the whole-message menu rather than the
        // selection menu.
        showPopupMenu(selectedText, chatInfo, listItemCallback, anchorView, true, false);
        // Marks the item selectable once the menu is up; every selection callback below sets it
        // back to false.
        listItemCallback.setSelectable(true);
        return false;
    }

    /**
     * Handles a tap on menu position i; msgActionArray and itemList come from the same builder in
     * showPopupMenu, so i indexes both in step.
     */
    private void onItemClick(Integer[] msgActionArray, View anchorView, Object[] itemList, ChatItemBase listItemCallback, boolean isAnchorView, CharSequence selectedText, final AdapterView<?> adapterView, final View view, final int i, final long l) {
        BusinessReport.reportMsgAction(chatInfo, msgActionArray[i]);

        // Any text selection ends before the action runs: a wrapper anchor stops its own
        // selection, and other anchors fall back to the static stopSelectAction.
        if (anchorView instanceof SelectableTextViewWrapper) {
            ((SelectableTextViewWrapper) anchorView).stopSelecting(false);
        } else {
            SelectableTextViewWrapper.stopSelectAction();
        }

        // Entries whose extra info is a GroupApp run a group-app action; all others run a text
        // action that gets the anchor view only for the selection menu.
        if (itemList[i] instanceof GroupApp) {
            new ChatActionBuilder().buildGroupAppAction(msgActionArray[i], context, listItemCallback, (GroupApp) itemList[i]).performAction();
        } else if (isAnchorView) {
            new ChatActionBuilder().buildTextAction(msgActionArray[i], context, listItemCallback, selectedText, true).performAction();
        } else {
            new ChatActionBuilder(anchorView).buildTextAction(msgActionArray[i], context, listItemCallback, selectedText, false).performAction();
        }
    }

    /**
     * Runs when an expression in the quick-reply row of the menu is tapped; nothing is sent for
     * displayType 2 or for any expType other than 1.
     */
    private void handleSpecialClick(int operationPos, View operationTarget, ExpressContent expressContent) {
        // displayType 2 only reports click code 36 and sends no reply.
        if (expressContent.displayType == 2) {
            BusinessReport.reportMsgClick(chatInfo, 36);
            return;
        }

        // Only expType 1 can be sent as a reply; any other type shows the compatibility failure
        // toast.
        if (expressContent.expType != 1) {
            Utils.showErrorToastRes(R.string.topic_compitable_failure);
            return;
        }
        // Positions 0 to 6 give 1 and 7 onward give 2, so position 3 sends 1 and position 9 sends
        // 2.
        final int textLength = operationPos < 7 ? 1 : 2;
        ExpressionReplyLogic.getInstance().sendReply(chatInfo, expressContent.expId, 1, expressContent.expressTranslation, textLength);
    }

    /**
     * For image-text messages whose touch lands on an image span, returns that span's start as x
     * and end as y of the Point, so the image is selected as a whole; in every other case returns
     * null.
     */
    @Nullable
    @Override
    public Point getInitialSelection(SelectableTextViewWrapper textViewWrapper, @Nullable Layout textLayout, float touchX, float touchY) {
        if (chatInfo.isImgTextMsg() && textLayout != null) {
            // Turns touch Y into a line number, then touch X into a character offset on that line.
            int startCursor = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical((int) touchY), touchX);
            CharSequence text = textViewWrapper.getText();
            if (text instanceof Spanned) {
                Spanned spannedText = (Spanned) text;
                // A zero-length query returns the spans touching the offset; if several match,
                // only the first is used.
                MsgImageSpan[] msgImageSpans = spannedText.getSpans(startCursor, startCursor, MsgImageSpan.class);
                if (msgImageSpans.length > 0) {
                    return new Point(spannedText.getSpanStart(msgImageSpans[0]), spannedText.getSpanEnd(msgImageSpans[0]));
                }
            }
        }

        return null;
    }

    /**
     * Ends selection mode: the item stops being selectable and any open menu is dismissed.
     */
    @Override
    public void onSelectionStopped(SelectableTextViewWrapper textViewWrapper, String text) {
        LogUtil.d(TAG, "SplitMsg::ViewGroup::onStopSelectingText ");
        listItemCallback.setSelectable(false);
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
    }

    /**
     * plate true shows the whole-message menu, anchored by item type unless compact; plate false
     * shows the selection menu anchored on the wrapper.
     */
    @Override
    public void onSelectionChanged(SelectableTextViewWrapper textViewWrapper, String selectedText, boolean plate, int selectionStart, int selectionEnd) {
        LogUtil.d(TAG, "SplitMsg::ViewGroup::onEndSelectingText ");
        View anchorView = textViewWrapper;
        if (EappLogic.getInstance().getSuppressToast()) {
            return;
        }

        // One-element array used as an out-parameter, which tryShowSpanPlate fills in.
        boolean[] isMultiImage = {false};
        // Selections made only of images go to ImgTextLongClick and no text menu is shown; a plate
        // request skips this check.
        if (!plate && tryShowSpanPlate(textViewWrapper, selectionStart, selectionEnd, isMultiImage)) {
            LogUtil.w(TAG, "donot show plate:false");
            listItemCallback.setSelectable(false);
            return;
        }
        CharSequence selected = textViewWrapper.getSelectedCharSequence();

        if (plate) {
            if (clickType != TextOnLongClick.TYPE_COMPACT) {
                if (listItemCallback instanceof BaseTextChatItem) {
                    anchorView = ((BaseTextChatItem) listItemCallback).getContainerLayout();
                } else if (listItemCallback instanceof RichChatListItem) {
                    anchorView = ((RichChatListItem) listItemCallback).getContainerLayout();
                } else if (listItemCallback instanceof ChatListitemLeftMD) {
                    anchorView = ((ChatListitemLeftMD) listItemCallback).getHeaderView();
                } else if (listItemCallback instanceof RightMarkdownItem) {
                    anchorView = ((RightMarkdownItem) listItemCallback).getHeaderView();
                } else if (listItemCallback instanceof ChatListitemLeftCS) {
                    anchorView = ((ChatListitemLeftCS) listItemCallback).getHeaderView();
                } else if (listItemCallback instanceof MarkdownRightItem) {
                    anchorView = ((MarkdownRightItem) listItemCallback).getHeaderView();
                } else {
                    // Other item types get a null anchor, which showPopupMenu passes on to
                    // PopWindowLogic as it is.
                    anchorView = null;
                }
            }
            showPopupMenu(selected, chatInfo, listItemCallback, anchorView, true, false);

        } else {
            // The selection menu gets the image flag, so ChatLogic can build a text menu for a
            // selection that mixes text and images.
            showPopupMenu(selected, chatInfo, listItemCallback, textViewWrapper, false, isMultiImage[0]);
        }
        listItemCallback.setSelectable(false);
    }

    /**
     * Unlike onSelectionChanged, this decides whole-message versus partial from the selection
     * range itself instead of from a plate flag.
     */
    @Override
    public void onSelectionStarted(SelectableTextViewWrapper textViewWrapper, int selectionStart, int selectionEnd) {
        View anchorView = textViewWrapper;
        // Any earlier menu is dismissed first, even when toasts are suppressed and no new menu
        // follows.
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        CharSequence selectedText = chatInfo.getCopyContent();
        LogUtil.d(TAG, "SplitMsg::ViewGroup::onStartSelection ");
        if (EappLogic.getInstance().getSuppressToast()) {
            return;
        }

        // The selection counts as the whole message only when it runs from 0 to the text length;
        // with 12 characters, 0..12 is whole but 0..11 is not.
        boolean spanSelection = selectionStart == 0 && textViewWrapper.getText().length() == selectionEnd;
        boolean[] isMultiImage = {false};
        // Whole-message selections skip the image check and always reach the menu below.
        if (!spanSelection && tryShowSpanPlate(textViewWrapper, selectionStart, selectionEnd, isMultiImage)) {
            LogUtil.w(TAG, "donot show plate:false");
            listItemCallback.setSelectable(false);
            return;
        }

        // Compact mode keeps the wrapper as the anchor and the copy content as the text.
        if (clickType != TYPE_COMPACT) {
            if (listItemCallback instanceof BaseTextChatItem) {
                anchorView = ((BaseTextChatItem) listItemCallback).getContainerLayout();
                selectedText = ((BaseTextChatItem) listItemCallback).getSelectableTextView().getSelectedCharSequence();
            } else if (listItemCallback instanceof RichChatListItem) {
                anchorView = ((RichChatListItem) listItemCallback).getContainerLayout();
                selectedText = ((RichChatListItem) listItemCallback).getSelectableText().getSelectedCharSequence();
            } else if (listItemCallback instanceof ChatListitemLeftMD) {
                anchorView = ((ChatListitemLeftMD) listItemCallback).getHeaderView();
            } else if (listItemCallback instanceof RightMarkdownItem) {
                anchorView = ((RightMarkdownItem) listItemCallback).getHeaderView();
            } else if (listItemCallback instanceof ChatListitemLeftCS) {
                anchorView = ((ChatListitemLeftCS) listItemCallback).getHeaderView();
            } else if (listItemCallback instanceof MarkdownRightItem) {
                anchorView = ((MarkdownRightItem) listItemCallback).getHeaderView();
            } else {
                anchorView = null;
            }
        }

        // spanSelection chooses between the whole-message menu and the selection menu.
        showPopupMenu(selectedText, chatInfo, listItemCallback, anchorView, spanSelection, isMultiImage[0]);
        listItemCallback.setSelectable(false);
    }

    /**
     * Only hides any open menu and log while the selection is being adjusted; it shows nothing
     * new.
     */
    @Override
    public void onSelectionUpdated(SelectableTextViewWrapper selectableTextView) {
        LogUtil.d(TAG, "SplitMsg::ViewGroup::onUpdateSelection ");
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
    }

    /**
     * 选区恰好覆盖一张图片或一串相邻图片时，直接按图片长按处理并返回 true；
     * 否则在 isMultiImage[0] 中标记选区是否包含图片。
     */
    public final boolean tryShowSpanPlate(SelectableTextViewWrapper textView, int selectionStart, int selectionEnd, boolean[] isMultiImage) {
        CharSequence text = textView.getText();
        MsgImageSpan[] imageArray;
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned) text;
            // Collects every image span overlapping the selection range.
            imageArray = spannedText.getSpans(selectionStart, selectionEnd, MsgImageSpan.class);
            if (imageArray.length == 0) {
                isMultiImage[0] = false;
                return false;
            } else if (imageArray.length == 1 && selectionStart == spannedText.getSpanStart(imageArray[0]) && selectionEnd == spannedText.getSpanEnd(imageArray[0])) {
                new ImgTextLongClick(context, listItemCallback, imageArray[0].getImgInfo()).handleLongClick(textView, imageArray[0]);
                return true;
            } else if (imageArray.length > 1 && selectionStart == spannedText.getSpanStart(imageArray[0]) && selectionEnd == spannedText.getSpanEnd(imageArray[imageArray.length - 1])) {
                for (int i = 0; i < imageArray.length - 1; i++) {
                    int spanEnd = spannedText.getSpanEnd(imageArray[i]) + 1;
                    if (spanEnd != spannedText.getSpanStart(imageArray[i + 1])) {
                        isMultiImage[0] = true;
                        return false;
                    }
                }
            } else {
                // Any other image overlap, such as part of an image or images mixed with text,
                // marks the selection as containing images.
                isMultiImage[0] = true;
                return false;
            }
            // Reached only when every gap in the multi-image run was one character; the handler
            // gets the first span and no image info.
            new ImgTextLongClick(context, listItemCallback).handleLongClick(textView, imageArray[0]);

            return true;
        } else {
            // Text without spans cannot hold images, so no image handling takes place.
            isMultiImage[0] = false;
            return false;
        }
    }

    /**
     * isAnchorView builds the whole-message menu here; otherwise ChatLogic builds a menu chosen by
     * message kind, in which only the plain text menu uses isMultiImage.
     */
    public final void showPopupMenu(CharSequence selectedText, ChatInformation chatInfo, ChatItemBase listItemCallback, View anchorView, boolean isAnchorView, boolean isMultiImage) {
        ActionSheetBuilder builder;
        if (isAnchorView) {
            builder = new ActionSheetBuilder(context);
            builder.setChatInfo(chatInfo).addCopy().addForwardItem();
            // Pin or unpin, picked by the message's current pin state, and reply are offered only
            // outside public accounts.
            if (chatInfo.isNotPublicAccount()) {
                if (chatInfo.hasPinMsg()) {
                    builder.addUnpin();
                } else {
                    builder.addPin();
                }
                builder.addReply(chatInfo);
            }
            if (CorpLogic.getInstance().isCorpOwner()) {
                builder.addCorpAction();
            }

            if (clickType == TYPE_COMPACT) {
                builder.addTranslateItem(chatInfo).addMultiSelect().addQuoteItem(chatInfo).addCollectItem().addDeleteItem();
            } else {
                // In default mode ChatLogic fills the rest of the menu and returns the builder
                // that is used from here on.
                builder = ChatLogic.getInstance().fillMenu(context, chatInfo, builder, false);
            }
        } else {
            if (chatInfo.isMarkdownMsg()) {
                builder = ChatLogic.getInstance().buildMarkdownMenu(context, chatInfo);
            } else if (chatInfo.isCodeSegmentMsg()) {
                builder = ChatLogic.getInstance().buildCodeSegmentMenu(context, chatInfo);
            } else {
                builder = ChatLogic.getInstance().buildTextMenu(context, chatInfo, isMultiImage);
            }
        }

        // Labels, action ids, extras and icons are read as parallel arrays; onItemClick looks up
        // action ids and extras by the tapped position.
        String[] menuItems = builder.getLabels();
        Integer[] msgActionArray = builder.getActionIds();
        Object[] itemList = builder.getExtraInfo();
        Integer[] msgItemStyle = builder.getIconIds();
        // The expression quick-reply handler is passed only in TYPE_DEFAULT, outside public
        // accounts, and for message types ExpressionReplyLogic supports; otherwise null is passed.
        PopWindowLogic.getInstance().showMenuWithCallback(context, anchorView, listItemCallback.getBubbleStyle().getContentView(), menuItems, msgItemStyle,
                (parent, view, position, id) -> onItemClick(msgActionArray, anchorView, itemList, listItemCallback, isAnchorView, selectedText, parent, view, position, id),
                (clickType == TYPE_DEFAULT && this.chatInfo.isNotPublicAccount() && ExpressionReplyLogic.isSupportedMsgType(this.chatInfo.getDisplayMsgType())) ? this::handleSpecialClick : null);
    }
}
