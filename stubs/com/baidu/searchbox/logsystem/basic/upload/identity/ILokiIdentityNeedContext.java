// Stand-in for com.baidu.searchbox.logsystem.basic.upload.identity.ILokiIdentityNeedContext (outside SDK).
package com.baidu.searchbox.logsystem.basic.upload.identity;

public interface ILokiIdentityNeedContext {
}
