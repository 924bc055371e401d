/*
 * Shows a short overlay of the latest chat messages, newest first, capped at MAX_VISIBLE_ITEMS
 * rows. addMsg inserts at the top and trims older rows, and removeMsg drops one specific message,
 * each with its own item notifications. Each row is the sender's display name, cut to 15
 * characters and coloured, followed by ": " and the message's truncated text. When no call exists,
 * the sender is shown through a standalone ConferenceMember.
 */
package com.baidu.hi.voice.meetingim.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MeetingChatViewAdapter extends RecyclerView.Adapter<MeetingChatViewAdapter.TextViewHolder> {

    /**
     * Upper limit on rows kept in messages. addMsg trims down to it.
     */
    public static final int MAX_VISIBLE_ITEMS = 3;

    public final List<ChatMessage> messages = new ArrayList<>();

    public void addMsg(@NonNull ChatMessage chatMessage) {
        // Index 0 holds the newest message.
        messages.add(0, chatMessage);
        notifyItemInserted(0);
        // keep only the newest messages
        if (messages.size() > MAX_VISIBLE_ITEMS) {
            // Removes from the end backwards, so indices not yet visited stay valid. E.g. with 3
            // rows, adding a fourth inserts it at 0 and then removes index 3.
            for (int i = messages.size() - 1; i >= MAX_VISIBLE_ITEMS; i--) {
                messages.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void removeMsg(ChatMessage chatMessage) {
        // Compares by reference, not equals. Only the match nearest the end is removed before
        // returning.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (chatMessage == messages.get(i)) {
                messages.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        ChatMessage chatMessage = messages.get(position);
        Call call = InCallPresenter.getInstance().getCall();
        // Without a call, a standalone member is built from the message's getSenderId() value.
        ConferenceMember member = call == null ? new ConferenceMember(chatMessage.getSenderId()) : call.getMemberOrNew(chatMessage.getSenderId());
        String displayName = member.getDisplayName();
        // Long names are cut, e.g. a 20-character name keeps its first 15 characters followed by
        // "...".
        if (displayName.length() > 15) {
            displayName = displayName.substring(0, 15) + "...";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(displayName);
        builder.append(": ");
        // The colour covers the name and ": ". Because the span is exclusive at both ends, the
        // message text appended afterwards stays uncoloured.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#BACFFA")), 0, builder.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message text is added through getTruncatedText, with Utils.dpToPx(16.0F) as its
        // argument.
        builder.append(chatMessage.getTruncatedText(Utils.dpToPx(16.0F)));
        holder.textView.setText(builder);
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View textView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_chat_item, parent, false);
        return new TextViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_chat);
        }
    }

}
