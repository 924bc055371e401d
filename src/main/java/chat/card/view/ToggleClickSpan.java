/*
 * A clickable span that keeps a two-state flag: each click passes the new state and one of two
 * report strings to the listener, then flips the flag.
 */
package chat.card.view;

import ae.ResultListener;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 点击时在两种状态间切换的 ClickableSpan.
 */
public class ToggleClickSpan extends ReportClickSpan {

    /**
     * 当前切换状态.
     */
    public boolean toggleStatus;

    /**
     * 点击事件对应的回调对象.
     */
    public ResultListener listener;

    /**
     * 一对状态信息, 按当前状态取用.
     */
    public String[] reportInfo;

    /**
     * 构造函数.
     *
     * @param context    上下文
     * @param color      颜色
     * @param reportInfo 需要上报的状态
     * @param listener   回调对象
     */
    public ToggleClickSpan(@NonNull final Context context,
                           @ColorInt int color,
                           String[] reportInfo,
                           ResultListener listener) {
        super(context, color);
        this.listener = listener;
        this.reportInfo = reportInfo;
    }

    @Override
    public void onClick(@NonNull View view) {
        // reportInfo needs at least two entries. From false, the listener gets true and
        // reportInfo[1] (index 0 ^ 1); from true, it gets false and reportInfo[0].
        boolean reportStatus = !toggleStatus;
        int reportIndex = reportStatus ? 0 : 1;

        listener.onResult(!toggleStatus, reportInfo[reportIndex ^ 1]);
        // flip.
        toggleStatus = !toggleStatus;
    }
}
