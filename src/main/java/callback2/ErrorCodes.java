/*
 * Integer codes named after their own values; this interface attaches no meaning to them. As
 * interface fields they are implicitly public static final compile-time constants. Some values
 * appear under several names, and -1 is the only negative one.
 */
package callback2;

public interface ErrorCodes {
    int CODE_411 = 411;
    int CODE_511 = 511;
    int CODE_412 = 412;
    int CODE_512 = 512;
    int CODE_413 = 413;
    int CODE_513 = 513;
    int CODE_414 = 414;
    int CODE_514 = 514;
    int CODE_415 = 415;
    int CODE_515 = 515;
    int CODE_417 = 417;
    int CODE_516 = 516;
    int CODE_418 = 418;
    int CODE_517 = 517;
    int CODE_419 = 419;
    int CODE_518 = 518;
    int CODE_431 = 431;
    int CODE_519 = 519;
    int CODE_441 = 441;
    int CODE_520 = 520;
    int CODE_444 = 444;
    int CODE_521 = 521;
    int CODE_449 = 449;
    int CODE_522 = 522;
    int CODE_451 = 451;
    int CODE_523 = 523;
    /**
     * Same value as CODE_451 and CODE_451_3. A switch cannot use two of these names as separate
     * case labels, because duplicate case values do not compile.
     */
    int CODE_451_2 = 451;
    int CODE_524 = 524;
    int CODE_452 = 452;
    int CODE_525 = 525;
    int CODE_453 = 453;
    int CODE_551 = 551;
    int CODE_454 = 454;
    int CODE_552 = 552;
    int CODE_455 = 455;
    int CODE_553 = 553;
    int CODE_456 = 456;
    int CODE_554 = 554;
    int CODE_457 = 457;
    int CODE_555 = 555;
    int CODE_458 = 458;
    int CODE_556 = 556;
    int CODE_459 = 459;
    int CODE_557 = 557;
    int CODE_460 = 460;
    int CODE_558 = 558;
    int CODE_402 = 402;
    int CODE_559 = 559;
    int CODE_463 = 463;
    int CODE_560 = 560;
    int CODE_464 = 464;
    int CODE_561 = 561;
    int CODE_MINUS_1 = -1;
    /**
     * Same value, 402, as CODE_402 and CODE_402_3.
     */
    int CODE_402_2 = 402;
    int CODE_562 = 562;
    int CODE_200 = 200;
    int CODE_465 = 465;
    int CODE_563 = 563;
    int CODE_201 = 201;
    int CODE_466 = 466;
    int CODE_564 = 564;
    /**
     * Same value, 201, as CODE_201.
     */
    int CODE_201_2 = 201;
    int CODE_467 = 467;
    int CODE_565 = 565;
    int CODE_202 = 202;
    int CODE_471 = 471;
    int CODE_566 = 566;
    int CODE_204 = 204;
    int CODE_472 = 472;
    int CODE_580 = 580;
    int CODE_210 = 210;
    int CODE_473 = 473;
    int CODE_591 = 591;
    int CODE_220 = 220;
    int CODE_474 = 474;
    int CODE_10000 = 10000;
    int CODE_230 = 230;
    int CODE_475 = 475;
    int CODE_10001 = 10001;
    int CODE_251 = 251;
    int CODE_476 = 476;
    int CODE_10002 = 10002;
    int CODE_252 = 252;
    int CODE_477 = 477;
    int CODE_10003 = 10003;
    int CODE_281 = 281;
    int CODE_478 = 478;
    int CODE_10004 = 10004;
    int CODE_282 = 282;
    int CODE_480 = 480;
    int CODE_10005 = 10005;
    int CODE_283 = 283;
    int CODE_481 = 481;
    int CODE_10006 = 10006;
    int CODE_400 = 400;
    int CODE_401 = 401;
    int CODE_100001 = 100001;
    /**
     * Same value, 401, as CODE_401.
     */
    int CODE_401_2 = 401;
    /**
     * Same value, 481, as CODE_481.
     */
    int CODE_481_2 = 481;
    int CODE_402_3 = 402;
    int CODE_482 = 482;
    int CODE_403 = 403;
    int CODE_483 = 483;
    int CODE_404 = 404;
    int CODE_484 = 484;
    int CODE_405 = 405;
    int CODE_485 = 485;
    int CODE_451_3 = 451;
    int CODE_486 = 486;
    int CODE_406 = 406;
    int CODE_488 = 488;
    int CODE_407 = 407;
    int CODE_489 = 489;
    int CODE_408 = 408;
    int CODE_500 = 500;
    int CODE_409 = 409;
    int CODE_506 = 506;
    int CODE_410 = 410;
    int CODE_507 = 507;
}
