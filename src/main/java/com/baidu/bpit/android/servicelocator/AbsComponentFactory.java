package com.baidu.bpit.android.servicelocator;

public abstract class AbsComponentFactory {

    /**
     * configure always runs before onConfigureFinished, so the hook sees a fully configured
     * locator.
     */
    public void init(){
        System.out.println("init ServiceLocator");
        configure();
        onConfigureFinished();
    }
    /**
     * config the ServiceLocator
     */
    public abstract void configure();

    /**
     * will be called after invoked configure()
     */
    public abstract void onConfigureFinished();

}
