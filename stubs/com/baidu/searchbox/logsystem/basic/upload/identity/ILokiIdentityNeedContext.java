// Stand-in for com.baidu.searchbox.logsystem.basic.upload.identity.ILokiIdentityNeedContext.
package com.baidu.searchbox.logsystem.basic.upload.identity;

public interface ILokiIdentityNeedContext {
    String getAppName();
}
