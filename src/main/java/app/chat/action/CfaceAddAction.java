/*
 * Adds a chat image as a custom face and reports progress through the list item listener's title
 * and toast. The request is started first, then the loading toast is shown, then a share report
 * with code "5" is sent. The callback replaces the title with a success text or a failure text.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;

import app.chat.image.ChatImageUtils;
import app.store.ExpressionLogic;

public class CfaceAddAction implements LongClickAction {
    public final Context context;
    public final ChatInformation information;
    public final ChatListItemListener listener;

    public CfaceAddAction(Context context, ChatInformation information, ChatListItemListener listener) {
        this.context = context;
        this.information = information;
        this.listener = listener;
    }

    @Override
    public void perform() {
        ExpressionLogic.getInstance().createCustomFaceFromChat(information, 0, new ExpressionLogic.CustomFaceCallback() {
            @Override
            public void success() {
                if (listener != null) {
                    listener.setTitle(context.getString(R.string.cface_add_loading_suc));
                }
            }

            @Override
            public void onFailure(int errno) {
                // With no listener there is nowhere to show the result, so failures are dropped
                // silently, as successes are.
                if (listener == null) {
                    return;
                }

                // Error 200 selects the duplicate text and 201 the limit-reached text; any other
                // code gets the generic failure text.
                if (errno == 200) {
                    listener.setTitle(context.getString(R.string.cface_add_duplicate));
                } else if (errno == 201) {
                    listener.setTitle(context.getString(R.string.cface_max_add_limit));
                } else {
                    listener.setTitle(context.getString(R.string.cface_add_loading_fail));
                }
            }
        });
        // The loading toast is shown after the request has been started, and is skipped when there
        // is no listener.
        if (listener != null) {
            listener.showToast(context.getString(R.string.cface_add_loading_msg));
        }
        ChatImageUtils.reportImageShare(information, "5");
    }
}
