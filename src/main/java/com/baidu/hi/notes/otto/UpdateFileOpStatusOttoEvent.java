/*
 * Mutable OttoEvent carrying a FileProxyLogic.FileTaskResult; the field is null until
 * setFileOpStatus is called, so getFileOpStatus can return null.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.logic.FileProxyLogic;

public class UpdateFileOpStatusOttoEvent extends OttoEvent {

    private FileProxyLogic.FileTaskResult mFileOpStatus;

    public FileProxyLogic.FileTaskResult getFileOpStatus() {
        return mFileOpStatus;
    }

    public void setFileOpStatus(FileProxyLogic.FileTaskResult fileOpStatus) {
        this.mFileOpStatus = fileOpStatus;
    }


}
