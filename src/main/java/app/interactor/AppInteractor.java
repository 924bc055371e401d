package app.interactor;

import android.content.Context;
import android.os.Handler;

/**
 * Host operations that web pages reach through the JavaScript bridge. Most are one-way
 * notifications; getValue, saveAccount, getEmailFolderList and isEnabled return a result.
 */
public interface AppInteractor {


    /**
     * 获取js传递过来的值
     *
     * @param appId appid
     */
    String getValue(String appId);

    /**
     * NotifyMail::JS call saveAccount
     */
    boolean saveAccount(String name, String password);

    /**
     * 获取邮件文件夹列表
     */
    String getEmailFolderList(Context activity, String url, String data);

    /**
     * 邮件详情页访问
     */
    void openPage(Context context, int eventType, String emailId, String mailTitle);

    /**
     * 任务发生变更
     */
    void notifyTaskChange(String taskId);

    /**
     * 通知消息
     */
    void notifyMessage(String msg);

    /**
     * 是否有安装对应的小程序
     */
    boolean isEnabled(String appId);

    /**
     * 设置handler
     */
    void registerHandler(Handler handler);

    /**
     * 显示主界面
     */
    void showMainPage(Context context);

    /**
     * 更新 是否被强制添加标记
     */
    void setFlag(String flag, boolean initialFlag);

    /**
     * 定时器更新，改变界面上的会话时间
     *
     * @param context Activity
     * @param callId  会话ID
     * @param time    时长
     */
    void updateTimer(Context context, long callId, long time);

    /**
     * Passes updated call details, including user id, call id, time and handle URL, to the in-call
     * screen.
     */
    void updateCall(Context context, long callId, long time, long uid, String handleUrl);

    /**
     * 添加事件到日历
     *
     * @param eventType   事件ID
     * @param title       标题
     * @param description 描述
     * @param location    地址
     * @param linkUrl     跳转链接
     * @param topic       主题
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param allDay      是否全天
     * @param reminder    提醒类型
     */
    void openDetail(Context context, int eventType, String title, String description,
                    String location, String linkUrl, String topic, long startTime,
                    long endTime, boolean allDay, int reminder);

    /**
     * 登录状态变化回调
     */
    void onAuthedStateChanged();
}
