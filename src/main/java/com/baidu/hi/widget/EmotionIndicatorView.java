/*
 * Shows the current page of a paged emotion panel, either as a row of small dots or, for ten or
 * more pages, as a SeekBar, and reports page changes to an IndicatorChangeListener. The
 * constructor builds only one of the two. In dot mode it fills dots and listens for taps on the
 * whole row; in seekbar mode it adds one SeekBar whose progress equals the page index. Both paths
 * share selected: setSelected moves it from code, while taps on dots or seekbar drags move it from
 * the user side and call the listener.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.baidu.hi.utils.Utils;

/**
 * 表情指示器
 *
 */
@SuppressLint("ViewConstructor")
public class EmotionIndicatorView extends LinearLayout implements View.OnTouchListener {

    public static final int STYLE_SEEKBAR = 1;//用seekbar的指示器
    public static final int STYLE_DOTS = 2;  //用圆点组的指示器

    public final int count;                //分页个数
    public int selected = 0;               //当前的页码
    public int spacing;                    //点-空间
    public final int type;              //指示器样式
    public View[] dots;                    //指示点
    public SeekBar seekBar;                //seekBar
    public IndicatorChangeListener indicatorListener;//监听器

    /**
     * 决定STYLE_DOTS用圆点模式,还是STYLE_SEEKBAR用滑块 :
     * 当count<10,用圆点模式STYLE_DOTS
     * 当count>=10,用滑块模式STYLE_SEEKBAR
     *
     * @param context 上下文
     * @param count   item的个数
     */
    public EmotionIndicatorView(Context context, int count) {
        // Ten or more pages pick the seekbar, so count 12 gives STYLE_SEEKBAR and count 9 gives
        // STYLE_DOTS.
        this(context, count >= 10 ? STYLE_SEEKBAR : STYLE_DOTS, count);
    }

    /**
     * @param context 上下文
     * @param type    指示器类型STYLE_DOTS /STYLE_SEEKBAR
     * @param count   item数量
     */
    @SuppressLint("ClickableViewAccessibility")
    public EmotionIndicatorView(Context context, int type, int count) {
        super(context);
        this.type = type;
        this.count = count;
        this.setOrientation(LinearLayout.HORIZONTAL);

        if (isDotStyle()) {
            //点击点指示器的处理
            this.setOnTouchListener(this);

            int childWidth = (int) Utils.applyDimensionPx(TypedValue.COMPLEX_UNIT_DIP, 7);
            spacing = (int) Utils.applyDimensionPx(TypedValue.COMPLEX_UNIT_DIP, 5);

            // All dots share one params object, 7dp square with 5dp on each side, so each dot
            // takes 17dp of row width; onTouch relies on these equal slots to map a tap to a dot.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth,  childWidth);
            params.setMargins(spacing, 0, spacing, 0);

            // One dot per page. All start disabled and only the selected page's dot is enabled, so
            // the selector drawable marks it as current. count must be at least 1 here, because
            // dots[0] is enabled right after the loop.
            dots = new View[count];
            for (int i = 0; i < count; i++) {
                dots[i] = new View(context);
                dots[i].setBackgroundResource(R.drawable.chat_expressitem_dot_selector);
                dots[i].setLayoutParams(params);
                dots[i].setEnabled(false);
                this.addView(dots[i]);
            }
            dots[0].setEnabled(true);

            this.setGravity(Gravity.CENTER_HORIZONTAL);

        } else {
            //滑块指示器只处理拖动的响应
            this.setOnTouchListener(null);

            Context seekBarCtx = new ContextThemeWrapper(context, R.style.EmotionIndicatorSeekBar);
            seekBar = new SeekBar(seekBarCtx, null, 0);
            // Progress runs from 0 to count-1, so it can be used directly as the page index.
            seekBar.setMax(count - 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // 控制滑动事件传递，防止VP和Seekbar同时滑动
            seekBar.setOnTouchListener(this);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This also fires for setProgress calls from setSelected, with fromUser false,
                    // so page changes made from code in seekbar mode are reported to the listener
                    // too.
                    if (indicatorListener != null) {
                        indicatorListener.onIndicatorChanged(getStyle(), progress);
                        selected = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            this.addView(seekBar, params);
        }
    }

    /**
     * @return true 点指示器  false seekBar指示器
     */
    public final boolean isDotStyle() {
        // Any type other than STYLE_SEEKBAR counts as dot style, which matches the fallback in
        // getStyle.
        return type != STYLE_SEEKBAR;
    }

    /**
     * 切换选中项
     *
     * @param idx 选中项 0 ~ count-1
     */
    public void setSelected(int idx) {
        //先判断index合法性,再判断是不是点点。
        if (idx < 0 || idx > (count - 1)) {
            // Out-of-range and unchanged indices are ignored, so the dot swap below never touches
            // an invalid slot.
            return;
        }
        if (idx == selected) {
            return;
        }

        // In dot mode the listener is not called from here; in seekbar mode setProgress goes
        // through onProgressChanged, which calls it.
        if (isDotStyle() && dots != null) {
            dots[selected].setEnabled(false);
            dots[idx].setEnabled(true);
        } else if (!isDotStyle() && seekBar != null) {
            seekBar.setProgress(idx);
        }

        selected = idx;
    }

    /**
     * 返回当前选中项
     */
    public int getSelected() {
        return this.selected;
    }

    /**
     * 返回指示器类型
     */
    public int getStyle() {
        // Unknown type values are reported as STYLE_DOTS.
        return (type == STYLE_DOTS || type == STYLE_SEEKBAR) ? type : STYLE_DOTS;
    }

    /**
     * 替换分页指示器监听
     *
     * @param listener 新的监听器
     */
    public void setEmotionIndicatorChangeListener(IndicatorChangeListener listener) {
        this.indicatorListener = listener;
    }

    //点击指示器上的点
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //拖动指示器scrollbar
        if (!isDotStyle()) {
            //拖动滑块, 屏蔽viewPager的touch事件, 防止和滑块产生冲突
            if (v.equals(seekBar)) {
                if (getParent() != null) {
                    // Asks the parent, such as a ViewPager, not to take over the drag, then
                    // returns false so the SeekBar still handles the event itself.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
            return true;
        }

        if (dots == null || dots.length < 2 || dots[0] == null || dots[dots.length - 1] == null) {
            return true;
        }

        // The hit area runs from the margin before the first dot to the margin after the last and
        // is split into equal slots. For example, five dots of 17dp each give an 85dp range, so
        // unit is 17, and a tap 40dp past fromCord gives idx 40/17 = 2, the third dot.
        int fromCord = dots[0].getLeft() - spacing;
        int toCord = dots[dots.length - 1].getRight() + spacing;
        double inPos = event.getX();

        if (inPos < fromCord || inPos > toCord) {
            return true;
        }

        int unit = (toCord - fromCord) / dots.length;
        int idx = (int) (inPos - fromCord) / unit;

        // Integer division rounds unit down, so a tap near the right edge can compute idx equal to
        // dots.length; the clamp brings it back to the last dot.
        idx = idx < 0 ? 0 : idx;
        idx = idx > dots.length - 1 ? dots.length - 1 : idx;

        // Tapping the current dot consumes the event without notifying the listener.
        if (idx == selected) {
            return true;
        }
        dots[selected].setEnabled(false);
        dots[idx].setEnabled(true);

        selected = idx;

        if (indicatorListener != null) {
            indicatorListener.onIndicatorChanged(getStyle(), selected);
        }
        return true;
    }

    /**
     * 指示器的事件监听
     */
    public interface IndicatorChangeListener {
        void onIndicatorChanged(int type, int idx);
    }
    
    public View getFirstChild() {
        // Returns null in seekbar mode, where there are no dots.
        if (isDotStyle()&&dots!=null && dots.length > 0) {
                return dots[0];
        }
        return null;
    }

}
