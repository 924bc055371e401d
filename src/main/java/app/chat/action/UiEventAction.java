/*
 * Sends an empty UI event with a fixed code through the UIEvent singleton, carrying no message
 * data.
 */
package app.chat.action;

import com.baidu.hi.utils.UIEvent;

public class UiEventAction implements LongClickAction {

    @Override
    public void perform() {
        UIEvent.getInstance().sendEmpty(655456);
    }

}
