/*
 * Shows a live-stream chat list in a RecyclerView, one TextView per SpanLabel message. refreshData
 * swaps in a whole new message list and redraws every row. Each bind either shows a system
 * message's text as it is, or builds "name: text" with the name part colored by whether the
 * message belongs to the current account. Rows are inflated from live_comment_item, and the text
 * view is looked up once per holder.
 */
package com.baidu.hi.videolive.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.List;

import live.model.SpanLabel;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.CommentViewHolder> {

    /**
     * Final list that is refilled in place, so the adapter keeps the same list object for its
     * whole life.
     */
    public final List<SpanLabel> messages = new ArrayList<>();
    public long streamerUid = 0;

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<SpanLabel> addMessages) {
        messages.clear();
        messages.addAll(addMessages);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, int position) {
        final SpanLabel msg = messages.get(position);
        // System-tagged messages skip the name prefix and show only their display text.
        if (msg.isSystemTag()) {
            holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.commentText.setText(msg.getDisplayText());
        } else {
            // 自己发出的消息优先显示 prefix 中的名字
            String prefix_nick = AccountManager2.getInstance().getUserId() == (msg.color)
                            && !TextUtils.isEmpty(msg.prefix) ? msg.prefix : msg.url;

            prefix_nick = TextUtils.isEmpty(prefix_nick) ? "" : prefix_nick;

            SpannableStringBuilder completedString = new SpannableStringBuilder(prefix_nick);
            completedString.append(":");
            // The color span covers only the name and colon, so the message text appended after it
            // keeps the view's default color.
            completedString.setSpan(createColorSpan(colorForUid(msg.messageId)), 0, completedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            completedString.append(" ").append(msg.getDisplayText());

            // A movement method is set so the ClickableSpan applies and can react to touches.
            holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.commentText.setText(completedString);
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.live_comment_item, parent, false);
        return new CommentViewHolder(view);
    }


    /**
     * Returns opaque ARGB colors: one for the current account's id value and one for everyone
     * else.
     */
    public final int colorForUid(long uid) {
        if (uid == AccountManager2.getInstance().getUserIdValue()) {
            return 0xFF99BEFF;
        }

        return 0xFFFFAF40;
    }

    /**
     * A ClickableSpan with an empty onClick, used only to set the text color and turn off the
     * underline that link spans draw by default.
     */
    public final ClickableSpan createColorSpan(final int color) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setStreamerUid(long streamerUid) {
        this.streamerUid = streamerUid;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public final TextView commentText;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.tv_comment);
        }
    }
}
