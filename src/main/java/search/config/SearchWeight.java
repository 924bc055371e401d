package search.config;

/**
 * 搜索排序权重配置
 */
public class SearchWeight {

    /**
     * Each slot is built from the slot above it, so changing a step constant or an earlier slot
     * shifts all later slots. Only their relative order is kept.
     */
    public static final int MAX_WEIGHT_HIGH = 2000;

    public static final int WEIGHT_STEP_W = 1000;

    public static final int WEIGHT_STEP_X = 1000;

    public static final int WEIGHT_STEP_Y = 1000;

    public static final int WEIGHT_STEP_Z = 1000;

    public static final int WEIGHT_STEP_A0 = 1000;

    public static final int WEIGHT_STEP_B0 = 1000;

    public static final int WEIGHT_STEP_C0 = 1000;

    /**
     * With WEIGHT_STEP_C0 at 1000 both halves are 500. Integer division would drop the remainder
     * if the step were odd.
     */
    public static final int WEIGHT_HALF_D0 = WEIGHT_STEP_C0 / 2;

    public static final int WEIGHT_HALF_E0 = WEIGHT_STEP_C0 / 2;

    public static final int WEIGHT_STEP_F0 = WEIGHT_STEP_C0;

    public static final int WEIGHT_MIN = 0;

    public static final int WEIGHT_LEVEL_H0 = 800;

    public static final int WEIGHT_LEVEL_I0 = 801;

    /**
     * Example: slot01 = 1001 and slot02 = 1002. Each MAX_WEIGHT_HIGH + 500 jump adds 2500, so
     * slot03 is 3502 and slot08 is 16002.
     */
    public int searchWeightSlot01 = WEIGHT_STEP_W + 1;

    /**
     * Field initializers run top to bottom, so a slot may only refer to slots declared above it. A
     * forward reference would not compile.
     */
    public int searchWeightSlot02 = searchWeightSlot01 + 1;

    public int searchWeightSlot03 = searchWeightSlot02 + MAX_WEIGHT_HIGH + 500;

    public int searchWeightSlot04 = searchWeightSlot03 + MAX_WEIGHT_HIGH + 500;

    public int searchWeightSlot05 = searchWeightSlot04 + MAX_WEIGHT_HIGH + 500;

    public int searchWeightSlot06 = searchWeightSlot05 + MAX_WEIGHT_HIGH + 500;

    public int searchWeightSlot07 = searchWeightSlot06 + MAX_WEIGHT_HIGH + 500;

    public int searchWeightSlot08 = searchWeightSlot07 + MAX_WEIGHT_HIGH + 500;

    /**
     * slot09 sits just above slot08 at 16003, and slot10 is 18503.
     */
    public int searchWeightSlot09 = searchWeightSlot08 + 1;

    public int searchWeightSlot10 = searchWeightSlot09 + MAX_WEIGHT_HIGH + 500;

    /**
     * A step plus a half is 1500, so slot11 is 20003. That leaves a gap between neighbours, while
     * the +1 slots sit right above their partner.
     */
    public int searchWeightSlot11 = searchWeightSlot10 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot12 = searchWeightSlot11 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot13 = searchWeightSlot12 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int searchWeightSlot14 = searchWeightSlot13 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int searchWeightSlot15 = searchWeightSlot14 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int searchWeightSlot16 = searchWeightSlot15 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int searchWeightSlot17 = searchWeightSlot16 + 1;

    public int searchWeightSlot18 = searchWeightSlot17 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    /**
     * slot19 is one above slot18, and slot20 is also built from slot18, not slot19. Removing
     * slot19 therefore moves nothing.
     */
    public int searchWeightSlot19 = searchWeightSlot18 + 1;

    public int searchWeightSlot20 = searchWeightSlot18 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int searchWeightSlot21 = searchWeightSlot20 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot22 = searchWeightSlot21 + 500 + 500;

    public int searchWeightSlot23 = searchWeightSlot22 + 500 + 500;

    public int searchWeightSlot24 = searchWeightSlot23 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int searchWeightSlot25 = searchWeightSlot24 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int searchWeightSlot26 = searchWeightSlot25 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int searchWeightSlot27 = searchWeightSlot26 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int searchWeightSlot28 = searchWeightSlot27 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    /**
     * Same pattern as slot19: slot30 is built from slot28, so slot29 stays between them.
     */
    public int searchWeightSlot29 = searchWeightSlot28 + 1;

    public int searchWeightSlot30 = searchWeightSlot28 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int searchWeightSlot31 = searchWeightSlot30 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot32 = searchWeightSlot31 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot33 = searchWeightSlot32 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int searchWeightSlot34 = searchWeightSlot33 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int searchWeightSlot35 = searchWeightSlot34 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int searchWeightSlot36 = searchWeightSlot35 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int searchWeightSlot37 = searchWeightSlot36 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int searchWeightSlot38 = searchWeightSlot37 + WEIGHT_STEP_F0 + 500;

    public int searchWeightSlot39 = searchWeightSlot38 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot40 = searchWeightSlot39 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot41 = searchWeightSlot40 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int searchWeightSlot42 = searchWeightSlot41 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int searchWeightSlot43 = searchWeightSlot42 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int searchWeightSlot44 = searchWeightSlot43 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int searchWeightSlot45 = searchWeightSlot44 + 1;

    /**
     * Fixed at 600, below every chained slot (the lowest is 1001). Changes to the chain never move
     * it.
     */
    public int searchWeightSlot46 = 600;

    public int searchWeightSlot47 = searchWeightSlot45 + 1;

}
