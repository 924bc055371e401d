/*
 * Plain holder pairing a country's dialing code with its display name.
 */
package com.baidu.hi.sapi2.forgetpwd.dto;

public class HiCountryModle {

    public String countryCode;

    public String countryName;

}
