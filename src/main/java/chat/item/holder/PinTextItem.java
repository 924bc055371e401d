/*
 * Left rich-text item in the pin function bar list that folds tall content to MAX_HEIGHT and shows
 * an expand/collapse button. bind strips padding and margins from the text children and appends
 * "..." when a later segment follows. It then posts adjustHeight, which folds the content or lets
 * it wrap once the container is measured. The shared PinFunctionBarAdapter stores one expanded
 * position, or -1 for none. toggleExpand flips that position and asks the adapter to redraw the
 * rows involved, and updatePosition keeps position2 current for these comparisons.
 */
package chat.item.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.LeftDynamicTextItem;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.labelmsgs.view.PinFunctionBarAdapter;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.SelectableTextViewWrapper;

/**
 * 左侧图文文本Item
 */
public class PinTextItem extends LeftDynamicTextItem implements ChatItemBinder {

    /**
     * The button row, shown only when content reaches MAX_HEIGHT. Tapping it calls toggleExpand.
     */
    public LinearLayout loadMoreLayout;
    public TextView loadMoreText;
    /**
     * Overlay that is visible only while tall content is folded.
     */
    public View loadMoreCover;

    public static final String TAG88 = "PinTextItem";
    //图文内容折叠时的最大高度，超过时显示展开按钮。
    public static final int MAX_HEIGHT = Utils.dpToPx(271f);
    /**
     * Bounds for this icon and for collapseDrawable are set in the constructor, because
     * setCompoundDrawables draws nothing without bounds.
     */
    public final Drawable expandedDrawable;
    public final Drawable collapseDrawable;
    /**
     * Shared adapter; its expanded position decides whether this row shows at full height.
     */
    public final PinFunctionBarAdapter adapter2;

    /**
     * This row's adapter position, compared with adapter2.getExpandedPos().
     */
    public int position2;

    @Override
    public void initViews(View view) {
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        selectableText = view.findViewById(R.id.chat_item_text_content);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        imgTextContainer = view.findViewById(R.id.chat_content);
        pinTimeView = view.findViewById(R.id.chat_item_left_msg_time);
        pinLayout = view.findViewById(R.id.pin_container);
        loadMoreCover = view.findViewById(R.id.load_more_cover);
        loadMoreLayout = view.findViewById(R.id.load_more);
        loadMoreText = view.findViewById(R.id.load_more_tv);
    }

    @Override
    public void refreshView() {
        // Every content child loses its click and long-click listeners, and a reply_layout child
        // is stretched to full width.
        for (int i = 0; i < imgTextContainer.getChildCount(); i++) {
            imgTextContainer.getChildAt(i).setOnClickListener(null);
            imgTextContainer.getChildAt(i).setOnLongClickListener(null);
            if (imgTextContainer.getChildAt(i).getId() == R.id.reply_layout) {
                ((LinearLayout.LayoutParams) imgTextContainer.getChildAt(i).getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
        selectableText.setOnLongClickListener(null);

        // The listener is reattached on each refresh and reads position2 when tapped.
        loadMoreLayout.setOnClickListener(view -> toggleExpand(view));
    }

    //展开或收起被点击后，切换图文布局的显示高度
    private void toggleExpand(View view) {
        LogUtil.d(TAG88, "expanded pos:"+adapter2.getExpandedPos()+" position:"+ position2);
        // This row is the expanded one, so it collapses. -1 leaves no row expanded.
        if (adapter2.getExpandedPos() == position2) {
            adapter2.setExpandedPos(-1);
            //把显示框的大小还原。
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) imgTextContainer.getLayoutParams();
            // The height is fixed back to MAX_HEIGHT and the cover is shown again.
            params.height = MAX_HEIGHT;
            imgTextContainer.setLayoutParams(params);

            loadMoreCover.setVisibility(View.VISIBLE);
            loadMoreText.setText(R.string.chat_item_show_more_expanded);
            loadMoreText.setCompoundDrawables(null, null, expandedDrawable, null);

            // Redraws this row and scrolls the list back to it, since folding changes its height.
            adapter2.notifyItemChanged(position2);

            adapter2.scrollToPosition(position2);
            // Same event key as the expand branch, with type 2 here instead of 1.
            SoBigDataReport.reportWithType("10005.3.11", 2);//折叠

        } else {
            // Only one position can be expanded. The old one is kept so that row can be redrawn in
            // its folded form.
            int lastExpanded = adapter2.getExpandedPos();
            adapter2.setExpandedPos(position2);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgTextContainer.getLayoutParams();
            // WRAP_CONTENT lets the container grow to the full content height.
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            imgTextContainer.setLayoutParams(params);

            loadMoreCover.setVisibility(View.GONE);
            loadMoreText.setText(R.string.chat_item_show_more_collapse);
            loadMoreText.setCompoundDrawables(null, null, collapseDrawable, null);

            // For example, if row 3 was expanded and row 5 is tapped, the expanded position
            // becomes 5 and rows 3 and 5 are both redrawn.
            adapter2.notifyItemChanged(lastExpanded);
            adapter2.notifyItemChanged(position2);
            SoBigDataReport.reportWithType("10005.3.11", 1);//展开
        }
    }

    /**
     * Runs from the post in bind, so getMeasuredHeight reflects the laid-out content. Content at
     * or above MAX_HEIGHT shows the button and is folded unless this row is the expanded one.
     * Shorter content wraps and hides both the button and the cover.
     */
    private void adjustHeight(ConstraintLayout.LayoutParams params) {
        final int measuredHeight = imgTextContainer.getMeasuredHeight();
        LogUtil.i(TAG88, position2+" measure callback height:"+measuredHeight);

        // For example, if MAX_HEIGHT were 700px, a 900px measure folds to 700px unless the row is
        // expanded, while a 500px measure wraps.
        if (measuredHeight >= MAX_HEIGHT) {
            ViewGroup.MarginLayoutParams params1 = params;
            LogUtil.i(TAG88, "height >= max height");
            LogUtil.d(TAG88, "measure callback pos:"+adapter2.getExpandedPos()+" position:"+ position2);
            loadMoreLayout.setVisibility(View.VISIBLE);
            if (adapter2.getExpandedPos() == position2) {
                params1.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                loadMoreCover.setVisibility(View.GONE);
                loadMoreText.setText(R.string.chat_item_show_more_collapse);
                loadMoreText.setCompoundDrawables(null, null, collapseDrawable, null);
            } else {
                params1.height = MAX_HEIGHT;
                loadMoreCover.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.chat_item_show_more_expanded);
                loadMoreText.setCompoundDrawables(null, null, expandedDrawable, null);
            }
        } else {
            LogUtil.i(TAG88, "height < max height");
            ViewGroup.MarginLayoutParams params2 = params;
            params2.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            loadMoreCover.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
        }
        // Applies whichever height was chosen to the same params object that bind captured.
        imgTextContainer.setLayoutParams(params);
    }

    @Override
    public void bind(ChatInformation info, boolean interactable) {
        chatInfo = info;
        interactionEnabled = interactable;
        resetViews();
        //文本字号大小调整
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.f_3));
        //去掉文本内容子View的padding
        for (int i = 0; i < selectableText.getChildCount(); i++) {
            // This reaches only the direct children of selectableText.
            selectableText.getChildAt(i).setPadding(0, 0, 0, 0);
        }
        //同上，并去掉子View的margin
        for (int i = 0; i < imgTextContainer.getChildCount(); i++) {
            View view = imgTextContainer.getChildAt(i);
            if (view instanceof SelectableTextViewWrapper) {
                SelectableTextViewWrapper layout = (SelectableTextViewWrapper) view;
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View l = layout.getChildAt(j);
                    l.setPadding(0, 0, 0, 0);
                }
            }
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        //还有后续分段时在文本末尾加"..."
        SpannableStringBuilder ssb = new SpannableStringBuilder(selectableText.getText());
        if (info.nextSubId > 0) {
            ssb.append("...");
        }
        // Without a later segment, the text is set back unchanged.
        selectableText.setText(ssb);


        textView.setCompoundDrawables(null, null, null, null);
        // Comes after the f_3 size above, so 14sp is the size the nickname ends with.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgTextContainer.getLayoutParams();
        // The params are captured now, and the height decision is queued to run after the current
        // binding finishes.
        imgTextContainer.post(() -> adjustHeight(layoutParams));
        // The pin label is bound before the posted adjustHeight runs.
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
    }

    @Override
    public void updatePosition(int position) {
        // Stores the position that toggleExpand and adjustHeight compare with the adapter's
        // expanded position.
        this.position2 = position;
    }

    public PinTextItem(Context context, PinFunctionBarAdapter adapter) {
        super(context);
        adapter2 = adapter;
        expandedDrawable = DrawableUtils.getDrawable(context, R.drawable.pin_fb_rv_show_more_expanded);
        // Intrinsic-size bounds are required, because setCompoundDrawables uses the drawable's own
        // bounds.
        expandedDrawable.setBounds(0, 0, expandedDrawable.getIntrinsicWidth(), expandedDrawable.getIntrinsicHeight());
        collapseDrawable = DrawableUtils.getDrawable(context, R.drawable.pin_fb_rv_show_more_collapse);
        collapseDrawable.setBounds(0, 0, collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());

    }
}
