/*
 * Contract that a conversation list screen implements so other code can drive it: list refresh and
 * double-tap handling, the call bar, device binding tips, and server or network exception banners.
 * It also receives view pager scroll state changes.
 */
package app.conversation;

import app.banner.OpBannerEntity;
import app.chat.overlay.TitleBarListener;

import android.view.View;

import com.baidu.hi.widget.ConversationRecyclerView;

public interface ConversationView extends ScrollStateListener {

    void handleDoubleClickTab();

    boolean shouldShowVoipBar();

    void setVoipBarFragment(boolean isMeeting);

    void setVoipBarContainerVisible(boolean isVisible);

    void refreshConversationList();

    boolean isVoipBarVisible();

    void updateVoipBarStatus();

    void updateVoiceCallActiveBar(boolean isVideo);

    ConversationRecyclerView getListView();


    boolean isDeviceBindHintVisible();

    void showDeviceBindTips();

    void dismissDeviceBindTips();

    void showServerExceptionSysBanner(OpBannerEntity entity);

    void dismissServerExceptionSysBanner();

    void showNetworkExceptionBar(View root, int portraitTop, TitleBarListener listener);

    boolean isNetworkExceptionBarVisible();

    boolean isExceptionBarVisible();

    void dismissNetworkExceptionBar();

}
