package chat.card.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.logic.SyriBexHub;

/**
 * at 点击事件.
 */
public class AtClickSpan extends ReportClickSpan {

    /**
     * 会话类型.
     */
    public final int groupType;

    /**
     * at 点击的人的 id.
     */
    public final long uid;

    /**
     * 卡消息.
     */
    public final long msgId;

    /**
     * 是否可以跳转.
     */
    public final boolean canNavigate;

    /**
     * 构造函数.
     *
     * @param context     上下文
     * @param color       颜色
     * @param groupType   会话类型
     * @param msgId       卡消息 id
     * @param uId         被点击的人的 id
     * @param canNavigate 是否可以跳转
     */
    public AtClickSpan(@NonNull final Context context,
                       @ColorInt int color,
                       final int groupType,
                       long msgId,
                       long uId,
                       boolean canNavigate) {
        super(context, color);
        this.groupType = groupType;
        this.uid = uId;
        this.msgId = msgId;
        this.canNavigate = canNavigate;
    }

    @Override
    public void onClick(@NonNull final View view) {
        // 颜色不是可点击颜色时不响应点击
        if (getColor() != DCStyle.CLICKABLE_COLOR) {
            view.cancelLongPress();
            return;
        }

        // 特定 uid 区间走详情跳转
        if (uid >= 4100000000L
                && uid <= 4109999999L) {
            SyriBexHub.getInstance().runOnUiThread(this::startFromAt);
        } else if (uid != 0 && canNavigate) {
            SyriBexHub.getInstance().openChat(context, uid, 1);
        }
    }

    /**
     * 从 at 打开对应的详情.
     */
    private void startFromAt() {
        SyriBexHub.getInstance().openCardDetail(context, msgId, groupType, uid, "start_from_at_span");
    }
}
