/*
 * Gathers the string keys that name conference control commands: meeting-wide actions such as
 * muting, locking, sharing and member changes, call lifecycle actions, local and PTZ camera moves,
 * local audio and local layout modes, plus three integer mode constants. Interface fields are
 * implicitly public static final compile-time constants, so the compiler copies each value into
 * every class that uses it, and changing a value means recompiling those classes as well.
 */
package conference.control;

public interface ConferenceCommands {
    String LOCAL_NORMAL_MODE = "local_nornal_mode"; //正常模式
    String LOCAL_GALLERY_MODE = "local_gallery_mode"; //平铺模式
    String GALLERY_PAGE_SET = "gallery_page_set"; //设置视频平铺成员
    String AUTO_FOCUS = "auto_focus"; //自动聚焦
    String AUTO_TRACE = "auto_trace"; //自动跟踪
    String REMOVE_MEMBER = "remove_member"; //踢人
    String CANCEL_ADD = "cancel_add"; // 撤回邀请
    String MUTE = "mute"; //设置全员静音
    String UNMUTE = "unmute"; //取消全员静音
    String MUTE_VIDEO = "mute_video"; //设置全员不开启摄像头
    String UNMUTE_VIDEO = "unmute_video"; //取消全员不开启摄像头
    String TRANS_PSTN = "trans_pstn"; //转普通电话（外网电话）
    String MASTER_PICTURE = "master_picture"; //设置主画面
    String FLOAT_PICTURE = "float_picture"; //设置业务画面
    String TRANS_ADMIN = "trans_admin"; //转让管理员
    String LOCK_CONF = "lock_conf"; //锁会议
    String UNLOCK_CONF = "unlock_conf"; //解锁会议
    String SHARE_SCREEN = "share_screen"; //桌面共享
    String CANCEL_SHARE = "cancel_share"; //取消桌面共享
    String ADD_MEMBER = "add_member"; //拨号
    String ANOTHER_INCOMING_CANCEL = "another_incoming_cancel"; //另一个呼入挂断
    /**
     * A different string from MASTER_PICTURE even though both carry the same note, so a receiver
     * can tell the two requests apart; the same holds for REAL_FLOAT_PICTURE and FLOAT_PICTURE.
     */
    String REAL_MASTER_PICTURE = "real_master_picture"; //设置主画面
    String REAL_FLOAT_PICTURE = "real_float_picture"; //设置业务画面

    /**
     * Integer constants kept beside the string keys; nothing here ties any of these values to a
     * particular command.
     */
    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;

    /**
     * Keys for a call as a whole, kept apart from the in-meeting control keys above.
     */
    String LEAVE = "leave"; //离开会议
    String CANCEL = "cancel"; //取消会议
    String CREATE = "create"; //创建会议
    String JOIN = "join"; //加入会议
    String REJECT = "reject"; //拒绝会议

    //设置local 相机 command
    String CAMERA_RESET = "camera_reset";
    String CAMERA_ZOOM = "camera_zoom";
    String CAMERA_MOVE = "camera_move";
    String CAMERA_OPEN = "camera_open";
    String CAMERA_CLOSE = "camera_close";

    //设置PTZ相机 command
    String PTZ_RESET = "ptz_reset";
    String PTZ_ZOOM_OUT = "ptz_zoom_out";
    String PTZ_ZOOM_IN = "ptz_zoom_in";
    String PTZ_UP = "ptz_up";
    String PTZ_DOWN = "ptz_down";
    String PTZ_LEFT = "ptz_left";
    String PTZ_RIGHT = "ptz_right";

    //设置local周围环境
    String VOLUME_ADJUST = "volume_adjust";
    String MICROPHONE_OPEN = "microphone_open";
    String MICROPHONE_CLOSE = "microphone_close";

    //设置local会议模式
    String LOCAL_MASTER_PICTURE = "local_master_picture";
    String LOCAL_FLOAT_PICTURE = "local_float_picture";
    String LOCAL_FULLSCREEN_MODE = "local_fullscreen_mode";
}
