/*
 * Lists phone contacts with search matches first, then all other contacts, through one position
 * range. Each row shows a name, which falls back to the first phone number when the name is blank.
 * It also shows a default avatar chosen by contact type and the first phone number. In that
 * number, the first occurrence of the current keyword is colored. The setters replace the data or
 * keyword and redraw at once.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.messaging.PhoneContactUtils;
import com.baidu.hi.R;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PhoneContactAdapter extends BaseAdapter {

    /**
     * 缓存
     */
    public static class ViewHolder2 {
        public TextView nameText;
        public TextView phoneText;
        public ImageView selectIcon;
        public SimpleDraweeView avatar;
    }

    public final LayoutInflater inflater;
    public List<PhoneContact> otherContacts;
    /**
     * Rows from this list come first. Positions below its size map here, and the rest map to
     * otherContacts.
     */
    public List<PhoneContact> matchedContacts;
    public String keyword = "";
    /**
     * The color used to mark the keyword match in the phone number.
     */
    public final int highlightColor = Color.parseColor("#FF4A9EFF");

    public PhoneContactAdapter(@NonNull LayoutInflater inflater,
                               @NonNull List<PhoneContact> otherData, @NonNull List<PhoneContact> matchedData) {
        this.inflater = inflater;
        this.otherContacts = otherData;
        this.matchedContacts = matchedData;
    }

    public void setMatchedContacts(List<PhoneContact> matchedData) {
        this.matchedContacts = matchedData;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setContacts(List<PhoneContact> otherData, List<PhoneContact> matchedData) {
        this.otherContacts = otherData;
        this.matchedContacts = matchedData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both lists must be non-null, because their sizes are read directly.
        return otherContacts.size() + matchedContacts.size();
    }

    @Override
    public Object getItem(int position) {
        // For example, with 3 matched and 5 other contacts, position 4 maps to
        // otherContacts.get(1), out of 8 rows.
        return position < matchedContacts.size()
                ? matchedContacts.get(position) : otherContacts.get(position - matchedContacts.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Matched rows report type 2 and the rest report type 1.
        return position < matchedContacts.size() ? 2 : 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.voice_phone_contact_item, null);
            holder2 = new ViewHolder2();
            holder2.nameText = convertView.findViewById(R.ViewIds.contact_name);
            holder2.phoneText = convertView.findViewById(R.ViewIds.contact_phone_num);
            holder2.selectIcon = convertView.findViewById((R.ViewIds.select_icon));
            holder2.avatar = convertView.findViewById(R.ViewIds.head_img);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }

        PhoneContact phoneContact = (PhoneContact) getItem(position);

        // A blank name falls back to the first phone number, so each contact needs at least one
        // number.
        holder2.nameText.setText(StringCheckUtils.isNonBlankString(phoneContact.getName())
                ? phoneContact.getName() : phoneContact.getCellphone()[0]);

        int defaultAvatar;
        // Type 1 and type 2 each get their own default head icon; any other type gets the phone
        // contact icon.
        if (phoneContact.getType() == 1) {
            defaultAvatar = R.drawable.ic_default_headicon9;
        } else if (phoneContact.getType() == 2) {
            defaultAvatar = R.drawable.ic_default_headicon2;
        } else {
            defaultAvatar = R.drawable.voip_phone_contact;
        }

        final String name = PhoneContactUtils
                .getShortDisplayName(StringCheckUtils.isNonBlankString(phoneContact.getName())
                        ? phoneContact.getName() : phoneContact.getCellphone()[0]);
        FrescoImageLoader.getInstance().loadHeadDefault(holder2.avatar, name, defaultAvatar);
        // Only the first phone number is shown and searched for the keyword.
        String phone = String.valueOf(phoneContact.getCellphone()[0]);
        SpannableStringBuilder builder = new SpannableStringBuilder(phone);

        // A null keyword leaves the number plain; an empty keyword is found at 0 and gives a
        // zero-width span.
        if (keyword != null) {
            int start = phone.indexOf(keyword);
            int end = start + keyword.length();
            // When the keyword is not found, the span shrinks to 0..0, so nothing is colored.
            // Otherwise it covers the match: in "13800138000", the keyword "800" colors 2..5.
            if (start == -1 || end == -1) {
                start = end = 0;
            }

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
            // The span is exclusive at the start and inclusive at the end, as
            // SPAN_EXCLUSIVE_INCLUSIVE defines.
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        holder2.phoneText.setText(builder);
        return convertView;
    }
}
