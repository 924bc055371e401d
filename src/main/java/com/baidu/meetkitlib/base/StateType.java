package com.baidu.meetkitlib.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PackageName : com.baidu.meetkitlib.base
 */
public class StateType {
    /**
     * Description : 返回的状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    public  @interface ScreenStateType {
        /**
         * 码不存在
         */
        int CODE_NO_EXIST = 100000;
        /**
         * 服务器地址为空
         */
        int SERVICE_URL_NONE = 100001;
        /**
         * 会议服务失败
         */
        int CONFERENCE_SERVICE_FAILURE = 100002;
        /**
         * 返回解析出错
         */
        int PARCE_ERROR = 100003;
        /**
         * 连接失败
         */
        int CONNECT_ERROR_FAILED = 100004;

        /**
         * 连接会议服务器,需要检测网络
         */
        int CONNECT_CONFRENCE_CHECK_LAN = 100005;

        /**
         * 推送未响应
         */
        int PUSH_ERROR_NOT_RESPONSED = 210012;

        /**
         * grap不支持
         */
        int GRAP_UNSUPPORTED = 211027;

        /**
         * 获取端口错误
         */
        int MIRROR_ERROR_GET_PORT = 211011;

        /**
         * 镜像不支持
         */
        int MIRROR_ERROR_UNSUPPORTED = 211001;

        /**
         * 不支持的设备类型
         */
        int MIRROR_ERROR_DEVICE_UNSUPPORTED = 211004;

        /**
         * 接收端拒绝投屏的权限
         */
        int MIRROR_ERROR_REJECT_PERMISSION = 211002;

        /**
         * 获取信息出错
         */
        int MIRROR_ERROR_GET_INFO = 211012;

        /**
         * 抢占导致的停止
         */
        int MIRROR_ERROR_PREEMPT_STOP = 211030;

        /**
         * 强制停止
         */
        int MIRROR_ERROR_FORCE_STOP = 211031;

        /**
         * 开始播放
         */
        int STATE_PLAY = 200000;

        /**
         * 停止播放
         */
        int END_PLAY = 200001;

        /**
         * 连接失败
         */
        int CONFERENCE_CONNECT_FAILURE = 101;

        /**
         * 拒绝连接
         */
        int CONFERENCE_CONNECT_DISCONNECT_BY_REJECT = 102;

        /**
         * 断开连接
         */
        int CONFERENCE_CONNECT_DISCONNECT = 110;

        /**
         * sink端断开连接
         */
        int CONFERENCE_CONNECT_DISCONNECT_BY_SINK = 111;

        /**
         * 被抢占断开
         */
        int CONFERENCE_CONNECT_DISCONNECT_BY_PREEMPT = 112;

        /**
         * 服务器断开
         */
        int CONFERENCE_CONNECT_DISCONNECT_BY_SERVER = 113;

        /**
         * 设备查找不到
         */
        int CONFERENCE_CONNECT_DISCONNECT_NOT_FIND = 114;

        /**
         * 未知原因断开
         */
        int CONFERENCE_CONNECT_UNKNOWN_DISCONNECT = 500;

        /**
         * 投屏成功
         */
        int CONFERENCE_CAST_SUCCESS = 200;

    }

    /**
     * 基础状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseState {
        /**
         * 发生错误
         */
        int STATE_TYPE_ERROR = -1;
        /**
         * 成功
         */
        int STATE_TYPE_SUCCESS = 1;

    }

    /**
     * 盒子状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoxStateType {
        // 离线
        String BOX_STATE_OFF_LINE = "1";
        // 空闲
        String BOX_STATE_FREE = "2";
        // 等待
        String BOX_STATE_AWAIT = "3";
        // 单屏
        String BOX_STATE_SINGLE = "4";
        // 分屏
        String BOX_STATE_WIDE = "5";
    }

    /**
     * PPT状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PPTStateType {
        // 未开启
        String PPT_STATE_UNSTART = "0";
        // 开启
        String PPT_STATE_START = "1";
        // 播放
        String PPT_STATE_PLAYING = "2";
        // 断开
        String PPT_STATE_DISCONNECTED = "3";
        // 连接成功
        String PPT_STATE_CONNECT_SUCCESS = "5";
    }

    /**
     * PPT控制模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PPTControlOrder {
        // close
        String PPT_CONTROL_ORDER_CLOSE = "close";
        // next
        String PPT_CONTROL_ORDER_NEXT = "next";
        // prev
        String PPT_CONTROL_ORDER_PREV = "prev";
        // play
        String PPT_CONTROL_ORDER_PLAY = "play";
        // start
        String PPT_CONTROL_ORDER_START = "start";
        // stop
        String PPT_CONTROL_ORDER_STOP = "stop";
    }

    /**
     * 白板控制状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PencilControlOrder {
        // 指点开启
        String PENCIL_CONTROL_ORDER_POINT_OPEN = "101";
        // 指点关闭
        String PENCIL_CONTROL_ORDER_POINT_CLOSE = "102";
        // 画笔开启
        String PENCIL_CONTROL_ORDER_BRUSH_OPEN = "103";
        // 画笔关闭
        String PENCIL_CONTROL_ORDER_BRUSH_CLOSE = "104";
        // 画图开始
        String PENCIL_CONTROL_ORDER_DRAW_START = "105";
        // 画图结束
        String PENCIL_CONTROL_ORDER_DRAW_FINISH = "106";
        // 撤回
        String PENCIL_CONTROL_ORDER_BACK = "107";
        // 清屏
        String PENCIL_CONTROL_ORDER_CLEAR = "108";
    }

    /**
     * 画笔颜色
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorOrder {
        // 红色
        int COLOR_ORDER_RED = 1;

        // 蓝色
        int COLOR_ORDER_BLUE = 2;

        // 绿色
        int COLOR_ORDER_GREEN = 3;

        // 黄色
        int COLOR_ORDER_YELLOW = 4;
    }

    /**
     * 画笔大小
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeOrder {
        // 小
        int SIZE_ORDER_SMALL = 1;

        // 中
        int SIZE_ORDER_NORMAL = 2;

        // 加大
        int SIZE_ORDER_BOLD = 3;

        // 特大
        int SIZE_ORDER_BOLDER = 4;
    }
}
