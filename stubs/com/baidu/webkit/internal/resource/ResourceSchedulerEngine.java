// Stand-in for com.baidu.webkit.internal.resource.ResourceSchedulerEngine (web engine SDK). The
// integration info comes from the engine's server, which is not here, so nothing is fetched.
package com.baidu.webkit.internal.resource;

public class ResourceSchedulerEngine {
    private static final ResourceSchedulerEngine INSTANCE = new ResourceSchedulerEngine();

    public static ResourceSchedulerEngine getInstance() {
        return INSTANCE;
    }

    public void fetchIntegrationInfoFromServer() {
    }
}
