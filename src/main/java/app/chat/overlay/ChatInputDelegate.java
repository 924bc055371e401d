/*
 * Contract for setting up a chat input area from an activity, chat information, edit field, send
 * button, image check box and earlier text, then attaching it to a view group, taking an
 * ActionCallback and resetting an edit field.
 */
package app.chat.overlay;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.widget.CustomEditText;

public interface ChatInputDelegate {
    void init(Activity activity,
              ChatInformation chatInformation,
              CustomEditText edit_content,
              Button send,
              CheckBox image,
              String oldContent);

    void attach(Activity activity,
                CustomEditText edit_content,
                ViewGroup viewGroup);

    void setCallback(ActionCallback callback);

    void reset(CustomEditText edt);
}
