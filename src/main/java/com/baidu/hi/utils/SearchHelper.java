package com.baidu.hi.utils;

/**
 * Type of the flutter search channel's helper field; the channel calls none of its members.
 */
public class SearchHelper {
}
