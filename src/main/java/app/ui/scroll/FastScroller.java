/*
 * Draws a fast-scroll index bar along the right edge of a ListView. The bar lists the section
 * labels of a SectionIndexer adapter and shows a large preview of the section under the finger.
 * While dragging, it jumps the list to that section. Visibility follows a four-state machine whose
 * fade is driven by a single handler message, which ScrollHandler turns into advanceAnimation
 * calls. draw and onTouchEvent rely on bounds, which stays null until onSizeChanged sets it.
 */
package app.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 滑动带快速索引
 */
public class FastScroller {
    public final ListView listView;
    public final Handler handler;

    public int state = STATE_HIDDEN;
    /**
     * Fade level from 0 to 1; it scales the bar background alpha to 0..64 and the letter alpha to
     * 0..255.
     */
    public float alpha;
    public RectF bounds;
    public int width, height;
    public final float density, scaledDensity;
    public final float barWidth, padding;
    public final float radius;
    /**
     * Index into sections under the finger, or -1 when nothing is dragged; the preview is drawn
     * only when it is set.
     */
    public int selectedIndex = -1;
    public boolean dragging = false;

    public SectionIndexer indexer = null;
    public String[] sections = null;

    // 滚动状态
    public static final int STATE_HIDDEN = 0;  // 隐藏状态
    public static final int STATE_SHOWING = 1; // 显示状态
    public static final int STATE_VISIBLE = 2; // 可见状态（无动画）
    public static final int STATE_HIDING = 3;  // 正在隐藏状态

    // 构造函数，传入Context和ListView对象，设置属性初始值
    public FastScroller(Context ctx, ListView lv) {
        this.density = ctx.getResources().getDisplayMetrics().density;
        this.scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        // The handler binds to the looper of the calling thread, so the scroller must be built on
        // a thread that has one, such as the UI thread.
        this.handler = new ScrollHandler(this);
        this.listView = lv;
        // Only the adapter present at construction is read here; with no adapter or a non-indexer
        // one, no sections are drawn until setAdapter is called again.
        setAdapter(lv.getAdapter());
        this.barWidth = 20 * density;
        this.padding = 10 * density;
        this.radius = 5 * density; // 预览框内边距
    }

    // 绘制快速索引条
    public void draw(Canvas cv) {
        if (state == STATE_HIDDEN) return;

        // 绘制背景
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAlpha((int) (alpha * 64));
        bgPaint.setAntiAlias(true);
        cv.drawRoundRect(bounds, 5 * density, 5 * density, bgPaint);

        // 如果sections为null或者为空就不绘制索引
        if (sections == null || sections.length <= 0) return;

        // 绘制当前的字母
        if (selectedIndex >= 0) {
            Paint circleShadowPaint = new Paint();  // 创建Paint对象（预览框背景）
            circleShadowPaint.setColor(Color.BLACK);
            circleShadowPaint.setAlpha(96);
            circleShadowPaint.setAntiAlias(true);
            circleShadowPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

            Paint circlePaint = new Paint();    //  创建Paint对象（预览文字）
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAntiAlias(true);
            circlePaint.setTextSize(50 * scaledDensity);

            // 获取每个字母/汉字宽度
            float phrWidth = circlePaint.measureText(sections[selectedIndex]);
            // Side of the square preview: the text line height plus radius of padding above and
            // below; the box is centered in the whole view, not in the bar.
            float phrHeight = radius * 2 + circlePaint.descent() - circlePaint.ascent();  // 获取预览框边长

            // 创建预览框范围
            RectF cRectF = new RectF((width - phrHeight) / 2, (height - phrHeight) / 2, (width - phrHeight) / 2 + phrHeight, (height - phrHeight) / 2 + phrHeight);
            cv.drawRoundRect(cRectF, 5 * density, 5 * density, circleShadowPaint);  //绘制预览框背景
            cv.drawText(sections[selectedIndex], cRectF.left + (phrHeight - phrWidth) / 2 - 1, cRectF.top + radius - circlePaint.ascent() + 1, circlePaint);  //绘制预览框文字
        }

        // 绘制索引文字，每个索引所占高度为(高度-2padding)/数量
        Paint letterPaint = new Paint();
        letterPaint.setColor(Color.WHITE);
        letterPaint.setAlpha((int) (alpha * 255));
        letterPaint.setAntiAlias(true);
        letterPaint.setTextSize(12 * scaledDensity);
        // Sections share the bar height less padding at both ends: bounds 400 px high, padding 10
        // and 26 sections give about 14.6 px each, and each label is centered in its slot.
        float sectionHeight = (bounds.height() - 2 * padding) / sections.length;    // 根据数量求相对高度
        float letterHeight = letterPaint.descent() - letterPaint.ascent();  // 求文字高度
        float sectionHeight_h = (sectionHeight - letterHeight) / 2;

        // 根据数量绘制文本
        for (int i = 0; i < sections.length; i++) {
            float letterWidth = letterPaint.measureText(sections[i]);
            cv.drawText(
                    //text
                    sections[i],
                    //left border position
                    bounds.left + (barWidth - letterWidth) / 2,
                    //vertical position
                    bounds.top + padding + i * sectionHeight + sectionHeight_h - letterPaint.ascent(),
                    //paint style
                    letterPaint
            );
        }
    }

    // 开始执行动画
    public void advanceAnimation() {
        switch (state) {
            // 显示出来，逐渐增加透明度
            case STATE_SHOWING: {
                // Each 10 ms tick moves alpha 20% closer to 1; starting from 0, it passes 0.9
                // after 11 ticks and snaps to 1.
                alpha += (1 - alpha) * 0.2;
                if (alpha > 0.9) {
                    alpha = 1;
                    setState(STATE_VISIBLE);
                }
                listView.invalidate();
                // Still scheduled after switching to STATE_VISIBLE, so the next tick lands in that
                // case and starts hiding, which waits 3 s before fading.
                scheduleFade(10); // repeat
                break;
            }

            // 消失启动，逐渐减弱透明度
            case STATE_HIDING: {
                alpha -= alpha * 0.2;
                if (alpha < 0.1) {
                    alpha = 0;
                    setState(STATE_HIDDEN);
                }
                listView.invalidate();
                // Once hidden, the next tick matches no case and the loop stops.
                scheduleFade(10); // repeat
                break;
            }

            case STATE_VISIBLE: {
                setState(STATE_HIDING);
                break;
            }
        }
    }

    // 设置状态
    public final void setState(int state) {
        if (state < 0 || state > 3) {
            return;
        }
        this.state = state;
        switch (this.state) {
            case STATE_SHOWING: {
                // 立即开始动画
                this.alpha = 0;
                // Delay 0 posts the first fade-in tick at once.
                scheduleFade(0);
                break;
            }

            case STATE_VISIBLE: {
                // 取消待执行的动画
                handler.removeMessages(0);
                break;
            }

            case STATE_HIDING: {
                // 延迟3秒触发
                this.alpha = 1;
                // Alpha is reset to full and the first fade-out tick waits 3 s, so entering this
                // state again restarts the wait.
                scheduleFade(3000);
                break;
            }

            case STATE_HIDDEN: {
                handler.removeMessages(0);
                break;
            }
        }
    }

    public void hideIfVisible() {
        if (state == STATE_VISIBLE) {
            setState(STATE_HIDING);
        }
    }

    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        this.width = w;
        this.height = h;
        // The bar is barWidth wide and sits padding away from the right, top and bottom edges; at
        // density 2 and width 720 it spans x 660 to 700.
        bounds = new RectF(
                width - padding - barWidth, padding,
                width - padding, height - padding
        );
    }

    // [关键]触摸事件
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 开始滚动
                if (state != STATE_HIDDEN && containsPoint(event.getX(), event.getY())) {
                    setState(STATE_VISIBLE);
                    dragging = true;
                    selectedIndex = getSectionAt(event.getY());
                    if (indexer != null) {
                        listView.setSelection(indexer.getPositionForSection(selectedIndex));
                    }
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // 结束滚动
                if (dragging) {
                    dragging = false;
                    selectedIndex = -1;
                }
                if (state == STATE_VISIBLE) {
                    // Lifting the finger from a visible bar starts the 3 s wait before fading out.
                    setState(STATE_HIDING);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 处于滚动状态中
                if (dragging) {
                    // 判断x,y是否在 范围中
                    if (containsPoint(event.getX(), event.getY())) {
                        selectedIndex = getSectionAt(event.getY());
                        if (indexer != null) {
                            listView.setSelection(indexer.getPositionForSection(selectedIndex));
                        }
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }

    // 设置适配器
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            this.indexer = (SectionIndexer) adapter;
            // The indexer's sections are cast to String[], so an indexer returning another array
            // type throws ClassCastException.
            sections = (String[]) indexer.getSections();
        }
    }

    // 显示
    public void show() {
        if (state == STATE_HIDDEN) {
            setState(STATE_SHOWING);
        } else if (state == STATE_HIDING) {
            // Re-entering hiding resets alpha to 1 and restarts the 3 s delay, so repeated show
            // calls keep a fading bar up; the showing and visible states are left alone.
            setState(STATE_HIDING);
        }
    }

    // 延迟发送消息以推进动画
    public final void scheduleFade(long delayMillis) {
        // Removing message 0 first keeps at most one tick pending.
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayMillis);
    }

    // 计算x,y是否在 范围中
    public boolean containsPoint(float x, float y) {
        // Horizontally only the left edge is checked, so touches in the padding right of the bar
        // count too.
        return (x >= bounds.left) && (y >= bounds.top &&
                y <= (bounds.top + bounds.height()));
    }


    // 获取区域
    public final int getSectionAt(float y) {
        // 没有索引时返回0
        if (sections == null || sections.length == 0) return 0;
        if (y < bounds.top + padding) return 0; // 0 index
        // Touches in the top or bottom padding clamp to the first or last section.
        if (y >= bounds.top + bounds.height() - padding) return sections.length - 1; // last index
        // 计算y（当前手指位置）减去顶部偏移后，按每个索引的平均高度求所在索引
        return (int) ((y - bounds.top - padding) / ((bounds.height() - padding * 2) / sections.length));
    }

    // 消息处理方法
    public static class ScrollHandler extends Handler {
        /**
         * Weak, so a pending fade message does not keep the scroller alive; once the scroller is
         * collected, the message does nothing.
         */
        public final WeakReference<FastScroller> scrollerRef;

        public ScrollHandler(FastScroller scroller) {
            this.scrollerRef = new WeakReference<>(scroller);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FastScroller scroller = scrollerRef.get();
            if (scroller != null) {
                scroller.advanceAnimation();
            }
        }
    }
}
