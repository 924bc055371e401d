// Stand-in for com.baidu.apollon.beans.IBeanResponseCallback (wallet base SDK): a request's outcome.
package com.baidu.apollon.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String message);

    void onBeanExecFailure(int beanId, int errorCode, String errorMessage);
}
