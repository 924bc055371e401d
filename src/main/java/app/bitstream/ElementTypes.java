/*
 * Integer constants named ELEMENT_TYPE_n, each holding its own suffix n, covering values from 0 to
 * 55 with no constant for 40 or 45 through 47. Code compares raw element-type numbers against
 * them.
 */
package app.bitstream;

/**
 * Interface fields are implicitly public static final, so any implementing class can use these by
 * their simple names.
 */
public interface ElementTypes {
    int ELEMENT_TYPE_34 = 34;
    int ELEMENT_TYPE_35 = 35;
    int ELEMENT_TYPE_36 = 36;
    int ELEMENT_TYPE_37 = 37;
    int ELEMENT_TYPE_38 = 38;
    int ELEMENT_TYPE_39 = 39;
    int ELEMENT_TYPE_41 = 41;
    int ELEMENT_TYPE_42 = 42;
    int ELEMENT_TYPE_43 = 43;
    int ELEMENT_TYPE_44 = 44;
    int ELEMENT_TYPE_48 = 48;
    int ELEMENT_TYPE_49 = 49;
    int ELEMENT_TYPE_50 = 50;
    int ELEMENT_TYPE_51 = 51;
    int ELEMENT_TYPE_52 = 52;
    int ELEMENT_TYPE_53 = 53;
    int ELEMENT_TYPE_54 = 54;
    int ELEMENT_TYPE_55 = 55;
    /**
     * Declaration order carries no meaning: the 0 to 33 group follows the 34 to 55 group and lists
     * 12 and 14 before 11 and 13, so look values up by number rather than by position.
     */
    int ELEMENT_TYPE_0 = 0;
    int ELEMENT_TYPE_1 = 1;
    int ELEMENT_TYPE_2 = 2;
    int ELEMENT_TYPE_3 = 3;
    int ELEMENT_TYPE_4 = 4;
    int ELEMENT_TYPE_5 = 5;
    int ELEMENT_TYPE_6 = 6;
    int ELEMENT_TYPE_7 = 7;
    int ELEMENT_TYPE_8 = 8;
    int ELEMENT_TYPE_9 = 9;
    int ELEMENT_TYPE_10 = 10;
    int ELEMENT_TYPE_12 = 12;
    int ELEMENT_TYPE_14 = 14;
    int ELEMENT_TYPE_11 = 11;
    int ELEMENT_TYPE_13 = 13;
    int ELEMENT_TYPE_15 = 15;
    int ELEMENT_TYPE_16 = 16;
    int ELEMENT_TYPE_17 = 17;
    int ELEMENT_TYPE_18 = 18;
    int ELEMENT_TYPE_19 = 19;
    int ELEMENT_TYPE_20 = 20;
    int ELEMENT_TYPE_21 = 21;
    int ELEMENT_TYPE_22 = 22;
    int ELEMENT_TYPE_23 = 23;
    int ELEMENT_TYPE_24 = 24;
    int ELEMENT_TYPE_25 = 25;
    int ELEMENT_TYPE_26 = 26;
    int ELEMENT_TYPE_27 = 27;
    int ELEMENT_TYPE_28 = 28;
    int ELEMENT_TYPE_29 = 29;
    int ELEMENT_TYPE_30 = 30;
    int ELEMENT_TYPE_31 = 31;
    int ELEMENT_TYPE_32 = 32;
    int ELEMENT_TYPE_33 = 33;
}
