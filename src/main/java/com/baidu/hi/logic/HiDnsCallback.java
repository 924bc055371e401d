/*
 * Interface with one no-argument, no-result method for implementers to supply.
 */
package com.baidu.hi.logic;

public interface HiDnsCallback {

    void onComplete();
}
