/*
 * Declares handlers for menu actions, menu sends and menu replies on messages. They receive
 * fastjson params, message and chat ids, or a ChatInfo. It also exposes the MSG_MENU_REPLY key
 * string for callers.
 */
package ae;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;

public interface MenuActionHandler {

     public void onMenuAction(final String msgId,final String source,final String menuId,
                              @Nullable final JSONObject params,
                              final String menuType,final long messageState,final long chatId,
                              @Nullable final String reserv);

    void onMenuSend(final String menu, final String MSG_MENU_SAVE,
                                 final String title, final String fromUid,
                                 final long msgId,final long chatId,
                                 @Nullable final String groupSource);

    void onMenuReply(final String s,String  mCbTemplateId , final ChatInfo chatInfo);

    public static final String MSG_MENU_REPLY  = "msg_menu_reply";
}
