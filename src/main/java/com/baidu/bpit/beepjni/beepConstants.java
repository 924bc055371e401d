/*
 * Shared int constants grouped by prefix and range: BEEP_OK is 0, BEEP_TYPE names run from 1000 to
 * 1024, BEEP_GET names from 2000 to 2010, and error and log-level names from 4000 to 4021, with
 * TARGET_OS_ANDROID apart at 1.
 */
package com.baidu.bpit.beepjni;

/**
 * beep implements this interface, so these names are reachable through beep as well as directly;
 * the int parameters of IBeepManager are plain ints, so nothing checks that a passed value is one
 * of these.
 */
public interface beepConstants {
  public final static int TARGET_OS_ANDROID = 1;
  /**
   * Being compile-time constants, these values are copied into every class that uses them, so
   * changing one needs those classes recompiled as well.
   */
  public final static int BEEP_UNDEFINED_ERROR = 4000;
  public final static int BEEP_PARSE_ERROR = 4001;
  public final static int BEEP_CHECK_INVALID_ERROR = 4002;
  public final static int BEEP_URL_VALUE_ERROR = 4003;
  public final static int BEEP_RETURN_VALUE_ERROR = 4004;
  public final static int BEEP_FROM_TYPE_ERROR = 4005;
  public final static int BEEP_TIMEOUT = 4006;
  public final static int BEEP_GESTURE_INVALID = 4007;
  public final static int BEEP_ARG_ERROR = 4008;
  public final static int BEEP_GESTURE_FAILED_TOO_MANY = 4009;
  public final static int BEEP_WIPE_DATA = 4010;
  public final static int BEEP_SAVE_USERINFO_FAILED = 4011;
  public final static int BEEP_DECRYPT_FAILED = 4012;
  public final static int BEEP_IOSERVICE_STOPPED = 4013;
  public final static int BEEP_NETERROR = 4014;
  public final static int BEEP_SERVERERROR = 4015;
  public final static int BEEP_NOAPP = 4016;
  public final static int BEEP_QRCODEINVALID = 4017;
  /**
   * Log-level names share the 4000 block with the error names, continuing at 4018, so a range test
   * alone cannot tell a log level from an error.
   */
  public final static int BEEP_LOG_LEVEL_INFO = 4018;
  public final static int BEEP_LOG_LEVEL_ERROR = 4019;
  public final static int BEEP_LOG_LEVEL_DEBUG = 4020;
  public final static int BEEP_LOG_LEVEL_BUZ_INFO = 4021;
  /**
   * BEEP_GET values are consecutive from 2000 to 2010, one per name.
   */
  public final static int BEEP_GET_TOKEN = 2000;
  public final static int BEEP_GET_REG_TRIGGER = 2001;
  public final static int BEEP_GET_REGISTER = 2002;
  public final static int BEEP_GET_VERIFY_TRIGGER = 2003;
  public final static int BEEP_GET_VERIFY = 2004;
  public final static int BEEP_GET_UNREG_TRIGGER = 2005;
  public final static int BEEP_GET_UNREG = 2006;
  public final static int BEEP_GET_REG_OR_DEREG = 2007;
  public final static int BEEP_GET_EXCEPTION_REPORT = 2008;
  public final static int BEEP_GET_AUTH_TO_REG = 2009;
  public final static int BEEP_GET_PULL_REQUEST = 2010;
  /**
   * Zero lies outside the 1000, 2000 and 4000 blocks.
   */
  public final static int BEEP_OK = 0;
  /**
   * BEEP_TYPE values run without gaps from 1000; BEEP_TYPE_FINISHED at 1013 sits between the
   * gesture names and the TouchID names, not at the end of the block.
   */
  public final static int BEEP_TYPE_GESTUREREG = 1000;
  public final static int BEEP_TYPE_GESTUREREGWITHPUSH = 1001;
  public final static int BEEP_TYPE_GESTUREREGBYSETTING = 1002;
  public final static int BEEP_TYPE_GESTUREVerify = 1003;
  public final static int BEEP_TYPE_GESTUREListVerify = 1004;
  public final static int BEEP_TYPE_GESTUREDec = 1005;
  public final static int BEEP_TYPE_GESTUREDeReg = 1006;
  public final static int BEEP_TYPE_GESTUREModifyAuth = 1007;
  public final static int BEEP_TYPE_GESTUREModify = 1008;
  public final static int BEEP_TYPE_GESTUREResetURL = 1009;
  public final static int BEEP_TYPE_GESTUREReset = 1010;
  public final static int BEEP_TYPE_GESTUREV2ResetURL = 1011;
  public final static int BEEP_TYPE_GESTUREV2Reset = 1012;
  public final static int BEEP_TYPE_FINISHED = 1013;
  /**
   * TouchID and mixed names continue from 1014 up to BEEP_TYPE_AuthLocal at 1024, the highest type
   * value.
   */
  public final static int BEEP_TYPE_TouchIDREG = 1014;
  public final static int BEEP_TYPE_TouchIDREGBYPUSH = 1015;
  public final static int BEEP_TYPE_TouchIDREGBYSETTING = 1016;
  public final static int BEEP_TYPE_TouchIDVerify = 1017;
  public final static int BEEP_TYPE_TouchIDVerifyAndGestureVerify = 1018;
  public final static int BEEP_TYPE_TouchIDDec = 1019;
  public final static int BEEP_TYPE_TouchIDDecAndGestureDec = 1020;
  public final static int BEEP_TYPE_TouchIDDeReg = 1021;
  public final static int BEEP_TYPE_REGGestureByTouchId = 1022;
  public final static int BEEP_TYPE_REGTouchIdByGesture = 1023;
  public final static int BEEP_TYPE_AuthLocal = 1024;
}
