/*
 * Lets the user pick the chat message font size with a six-step seek bar and previews it on sample
 * chat bubbles. initParam styles the bar and sets it to the saved scale index. It then sets up the
 * children of the content layout: the first as an outgoing bubble and the rest as incoming ones,
 * each with extra widgets hidden. Later bar changes save the new index through SettingAPIRouter
 * and resize every preview text.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.RangeSeekBar;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 选择聊天即消息的字体大小。
 */
public class FontSizeActivity extends BaseActivity implements RangeSeekBar.OnRangeChangedListener {

    private static final String TAG = "FontSizeActivity";
    private RangeSeekBar rangeSeekBar;
    private LinearLayout content;
    /**
     * One color and one text size per seek-bar step, six steps in all, used for the bar's own
     * labels.
     */
    private static final String[] TEXT_COLOR = new String[] {
            "#3c3d3e", "#9c9d9e", "#3c3d3e", "#3c3d3e", "#3c3d3e", "#3c3d3e"
    };
    private static final int[] TEXT_SIZE = new int[] {
            14, 16, 18, 20, 22, 24
    };
    private SelectableTextViewWrapper rightText;
    private SelectableTextViewWrapper[] leftText;

    @Override
    public void initParam(Context context) {
        rangeSeekBar.setTextColor(TEXT_COLOR);
        rangeSeekBar.setTextSize(TEXT_SIZE);
        int index = EappLogic.getCurrentScaleIndex(this);
        // Steps are 20 units apart on the bar, so index 3 sets the value 60.
        rangeSeekBar.setValue((float) (20 * (index)));
        // Child 0 is the outgoing preview and every other child fills leftText in order, so the
        // array has one slot fewer than there are children.
        leftText = new SelectableTextViewWrapper[content.getChildCount() - 1];
        View contentView;
        SelectableTextViewWrapper contentView1;
        LinearLayout contentView2;
        SimpleDraweeView head;
        for (int i = 0; i < content.getChildCount(); i++) {
            contentView = content.getChildAt(i);
            contentView1 = (SelectableTextViewWrapper) contentView.findViewById(R.ViewIds.chat_item_text_content);
            contentView2 = (LinearLayout) contentView.findViewById(R.ViewIds.chat_content);
            contentView.findViewById(R.ViewIds.divider).setVisibility(View.GONE);
            contentView.findViewById(R.ViewIds.chat_item_text_translate_content).setVisibility(View.GONE);
            contentView.findViewById(R.ViewIds.translate_state).setVisibility(View.GONE);
            if (i == 0) {
                rightText = contentView1;
                // Preview size is 16dp plus the scale offset for the index; onRangeChanged uses
                // the same formula.
                contentView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + EappLogic.SCALE_VALUES[index]);
                contentView2.setBackgroundResource(R.drawable.chat_item_right_selector);
                rightText.setText(getString(R.string.preview_font_size));
                contentView.findViewById(R.ViewIds.chat_item_right_text_nickname).setVisibility(View.GONE);
                contentView.findViewById(R.ViewIds.chat_item_right_text_head).setVisibility(View.GONE);
                contentView.findViewById(R.ViewIds.chat_item_sending_display).setVisibility(View.GONE);
                contentView.findViewById(R.ViewIds.chat_item_right_send_error).setVisibility(View.GONE);
            } else {
                leftText[i - 1] = contentView1;
                contentView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + EappLogic.SCALE_VALUES[index]);
                // The first incoming bubble gets the drag hint and each one after it the
                // choose-a-font text.
                if (i == 1) {
                    leftText[i - 1].setText(getString(R.string.drag_change_font_size));
                } else {
                    leftText[i - 1].setText(getString(R.string.choose_suitable_font));
                }
                contentView.findViewById(R.ViewIds.chat_content).setBackgroundResource(R.drawable.chat_item_left_selector);
                head = (SimpleDraweeView) contentView.findViewById(R.ViewIds.chat_item_left_text_head);
                head.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                head.setActualImageResource(R.drawable.default_headicon_online);
                contentView.findViewById(R.ViewIds.chat_item_left_text_nickname).setVisibility(View.GONE);
            }
            // Padding is cleared on the chat_content view of every preview bubble.
            contentView2.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void initView(Context context) {
        content = (LinearLayout) findViewById(R.ViewIds.content);
        rangeSeekBar = (RangeSeekBar) findViewById(R.ViewIds.range_seekbar);
    }

    @Override
    public void initListener(Context context) {
        rangeSeekBar.setOnRangeChangedListener(this);
    }

    @Override
    public Handler initHandler() {
        return null;
    }


    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        LogUtil.d(TAG, "---onRangeChanged---" + leftValue + "    " + rightValue + "  " + isFromUser);
        // Callbacks with isFromUser true return here; only the others save and apply a size.
        if (isFromUser) {
            return;
        }
        // Turns the bar value back into a step index by integer division: 60 gives 3, and 79 also
        // gives 3.
        int index = (int) (leftValue / 20);
        SettingAPIRouter.getInstance().setLanguageSize(FontSizeActivity.this, index);
        // Applies the same size to the outgoing preview at child 0 and to each incoming one
        // through leftText[i - 1].
        for (int i = 0; i < content.getChildCount(); i++) {
            if (i == 0) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + EappLogic.SCALE_VALUES[index]);
            } else {
                leftText[i - 1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + EappLogic.SCALE_VALUES[index]);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.font_size;
    }

}
