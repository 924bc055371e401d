/*
 * Controls a floating header view inside a search layout. The view is inflated lazily from a
 * ViewStub on the first show call, and its alpha is then driven by scroll distance. showFloatView
 * fades the view in as the scroll distance grows, and fadeView fades it out, hiding it at zero
 * alpha. Setting up and binding content is handed to FloatingViewCallback, which gets
 * floatInitView once, at inflation, and floatOnBindView on every show.
 */
package search;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.HashMap;

import search.callback.FloatingViewCallback;

public class FloatHeadPresenter {

    public static final String logTag = "FloatHeadPresenter";

    /**
     * Stored for the presenter's lifetime. It is not used by the code shown in this class.
     */
    @NonNull
    public final Context context;

    /**
     * Layout set on the ViewStub before inflation, so it decides what the floating view contains.
     */
    @LayoutRes
    public final int layoutRes;

    /**
     * Cached once found. If the lookup fails it stays null, and the next show tries the lookup
     * again.
     */
    public ViewStub viewStub;

    /**
     * Null until inflation succeeds, and every method that uses it checks for null first.
     */
    public View floatView;

    @NonNull
    public final FloatingViewCallback callback;

    public FloatHeadPresenter(@NonNull Context context,
                              @LayoutRes int layoutRes,
                              @NonNull FloatingViewCallback callback) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.callback = callback;
    }

    public void show(View multiTypeSearchBtn, HashMap<String, String> firstHeadData, int totalHeight,
                     int hideRange, int scrollHeight) {
        showFloatView(multiTypeSearchBtn, firstHeadData, totalHeight, hideRange, scrollHeight);
    }

    /**
     * Hides the view without touching its alpha. The next showFloatView sets the alpha again.
     */
    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * 按滚动距离渐隐悬浮视图，完全透明时隐藏
     */
    public void fadeView(int hideRange, int scrollHeight) {
        // The alpha is 1 − min(1, |scroll| / hideRange). For example, hideRange 200 and scroll −50
        // give 0.25, so the alpha is 0.75. At |scroll| ≥ 200 the alpha is 0 and the view is set to
        // GONE.
        if (floatView != null) {
            int area = Math.abs(scrollHeight);
            LogUtil.d(logTag, "hideView diff:" + area);
            float alpha = Math.max(0.0f, (float) area * (1 / (float) hideRange));
            alpha = 1.0f - Math.min(1.0f, alpha);
            LogUtil.d(logTag, "hideView alpha:" + alpha);
            floatView.setAlpha(alpha);
            if (alpha == 0.0f) {
                floatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取悬浮视图底部的屏幕绝对位置（单位px）
     */
    public int getFloatBottom() {
        // Returns the view's screen top plus its measured height, minus 4dp converted to px by
        // Utils.dpToPx. It returns 0 before inflation.
        if (floatView == null) {
            return 0;
        }
        int statusBarHeight = Utils.dpToPx(4.0f);
        return getScreenTop() + floatView.getMeasuredHeight() - statusBarHeight;
    }

    /**
     * 获取悬浮视图的屏幕绝对位置（单位px）
     */
    public int getScreenTop() {
        if (floatView == null) {
            return 0;
        }
        int[] location = new int[2];
        // Index 1 of the on-screen location is the y coordinate.
        floatView.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * 渐显悬浮视图
     */
    public final void showFloatView(View multiTypeSearchBtn, HashMap<String, String> newData, int totalHeight,
                               int hideRange, int scrollHeight) {
        // The first successful lookup inflates the stub, starts the view hidden and hands it to
        // initFloatView. Later calls skip this block.
        if (viewStub == null) {
            viewStub = multiTypeSearchBtn.findViewById(R.id.search_float_view_stub);
            if (viewStub != null) {
                viewStub.setLayoutResource(layoutRes);
                floatView = viewStub.inflate();
                floatView.setVisibility(View.GONE);
                initFloatView(floatView);
            }
        }
        if (floatView != null) {
            int diff = Math.abs(scrollHeight);
            LogUtil.d(logTag, "diff:" + diff);
            // The alpha is min(1, |scroll| / hideRange), the inverse of fadeView. For example,
            // scroll 100 with hideRange 200 shows the view at alpha 0.5.
            float alpha = Math.max(0.0f, ((float) diff * (1 / (float) hideRange)));
            alpha = Math.min(1.0f, alpha);
            LogUtil.d(logTag, "alpha:" + alpha);
            floatView.setAlpha(alpha);
            floatView.setVisibility(View.VISIBLE);
        }
        // Binding runs even when no view was inflated, so the callback must cope with that.
        bindFloatView(newData, totalHeight);
    }

    /**
     * Attaches the click listener, then lets the callback set up child views. The callback is
     * called even when floatView is null.
     */
    public final void initFloatView(View floatView) {
        if (floatView != null) {
            floatView.setOnClickListener(v -> onFloatClick(v));
        }
        callback.floatInitView(floatView);
    }

    public static void onFloatClick(View v) {

    }

    public final void bindFloatView(HashMap<String, String> headData, int totalHeight) {
        callback.floatOnBindView(headData, totalHeight);
    }
}
