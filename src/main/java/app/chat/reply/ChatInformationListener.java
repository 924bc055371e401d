package app.chat.reply;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;

/**
 * 数据改变监听
 *
 */

public interface ChatInformationListener {

    /**
     * 数据改变时触发
     *
     * @param chatInformationList 改变的数据
     */
    void onChatInformationLoaded(List<ChatInformation> chatInformationList);
}
