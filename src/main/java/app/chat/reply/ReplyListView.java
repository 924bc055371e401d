package app.chat.reply;

import android.view.View;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;

/**
 * ZenmeRaLocationFailCallback calls moveToMessageResult on the UI thread.
 */
public interface ReplyListView {

    /**
     * item adapter数据集发生变更（且已完成列表绘制）
     */
    void onItemNotifyDataSetChanged();

    /**
     * 获得可下拉刷新View， 例如RecyclerView
     *
     * @return 可下拉刷新View
     */
    View getPullRefreshAbleView();

    /**
     * 抵达对应消息位置
     *
     * @param action 跳转后的执行动作
     */
    void moveToMessageResult(int action);

    List<ChatInformation> getChatInformationList();

}
