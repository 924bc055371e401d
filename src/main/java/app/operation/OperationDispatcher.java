/*
 * Maps a device event's funcId to a new operation object and passes the event to that object's
 * handle method. Unknown ids are dropped without any action.
 */
package app.operation;

import app.meeting.state.DeviceEventEntity;

/**
 * 排发操作
 */
public class OperationDispatcher {

    public void dispatch(DeviceEventEntity entity) {
        Operation operation = null;
        // Each dispatch builds a new operation, so fields such as dialogs are not reused across
        // events through this method. Ids 1, 5, 8, 9, 10 and 11 all reach CallPhoneOperation.
        switch (entity.getFuncId()) {
            case 2:
                // 加入会议
                operation = new MeetingInOperation();
                break;
            case 3:
                // 离开会议
                operation = new MeetingOutOperation();
                break;
            case 4:
                // 投屏
                operation = new CastCodeOperation();
                break;
            case 5:
                operation = new CallPhoneOperation();
                break;
            case 1:
            case 8:
            case 9:
            case 10:
            case 11:
                operation = new CallPhoneOperation();
                break;
            case 6:
                // 通话已接通后,语音唤醒点击语音转移,转到盒子会议
                operation = new TransferPhoneOperation();
                break;
            case 7:
                operation = new FunctionListOperation();
                break;
            default:
                // 未知type
                break;
        }
        if (operation != null) {
            operation.handle(entity);
        }
    }
}
