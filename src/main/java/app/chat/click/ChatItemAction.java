package app.chat.click;

/**
 * Binds the views of one chat item to its actions; ChatItemClickDispatcher picks one per display
 * type.
 */
public interface ChatItemAction {
    void bind();
}
