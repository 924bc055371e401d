/*
 * Callbacks for a recent-expression view: start and finish, positional add, update and remove of
 * ChatMessage items, selection of an expression, clear, URL replacement and refresh.
 */
package app.expression;

import androidx.annotation.NonNull;

import com.baidu.hi.expression.ExpressContent;

import app.callback.ChatMessage;

public interface RecentExpListener {
    void onStart();

    void onFinish();

    void onItemAdded(int position, @NonNull ChatMessage item);

    void onItemUpdated(int position, @NonNull ChatMessage item);

    void onExpressionSelected(String id, ExpressContent content);

    void onClear();

    void onReplaced(String oldUrl, String newUrl);

    void onItemRemoved(int position, @NonNull ChatMessage item);

    void onRefresh();
}
