/*
 * Renders a plain note item: pin indicator, title, content, update time and a source line,
 * preferring the search-highlighted title and content when a search result is set. The source line
 * can carry a clickable colored span whose taps go to clickListener. SpanTouchMovement tracks
 * which span is pressed across touch events and flips that span's selected flag, which
 * ClickableColorSpan reads to pick its color. Subclasses reuse createView and updateViews and add
 * their own widgets.
 */
package app.notes.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LogUtil;

public class TextNoteItem extends BaseNoteItem {
    public TextView titleView;
    public TextView contentView;
    public ImageView newsIndicator;

    @Override
    public void updateViews() {
        if(entity.getIsSticked() == 1) {
            newsIndicator.setVisibility(View.VISIBLE);
        } else {
            newsIndicator.setVisibility(View.GONE);
        }

        // The placeholder title appears only when the note has no title, no remark and no files;
        // getFiles must not return null.
        if (!TextUtils.isEmpty(entity.getTitle())) {
            //有标题
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(searchResult != null && searchResult.getmTitleSpannableStringBuilder() != null ?
                    searchResult.getmTitleSpannableStringBuilder() : entity.getTitle());
        } else if (TextUtils.isEmpty(entity.getRemark()) && entity.getFiles().isEmpty()) {
            //无 标题和内容
            titleView.setText(R.string.note_no_title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            //无标题
            titleView.setVisibility(View.GONE);
        }

        // Content shows when the remark is non-empty or a search result supplies highlighted
        // content, and the highlighted text wins whenever it is present.
        if (!TextUtils.isEmpty(entity.getRemark()) || (searchResult != null && searchResult.getmContentSpannableStringBuilder() != null)) {
            LogUtil.w("initParam" , "getView:" + (searchResult == null));
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(searchResult != null && searchResult.getmContentSpannableStringBuilder() != null ?
                    searchResult.getmContentSpannableStringBuilder() : entity.getRemark());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The pattern gives 16 characters: indices 0-9 hold the date, index 10 a space, and 11-15
        // the time. When the string starts with datePrefix only the time is shown, otherwise only
        // the date.
        String timeStr = DateUtil2.formatMillis(entity.getUpdateTime(), "yyyy/MM/dd HH:mm");
        if (timeStr.startsWith(datePrefix)) {
            updateTimeView.setText(timeStr.substring(11));
        } else {
            updateTimeView.setText(timeStr.substring(0, 10));
        }

        int start = 0;
        int end = 0;
        String result = null;
        if (entity.getChatSource() == null) {
            result = context.getString(R.string.note_text);

            // With no chat source the label comes from a resource. It becomes clickable over its
            // full length only when it equals this fixed label; otherwise end stays 0 and no span
            // is added.
            if (highlightEnabled && "文件互传助手".equals(result)) {
                end = result.length();
            }

            editedView.setVisibility(View.GONE);
        } else {

            // “来自：群聊”固定文字不高亮
            String namePrefix = getChatSourceName();
            if (!TextUtils.isEmpty(namePrefix)) {
                namePrefix += " ";
            }
            // The span starts after the type prefix and its space: a two-character prefix gives
            // start 3, and a four-character chat name then gives end 7.
            start = highlightEnabled ? namePrefix.length() : 0;
            result = namePrefix + entity.getChatSource().getChatName();
            end = highlightEnabled ? result.length() : 0;

            // 有编辑
            if (entity.getCreateTime() != entity.getUpdateTime()) {
                editedView.setVisibility(View.VISIBLE);
            } else {
                editedView.setVisibility(View.GONE);
            }
        }


        // end > start rules out an empty span, such as an empty chat name or a label that did not
        // match.
        if (highlightEnabled && end > start) {
            SpannableString spannableString = new SpannableString(result);
            spannableString.setSpan(new ClickableColorSpan(
                    context.getResources().getColor(R.color.C_7, null),
                    context.getResources().getColor(R.color.C7_5, null)) {

                @Override
                public void onClick(@NonNull View widget) {
                    if(clickListener != null) {
                        clickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The selection that SpanTouchMovement sets on press would otherwise paint a
            // highlight; making it transparent leaves the span's selected color as the only press
            // feedback.
            fromView.setHighlightColor(context.getResources().getColor(android.R.color.transparent, null));
            fromView.setText(spannableString);
            fromView.setMovementMethod(new SpanTouchMovement());
        } else {
            fromView.setText(result);
        }
    }

    public boolean highlightEnabled = true;
    /**
     * Subclasses replace this in their constructors; createView inflates whatever value it holds
     * at that moment.
     */
    public int layoutRes = R.layout.note_text_item;

    public TextNoteItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Object param) {
        // The base call only records the search result; its null return is ignored, and the view
        // is inflated here from layoutRes.
        super.createView(param);
        View convertView = LayoutInflater.from(context).inflate(layoutRes, null, false);

        titleView = (TextView) convertView.findViewById(R.id.notes_title);
        contentView = (TextView) convertView.findViewById(R.id.notes_content);
        avatarView = (ImageView) convertView.findViewById(R.id.notes_chat_head_img);
        fromView = (TextView) convertView.findViewById(R.id.notes_from);
        editedView = (TextView) convertView.findViewById(R.id.notes_already_edit);
        updateTimeView = (TextView) convertView.findViewById(R.id.notes_update_time);
        newsIndicator = (ImageView) convertView.findViewById(R.id.notes_info_news);

        return convertView;
    }

    @Override
    public void bindExtras() {

    }

    /**
     * Takes effect on the next updateViews; when off, the source line is set as plain text.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * Requires a non-null chat source. Chat types 2 and 3 share one label and type 4 has another;
     * any other type gives an empty prefix, so no space is added after it.
     */
    public final String getChatSourceName() {
        int chatType = entity.getChatSource().getChatType();

        switch (chatType) {
            case 2:
            case 3:
                return context.getString(R.string.tab_group);

            case 4:
                return context.getString(R.string.tab_public);

            default:
                return "";
        }
    }

    /**
     * Refreshes only the content view from the remark, without the search highlight that
     * updateViews may apply.
     */
    public void updateContent() {
        if (TextUtils.isEmpty(entity.getRemark())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(entity.getRemark());
        }
    }

    public static class SpanTouchMovement extends LinkMovementMethod {
        public ClickableColorSpan activeSpan;

        /**
         * Moves the touch point into text layout coordinates by removing padding and adding the
         * scroll offset, then maps it to a character offset. getSpans can return a span that only
         * touches that offset, so the first span is accepted only if the offset lies within its
         * inclusive bounds.
         */
        public final ClickableColorSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int)event.getX();
            int y = (int)event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableColorSpan[] spans = buffer.getSpans(off, off,
                    ClickableColorSpan.class);
            if (spans.length > 0 && isOffsetInSpan(off, buffer, spans[0])){
                return spans[0];
            } else {
                return null;
            }
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // On press, it remembers the touched span, marks it selected and selects its text
            // range.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activeSpan = findTouchedSpan(widget, buffer, event);
                if (activeSpan != null) {
                    activeSpan.setSelected(true);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(activeSpan),
                            buffer.getSpanEnd(activeSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Dragging off the pressed span cancels the press, so a later release does not
                // click it.
                ClickableColorSpan span = findTouchedSpan(widget, buffer, event);
                if (activeSpan != null && span != activeSpan) {
                    activeSpan.setSelected(false);
                    activeSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Any other action, such as release or cancel, ends the press. Only a press still
                // active here is passed to LinkMovementMethod, which performs the click on
                // release.
                if (activeSpan != null) {
                    activeSpan.setSelected(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                activeSpan = null;
                Selection.removeSelection(buffer);
            }

            // 返回true代表事件已经被处理过，不再继续传递。
            return true;
        }

        public final boolean isOffsetInSpan(int offset, Spannable buffer, Object span) {
            return offset >= buffer.getSpanStart(span) && offset <= buffer.getSpanEnd(span);
        }
    }

    public static abstract class ClickableColorSpan extends ClickableSpan {
        public final int normalColor;
        public final int selectedColor;
        public boolean selected;

        public ClickableColorSpan(int color, int selectedColor) {
            this.normalColor = color;
            this.selectedColor = selectedColor;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);

            // Picks the color from the selected flag and drops the underline that ClickableSpan
            // draws by default.
            ds.setColor(selected ? selectedColor : normalColor);
            ds.setUnderlineText(false);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
