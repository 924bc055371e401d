package com.baidu.hi.sapi2.forgetpwd.dto;

/**
 * 接口请求参数封装
 */
public class HiSapiDTO {
}
