/*
 * Same behavior as SystemVersionToast: a Runnable toasting the system_version string through the
 * manager's context, to be posted to a Looper thread.
 */
package com.baidu.hi.beep.inneruse;

import android.widget.Toast;

import com.baidu.hi.beep.R;

public class SystemVersionToastAlt implements Runnable {
    public SystemVersionToastAlt(BPInnerManager bpInnerManager) {
        this.bpInnerManager = bpInnerManager;
    }

    public final BPInnerManager bpInnerManager;

    @Override
    public void run() {
        Toast.makeText(bpInnerManager.context, R.string.system_version, Toast.LENGTH_SHORT).show();
    }
}
