package app.callback;

import com.baidu.hi.expression.ExpressContent;

import java.util.List;

/**
 * Receives the expressions of a recent-use list once they are loaded.
 */
public interface ChatMessage {
    void onResult(List<ExpressContent> expressions);
}
