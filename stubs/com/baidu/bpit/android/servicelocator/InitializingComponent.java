// Stand-in for com.baidu.bpit.android.servicelocator.InitializingComponent (service locator): a
// component told when set-up is done.
package com.baidu.bpit.android.servicelocator;

public interface InitializingComponent {
    void didInit();
}
