/*
 * Contract for a host that receives touch events and a current fragment.
 */
package com.baidu.hi.luckymoney;

import android.view.MotionEvent;

public interface BackHandledInterface {

    boolean dispatchFragmentTouchEvent(MotionEvent event);

    void setFragment(BaseFragment<?,?> fragment);

}
