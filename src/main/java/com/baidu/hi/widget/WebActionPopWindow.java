/*
 * Builds a popup with a horizontal row of text items, one per action string, and forwards item
 * taps to an AdapterView.OnItemClickListener set by the caller. Each item gets its own
 * ItemClickListener holding its index, which reads the current itemClickListener at tap time, so
 * the listener can be set after construction. show picks a vertical position and background from
 * the given offsets and the display height.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.hi.utils.Utils;

public class WebActionPopWindow extends PopupWindow {

    public final Context context;
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * 构造方法
     *
     * @param context 使用函数的Activity context
     * @param actions 菜单选项
     */
    public WebActionPopWindow(final Context context, String[] actions) {
        super(android.view.WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;

        // With null or empty actions no content view is set, only the background and the
        // outside-touch behavior.
        if (actions != null) {
            if (actions.length > 0) {
                LinearLayout linearLayout = new LinearLayout(context);
                // Padding is 15 in dip units, converted by Utils.applyDimension and applied on all
                // four sides.
                int dip_5 = (int) Utils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15);
                //设置Layout方向: 水平
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                //循环,添加菜单项
                for (int index = 0; index < actions.length; index++) {
                    TextView tvItem = new TextView(context);
                    tvItem.setText(actions[index]);
                    tvItem.setTextSize(16);
                    tvItem.setOnClickListener(new ItemClickListener(index));
                    tvItem.setPadding(dip_5, dip_5, dip_5, dip_5);
                    tvItem.setTextColor(0xff000000);
                    tvItem.setBackgroundResource(R.drawable.general_button_selector);
                    linearLayout.addView(tvItem);
                }
                setContentView(linearLayout);
            }
        }

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popmenu_dialog));
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 菜单项点击监听器(内部类)
     */
    public class ItemClickListener implements View.OnClickListener {
        //点击的菜单项位置
        public final int position;

        //构造函数,传入菜单项位置
        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //回调自定义方法
            if (itemClickListener != null) {
                // There is no AdapterView, so the parent is null and the id is always 0; only the
                // position and the tapped view carry information.
                itemClickListener.onItemClick(null, v, position, 0);
            }
        }

    }

    /**
     * With top above 150 the popup sits at y = top with the normal background. Otherwise, if the
     * display height minus width exceeds 150, it sits at width + 100 with the reversed background,
     * else it is centered. Example: top 100, width 300 and display height 1920 give y 400 with the
     * reversed background.
     */
    public void show(View parent, int top, int width) {
        if (top > 150) {
            showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popmenu_dialog));
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && windowManager.getDefaultDisplay().getHeight() - width > 150) {
                showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, width + 100);
                setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popmenu_dialog_reverse));
            } else {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        }
    }

}
