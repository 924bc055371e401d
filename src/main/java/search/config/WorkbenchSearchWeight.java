package search.config;

public class WorkbenchSearchWeight extends SearchWeight {
    /**
     * The base initializers run first, then this constructor overwrites every chained slot with a
     * new order. Each line reads a slot set earlier in this constructor, so statement order must
     * be kept.
     */
    public WorkbenchSearchWeight() {
        super();
        // Slots 30 to 32 open this chain and rank lowest: 1001, 2501 and 4001.
        searchWeightSlot30 = WEIGHT_STEP_W + 1;

        searchWeightSlot31 = searchWeightSlot30 + WEIGHT_STEP_W + 500;

        searchWeightSlot32 = searchWeightSlot31 + WEIGHT_STEP_W + 500;

        // slot01 now follows slot32, so it is 5501 instead of the base 1001, and slots 02 to 17
        // move up with it.
        searchWeightSlot01 = searchWeightSlot32 + WEIGHT_STEP_W + 500;

        searchWeightSlot02 = searchWeightSlot01 + 1;

        searchWeightSlot03 = searchWeightSlot02 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot04 = searchWeightSlot03 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot05 = searchWeightSlot04 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot06 = searchWeightSlot05 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot07 = searchWeightSlot06 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot08 = searchWeightSlot07 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot09 = searchWeightSlot08 + 1;

        searchWeightSlot10 = searchWeightSlot09 + MAX_WEIGHT_HIGH + 500;

        searchWeightSlot11 = searchWeightSlot10 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot12 = searchWeightSlot11 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot13 = searchWeightSlot12 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        searchWeightSlot14 = searchWeightSlot13 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

        searchWeightSlot15 = searchWeightSlot14 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

        searchWeightSlot16 = searchWeightSlot15 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

        searchWeightSlot17 = searchWeightSlot16 + 1;

        // slot21 follows slot17 directly because slots 18 to 20 are moved higher in this chain.
        searchWeightSlot21 = searchWeightSlot17 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        searchWeightSlot22 = searchWeightSlot21 + 500 + 500;

        searchWeightSlot23 = searchWeightSlot22 + 500 + 500;

        searchWeightSlot24 = searchWeightSlot23 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot25 = searchWeightSlot24 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        searchWeightSlot26 = searchWeightSlot25 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

        searchWeightSlot27 = searchWeightSlot26 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

        searchWeightSlot28 = searchWeightSlot27 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

        searchWeightSlot29 = searchWeightSlot28 + 1;

        // Built from slot28, not slot29, so slot29 stays one above slot28 and below slot33.
        searchWeightSlot33 = searchWeightSlot28 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        searchWeightSlot34 = searchWeightSlot33 + WEIGHT_STEP_F0 + 500;

        // Slots 18 to 20 are placed above slot34 here. As in the base, slot19 sits one above
        // slot18 and slot20 is built from slot18.
        searchWeightSlot18 = searchWeightSlot34 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        searchWeightSlot19 = searchWeightSlot18 + 1;

        searchWeightSlot20 = searchWeightSlot18 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot35 = searchWeightSlot20 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot36 = searchWeightSlot35 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        searchWeightSlot37 = searchWeightSlot36 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

        searchWeightSlot38 = searchWeightSlot37 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

        searchWeightSlot39 = searchWeightSlot38 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

        searchWeightSlot40 = searchWeightSlot39 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        searchWeightSlot41 = searchWeightSlot40 + WEIGHT_STEP_F0 + 500;

        searchWeightSlot42 = searchWeightSlot41 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot43 = searchWeightSlot42 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot44 = searchWeightSlot43 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        searchWeightSlot45 = searchWeightSlot44 + 1;

        // Same fixed 600 as the base, still below every chained slot.
        searchWeightSlot46 = 600;

        searchWeightSlot47 = searchWeightSlot45 + 1;
    }
}
