/*
 * Outcome of a try-open check, with SUCCESS as its only constant.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum LmTryOpenResult {

    SUCCESS,

    ;

}
