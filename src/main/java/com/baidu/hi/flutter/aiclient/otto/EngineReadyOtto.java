/*
 * Bus event with one flag; QuickFilterView resends its business card only when the flag is true.
 */
package com.baidu.hi.flutter.aiclient.otto;

import com.baidu.hi.BusEvent;

public class EngineReadyOtto extends BusEvent {

    public boolean update;

    public EngineReadyOtto(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
