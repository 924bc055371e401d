/*
 * Renders an email notice message as a chat row. resetViews parses the message body as JSON into
 * EmailMsgNotify, shows its display name and subject, and sizes both texts from fixed bases plus
 * getTextScale.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEmailListItem extends CommonListItem {
    public static final String TAG = "ChatListitemPublicEmail";
    /**
     * Base dip sizes for sender (index 0) and subject (index 1). For example, a text scale of 2
     * gives 20 and 18.
     */
    public static final float[] TEXT_SIZES4 = {18, 16};

    public View emailLayout;

    public TextView senderView;
    public TextView subjectView;

    public ChatEmailListItem(Context context, int viewType, ChatListItemListener activity) {
        super(context, viewType, activity);
        layoutMode = R.layout.chat_listitem_public_email;
        msgType = 47;
    }

    @Override
    public View createContentView(View convertView) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(layoutMode, null);
        emailLayout = view.findViewById(R.id.chat_email_layout);
        senderView = view.findViewById(R.id.sender);
        subjectView = view.findViewById(R.id.subject);
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        try {
            // Malformed JSON goes to the catch, which only logs. The views keep their earlier text
            // and sizes.
            final JSONObject jsonObject = new JSONObject(chatInfo.getMsgBody());
            final EmailMsgNotify emailMsgNotify = EmailMsgNotify.fromJson(jsonObject);
            senderView.setText(emailMsgNotify.getDisplayName());
            subjectView.setText(emailMsgNotify.getSubject());
            senderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    TEXT_SIZES4[0] + getTextScale());
            subjectView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    TEXT_SIZES4[1] + getTextScale());
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public View getFooterView() {
        // The email body layout is returned as this item's footer view.
        return emailLayout;
    }

    @Override
    public void bindData(ChatInformation chatInfo) {
    }
}
