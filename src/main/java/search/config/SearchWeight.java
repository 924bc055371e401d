/*
 * Holds one integer weight per search result category, each derived from an earlier one. Instance
 * fields initialise in declaration order, so each value reads the already-set field above it. The
 * whole chain is fixed before any subclass constructor runs, so a subclass that changes one entry
 * must recompute every entry after it.
 */
package search.config;

/**
 * 搜索排序权重配置
 */
public class SearchWeight {

    public static final int MAX_WEIGHT_HIGH = 2000;

    public static final int WEIGHT_STEP_W = 1000;

    public static final int WEIGHT_STEP_X = 1000;

    public static final int WEIGHT_STEP_Y = 1000;

    public static final int WEIGHT_STEP_Z = 1000;

    public static final int WEIGHT_STEP_A0 = 1000;

    public static final int WEIGHT_STEP_B0 = 1000;

    public static final int WEIGHT_STEP_C0 = 1000;

    /**
     * Both halves are 500 and every step is 1000, so most gaps between neighbours are 1500 or
     * 2500.
     */
    public static final int WEIGHT_HALF_D0 = WEIGHT_STEP_C0 / 2;

    public static final int WEIGHT_HALF_E0 = WEIGHT_STEP_C0 / 2;

    public static final int WEIGHT_STEP_F0 = WEIGHT_STEP_C0;

    public static final int WEIGHT_MIN = 0;

    public static final int WEIGHT_LEVEL_H0 = 800;

    public static final int WEIGHT_LEVEL_I0 = 801;

    /**
     * The chain starts at 1001; intelligenceQueryType is 1002, and each people or group entry adds
     * 2500, from staffsType 3502 up to addCharacterWeight 16002.
     */
    public int intelligenceCardType = WEIGHT_STEP_W + 1;

    public int intelligenceQueryType = intelligenceCardType + 1;

    public int staffsType = intelligenceQueryType + MAX_WEIGHT_HIGH + 500;

    public int relatedPeopleType = staffsType + MAX_WEIGHT_HIGH + 500;

    public int friends = relatedPeopleType + MAX_WEIGHT_HIGH + 500;

    public int hiPhoneContact = friends + MAX_WEIGHT_HIGH + 500;

    public int createGroupWeight = hiPhoneContact + MAX_WEIGHT_HIGH + 500;

    public int addCharacterWeight = createGroupWeight + MAX_WEIGHT_HIGH + 500;

    /**
     * Entries that add 1 sit directly after their predecessor, so roamBeginType is 16003.
     */
    public int roamBeginType = addCharacterWeight + 1;

    public int roamMsgStart = roamBeginType + MAX_WEIGHT_HIGH + 500;

    public int roamEndType = roamMsgStart + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int meetingsType = roamEndType + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int conferenceType = meetingsType + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int filesType = conferenceType + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int expandMoreIndex = filesType + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int reinsertOrder = expandMoreIndex + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int knowledgeType = reinsertOrder + 1;

    /**
     * excluded is 29004 and publicType 29005; okrType steps from excluded, not publicType, to
     * 30504.
     */
    public int excluded = knowledgeType + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int publicType = excluded + 1;

    public int okrType = excluded + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int msgHistory = okrType + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    /**
     * The two 500 terms add 1000: msgHistory 32004 gives fileLocal 33004 and department 34004.
     */
    public int fileLocal = msgHistory + 500 + 500;

    public int department = fileLocal + 500 + 500;

    public int team = department + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int calendar = team + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int note = calendar + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int life = note + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int sixthFloor = life + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int tutorial = sixthFloor + 1;

    public int eappType = sixthFloor + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    public int eappNameIndex = eappType + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int eappTagIndex = eappNameIndex + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchReportIndex = eappTagIndex + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int baseIndex = searchReportIndex + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int searchWeightSlot35 = baseIndex + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int searchWeightSlot36 = searchWeightSlot35 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int searchWeightSlot37 = searchWeightSlot36 + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

    /**
     * This gap uses WEIGHT_STEP_F0, equal to WEIGHT_STEP_C0, plus 500, so searchWeightSlot38 is
     * 55004.
     */
    public int searchWeightSlot38 = searchWeightSlot37 + WEIGHT_STEP_F0 + 500;

    public int weeklyType = searchWeightSlot38 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot40 = weeklyType + WEIGHT_STEP_X + WEIGHT_HALF_E0;

    public int searchWeightSlot41 = searchWeightSlot40 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

    public int searchWeightSlot42 = searchWeightSlot41 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

    public int searchWeightSlot43 = searchWeightSlot42 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

    public int searchWeightSlot44 = searchWeightSlot43 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

    public int searchWeightSlot45 = searchWeightSlot44 + 1;

    /**
     * A fixed 600 outside the chain.
     */
    public int divideNull = 600;

    /**
     * Last chain entry, 64006, one above searchWeightSlot45.
     */
    public int searchWeightSlot47 = searchWeightSlot45 + 1;

}
