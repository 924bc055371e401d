/*
 * Declares navigation calls that each take a Context: showing a notification, opening a link,
 * opening a chat, and showing a CustomItem.
 */
package ae;

import android.content.Context;

import com.baidu.hi.parser.CustomItem;

/**
 * ui界面路由
 */
public interface UiRouter {

    void showNotification(Context activity ,boolean flutter  , long muid ,String source,int userType);

    public void openLink(Context context,String url);

    void openChat(Context activity, int chatType, long muid);


    void showCustomItem(Context activity, int chatType, CustomItem item, int mode);
}
