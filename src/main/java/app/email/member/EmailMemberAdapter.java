/*
 * Supplies rows for a list of mail members. Each row shows the member's address, or the name when
 * the address is empty, plus a recipient-type label. The label appears only on the first row of
 * each run of members that share a type, so it works as a section header only if the list is
 * grouped by type. Inflated rows are reused through a ViewHolder2 kept in the view's tag.
 */
package app.email.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.email.ui.EmailMemberDetailActivity;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;

public class EmailMemberAdapter extends BaseAdapter {
    public final static String TAG = "EmailMemberAdapter";
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * getView or getCount.
     */
    public final ArrayList<EmailMemberDetailActivity.MemberInfo> members;
    public final Context context;
    public final LayoutInflater inflater;

    public EmailMemberAdapter(Context context, ArrayList<EmailMemberDetailActivity.MemberInfo> members) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.members = members;
    }

    /**
     * Maps recipientType 0 to 4 onto the from, to, cc, bcc and reply-to strings. A null label, a
     * negative type or any value above 4 leaves the label's current text as it is.
     */
    public final void setMemberTypeLabel(TextView typeLabel, int recipientType) {
        if (typeLabel == null || recipientType < 0) {
            return;
        }
        switch (recipientType) {
            case 0:
                typeLabel.setText(context.getResources().getString(R.string.member_type_from));
                return;
            case 1:
                typeLabel.setText(context.getResources().getString(R.string.member_type_to));
                return;
            case 2:
                typeLabel.setText(context.getResources().getString(R.string.member_type_cc));
                return;
            case 3:
                typeLabel.setText(context.getResources().getString(R.string.member_type_bcc));
                return;
            case 4:
                typeLabel.setText(context.getResources().getString(R.string.member_type_replyto));
                return;
            default:
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Only a new row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag, which is read back just below for both cases.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hi_member_list_item, parent, false);
            holder = new ViewHolder2();
            holder.typeContainer = convertView.findViewById(R.id.member_type_container);
            holder.typeView = (TextView) convertView.findViewById(R.id.member_type);
            holder.memberView = (TextView) convertView.findViewById(R.id.member);
            convertView.setTag(holder);
        }

        final EmailMemberDetailActivity.MemberInfo member = members.get(position);
        holder = (ViewHolder2) convertView.getTag();

        if (holder != null) {
            if (!TextUtils.isEmpty(member.memberAddress)) {
                holder.memberView.setText(member.memberAddress);
            } else {
                holder.memberView.setText(member.memberName);
            }

            LogUtil.d(TAG, "NotifyMail::getView " + position);
            boolean drawTypeLabel;
            // The label shows on row 0 and wherever the type differs from the row above. For
            // example, types 1, 1, 2 show labels on rows 0 and 2 only. Otherwise the container is
            // set to GONE, which also hides a label left over on a recycled row.
            if (position == 0 || members.get(position - 1).recipientType != member.recipientType) {
                drawTypeLabel = true;
            } else {
                drawTypeLabel = false;
            }

            if (drawTypeLabel) {
                holder.typeContainer.setVisibility(View.VISIBLE);
                setMemberTypeLabel(holder.typeView, member.recipientType);
            } else {
                holder.typeContainer.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (members == null ? 0 : members.size());
    }

    @Override
    public Object getItem(int position) {
        return (members == null ? 0 : members.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder2 {
        public View typeContainer;
        public TextView typeView;
        public TextView memberView;
    }
}
