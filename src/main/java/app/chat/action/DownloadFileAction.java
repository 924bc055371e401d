/*
 * Opens the share/download page for an offline file or video message, working out whose account
 * owns the file. perform picks the file id and left-side flag by message kind and passes them to
 * downloadFile. downloadFile chooses the owner uid and calls ShareUtils.openShareUrl.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.ShareUtils;

import account2.AccountManager2;

/**
 * 下载离线文件或视频
 */
public class DownloadFileAction implements LongClickAction {

    public final ChatInformation information;
    public final Context context;

    public DownloadFileAction(Context context, ChatInformation information) {
        this.context = context;
        this.information = information;
    }

    @Override
    public void perform() {
        // Messages that are neither file-share nor video are ignored.
        if (information.isFshareMsg()) {
            downloadFile(information.getFile().fileId, information.oppositeUid, false, information.isLeftFShareMsg(), information.isGroupOrTopicChat(), information.getOppositeOwner());
        } else if (information.isVideoMsg()) {
            // For videos the left-side flag comes from display types 45 and 44 rather than from
            // isLeftFShareMsg.
            downloadFile(information.getVideoEntity().fid, information.oppositeUid, true, information.getDisplayMsgType() == 45 || information.displayMsgType == 44, information.isGroupOrTopicChat(), information.getOppositeOwner());
        }
    }

    /**
     * 下载离线或视频文件
     *
     * @param isVideo 是否是视频
     * @param isLeft  是否是左侧消息
     */
    public final void downloadFile(String fid, final long oppositeUid, final boolean isVideo, boolean isLeft, final boolean isGroup, long prorietorId) {
        // In a one-to-one chat a received message belongs to the other user and a sent one to the
        // current account. In a group or topic chat the given proprietor id is used.
        long ownerUid = 0;
        if (!isGroup) {
            //是好友
            if (isLeft) {
                //是别人发的消息，那么好友 id 是对方的 id
                ownerUid = oppositeUid;
            } else {
                //是自己发的消息，那么好友 id 是 "我" 的 id
                ownerUid = AccountManager2.getInstance().getUserIdValue();
            }
        } else {
            ownerUid = prorietorId;
        }

        // The third argument is the opposite uid as text only for group videos; for everything
        // else it is null.
        ShareUtils.openShareUrl(context, fid,
                String.valueOf(ownerUid),
                isVideo && isGroup ? ("" + oppositeUid) : null);
    }
}
