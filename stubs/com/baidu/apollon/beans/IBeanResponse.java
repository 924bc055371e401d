// Stand-in for com.baidu.apollon.beans.IBeanResponse (wallet base SDK): a server response model.
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanResponse {
    boolean checkResponseValidity();

    void storeResponse(Context context);
}
