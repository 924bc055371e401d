/*
 * Shows an incoming location message. createContentView inflates the left location layout and
 * caches the avatar, nickname, card and two text views. resetViews then clears them and binds the
 * shared content and the sender name. Only when the message engine is a location engine does it
 * let that engine drive a visitor. The visitor fills in the title and address and, when given
 * title, content and location together, makes the card open the location detail screen.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.ShowLocationDetailActivity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.LocationItem;
import com.baidu.hi.parser.LocationMsgEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LeftLocationListItem extends AppMsgBaseItem {
    public View contentView;
    public TextView titleText;
    public TextView addressText;

    public LeftLocationListItem(final Context context1, final int layoutMode1,
                                final ChatListItemListener chatListItemListener1) {
        super(context1, layoutMode1, chatListItemListener1);
        // Whatever layout the caller passed is replaced with the fixed left-side location layout,
        // and the message type is set to 73.
        this.layoutMode = R.layout.chat_listitem_left_msg_location;
        super.msgType = 73;
    }

    @Override
    public View createContentView(View layoutView) {
        View convertView = LayoutInflater.from(context).inflate(this.layoutMode, null);
        imageView = (SimpleDraweeView) convertView.findViewById(R.id.chat_item_left_text_head);
        textView = (TextView) convertView.findViewById(R.id.chat_item_left_text_nickname);
        contentView = convertView.findViewById(R.id.chat_item_left_location_content);
        titleText = (TextView) convertView.findViewById(R.id.tv_title);
        addressText = (TextView) convertView.findViewById(R.id.tv_address);
        // Tagging the inflated view with this item lets code that holds only the view get back to
        // it.
        convertView.setTag(this);
        return convertView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        // The location card is the only view exposed through these accessors; the main and footer
        // views stay null.
        return contentView;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void resetViews() {
        // Both texts are hidden and the old click removed first, so binding again for a message
        // without an address, or without all three parts, does not leave earlier texts or a click
        // to an earlier location.
        hideLocationTexts();
        contentView.setOnClickListener(null);

        super.bindContent(chatInfo);
        bindName(chatInfo);

        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null) {
            return;
        }

        // The cast below is reached only once the engine reports a location.
        if (!msgEngine.isLocation()) {
            return;
        }

        final LocationMsgEngine engine = (LocationMsgEngine) msgEngine;
        engine.setViewParamAccordingtoChatData(new MsgEngine.LocationVisitor() {
            @Override
            public void visitTitle(TextItem title) {
                titleText.setVisibility(View.VISIBLE);
                // A blank title falls back to a generic string resource, and the title is made
                // visible whenever it is visited.
                if (StringCheckUtils.isNotBlank(title.getContent())) {
                    titleText.setText(title.getContent());
                } else {
                    titleText.setText(context.getString(R.string.location_display_msg));
                }
            }

            @Override
            public void visitContent(TextItem content) {
                // A blank address stays INVISIBLE and keeps its space in the layout.
                if (StringCheckUtils.isNotBlank(content.getContent())) {
                    addressText.setVisibility(View.VISIBLE);
                    addressText.setText(content.getContent());
                }
            }

            @Override
            public void visitLocation(LocationItem location) {

            }

            @Override
            public void visitTitleContentLocation(TextItem title, TextItem content,
                                                  LocationItem location) {
                //设置跳转
                contentView.setOnClickListener(v -> startDetailActivity(location, title, content, v));
            }

            private void startDetailActivity(LocationItem location, TextItem title, TextItem content, View v) {
                // The chat record goes to the detail screen through a static field of the activity
                // rather than the intent, and it is set just before the activity starts.
                ShowLocationDetailActivity.chatInformation = chatInfo;
                Intent intent = new Intent(context, ShowLocationDetailActivity.class);
                intent.putExtra("latitude", location.getLatitude());
                intent.putExtra("longitude", location.getLongitude());
                intent.putExtra("name", title.getContent());
                intent.putExtra("address", content.getContent());
                context.startActivity(intent);
            }
        });

    }

    /**
     * INVISIBLE rather than GONE, so the card keeps its size while the texts are hidden.
     */
    public final void hideLocationTexts() {
        titleText.setVisibility(View.INVISIBLE);
        addressText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindData(ChatInformation chatInformation) {

    }
}
