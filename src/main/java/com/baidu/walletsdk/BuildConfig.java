package com.baidu.walletsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.baidu.walletsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  // Fields from product flavor: standard
  public static final boolean hasPersonal = true;
  public static final boolean hasTransfer = false;
  public static final boolean hasBuscardNfc = false;
  public static final boolean hasApplist = false;
  public static final boolean hasWebDriver = false;
  public static final boolean hasWalletHome = true;
  public static final boolean hasTab = false;
  public static final boolean hasWalletNewHome = true;
  public static final boolean hasMarketDialog = true;
  public static final boolean hasLocalImageSelector = false;
  public static final boolean hasBarQrDecode = false;
  public static final boolean hasSaoyisao = true;
  public static final boolean hasContacts = true;
  public static final boolean hasNewContacts = false;
  public static final boolean hasIdcardDetect = true;
  public static final boolean hasFastPay = true;
  public static final boolean hasLangbrige = true;
}
