/*
 * Event that carries only a resource's uniqueId, fixed at construction in a final field.
 */
package com.baidu.hi.logic.webres.event;

import com.baidu.hi.OttoEvent;

public class ResourceRefreshEvent extends OttoEvent {
    public final String uniqueId;

    public ResourceRefreshEvent(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
