/*
 * Holds one country entry: its id, numeric dialing code, Chinese and English names, ISO 3166 code
 * and an int hot flag.
 */
package com.baidu.eap.lib.models;

public class CountryInfo {
    public int id;

    public int countryCode;

    public String countryCh;

    public String countryEn;

    public String iso3166;

    public int hot;

    public CountryInfo(int id, int countryCode, String countryCh, String countryEn, String iso3166, int hot) {
        this.id = id;
        this.countryCode = countryCode;
        this.countryCh = countryCh;
        this.countryEn = countryEn;
        this.iso3166 = iso3166;
        this.hot = hot;
    }
}
