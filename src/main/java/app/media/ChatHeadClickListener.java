/*
 * Handles a tap on the opposite party's avatar in a chat and opens a matching detail screen.
 * onClick picks one of three destinations from the ChatInformation given at construction: a robot
 * detail page, a public account page built from the cached account, or the FriendData screen for
 * the opposite uid.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;

import app.cache2.GroupAppLogic;

public class ChatHeadClickListener implements View.OnClickListener {

    public final ChatInformation info;
    public final Context context;

    public ChatHeadClickListener(ChatInformation info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing when there is no chat info or the opposite uid is 0.
        if (info != null && info.getOppositeUid() != 0) {
            // The robot check runs first, so a robot message goes to the robot page whatever its
            // message type.
            if (info.isRobotMsg()) {
                GroupAppLogic.getInstance().gotoRobotDetail(context, info.getOppositeOwner(), info.getMsgType(), info.getOppositeUid(), "start_from_head_click");
            } else if (info.getMsgType() == 7) {
                PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(info.getOppositeUid());
                // Only an account already in the cache opens a page; a cache miss leaves the tap
                // without effect.
                if (account != null) {
                    Bundle data = new Bundle();
                    data.putSerializable("account", account);
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    intent.setClass(context, PublicAccountDetail.class);
                    context.startActivity(intent);
                }
            } else {
                Intent it = new Intent(context, FriendData.class);
                it.putExtra("info_type", 1);
                it.putExtra("im_id", info.getOppositeUid());
                context.startActivity(it);
            }
        }
    }
}
