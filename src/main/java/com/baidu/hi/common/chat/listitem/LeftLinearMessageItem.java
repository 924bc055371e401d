/*
 * Builds the received-side bubble for an app card message of type 58. createContentView inflates
 * the layout once and keeps its parts in fields. resetViews, run for each bound message, binds the
 * task flow, base content and sender name, then calls bindLinearContent. That method resets every
 * optional part and, when the message's engine is a LinearMsgEngine, clears the flexbox and gives
 * the engine a visitor. The visitor turns each visited item into a view: links and text lines are
 * appended, the title is put first, actions fill the three buttons from the right, and the info
 * item shows the app name and icon. bindData is empty because all binding happens in resetViews.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import app.chat.click.AppMessageClickListener;
import app.store.ExpressionParser;

/**
 * app定制卡片消息（左侧）: the received side of ChatRightLinearMsgItem (message type 58). The
 * card is filled the same way: a title, text, links and images in a column, the app's name and
 * icon, and up to three actions.
 */
public class LeftLinearMessageItem extends AppMsgBaseItem {

    public static final String TAG = "ChatListitemLeftMsgLin";

    public View contentView;

    public FlexboxLayout flexboxContainer;
    /**
     * Holds the left, middle and right action buttons, in that order; visitActionBar relies on
     * this order when it fills them from the end.
     */
    public TextView[] operationViews;
    public TextView appNameView;
    public SimpleDraweeView appIconView;
    public View dividerView;

    public LeftLinearMessageItem(Context context, int layout, ChatListItemListener listener) {
        super(context, layout, listener);
        layoutMode = R.layout.chat_listitem_left_msg_linear;
        // The message type this item renders.
        msgType = 58;
    }

    @Override
    public View createContentView(View container) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_left_text_head);
        textView = (TextView) view.findViewById(R.id.chat_item_left_text_nickname);
        contentView = view.findViewById(R.id.chat_item_left_app_msg_content);
        flexboxContainer = view.findViewById(R.id.flexboxLayout_container);
        operationViews = new TextView[]{view.findViewById(R.id.left_operation),
                view.findViewById(R.id.middle_operation), view.findViewById(R.id.right_operation)};
        appNameView = view.findViewById(R.id.app_name);
        appIconView = view.findViewById(R.id.app_icon);
        dividerView = view.findViewById(R.id.divider);
        taskFlowView = (TextView) view.findViewById(R.id.tv_create_task_flow);
        // The tag lets a recycled view find this item again.
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        // The base content and name are bound before the card body, which reads the engine from
        // chatInfo.
        bindTaskFlow();
        super.bindContent(chatInfo);
        bindName(chatInfo);
        bindLinearContent();
    }

    /**
     * Recycled views keep the previous message's parts, so all optional ones are hidden first.
     */
    public final void bindLinearContent() {
        appNameView.setVisibility(View.GONE);
        appIconView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        for (TextView operation : operationViews) {
            operation.setVisibility(View.GONE);
        }
        // The bubble background is reset on each bind, since a recycled view may carry a different
        // one.
        contentView.setBackgroundResource(R.drawable.chat_item_left_selector);
        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null || !msgEngine.isLinear()) {
            return;
        }
        final LinearMsgEngine linearEngine = (LinearMsgEngine) msgEngine;
        // Cleared before the visitor is set, because a recycled flexbox still holds the previous
        // card's lines.
        flexboxContainer.removeAllViews();
        flexboxContainer.setFlexDirection(FlexDirection.COLUMN);
        flexboxContainer.setFlexWrap(FlexWrap.WRAP);
        flexboxContainer.setAlignItems(AlignItems.STRETCH);
        linearEngine.setAddDataToUICallback(new MsgEngine.BasicVisitor() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void visitUrl(UrlItem urlItem) {
                TextView link = newLine(R.style.f_3_C_7);
                link.setText(urlItem.getContent());
                // A tap hands the card's info item, the link, the message type and the message to
                // AppMessageClickListener. Setting a click listener also makes the line clickable
                // again after newLine turned clicking off.
                link.setOnClickListener(new AppMessageClickListener(context,
                        linearEngine.getActionBar().getInfoItem(), urlItem, chatInfo.getMsgType(), chatInfo));
                flexboxContainer.addView(link);
            }

            @Override
            public void visitText(TextItem textItem) {
                // The title gets a 7 dp bottom margin, full width, 9 dp padding and one ellipsized
                // line, which sets it apart from the body lines below it.
                TextView title = newLine(R.style.f_3_L_5);
                ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).bottomMargin = Utils.dpToPx(7.0f);
                title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                title.setPadding(Utils.dpToPx(9.0f), Utils.dpToPx(9.0f), Utils.dpToPx(9.0f), Utils.dpToPx(9.0f));
                title.setMaxLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setBackgroundResource(R.drawable.linear_item_title_bg);
                setItemText(title, textItem, textItem.getContent());
                // The title stays above the text visited before it.
                flexboxContainer.addView(title, 0);
            }

            @Override
            public void visitTextDetail(TextItem textItem) {
                TextView detail = newLine(R.style.f_3_L_1);
                detail.setLinksClickable(false);
                // Plain detail text is normalized and its smiley codes are turned into spans; a
                // spannable item keeps its own spans instead.
                setItemText(detail, textItem, chatInfo.getContentWithSmileySpans(ExpressionParser.getInstance(),
                        CommonUtil.normalizeContent(textItem.getContent())));
                flexboxContainer.addView(detail);
            }

            @Override
            public void visitActionBar(ActionBar actionBar) {
                int actionSize = actionBar.getActionUrlCount();
                if (0 == actionSize) {
                    return;
                }
                dividerView.setVisibility(View.VISIBLE);
                // The actions take the last slots, as on the right side.
                int startIndex = Math.max(0, operationViews.length - actionSize);
                // With three slots and two actions, startIndex is 1: the middle and right buttons
                // get actions 0 and 1, and the left one stays hidden. With more than three actions
                // startIndex is 0, so only the first three are shown.
                for (int i = startIndex; i < operationViews.length; i++) {
                    UrlItem action = actionBar.getActionUrl(i - startIndex);
                    operationViews[i].setText(action.getContent());
                    operationViews[i].setVisibility(View.VISIBLE);
                    operationViews[i].setOnClickListener(new AppMessageClickListener(context,
                            linearEngine.getActionBar().getInfoItem(), action, chatInfo.getMsgType(), chatInfo));
                }
            }

            @Override
            public void visitInfo(InfoItem infoItem) {
                appNameView.setVisibility(View.VISIBLE);
                appNameView.setText(infoItem.getName());
                appIconView.setVisibility(View.VISIBLE);
                if (infoItem instanceof AppInfoItem) {
                    // The app id is stored on the message so later handling of chatInfo can use
                    // it, and the same id selects the icon.
                    chatInfo.setAppId(((AppInfoItem) infoItem).getAppId());
                    loadAvatar(((AppInfoItem) infoItem).getAppId(), appIconView);
                }
            }

            @Override
            public void visitImage(ImageItem imageItem) {
                ImageView image = new ImageView(context);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Uses the same 2 dp top gap as a text line from newLine.
                params.setMargins(0, Utils.dpToPx(2.0f), 0, 0);
                image.setLayoutParams(params);
                // The click is taken here so it does not open the card.
                image.setOnClickListener(v -> { });
                flexboxContainer.addView(image);
            }
        });
    }

    /**
     * A line of the card in the flexbox column, 2dp below the one before.
     */
    private TextView newLine(int style) {
        TextView line = new TextView(context);
        line.setTextAppearance(context, style);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 2 dp top margin is the gap to the line above in the column.
        params.setMargins(0, Utils.dpToPx(2.0f), 0, 0);
        line.setLayoutParams(params);
        // Lines take no clicks by default, so taps on plain text fall through to the bubble.
        line.setClickable(false);
        return line;
    }

    /**
     * Spannable text keeps its spans and gets clickable links; other text is shown as given.
     */
    private void setItemText(TextView view, TextItem item, CharSequence plain) {
        if (item instanceof SpannableTextItem) {
            view.setText(((SpannableTextItem) item).getSpannable());
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // For spannable text this appearance replaces the style newLine set, and
            // LinkMovementMethod makes the link spans respond to taps.
            view.setTextAppearance(context, R.style.chat_font);
        } else {
            view.setText(plain);
        }
    }

    @Override
    public View getHeaderView() {
        // Marks the item as selectable each time the header is requested; the whole card content
        // serves as the header.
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
}
