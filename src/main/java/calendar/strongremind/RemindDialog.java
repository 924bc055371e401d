/*
 * Declares a dialog that shows a RemindView with a status, updates it and dismisses it.
 */
package calendar.strongremind;

import reminder.RemindView;

public interface RemindDialog {

    void setStatus(int status);

    void show(RemindView view, int status);

    void dismiss();

    RemindView getView();

}
