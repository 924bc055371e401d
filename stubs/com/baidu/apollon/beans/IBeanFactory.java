// Stand-in for com.baidu.apollon.beans.IBeanFactory (wallet base SDK): makes request beans by id.
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanFactory {
    Object getBean(Context context, int beanId, String tag);
}
