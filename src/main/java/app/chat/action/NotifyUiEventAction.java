/*
 * Sends the empty UI event 655457 through UIEvent; the action has no state and no payload.
 */
package app.chat.action;

import com.baidu.hi.utils.UIEvent;

public class NotifyUiEventAction implements LongClickAction {

    public NotifyUiEventAction() {
    }

    @Override
    public void perform() {
        UIEvent.getInstance().sendEmpty(655457);
    }
}
