/*
 * Forwards a merged (combined history) message. It takes the viewer URL and title from the
 * message's engine, checks that the URL path is a numeric id, and parses viewer params from the
 * URL. It then stores the params as root params and opens forward-target selection on a background
 * task. Every failed check ends with the same failure toast and an error log.
 */
package app.chat.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.HiRichMediaMsgEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.elrilor.ListItemProcessor;
import app.elrilor.ListItemUtils;

public class ForwardMergedMsgListener implements LongClickAction, ListItemProcessor {
    public static final String TAG = "ForwardMergedMsgListener";
    public final Context context;
    public final ChatInformation information;

    public ForwardMergedMsgListener(Context context, ChatItemBase item) {
        this.context = context;
        this.information = process(item).getChatInformation();
    }

    @Override
    public void perform() {
        String url = "";
        NumberFormatException exception;
        String title = "";
        MsgEngine engine = information.getMsgEngine();
        // Messages built by SyriBexEngine carry the URL in the "ifengine_merged_msg_url" content
        // and use the fixed history title. Any other message is cast to HiRichMediaMsgEngine,
        // which throws if the engine is of another type.
        if (information.isMergedMessageMsgByDC() && engine instanceof SyriBexEngine) {
            DCContent contentUrl = ((SyriBexEngine) engine).getWholeContents().get("ifengine_merged_msg_url");
            url = contentUrl.getValue("url").toString();
            title = context.getString(R.string.title_history);
        } else {
            HiRichMediaMsgEngine mergedMsgEngine = (HiRichMediaMsgEngine) information.getMsgEngine();
            url = mergedMsgEngine.getClickUrl().getSelector().mRef;
            title = mergedMsgEngine.getTitle().getContent();
        }
        try {
            Uri uri = Uri.parse(url);
            // A URL with no path cannot hold an id, so the forward stops here.
            if (TextUtils.isEmpty(uri.getPath())) {
                Utils.showToast(R.string.merged_msg_forward_fail);
                LogUtil.e(TAG, "forwardMergedMessages: empty mid");
                return;
            }
            // extract mid from url
            String idBody = uri.getPath().substring(1);
            // The first character of the path (the leading slash) is dropped and the rest must be
            // digits only. For example, path "/12345" passes with "12345", while "/12a" is
            // rejected.
            if (!TextUtils.isDigitsOnly(idBody)) {
                Utils.showToast(R.string.merged_msg_forward_fail);
                LogUtil.e(TAG, "forwardMergedMessages: empty mid");
                return;
            }

            // parseViewerParams gets the full URL string, and a null result stops the forward.
            MergedMessageLogic.MergedMsgViewerParams params = MergedMessageLogic.parseViewerParams(uri.toString());
            if (params == null) {
                Utils.showToast(R.string.merged_msg_forward_fail);
                LogUtil.e(TAG, "forwardMergedMessages: empty mid");
                return;
            }
            // The title chosen above replaces whatever title the parsed params carried.
            params.setTitle(title);
            // The root params are set on the MergedMessageLogic singleton before the task is
            // submitted, so the task runs with that shared state in place.
            MergedMessageLogic.getInstance().setRootParams(params);

            // start the forward target selection asynchronously
            long targetUid = MergedMessageLogic.getInstance().getTargetUid(information);
            TaskExecutor.getInstance().submit(() -> {
                forwardMergedMessage(params, targetUid);
            });
            return;
        } catch (NumberFormatException e) {
            exception = e;
        }
        LogUtil.e(TAG, "forwardMergedMessages:" + exception);
        Utils.showToast(R.string.merged_msg_forward_fail);
    }

    /**
     * Passes the parsed chat type, chat id and root mid together with the message's own ids to the
     * target selector. context must be a SelectActivity or the cast throws.
     */
    private void forwardMergedMessage(MergedMessageLogic.MergedMsgViewerParams params, long targetUid) {
        MergedMessageLogic.getInstance().selectForwardTargets(
                (SelectActivity) context,
                params.getChatType2(),
                params.getChatId2(),
                params.getRootMid(),
                targetUid,
                information.msgid2,
                information.getMsgKeyOne()
        );
    }


    @Override
    public ChatItemBase process(ChatItemBase item) {
        return ListItemUtils.unwrapListItem(this, item);
    }
}
