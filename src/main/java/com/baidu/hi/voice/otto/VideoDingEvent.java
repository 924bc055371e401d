/*
 * Event pairing an action string with a conference member and classifying the action through fixed
 * string matches. Each is... method tests the action against its own set of literals, and these
 * sets overlap, so one action can pass several tests, for example local_master_ku_share passes
 * both isDing and isOpKuShare. getDingTypeByAction maps some of the same strings to numeric codes.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.voice.entities.ConferenceMember;

public class VideoDingEvent extends OttoEvent {

    private final String action;
    private final ConferenceMember member;

    public VideoDingEvent(String action, ConferenceMember member) {
        this.action = action;
        this.member = member;
    }

    /**
     * 是否是主持人顶画面的操作
     */
    public boolean isDing(){
        // Calling equals on the literal returns false rather than throwing when action is null.
        return "master_picture".equals(action) || "local_master_picture".equals(action)
                || "master_picture_screen".equals(action) || "local_master_ku_share".equals(action)
                || "local_master_picture_screen".equals(action);
    }


    public boolean isOpKuShare(){
        return "local_master_ku_share".equals(action) || "local_float_ku_share".equals(action);
    }

    public boolean isOpVideoDing(){
        return "local_master_picture".equals(action) || "local_float_picture".equals(action)
                || "master_picture".equals(action) || "float_picture".equals(action);
    }

    public boolean isOpWhiteboardShare(){
        return "local_master_white_board_share".equals(action) || "local_float_white_board_share".equals(action);
    }

    public boolean isOperOnShareScreen(){
        return "local_float_picture_screen".equals(action) || "master_picture_screen".equals(action);
    }


    public String getAction() {
        return action;
    }


    /**
     * 通过action获取顶人类型
     *
     * @return 返回int值,
     * 1:local_master_picture<br/>
     * 2:local_master_picture_screen 或 master_picture_screen<br/>
     * 3:local_master_ku_share<br/>
     * 4:master_picture<br/>
     * 5:local_master_white_board_share<br/>
     * 其他为0
     */
    public int getDingTypeByAction() {
        // Unlike the is... checks, a switch on a null action throws NullPointerException. Example:
        // "master_picture" returns 4, while "float_picture" matches no case and returns 0.
        switch (action) {
            case "local_master_picture":
                return 1;
            case "local_master_picture_screen":
            case "master_picture_screen":
                return 2;
            case "local_master_ku_share":
                return 3;
            case "master_picture":
                return 4;
            case "local_master_white_board_share":
                return 5;
        }
        return 0;
    }

    public ConferenceMember getMember() {
        return member;
    }
}
