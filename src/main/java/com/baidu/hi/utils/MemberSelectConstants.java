/*
 * Gathers the constants a member-selection screen and its callers share: the selection cap, the
 * Intent extra keys, the two startActivityForResult request codes and the tags that say which flow
 * opened the screen.
 */
package com.baidu.hi.utils;

/**
 * 成员选择相关常量
 */
public final class MemberSelectConstants {
    /**
     * 最大可选人数
     */
    public static final int MAX_MEMBER_COUNT = 10;

    /**
     * 关键参数Key
     */
    public static final String EXTRA_IS_SELECT = "is_select";
    public static final String EXTRA_IS_HEAD_CLICK = "is_head_click";
    public static final String EXTRA_START_FROM = "start_from";
    public static final String EXTRA_MAX_NUM = "max_num";


    /**
     * startForResult 请求码
     */
    public static final int REQUEST_CODE_FIRST = 1001;
    /**
     * Two distinct codes let one caller tell apart, in onActivityResult, the results of two
     * different launches.
     */
    public static final int REQUEST_CODE_SECOND = 1002;


    /**
     * 请求源。
     */
    public static final String FROM_MEMBER_SEARCH = "start_from_member_search";
    public static final String FROM_DELETE_MEMBER = "start_from_delete_member";
    public static final String FROM_WEB_CHOOSE_MEMBER = "start_from_web_choose_member";
    public static final String FROM_ROAM_MSG_SEARCH = "start_from_roam_msg_search";
    public static final String FROM_CONTACT_CHOOSE_FROM_GROUP = "start_from_contact_choose_from_group";
}
