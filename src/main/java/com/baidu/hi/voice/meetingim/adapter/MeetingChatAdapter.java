/*
 * Lists the full meeting-chat history in a RecyclerView, one row per ChatMessage, with avatar,
 * nickname, time and rich-text content. Each bind looks up the sender in InCallPresenter's current
 * call, so rows are filled only while a call exists. Selected messages are drawn through
 * highlightImageSpans, which puts a colour behind the text and behind every embedded image.
 * updateItemStyle re-binds one row after its selection changes. Clicks and long clicks on the
 * content go to one optional listener, and long presses are always consumed.
 */
package com.baidu.hi.voice.meetingim.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.ChatMessage;
import app.messaging.ItemActionListener;
import app.messaging.MemberAvatar;

import java.util.ArrayList;
import java.util.List;

public class MeetingChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own copy of the messages. updateData replaces it, and every position indexes
     * into it.
     */
    public final List<ChatMessage> messages = new ArrayList<>();
    public final Context context;
    public static final int VIEW_TYPE_MESSAGE = 0;
    public ItemActionListener<ChatMessage> itemClickListener;

    public MeetingChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns a highlighted copy of the text and leaves the input unchanged. A background colour
     * span covers only the characters and does not paint behind embedded images. Each ImageSpan's
     * drawable is therefore layered over a filled rectangle of the same colour. A new ImageSpan is
     * then set over the original span's range, and finally the colour is applied to the whole
     * text.
     */
    public final SpannableStringBuilder highlightImageSpans(@NonNull CharSequence originalText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(originalText);
        // One colour serves for both the image backgrounds and the text background, so the
        // highlight looks uniform.
        int bgColor = Color.parseColor("#70A0FF");

        // 遍历所有的ImageSpan
        ImageSpan[] imageSpans = builder.getSpans(0, originalText.length(), ImageSpan.class);
        for (ImageSpan imageSpan : imageSpans) {
            // 获取Drawable
            Drawable drawable = imageSpan.getDrawable();

            // 创建背景Drawable
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setColor(bgColor);

            // 使用LayerDrawable合并背景和图像
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, drawable});
            // Bounds come from the image's intrinsic size, so the highlighted image keeps its
            // size. The background layer is stretched to the same box.
            layerDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // 创建新的ImageSpan
            ImageSpan newImageSpan = new ImageSpan(layerDrawable);

            // 将新的ImageSpan应用到文本
            int start = builder.getSpanStart(imageSpan);
            int end = builder.getSpanEnd(imageSpan);
            // The new span covers exactly the characters of the span it wraps.
            builder.setSpan(newImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 添加整个文本的背景颜色
        builder.setSpan(new BackgroundColorSpan(bgColor), 0, originalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }


    @Nullable
    public ChatMessage getItemInPosition(int position) {
        // Out-of-range positions, including negative ones such as RecyclerView.NO_POSITION, return
        // null instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Call call = InCallPresenter.getInstance().getCall();
        // Without a call no member lookup is possible, so the row is not bound.
        if (call == null) {
            return;
        }
        // onCreateViewHolder creates only MessageViewHolder, and this cast relies on that.
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        ChatMessage chatMessage = messages.get(position);

        // The member is looked up with the message's getSenderId() value.
        ConferenceMember member = call.getMemberOrNew(chatMessage.getSenderId());
        String displayName = member.getDisplayName();
        // A null display name shows as empty. Any other name is trimmed.
        messageViewHolder.nicknameView.setText(displayName != null ? displayName.trim() : "");
        messageViewHolder.timeView.setText(chatMessage.getMsgTime());
        // Selected messages get a highlighted copy. Unselected ones show the rich text directly.
        messageViewHolder.contentView.setText(chatMessage.isSelected()
            ? highlightImageSpans(chatMessage.getRichText()) : chatMessage.getRichText());
        // The avatar is sized by the px_40 dimension resource of the adapter's context.
        MemberAvatar.setMemberAvatarWithSize(member, messageViewHolder.avatarView,
            context.getResources().getDimensionPixelSize(com.baidu.hi.R.dimen.px_40));
        // Handlers are attached to the content view, not the whole row, and are replaced on every
        // bind because holders are recycled.
        messageViewHolder.contentView.setOnClickListener(v -> handleItemClick(chatMessage, v));
        messageViewHolder.contentView.setOnLongClickListener(view -> handleItemLongClick(position,
            chatMessage, view));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View messageView = LayoutInflater.from(context).inflate(R.layout.meeting_chat_text_msg_layout,
            parent, false);
        return new MessageViewHolder(messageView);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull List<ChatMessage> chatMessageList) {
        messages.clear();
        // Copies the caller's list, so later changes to that list do not change the adapter until
        // updateData is called again.
        messages.addAll(new ArrayList<>(chatMessageList));
        notifyDataSetChanged();
    }

    public void updateItemStyle(@NonNull ChatMessage chatMessage) {
        // indexOf matches by equals. A message not in the list is ignored.
        int index = messages.indexOf(chatMessage);
        if (index >= 0) {
            // Re-binds that single row, which re-reads isSelected and switches between the plain
            // and highlighted text.
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same message layout.
        return VIEW_TYPE_MESSAGE;
    }

    public void setItemClickListener(ItemActionListener<ChatMessage> listener) {
        this.itemClickListener = listener;
    }

    private void handleItemClick(ChatMessage chatMessage, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(chatMessage);
        }

    }

    private boolean handleItemLongClick(int position, ChatMessage chatMessage, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(position, view, chatMessage);
        }

        // Always consumes the long press, even without a listener, so no click fires after it.
        return true;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView avatarView;

        public final TextView nicknameView;

        public final TextView timeView;

        public final TextView contentView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.meeting_chat_avatar);
            nicknameView = itemView.findViewById(R.id.meeting_chat_nickname);
            timeView = itemView.findViewById(R.id.meeting_chat_time);
            contentView = itemView.findViewById(R.id.meeting_chat_text_msg_content);
            // Lets link spans in the rich text respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
