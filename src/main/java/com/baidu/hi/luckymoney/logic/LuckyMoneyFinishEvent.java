package com.baidu.hi.luckymoney.logic;

/**
 * Result of the real-name check that finishes a lucky money; it carries only the base fields.
 */
public class LuckyMoneyFinishEvent extends LuckyMoneyEvent {
}
