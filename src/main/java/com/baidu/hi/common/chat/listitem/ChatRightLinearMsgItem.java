/*
 * Builds and binds the sent-side chat row for linear card messages. createContentView inflates the
 * row and stores its child views in fields. resetViews binds the avatar, the send state and then
 * the card through bindLinearContent. bindLinearContent first hides the optional header, divider
 * and action views and empties the flexbox container, so nothing from an earlier binding remains.
 * It then registers a visitor on the LinearMsgEngine. Each visit method either adds a child view
 * to the container or fills the app header or action slots.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.ActionBar;
import com.baidu.hi.parser.AppInfoItem;
import com.baidu.hi.parser.ImageItem;
import com.baidu.hi.parser.InfoItem;
import com.baidu.hi.parser.LinearMsgEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.SpannableTextItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.CommonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import app.chat.click.AppMessageClickListener;
import app.store.ExpressionParser;

/**
 * app定制卡片消息（右侧）
 */
public class ChatRightLinearMsgItem extends ChatListRightItem{

    /**
     * Log tag used by visitText and visitTextDetail.
     */
    public static final String TAG = "ChatListitemRightMsgLin";

    /**
     * The bubble view: bindLinearContent resets its background and getHeaderView returns it.
     */
    public View contentView;

    /**
     * Receives the child views that the visitor creates; every visit method sets it to a single
     * stretched column.
     */
    public FlexboxLayout flexboxContainer;
    /**
     * Three action slots in the order top, middle, bottom; visitActionBar fills them from the end.
     */
    public TextView[] operationViews;
    public TextView appNameView;
    public SimpleDraweeView appIconView;
    public View dividerView;

    public ChatRightLinearMsgItem(Context context, int layout, ChatListItemListener listener) {
        super(context, layout, listener);
        // layoutMode is overwritten after super, so createContentView inflates this linear layout
        // whatever layout argument was passed.
        layoutMode = R.layout.chat_listitem_right_msg_linear;
        msgType = 59;
    }

    @Override
    public View createContentView(View container) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        // The nickname is always hidden in this row.
        view.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_right_text_head);
        contentView = view.findViewById(R.id.chat_item_right_app_msg_content);

        flexboxContainer = view.findViewById(R.id.flexboxLayout_container);

        TextView operationBottom = view.findViewById(R.id.right_operation);
        TextView operationMiddle = view.findViewById(R.id.middle_operation);
        TextView operationTop = view.findViewById(R.id.left_operation);
        // The array order matters because visitActionBar right-aligns actions by index into it.
        operationViews = new TextView[]{operationTop, operationMiddle, operationBottom};

        appNameView = view.findViewById(R.id.app_name);
        appIconView = view.findViewById(R.id.app_icon);
        dividerView = view.findViewById(R.id.divider);

        sendErrorView = view.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = view.findViewById(R.id.chat_item_sending_display);
        // The tag lets the inflated row be mapped back to this item.
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        // Avatar and send status are bound before the card content.
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        bindLinearContent();
    }

    /**
     * Returns the header, divider and all three action slots to GONE; the visit callbacks show
     * only the ones a message needs.
     */
    public final void hideOptionalViews() {
        appNameView.setVisibility(View.GONE);
        appIconView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        for (int i = 0; i < 3; i ++) {
            operationViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * 绑定定制应用消息
     */
    public final void bindLinearContent() {
        // Reset happens before the early returns below, so a message without a linear engine shows
        // no header, divider or actions from an earlier binding.
        hideOptionalViews();
        contentView.setBackgroundResource(R.drawable.chat_item_right_selector);
        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null) { return; }
        // The cast below depends on this check.
        if (!msgEngine.isLinear()) { return; }
        LinearMsgEngine msgEngineLinear = (LinearMsgEngine) msgEngine;
        // Clears children from the previous binding so the visitor's views are not appended after
        // them.
        if (flexboxContainer.getChildCount() > 0) {
            flexboxContainer.removeAllViews();
        }
        // The visitor is handed to the engine; each callback works on the fields of this item, so
        // it must be registered after createContentView has set them.
        msgEngineLinear.setAddDataToUICallback(new MsgEngine.BasicVisitor() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void visitUrl(UrlItem urlItem) {
                // A URL item becomes a plain text line added after the existing children; taps go
                // to AppMessageClickListener with the action bar's info item.
                TextView mTextView = new TextView(context);
                mTextView.setTextAppearance(context, R.style.f_3_C_7);
                LinearLayout.LayoutParams titleParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0, Utils.dpToPx(2.0f), 0, 0);
                mTextView.setLayoutParams(titleParams);
                mTextView.setClickable(false);
                mTextView.setText(urlItem.getContent());

                mTextView.setOnClickListener(new AppMessageClickListener(
                        context,
                        msgEngineLinear.getActionBar().getInfoItem(),
                        urlItem,
                        chatInfo.getMsgType(),
                        chatInfo));
                // Every visit method repeats this column, wrap and stretch setup, so the container
                // layout is the same whichever item arrives first.
                flexboxContainer.setFlexDirection(FlexDirection.COLUMN);
                flexboxContainer.setFlexWrap(FlexWrap.WRAP);
                flexboxContainer.setAlignItems(AlignItems.STRETCH);
                flexboxContainer.addView(mTextView);
            }

            @Override
            public void visitText(TextItem textItem) {
                // Title: one line, ellipsized at the end, drawn on the title background.
                LogUtil.d(TAG, "标题部分: " + textItem.getContent());
                TextView mTextView = new TextView(context);
                FlexboxLayout.LayoutParams titleParams =
                        new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0, Utils.dpToPx(2.0f), 0, Utils.dpToPx(7.0f));
                mTextView.setLayoutParams(titleParams);
                mTextView.setPadding(Utils.dpToPx(9.0f), Utils.dpToPx(9.0f), Utils.dpToPx(9.0f), Utils.dpToPx(9.0f));
                mTextView.setMaxLines(1);
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
                mTextView.setClickable(false);
                mTextView.setBackgroundResource(R.drawable.linear_item_title_bg);
                // Spannable titles keep their spans and get LinkMovementMethod so links inside
                // respond to taps; plain titles use a different text style.
                if (textItem instanceof SpannableTextItem) {
                    mTextView.setText(((SpannableTextItem) textItem).getSpannable());
                    mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextView.setTextAppearance(mTextView.getContext(), R.style.chat_font);
                } else {
                    mTextView.setText(textItem.getContent());
                    mTextView.setTextAppearance(context, R.style.f_3_L_5);
                }
                flexboxContainer.setFlexDirection(FlexDirection.COLUMN);
                flexboxContainer.setFlexWrap(FlexWrap.WRAP);
                flexboxContainer.setAlignItems(AlignItems.STRETCH);
                // Inserted at index 0, so the title stays at the top even if detail items were
                // added before it.
                flexboxContainer.addView(mTextView, 0);
            }

            @Override
            public void visitTextDetail(TextItem textItem) {
                // Body text added after the existing children, with a top margin only.
                TextView mTextView = new TextView(context);
                mTextView.setTextAppearance(context, R.style.chat_font);
                FlexboxLayout.LayoutParams titleParams =
                        new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0, Utils.dpToPx(2.0f), 0, 0);
                mTextView.setLayoutParams(titleParams);
                mTextView.setLinksClickable(false);
                if (textItem instanceof SpannableTextItem) {
                    mTextView.setText(((SpannableTextItem) textItem).getSpannable());
                    mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextView.setTextAppearance(mTextView.getContext(), R.style.chat_font);
                } else {
                    ExpressionParser mParser = ExpressionParser.getInstance();
                    // Plain content is normalized first, then converted to text with smiley spans
                    // through the expression parser.
                    String content = CommonUtil.normalizeContent(textItem.getContent());
                    mTextView.setText(chatInfo.getContentWithSmileySpans(mParser, content));
                    mTextView.setTextAppearance(context, R.style.f_3_L_1);
                }
                flexboxContainer.setFlexDirection(FlexDirection.COLUMN);
                flexboxContainer.setFlexWrap(FlexWrap.WRAP);
                flexboxContainer.setAlignItems(AlignItems.STRETCH);
                flexboxContainer.addView(mTextView);
                LogUtil.i(TAG, "addContent:: 消息Id->" + chatInfo.getMsgKeyOne() + " 消息内容" + textItem.getContent());
            }

            @Override
            public void visitActionBar(ActionBar actionBar) {
                int actionSize = actionBar.getActionUrlCount();
                // With no actions the method returns, and the divider and slots stay hidden from
                // hideOptionalViews.
                if (0 == actionSize) {
                    return;
                }
                dividerView.setVisibility(View.VISIBLE);
                // Actions are right-aligned in the three slots. For example, 2 actions give
                // startIndex 1, so action 0 goes to the middle view and action 1 to the bottom
                // one. More than three actions show only the first three.
                int startIndex = Math.max(0, operationViews.length - actionSize);
                for (int xt = startIndex; xt < operationViews.length; xt ++) {
                    // xt - startIndex maps each slot back to the action index, starting from
                    // action 0.
                    UrlItem action = actionBar.getActionUrl(xt - startIndex);
                    operationViews[xt].setText(action.getContent());
                    operationViews[xt].setVisibility(View.VISIBLE);
                    operationViews[xt].setOnClickListener(new AppMessageClickListener(
                            context,
                            msgEngineLinear.getActionBar().getInfoItem(),
                            action,
                            chatInfo.getMsgType(),
                            chatInfo));
                }
            }

            @Override
            public void visitInfo(InfoItem infoItem) {
                // Name and icon are shown for any InfoItem, but only an AppInfoItem supplies an
                // app id, which is stored on chatInfo and used to load the icon.
                appNameView.setVisibility(View.VISIBLE);
                appNameView.setText(infoItem.getName());
                appIconView.setVisibility(View.VISIBLE);
                if (infoItem instanceof AppInfoItem) {
                    chatInfo.setAppId(((AppInfoItem) infoItem).getAppId());
                    loadAvatar(((AppInfoItem) infoItem).getAppId(), appIconView);
                }
            }

            @Override
            public void visitImage(ImageItem imageItem) {
                // The image view gets a no-op click listener, so it is clickable and consumes its
                // own taps.
                ImageView imageView = new ImageView(context);
                FlexboxLayout.LayoutParams titleParams =
                        new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0, Utils.dpToPx(2.0f), 0, 0);
                imageView.setLayoutParams(titleParams);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击被消费，不做处理
                    }
                });
                flexboxContainer.setFlexDirection(FlexDirection.COLUMN);
                flexboxContainer.setFlexWrap(FlexWrap.WRAP);
                flexboxContainer.setAlignItems(AlignItems.STRETCH);
                flexboxContainer.addView(imageView);
            }
        });
    }

    @Override
    public View getHeaderView() {
        // Marks the item selectable and returns the bubble as its header view.
        setSelectable(true);
        return contentView;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public void bindData(ChatInformation chatInfo) {

    }

    @Override
    public View getBodyView() {
        return null;
    }
}
