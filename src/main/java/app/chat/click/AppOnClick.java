/*
 * Opens the app referenced by a chat message when it is tapped, and does so only for corporate
 * managers. After checking the app id and the manager role, it picks a loader by the message type.
 * Type 1 loads an app detail asynchronously, types 2 and 6 load a group app tied to the current
 * chat, and any other type does nothing. Both loaders report back through callbacks that either
 * open the app or show a toast.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.Utils;

import app.cache2.GroupAppLogic;

import app.entity.EappDetail;

public class AppOnClick extends BaseChatClickListener {
    
    public AppOnClick(Context c,ChatItemBase b) {
        super(c,b);
    }

    @Override
    public void onClick(View v) {

        // A zero or negative id means the message carries no usable app, so a toast is shown and
        // nothing is loaded.
        if (info.getAppId() <= 0) {
            Utils.showToastCompat("应用为null");
            return;
        }
        // A user who is not a manager gets no feedback; the tap is silently ignored.
        if (!CorpLogic.getInstance().isCorpManager()) {
            return;
        }
        switch (info.getMsgType()) {
            case 1:
                EappLogic.getInstance().loadEappAsync(info.getAppId(), new EappLogic.EappLoadCallback() {
                    @Override
                    public void onSuccess(EappDetail eappDetail) {
                        // The app opens only when its max count is exactly zero; any other value
                        // leaves the tap without visible effect.
                        if (eappDetail.getMaxCount() == 0) {
                            EappLogic.getInstance().openEappWithChannel(context,eappDetail,"message");
                        }
                    }

                    @Override
                    public void onFail() {
                        Utils.showToastCompat("应用为null");
                    }
                });
                break;
            case 2:
            case 6:
                // The chat id is passed along so the group app is resolved within this
                // conversation and its page is opened there.
                GroupAppLogic.getInstance().loadGroupApp(info.getAppId(), info.getChatId(), new GroupAppLogic.GroupAppCallback() {
                    @Override
                    public void onSuccess(GroupApp groupApp) {
                        Utils.showToastCompat("点击打开应用");
                        GroupAppLogic.getInstance().openGroupAppPage(context,
                                info.getChatId(), groupApp,null);

                    }

                    @Override
                    public void onFail() {
                        Utils.showToastCompat("应用为null");
                    }
                });
                break;
        }
    }
}
