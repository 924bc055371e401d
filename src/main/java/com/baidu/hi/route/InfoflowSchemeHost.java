/*
 * Shared string constants for the scheme and host names used in routing, plus two marker
 * annotations, Scheme and Host, that are kept only at source level.
 */
package com.baidu.hi.route;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface InfoflowSchemeHost {
    String INFOFLOW = "infoflow";
    String BAIDU = "baidu";
    String BAIDU_HI_API = "baiduhiapi";
    String API = "api";
    String OPEN_APP = "openapp";
    String VOIP = "voip";
    String VOIP_LIVE = "voip-live";
    String INFO_PIPELINE = "infopipeline";
    String API_CENTER = "APICenter";

    @Retention(RetentionPolicy.SOURCE)
    @interface Scheme {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Host {
    }
}
