/*
 * Runnable that shows the system_version toast with the manager's stored context; post it to a
 * thread with a Looper, such as the main thread.
 */
package com.baidu.hi.beep.inneruse;

import android.widget.Toast;

import com.baidu.hi.beep.R;

public class SystemVersionToast implements Runnable {
    public SystemVersionToast(BPInnerManager bpInnerManager) {
        this.bpInnerManager = bpInnerManager;
    }

    public final BPInnerManager bpInnerManager;

    @Override
    public void run() {
        Toast.makeText(bpInnerManager.context, R.string.system_version, Toast.LENGTH_SHORT).show();
    }
}
