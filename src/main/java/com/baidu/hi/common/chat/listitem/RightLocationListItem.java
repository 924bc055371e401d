/*
 * Shows an outgoing location message. createContentView inflates the right location layout, hides
 * its nickname, and caches the avatar, send-error view, sending icon, card and two text views.
 * resetViews binds the avatar and its click, then the send status, then the location. bindLocation
 * clears the texts and the card click. Only for a location engine does it let the engine drive a
 * visitor that fills in the title and address and, when given title, content and location
 * together, makes the card open the location detail screen.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class RightLocationListItem extends ChatListRightItem {
    public View contentView;
    public TextView titleText;
    public TextView addressText;

    public RightLocationListItem(final Context context1, final int layoutMode1,
                                 final ChatListItemListener chatListItemListener1) {
        super(context1, layoutMode1, chatListItemListener1);
        // The caller's layout is replaced with the fixed right-side location layout, and the
        // message type is set to 72.
        this.layoutMode = R.layout.chat_listitem_right_msg_location;
        super.msgType = 72;
    }

    @Override
    public View createContentView(View layoutView) {
        View convertView = LayoutInflater.from(context).inflate(layoutMode, null);
        // The nickname is hidden once, at creation; nothing in this class shows it again.
        convertView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) convertView.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = convertView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) convertView.findViewById(R.id.chat_item_sending_display);

        contentView = convertView.findViewById(R.id.chat_item_right_location_content);
        titleText = (TextView) convertView.findViewById(R.id.tv_title);
        addressText = (TextView) convertView.findViewById(R.id.tv_address);

        // The sending icon starts hidden when the view is created.
        sendingIcon.setVisibility(View.GONE);
        convertView.setTag(this);
        return convertView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return contentView;
    }

    @Override
    public View getBodyView() {
        // The send-error view is exposed as the body view, alongside the card as the header view.
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void resetViews() {
        // Binding runs in three steps: the avatar and its click, the send status for this record,
        // then the location card.
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        bindLocation();
    }

    @Override
    public void bindData(ChatInformation chatInformation) {

    }

    public final void hideLocationTexts() {
        // INVISIBLE rather than GONE, so the texts keep their space in the card while hidden.
        titleText.setVisibility(View.INVISIBLE);
        addressText.setVisibility(View.INVISIBLE);
    }

    public final void bindLocation() {
        // Resetting first means a rebind for a message without an address, or without all three
        // parts, does not show old texts or open an old location.
        hideLocationTexts();
        contentView.setOnClickListener(null);

        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null) {
            return;
        }

        // Anything other than a location engine leaves the card with hidden texts and no click.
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
                // A blank address leaves the address text hidden.
                if (StringCheckUtils.isNotBlank(content.getContent())) {
                    addressText.setVisibility(View.VISIBLE);
                    addressText.setText(content.getContent());
                }
            }

            @Override
            public void visitLocation(LocationItem location) {

            }

            // Only this callback, which receives all three parts, makes the card clickable.
            @Override
            public void visitTitleContentLocation(TextItem title, TextItem content,
                                                  LocationItem location) {
                //设置跳转
                contentView.setOnClickListener(v -> startDetailActivity(location, title, content, v));
            }

            private void startDetailActivity(LocationItem location, TextItem title, TextItem content,
                                             View v1) {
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
}
