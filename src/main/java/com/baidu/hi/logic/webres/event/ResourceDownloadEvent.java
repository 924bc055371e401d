/*
 * Event object that carries a single ResourceBean in a final field fixed when it is constructed.
 */
package com.baidu.hi.logic.webres.event;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.logic.webres.ResourceBean;

/**
 * 资源下载event
 */

public class ResourceDownloadEvent extends OttoEvent {

    public final ResourceBean resourceBean;

    public ResourceDownloadEvent(ResourceBean resourceBean) {
        super();
        this.resourceBean = resourceBean;
    }


}
