/*
 * Collects named negative integer codes as compile-time constants for other classes to reference,
 * each one equal to minus the number in its name. RequestMetrics builds its failure codes from
 * ERROR_1 through ERROR_14. The numbers come in blocks with gaps between them, so the set does not
 * form one contiguous range.
 */
package com.baidu.turbonet.net;

/**
 * Every member is a static final int with a constant initializer, so Java copies each value into
 * the classes that use it. Changing a number here means recompiling those classes too, or they
 * keep the old value.
 */
public class NetErrorCodes {
  /**
   * ERROR_1 equals -1, the same value as InvalidIds.INVALID and as the not-yet-set default that
   * RequestMetrics gives httpCode and its timing fields, so a bare -1 cannot tell these apart.
   */
  public static final int ERROR_1 = -1;
  public static final int ERROR_2 = -2;
  public static final int ERROR_3 = -3;
  public static final int ERROR_4 = -4;
  public static final int ERROR_5 = -5;
  public static final int ERROR_6 = -6;
  public static final int ERROR_7 = -7;
  public static final int ERROR_8 = -8;
  public static final int ERROR_9 = -9;
  public static final int ERROR_10 = -10;
  public static final int ERROR_11 = -11;
  public static final int ERROR_12 = -12;
  public static final int ERROR_13 = -13;
  /**
   * ERROR_14 backs RequestMetrics.UNKNOWN, which is the starting netCode of every RequestMetrics,
   * so changing it changes what an unclassified request reports.
   */
  public static final int ERROR_14 = -14;
  public static final int ERROR_15 = -15;
  public static final int ERROR_16 = -16;
  public static final int ERROR_17 = -17;
  public static final int ERROR_18 = -18;
  public static final int ERROR_19 = -19;
  public static final int ERROR_20 = -20;
  public static final int ERROR_21 = -21;
  public static final int ERROR_22 = -22;
  public static final int ERROR_23 = -23;
  public static final int ERROR_24 = -24;
  public static final int ERROR_25 = -25;
  public static final int ERROR_26 = -26;
  public static final int ERROR_27 = -27;
  /**
   * The first block stops at ERROR_27 and the next begins here at ERROR_100, so -28 to -99 have no
   * name in this class.
   */
  public static final int ERROR_100 = -100;
  public static final int ERROR_101 = -101;
  public static final int ERROR_102 = -102;
  public static final int ERROR_103 = -103;
  public static final int ERROR_104 = -104;
  public static final int ERROR_105 = -105;
  public static final int ERROR_106 = -106;
  public static final int ERROR_107 = -107;
  public static final int ERROR_108 = -108;
  public static final int ERROR_109 = -109;
  public static final int ERROR_110 = -110;
  public static final int ERROR_111 = -111;
  public static final int ERROR_112 = -112;
  public static final int ERROR_113 = -113;
  public static final int ERROR_114 = -114;
  public static final int ERROR_115 = -115;
  public static final int ERROR_116 = -116;
  public static final int ERROR_117 = -117;
  public static final int ERROR_118 = -118;
  public static final int ERROR_119 = -119;
  public static final int ERROR_120 = -120;
  public static final int ERROR_121 = -121;
  public static final int ERROR_122 = -122;
  public static final int ERROR_123 = -123;
  public static final int ERROR_124 = -124;
  public static final int ERROR_125 = -125;
  public static final int ERROR_126 = -126;
  public static final int ERROR_127 = -127;
  /**
   * There is no ERROR_128. This block also skips 132, 144, 146 and 155, so code that loops over a
   * numeric range must not assume every value in it is named.
   */
  public static final int ERROR_129 = -129;
  public static final int ERROR_130 = -130;
  public static final int ERROR_131 = -131;
  public static final int ERROR_133 = -133;
  public static final int ERROR_134 = -134;
  public static final int ERROR_135 = -135;
  public static final int ERROR_136 = -136;
  public static final int ERROR_137 = -137;
  public static final int ERROR_138 = -138;
  public static final int ERROR_139 = -139;
  public static final int ERROR_140 = -140;
  public static final int ERROR_141 = -141;
  public static final int ERROR_142 = -142;
  public static final int ERROR_143 = -143;
  public static final int ERROR_145 = -145;
  public static final int ERROR_147 = -147;
  public static final int ERROR_148 = -148;
  public static final int ERROR_149 = -149;
  public static final int ERROR_150 = -150;
  public static final int ERROR_151 = -151;
  public static final int ERROR_152 = -152;
  public static final int ERROR_153 = -153;
  public static final int ERROR_154 = -154;
  public static final int ERROR_156 = -156;
  public static final int ERROR_157 = -157;
  public static final int ERROR_158 = -158;
  public static final int ERROR_159 = -159;
  public static final int ERROR_160 = -160;
  public static final int ERROR_161 = -161;
  public static final int ERROR_162 = -162;
  public static final int ERROR_163 = -163;
  public static final int ERROR_164 = -164;
  public static final int ERROR_165 = -165;
  public static final int ERROR_166 = -166;
  public static final int ERROR_167 = -167;
  public static final int ERROR_168 = -168;
  public static final int ERROR_169 = -169;
  public static final int ERROR_170 = -170;
  public static final int ERROR_171 = -171;
  public static final int ERROR_172 = -172;
  public static final int ERROR_173 = -173;
  public static final int ERROR_174 = -174;
  /**
   * After ERROR_174 only ERROR_180 and ERROR_190 come before the two-hundreds. Values 175 to 179
   * and 181 to 189 are absent.
   */
  public static final int ERROR_180 = -180;
  public static final int ERROR_190 = -190;
  public static final int ERROR_200 = -200;
  public static final int ERROR_201 = -201;
  public static final int ERROR_202 = -202;
  public static final int ERROR_203 = -203;
  public static final int ERROR_204 = -204;
  public static final int ERROR_205 = -205;
  public static final int ERROR_206 = -206;
  public static final int ERROR_207 = -207;
  public static final int ERROR_208 = -208;
  /**
   * ERROR_209 is skipped between ERROR_208 and ERROR_210.
   */
  public static final int ERROR_210 = -210;
  public static final int ERROR_211 = -211;
  public static final int ERROR_212 = -212;
  public static final int ERROR_213 = -213;
  public static final int ERROR_214 = -214;
  public static final int ERROR_215 = -215;
  /**
   * The three-hundreds have small gaps: 303 to 309, 313 to 319, 353 and 359 have no constant.
   */
  public static final int ERROR_300 = -300;
  public static final int ERROR_301 = -301;
  public static final int ERROR_302 = -302;
  public static final int ERROR_310 = -310;
  public static final int ERROR_311 = -311;
  public static final int ERROR_312 = -312;
  public static final int ERROR_320 = -320;
  public static final int ERROR_321 = -321;
  public static final int ERROR_322 = -322;
  public static final int ERROR_323 = -323;
  public static final int ERROR_324 = -324;
  public static final int ERROR_325 = -325;
  public static final int ERROR_326 = -326;
  public static final int ERROR_327 = -327;
  public static final int ERROR_328 = -328;
  public static final int ERROR_329 = -329;
  public static final int ERROR_330 = -330;
  public static final int ERROR_331 = -331;
  public static final int ERROR_332 = -332;
  public static final int ERROR_333 = -333;
  public static final int ERROR_334 = -334;
  public static final int ERROR_335 = -335;
  public static final int ERROR_336 = -336;
  public static final int ERROR_337 = -337;
  public static final int ERROR_338 = -338;
  public static final int ERROR_339 = -339;
  public static final int ERROR_340 = -340;
  public static final int ERROR_341 = -341;
  public static final int ERROR_342 = -342;
  public static final int ERROR_343 = -343;
  public static final int ERROR_344 = -344;
  public static final int ERROR_345 = -345;
  public static final int ERROR_346 = -346;
  public static final int ERROR_347 = -347;
  public static final int ERROR_348 = -348;
  public static final int ERROR_349 = -349;
  public static final int ERROR_350 = -350;
  public static final int ERROR_351 = -351;
  public static final int ERROR_352 = -352;
  public static final int ERROR_354 = -354;
  public static final int ERROR_355 = -355;
  public static final int ERROR_356 = -356;
  public static final int ERROR_357 = -357;
  public static final int ERROR_358 = -358;
  public static final int ERROR_360 = -360;
  public static final int ERROR_361 = -361;
  public static final int ERROR_362 = -362;
  public static final int ERROR_363 = -363;
  public static final int ERROR_364 = -364;
  public static final int ERROR_365 = -365;
  public static final int ERROR_366 = -366;
  public static final int ERROR_367 = -367;
  public static final int ERROR_368 = -368;
  public static final int ERROR_369 = -369;
  /**
   * The four-hundreds run without a break from ERROR_400 to ERROR_410.
   */
  public static final int ERROR_400 = -400;
  public static final int ERROR_401 = -401;
  public static final int ERROR_402 = -402;
  public static final int ERROR_403 = -403;
  public static final int ERROR_404 = -404;
  public static final int ERROR_405 = -405;
  public static final int ERROR_406 = -406;
  public static final int ERROR_407 = -407;
  public static final int ERROR_408 = -408;
  public static final int ERROR_409 = -409;
  public static final int ERROR_410 = -410;
  /**
   * The blocks from here on are short: 501 to 503, 601 to 607, 701 to 714 without 711, 751 to 752,
   * and 800 to 806.
   */
  public static final int ERROR_501 = -501;
  public static final int ERROR_502 = -502;
  public static final int ERROR_503 = -503;
  public static final int ERROR_601 = -601;
  public static final int ERROR_602 = -602;
  public static final int ERROR_603 = -603;
  public static final int ERROR_604 = -604;
  public static final int ERROR_605 = -605;
  public static final int ERROR_606 = -606;
  public static final int ERROR_607 = -607;
  public static final int ERROR_701 = -701;
  public static final int ERROR_702 = -702;
  public static final int ERROR_703 = -703;
  public static final int ERROR_704 = -704;
  public static final int ERROR_705 = -705;
  public static final int ERROR_706 = -706;
  public static final int ERROR_707 = -707;
  public static final int ERROR_708 = -708;
  public static final int ERROR_709 = -709;
  public static final int ERROR_710 = -710;
  public static final int ERROR_712 = -712;
  public static final int ERROR_713 = -713;
  public static final int ERROR_714 = -714;
  public static final int ERROR_751 = -751;
  public static final int ERROR_752 = -752;
  public static final int ERROR_800 = -800;
  public static final int ERROR_801 = -801;
  public static final int ERROR_802 = -802;
  public static final int ERROR_803 = -803;
  public static final int ERROR_804 = -804;
  public static final int ERROR_805 = -805;
  public static final int ERROR_806 = -806;
}
