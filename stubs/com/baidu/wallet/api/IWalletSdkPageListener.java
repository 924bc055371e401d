// Stand-in for com.baidu.wallet.api.IWalletSdkPageListener (wallet SDK).
package com.baidu.wallet.api;

public interface IWalletSdkPageListener {
    String LANGBRIDGE_PAGE_SESSION_ID = "langbridge_page_session_id";
}
