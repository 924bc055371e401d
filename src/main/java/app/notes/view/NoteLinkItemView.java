package app.notes.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;

import java.util.regex.Matcher;

/**
 * A text note row that also shows the first web address found in the note's remark.
 */
public class NoteLinkItemView extends TextNoteItem {
    public TextView linkView;

    public NoteLinkItemView(Context context) {
        super(context);
        layoutRes = R.layout.note_link_item;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        String remark = entity.getRemark();
        Matcher matcher = Patterns.WEB_URL.matcher(TextUtils.isEmpty(remark) ? "" : remark);
        if (matcher.find()) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(matcher.group());
        } else {
            linkView.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(Object param) {
        // The parent inflates layoutRes, note_link_item, which holds the text row's views too.
        View convertView = super.createView(param);
        linkView = (TextView) convertView.findViewById(R.id.notes_link);
        return convertView;
    }
}
