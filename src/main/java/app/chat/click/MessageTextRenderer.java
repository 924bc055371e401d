/*
 * Renders a text chat item into its container LinearLayout. render() picks the container and the
 * selectable text view for the four supported item types and clears old child views. It then calls
 * addReplyViews() to insert the reply and quote blocks that MessagePatterns.elriLorPattern finds
 * in the raw message. addReplyViews() returns how many views it inserted, and render() puts the
 * main text view at that index so it follows the blocks. buildSpannable() binds the context and
 * list item onto the clickable spans of the message's spannable, and both setMessageText() and the
 * inserted content views use it.
 */
package app.chat.click;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.RightDynamicTextItem;
import com.baidu.hi.common.chat.listitem.LeftDynamicTextItem;
import com.baidu.hi.common.chat.listitem.ChatLeftReceiptItem;
import com.baidu.hi.common.chat.listitem.ChatRightReceiptItem;
import com.baidu.hi.common.chat.listitemlonglistener.TextOnLongClick;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.GroupAtClickSpan;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.widget.ElriLorTextView;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import java.util.regex.Matcher;

import app.chat.longclick.ChatItemLongClickListener;
import app.elrilor.ElriLorImgHelper;

/**
 * 负责渲染文本消息及其中的引用回复视图。
 */
public class MessageTextRenderer {

    /**
     * Base sizes in sp for a reply block: index 0 is the name line and index 1 is the content. The
     * list item's text scale is added, so a scale of 2 gives 17sp.
     */
    public static final float[] REPLY_TEXT_SIZES = new float[]{15f, 15f};

    public final Context context;
    public final ChatItemBase listItem;

    public View.OnLongClickListener longClickListener;

    public MessageTextRenderer(Context context, ChatItemBase listItem) {
        this.context = context;
        this.listItem = listItem;
    }

    /**
     * Movement method for links: a touch down turns selection off on the list item before the link
     * handles the event, and every event still goes through the default link handling.
     */
    public final LinkMovementMethod linkMovementMethod = new LinkMovementMethod() {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listItem.setSelectable(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {// 点击链接后清除文字选择
                Selection.removeSelection(buffer);
            }
            return super.onTouchEvent(widget, buffer, event);
        }

    };

    // 取出消息的SpannableStringBuilder，并为其中的span绑定上下文和列表项
    public static SpannableStringBuilder buildSpannable(final ChatInformation information, final Context context,
                                                        ChatItemBase listItem) {
        // Spans are updated in place on the builder held by the information object, so it is
        // returned with its ChatUrlSpans bound to the given context and list item. A null builder
        // is returned as null.
        SpannableStringBuilder spannableString = information.getSpannableString();

        if (spannableString != null) {
            ChatUrlSpan spans[] = spannableString.getSpans(0, spannableString.length(), ChatUrlSpan.class);
            if (spans != null) {
                for (ChatUrlSpan span : spans) {
                    if (span != null) {
                        span.setContext(context);
                        span.setListItem(listItem);
                    }
                }
            }
            // 群聊中的At span也需要绑定列表项
            if (information.isGroupOrTopicChat()) {
                // GroupAtClickSpans are looked up only for group or topic chats, and they get the
                // list item but no context.
                GroupAtClickSpan groupSpans[] = spannableString.getSpans(0, spannableString.length(),
                        GroupAtClickSpan.class);
                for (GroupAtClickSpan span : groupSpans) {
                    if (span != null) {
                        span.setListItem(listItem);
                    }
                }
            }
        }

        return spannableString;
    }

    /**
     * Does nothing to the text view when the message has no spannable. Otherwise it shows the text
     * with a transparent highlight and the selectable link movement, and sets the url-span
     * click-delegate tag to true.
     */
    public void setMessageText(SelectableTextViewWrapper textView, final ChatInformation information) {
        SpannableStringBuilder spannableString = buildSpannable(information, context, listItem);

        if (spannableString != null) {
            textView.setText(spannableString);
            textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
            textView.setMovementMethod(SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
            textView.setTagForSelectableTextView(R.ViewIds.tag_chat_list_item_url_span_click_delegate, true);
        }
    }

    /**
     * 添加引用回复的视图
     *
     * @param src atText原始消息
     * @param information 消息信息内容
     * @param listItem listItem
     * @param isLeft 是否是左侧
     * @param container 父亲容器View
     * @param textContainer 文字容器View
     * @return View在子视图中的位置（主要用于插入textView的位置）
     */
    public final int addReplyViews(String src
            , ChatInformation information
            , ChatItemBase listItem
            , boolean isLeft
            , LinearLayout container
            , SelectableTextViewWrapper textContainer) {
        //找到引用回复的消息并处理
        Matcher matcher = MessagePatterns.elriLorPattern.matcher(src);
        // offset is the insertion index for the next view in container. On return it is also the
        // number of views inserted, which render() uses as the position of the main text view.
        int offset = 0;
        // Remembers the content view built in the current pass so its padding can be cleared for
        // left-side items. It becomes null when the message spannable is empty.
        SelectableTextViewWrapper lastTextViewWrapper = null;
        // Becomes false only when a content text view is actually inserted; adding a reply block
        // does not change it. It chooses between an 8dp and a 2dp top margin in setMargins().
        boolean isFirstReply = true;
        // Each handled match cuts src to the text after it and resets the matcher, so find()
        // always searches from the start of what is left. A match where neither group 1 nor group
        // 9 is set is passed over without trimming src.
        while (matcher.find()) {
            // For every match, the whole message spannable is built again. If it is non-empty, it
            // is placed in a freshly inflated content view sized 16sp plus the text scale.
            SpannableStringBuilder spannableString = buildSpannable(information, context, this.listItem);
            if (!TextUtils.isEmpty(spannableString)) {
                SelectableTextViewWrapper contentContainer = (SelectableTextViewWrapper) LayoutInflater.from(context).inflate(R.layout.chat_item_text_content, null);
                contentContainer.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.listItem.getTextScale() + 16);
                contentContainer.setText(spannableString);
                contentContainer.setHighlightColor(android.graphics.Color.TRANSPARENT);

                contentContainer.setMovementMethod(SelectableTextViewWrapper.SelectableLinkMovement.getInstance());
                contentContainer.setTagForSelectableTextView(R.ViewIds.tag_chat_list_item_url_span_click_delegate, true);

                contentContainer.setBackgroundResource(0);

                if (contentContainer.getText() != null
                        && contentContainer.getText().length() != 0) {
                    contentContainer.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams textContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Inserted at offset, ahead of the reply block this pass adds. A content view
                    // with empty text is hidden and never added to the container.
                    container.addView(contentContainer, offset, textContainerLayoutParams);
                    ChatItemLongClickListener contentLongListener = new ChatItemLongClickListener(context, this.listItem, contentContainer);
                    contentLongListener.attachListener();
                    TextMessageClickListener lm = new TextMessageClickListener(context, this.listItem);
                    contentContainer.setOnTapListener(lm);
                    isFirstReply = false;
                    offset++;
                    lastTextViewWrapper = contentContainer;
                } else {
                    contentContainer.setVisibility(View.GONE);
                    lastTextViewWrapper = contentContainer;
                }
            } else {
                lastTextViewWrapper = null;
            }

            // Group 1 marks a reply block. Its content in group 2 is decoded as name;content, its
            // ids are in group 4, the sender uid is in group 6 and the image url is in group 8.
            if (!TextUtils.isEmpty(matcher.group(1))) {
                //s和p是引用消息的id
                long p = 0;
                long s = 0;
                // Ids come as p:s, so "123:456" gives p=123 and s=456. "123:abc" leaves s at 0,
                // and "1:2:3" leaves both at 0, which disables clicks on the block below.
                if (matcher.group(4) != null) {
                    String ids = matcher.group(4);
                    String idArray[] = ids.split(":");
                    LogUtil.d("MessageUtil", "回复ids:" + ids);
                    if (idArray.length == 2) {
                        if (StringCheckUtils.isAllDigits(idArray[0])) {
                            p = Long.parseLong(idArray[0]);
                        }
                        if (StringCheckUtils.isAllDigits(idArray[1])) {
                            s = Long.parseLong(idArray[1]);
                        }
                    }
                }

                // name defaults to "--". A decoded text of "abc;hello" gives name "abc" and
                // content "hello", split at the first semicolon only.
                String name = "--";
                String content = CommonUtil.decodeReplyText(matcher.group(2));//消息内容
                int splitPos = content.indexOf(";");

                if (splitPos != -1) {
                    name = content.substring(0, splitPos);//名字
                    content = content.substring(splitPos + 1);
                }

                // A digits-only sender uid is resolved through ContactResolver, and the contact's
                // show name replaces the parsed name when it is non-empty.
                String uid = matcher.group(6);//回复消息的发送人
                if (uid != null) {
                    if (TextUtils.isDigitsOnly(uid)) {
                        Friend replyUser = ContactResolver.getUser(Long.parseLong(uid));//回复消息的发送人
                        if (replyUser != null && !TextUtils.isEmpty(replyUser.getShowName())) {
                            name = replyUser.getShowName();
                        }
                    }
                }

                // Reply content is converted with toRightGroupReplyText only when the message asks
                // for it; the quote branch below always converts.
                if (!TextUtils.isEmpty(content) && information.isRightGroupReplyText()) {
                    content = CommonUtil.toRightGroupReplyText(content);
                }

                LinearLayout replyItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_reply_item, null);
                LinearLayout replyLayout = (LinearLayout) replyItemLayout.findViewById(R.ViewIds.reply_layout);
                replyLayout.setBackgroundDrawable(isLeft ? getLeftReplyBackground() : getRightReplyBackground());

                LinearLayout.LayoutParams replyParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                setMargins(replyParam, isFirstReply);
                TextView replyName = (TextView) replyItemLayout.findViewById(R.ViewIds.reply_name);
                replyName.setText(context.getResources().getString(R.string.msg_reply_name, name));
                replyName.setVisibility(View.VISIBLE);

                ElriLorTextView replyContent = (ElriLorTextView) replyItemLayout.findViewById(R.ViewIds.reply_content);
                // Both ids must be positive for the block to be enabled and to get the click
                // handler, the long-click listener and text long-click handling. These bind the
                // listItem argument, not the renderer's own.
                if (p > 0 && s > 0) {
                    replyItemLayout.setEnabled(true);
                    ElriLorClickHandler handler = new ElriLorClickHandler(context, listItem, p, s);
                    replyItemLayout.setOnClickListener(handler);
                    new ChatItemLongClickListener(context, listItem, replyItemLayout).attachListener();
                    replyContent.setElriLorOnClickListener(handler);
                    replyContent.setTextOnLongClickListener(new TextOnLongClick(context, listItem));
                } else {
                    replyItemLayout.setEnabled(false);
                }

                String imageUrl = matcher.group(8);
                replyContent.setText(ElriLorImgHelper.displayElriLor(replyContent, information, content, imageUrl));

                replyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, REPLY_TEXT_SIZES[0] + this.listItem.getTextScale());
                replyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, REPLY_TEXT_SIZES[1] + this.listItem.getTextScale());

                // offset++ keeps the next content view or block, and finally the main text, after
                // this block.
                container.addView(replyItemLayout, offset++, replyParam);
                // For left-side items, the padding of this pass's content view and of the main
                // text view is cleared.
                if (isLeft) {
                    if (lastTextViewWrapper != null) {
                        lastTextViewWrapper.setPadding(0, 0, 0, 0);
                    }
                    textContainer.setPadding(0, 0, 0, 0);
                }

                src = src.substring(matcher.end());
                // When only whitespace is left after this block, no further match can follow, so
                // the block gets a px_12 bottom margin instead of 0.
                if (TextUtils.isEmpty(src.trim())) {
                    replyParam.bottomMargin = (int) context.getResources().getDimension(R.dimen.px_12);
                }
                matcher.reset(src);
            } else if (!TextUtils.isEmpty(matcher.group(9))) {
                long p = 0;
                long s = 0;
                if (matcher.group(12) != null) {
                    String ids = matcher.group(12);
                    String idArray[] = ids.split(":");
                    LogUtil.d("MessageUtil", "引用ids:" + ids);
                    if (idArray.length == 2) {
                        if (StringCheckUtils.isAllDigits(idArray[0])) {
                            p = Long.parseLong(idArray[0]);
                        }
                        if (StringCheckUtils.isAllDigits(idArray[1])) {
                            s = Long.parseLong(idArray[1]);
                        }
                    }
                }

                LinearLayout replyItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_reply_item, null);
                LinearLayout replyLayout = (LinearLayout) replyItemLayout.findViewById(R.ViewIds.reply_layout);
                replyLayout.setBackgroundDrawable(isLeft ? getLeftReplyBackground() : getRightReplyBackground());

                LinearLayout.LayoutParams replyParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                setMargins(replyParam, isFirstReply);
                TextView replyName = (TextView) replyItemLayout.findViewById(R.ViewIds.reply_name);
                replyName.setText(context.getResources().getString(R.string.quote));
                replyName.setVisibility(View.VISIBLE);

                ElriLorTextView replyContent = (ElriLorTextView) replyItemLayout.findViewById(R.ViewIds.reply_content);
                String content = matcher.group(10);
                String imageUrl = matcher.group(14);
                content = CommonUtil.toRightGroupReplyText(content);
                replyContent.setText(ElriLorImgHelper.displayElriLor(replyContent, information, content, imageUrl));
                replyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, REPLY_TEXT_SIZES[0] + this.listItem.getTextScale());
                replyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, REPLY_TEXT_SIZES[1] + this.listItem.getTextScale());
                // Same id rule as the reply branch: without two positive ids the quote block stays
                // disabled.
                if (p > 0 && s > 0) {
                    replyItemLayout.setEnabled(true);
                    ElriLorClickHandler handler = new ElriLorClickHandler(context, listItem, p, s);
                    replyItemLayout.setOnClickListener(handler);
                    new ChatItemLongClickListener(context, listItem, replyItemLayout).attachListener();
                    replyContent.setElriLorOnClickListener(handler);
                    replyContent.setTextOnLongClickListener(new TextOnLongClick(context, listItem));
                } else {
                    replyItemLayout.setEnabled(false);
                }

                container.addView(replyItemLayout, offset++, replyParam);
                if (isLeft) {
                    if (lastTextViewWrapper != null) {
                        lastTextViewWrapper.setPadding(0, 0, 0, 0);
                    }
                    textContainer.setPadding(0, 0, 0, 0);
                }

                // As in the reply branch, the matcher is reset onto the remaining text, and the
                // last block gets the px_12 bottom margin.
                src = src.substring(matcher.end());
                if (TextUtils.isEmpty(src.trim())) {
                    replyParam.bottomMargin = (int) context.getResources().getDimension(R.dimen.px_12);
                }
                matcher.reset(src);
            }
        }
        return offset;
    }

    /**
     * Margins for a reply block are 10dp left and right and 0 at the bottom. The top is 8dp when
     * isFirst is true and 2dp otherwise.
     */
    public final void setMargins(LinearLayout.LayoutParams layoutParams, boolean isFirst) {
        layoutParams.leftMargin = Utils.dpToPx(10);
        layoutParams.rightMargin = Utils.dpToPx(10);
        layoutParams.topMargin = isFirst ? Utils.dpToPx(8) : Utils.dpToPx(2);
        layoutParams.bottomMargin = Utils.dpToPx(0);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public void render(ChatInformation information, ChatItemBase listItem) {
        LinearLayout v = null;
        final SelectableTextViewWrapper messageText;
        final boolean isLeft;
        String msgWithAtProtocol = information.getRawMsg();

        if (listItem instanceof LeftDynamicTextItem) {
            LeftDynamicTextItem textItem = (LeftDynamicTextItem) listItem;
            v = textItem.getContainerLayout();
            messageText = textItem.getSelectableText();
            isLeft = true;
        } else if (listItem instanceof RightDynamicTextItem) {
            RightDynamicTextItem textItem = (RightDynamicTextItem) listItem;
            v = textItem.getContainerLayout();
            messageText = textItem.getSelectableTextView();
            isLeft = false;
        } else if (listItem instanceof ChatLeftReceiptItem) {
            ChatLeftReceiptItem richItem = (ChatLeftReceiptItem) listItem;
            v = richItem.getContainerLayout();
            messageText = richItem.getSelectableText();
            isLeft = true;
        } else if (listItem instanceof ChatRightReceiptItem) {
            ChatRightReceiptItem textItem = (ChatRightReceiptItem) listItem;
            v = textItem.getContainerLayout();
            messageText = textItem.getSelectableTextView();
            isLeft = false;
        } else {
            // Other item types are left untouched.
            return;
        }

        if (listItem.getChatInformation().containSyriBex()) {//此消息有动态卡片
            // Keeps child views tagged dynamic_card and removes the rest. It walks from the last
            // child down so that removals don't shift children not yet visited.
            for (int i = v.getChildCount() - 1; i >= 0; i--) {
                View item = v.getChildAt(i);
                if (item == null) {
                    continue;
                }
                if (!"dynamic_card".equals(item.getTag())) {
                    v.removeView(item);
                }
            }
        } else {
            v.removeAllViews();
        }

        // The raw message with the at protocol is preferred over the display text, and a null text
        // becomes empty so the matcher always gets a string.
        String src = msgWithAtProtocol == null ? information.getDisplayMsg() : msgWithAtProtocol;

        final int messageTextPosition = addReplyViews(src == null ? "" : src,
                information,
                listItem,
                isLeft,
                v,
                messageText);

        // Main text is 16sp plus the renderer's list item text scale, the same size as the content
        // views added for replies.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.listItem.getTextScale() + 16);
        setMessageText(messageText, information);

        messageText.setBackgroundResource(0);

        // Background and padding are reset before the side-specific bubble background from the
        // listItem argument is set.
        v.setBackgroundResource(0);
        v.setPadding(0, 0, 0, 0);
        v.setBackgroundDrawable(isLeft ? listItem.getLeftBackground()
                : listItem.getRightBackground());

        if (messageText.getText() != null
                && messageText.getText().length() != 0) {
            messageText.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams textContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The text view is detached from any current parent first, since addView() throws when
            // a child already has one. It may already have been removed by the clearing step
            // above.
            ViewGroup parent = (ViewGroup) messageText.getParent();
            if (parent != null) {
                parent.removeView(messageText);
            }
            // messageTextPosition places it after the reply and quote views that addReplyViews()
            // inserted.
            v.addView(messageText, messageTextPosition, textContainerLayoutParams);
        } else {
            messageText.setVisibility(View.GONE);
        }

        int padding = Utils.dpToPx(0);

        v.setPadding(padding, padding, padding, padding);
    }

    /**
     * The reply backgrounds are loaded from the application context on every call, not from the
     * renderer's context.
     */
    public final Drawable getLeftReplyBackground() {
        return HiApplication.context.getResources().getDrawable(R.drawable.reply_left_bg);
    }

    public final Drawable getRightReplyBackground() {
        return HiApplication.context.getResources().getDrawable(R.drawable.reply_right_bg);
    }
}
