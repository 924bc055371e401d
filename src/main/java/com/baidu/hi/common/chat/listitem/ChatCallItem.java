/*
 * Shows a voice or video call record as centred text in the chat list and, for a handful of
 * display codes, turns the end of that text into a red link for calling back. resetViews first
 * fills the text through bindCallText and only then adds the link. A tap either starts a group
 * call at once or goes through VoiceUtils.showFloatNoticeDialog with showCallOptions as its
 * callback. showCallOptions either starts a group call or offers a one-entry reply dialog. The
 * videoCall flag, fixed at construction, picks the msg type, the dialog title and whether the
 * reply starts a video or a voice call.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.messaging.VoiceUtils;

/**
 * 语音呼叫的显示
 *
 */

public class ChatCallItem extends CommonListItem {

    public TextView textView;

    /**
     * 是否为视频通话
     */
    public final boolean videoCall;


    /**
     * The layoutMode argument is ignored because the centred text layout always replaces it. The
     * msg type is 82 for a video call and 41 for a voice call.
     */
    public ChatCallItem(Context context, int layoutMode, ChatListItemListener chatListItemListener,
                        final boolean videoCall) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_center_text;
        if(videoCall) {
            msgType = 82;
        } else {
            msgType = 41;
        }

        this.videoCall = videoCall;
    }

    /**
     * Only position 0 acts, which is the single reply entry built in showCallOptions. A video
     * reply passes the chat imid with 2, 2 and a voice reply passes it with 2.
     */
    private void onVoiceCallItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (position == 0) {
            if (videoCall) {
                InCallPresenter.getInstance().startVideoCall(getBubbleStyle().getChatImid(), 2, 2);
            } else {
                InCallPresenter.getInstance().startVoiceCall(getBubbleStyle().getChatImid(), 2);
            }
        }
    }

    @Override
    public View createContentView(final View convertView) {
        // convertView is not reused: each call inflates a fresh layout with no parent and tags it
        // with this item, so the item can be found again from its view.
        final View contentLayout = LayoutInflater.from(context).inflate(layoutMode, null);
        textView = contentLayout.findViewById(R.id.chat_item_center_text);

        contentLayout.setTag(this);

        return contentLayout;
    }

    @Override
    public void resetViews() {
        bindCallText(chatInfo, textView);
        // 增加可回复语音和视频
        if ("38".equals(chatInfo.getDisplayMsg())
                || "40".equals(chatInfo.getDisplayMsg())
                || "39".equals(chatInfo.getDisplayMsg())
                || "41".equals(chatInfo.getDisplayMsg())
                || "29".equals(chatInfo.getDisplayMsg())
                || "48".equals(chatInfo.getDisplayMsg())) {
            // The link covers the last four characters of the text bindCallText wrote, so that
            // text must be at least four characters long. A shorter text gives setSpan a negative
            // start and it throws. For a 10-character text the span runs from 6 to 10.
            final String content = textView.getText().toString();
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Chat types 6 and 2 start a group call straight away with 4. Any other chat
                    // goes through the float notice dialog, whose callback is showCallOptions.
                    if (getBubbleStyle().getChatType() == 6
                            || getBubbleStyle().getChatType() == 2) {
                        InCallPresenter.getInstance().startGroupCall(
                                getBubbleStyle().getChatImid(),
                                4);
                    } else {
                        VoiceUtils.showFloatNoticeDialog(context, () -> showCallOptions());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // This runs after the superclass call, so red with no underline replaces the
                    // default link colour and underline.
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            };

            final SpannableString spanString = new SpannableString(content);
            spanString.setSpan(clickableSpan, content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString);
            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    public void showCallOptions() {
        // Chat type 6 starts a group call with 2 and shows no dialog. Other types get a list
        // dialog with one reply entry, titled video or voice call, with an empty message.
        if (getBubbleStyle().getChatType() == 6) {
            InCallPresenter.getInstance().startGroupCall(getBubbleStyle().getChatImid(),
                    2);
        } else {
            final AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) ->{
                onVoiceCallItemClick(parent, view, position, id);
            };
            String title = null;
            if (videoCall) {
                title = context.getResources().getString(R.string.video_call);
            } else {
                title = context.getResources().getString(R.string.voice_call);
            }
            final String[] array = new String[1];
            array[0] = context.getResources().getString(R.string.voice_call_reply);
            DialogLogic.getInstance().showAlertListDialog(
                    context,
                    title,
                    "",
                    array,
                    onItemClickListener
            );
        }
    }

    /**
     * Nothing is prepared ahead; resetViews reads everything from chatInfo.
     */
    @Override
    public void bindData(ChatInformation data) {
    }

}
