package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.SharedPage;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.widget.ChatListView;
import com.baidu.hi.widget.PopWindowController;

import org.robolectric.Shadows;

import java.util.function.Predicate;

/** A row of the open chat and the menu its long-press opens, worked as the user does. */
public final class MessageMenu {

    private final PopWindowController pop;

    /** The menu laid out at the popup's size. */
    private MessageMenu(PopWindowController pop) {
        this.pop = pop;
        int height = pop.bubblePopup.getHeight();
        pop.contentView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), height > 0
                ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        pop.contentView.layout(0, 0, 720, pop.contentView.getMeasuredHeight());
    }

    /** The row of that type the chat lists for a message that passes the test (waits for it). */
    public static <T extends ChatItemBase> T row(Chat chat, Class<T> type, Predicate<T> which) throws InterruptedException {
        return waitForAdvancing(() -> {
            ChatListView list = (ChatListView) chat.getCurrentChatBack().getChatListView();
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (type.isInstance(tag) && which.test(type.cast(tag))) {
                    return type.cast(tag);
                }
            }
            return null;
        });
    }

    /** Long-presses the view and returns the menu that opens over it. */
    public static MessageMenu open(View pressed) {
        pressed.performLongClick();
        return shown();
    }

    /** The menu now open. */
    public static MessageMenu shown() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PopWindowController pop = PopWindowLogic.getInstance().currentPop;
        assertNotNull("a menu opens", pop);
        return new MessageMenu(pop);
    }

    public boolean offers(String item) {
        return SharedPage.find(pop.contentView, TextView.class, item) != null;
    }

    /** Taps the item of that label. */
    public void tap(String item) {
        View row = SharedPage.find(pop.contentView, TextView.class, item);
        assertNotNull("the menu offers " + item, row);
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
