/*
 * Reacts to a tap on a booth card message. Without a card file it shows an open-failure toast and
 * logs the event. With a file in FAILED status it shows a toast naming the app found by the file's
 * agent id.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

public class BoothCardClickListener extends ChatItemClickListener {

    public static final String TAG = "ChatListBoothCardDisplayListener";

    public BoothCardClickListener(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    @Override
    public void onClick(View view) {
        if (chatInfo.getBoothCardFile() == null) {
            Utils.showShortToastResDirect(R.string.fshare_detail_open_fail);
            LogUtil.e(TAG, "ChatListViewAdpater::initFShareListener::ChatListItem::onClick::fSharefile == null");
            return;
        }

        // Any other file status falls through and the tap does nothing. Unlike the resend
        // listeners, this one shows no dialog and never toggles clickability.
        if (chatInfo.getBoothCardFile().getFileStatus() == FileStatus.FAILED) {
            String toastString = String.format(context.getString(R.string.send_failed_repeat), ShareToOtherPlatformLogic.getInstance().getEappNameById(chatInfo.getBoothCardFile().getAgentId()));
            Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
        }
    }
}
