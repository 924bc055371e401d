package com.baidu.hi.voicecontrol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.syribex.engine.ChatInfo;

import java.util.List;

/**
 * Rows of the voice command conversation: one text row per message body. The list is the caller's,
 * so items it adds show after notifyDataSetChanged.
 */
public class VoiceChatAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatInfo> chats;

    public VoiceChatAdapter(Context context, List<ChatInfo> chats) {
        this.context = context;
        this.chats = chats;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public ChatInfo getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return chats.get(position).getMsgKeyOne();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String body = getItem(position).getMsgBody();
        row.setText(body == null ? "" : body);
        return row;
    }
}
