package com.quadalor.recordreplay.core;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import java.util.List;

import newhome.RRInputEventDispatcher;
import newhome.RRTextWatchRegistry;

/**
 * 面向用户操作的录制回放接口 <br>
 * 可提供生命周期事件变化、api调用事件以及用户操作事件
 */
public interface IRecordReplay extends IRRAccountInfo, RRInputEventDispatcher, RRTextWatchRegistry {

    /**
     * 初始化以及启动
     * @param process 宿主进程名
     */
    void start(String process);

    /**
     * 设置账户信息
     * @param accountInfo 账户信息
     */
    void setAccountInfo(IRRAccountInfo accountInfo);

    /**
     * start(String) is the member of this interface that receives the host process name.
     */
    String getProcess();

    /**
     * 生成快照
     * @param description 快照描述
     */
    void generateLastSnapshot(String description);

    /**
     * 在后台失焦之后生成快照
     */
    void generateLastSnapshotByBackgroundStop();

    /**
     * 生成当前栈顶快照
     */
    void generateTopSnapshot();

    /**
     * 更新当前页面信息
     * @param activityPosition Activity栈顶下标
     * @param type 页面对象类型
     * @param filterClassList Activity列表
     */
    void updatePageInfo(int activityPosition, int type, List<Activity> filterClassList);

    /**
     * 设置失焦之后，不停止traffic数据采集
     */
    void setLangbrigeFinishNotStop();

    /**
     * 设置失焦之后，停止traffic数据采集
     */
    void setLangbrigeFinishToStop();

    /**
     * 记录DecorView
     * @param window Window
     */
    void recordDecorView(Window window);

    /**
     * 从已记录的decorView删除
     * @param decorView DecorView
     */
    void removeDecorView(View decorView);

}
