package callback;

import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.List;

/**
 * Answer of an interactive card's query: the contents the server sent back for it.
 */
public interface ChatMemberCallback {

    void onResult(List<DCContent> contents);
}
