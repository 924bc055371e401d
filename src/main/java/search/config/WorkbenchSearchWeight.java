/*
 * Reorders the SearchWeight chain for the workbench by reassigning every weight field after the
 * base initialisers have run. App entries move to the front, and the intelligence and people
 * entries follow. Each assignment reads the value just set above it in this constructor, so moving
 * a line would make it read a base value instead.
 */
package search.config;

public class WorkbenchSearchWeight extends SearchWeight {
    public WorkbenchSearchWeight() {
        super();
        // Gaps here use 500 plus the 1000 step: eappType 1001, eappNameIndex 2501, eappTagIndex
        // 4001, then intelligenceCardType 5501.
        eappType = WEIGHT_STEP_W + 1;

        eappNameIndex = eappType + WEIGHT_STEP_W + 500;

        eappTagIndex = eappNameIndex + WEIGHT_STEP_W + 500;

        intelligenceCardType = eappTagIndex + WEIGHT_STEP_W + 500;

        intelligenceQueryType = intelligenceCardType + 1;

        staffsType = intelligenceQueryType + MAX_WEIGHT_HIGH + 500;

        relatedPeopleType = staffsType + MAX_WEIGHT_HIGH + 500;

        friends = relatedPeopleType + MAX_WEIGHT_HIGH + 500;

        hiPhoneContact = friends + MAX_WEIGHT_HIGH + 500;

        createGroupWeight = hiPhoneContact + MAX_WEIGHT_HIGH + 500;

        addCharacterWeight = createGroupWeight + MAX_WEIGHT_HIGH + 500;

        roamBeginType = addCharacterWeight + 1;

        roamMsgStart = roamBeginType + MAX_WEIGHT_HIGH + 500;

        roamEndType = roamMsgStart + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        meetingsType = roamEndType + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        conferenceType = meetingsType + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        filesType = conferenceType + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

        expandMoreIndex = filesType + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

        reinsertOrder = expandMoreIndex + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

        knowledgeType = reinsertOrder + 1;

        // msgHistory follows knowledgeType 32004 directly, giving 33504; excluded and okrType move
        // below baseIndex.
        msgHistory = knowledgeType + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        fileLocal = msgHistory + 500 + 500;

        department = fileLocal + 500 + 500;

        team = department + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        calendar = team + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        note = calendar + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

        life = note + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

        sixthFloor = life + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

        tutorial = sixthFloor + 1;

        searchReportIndex = sixthFloor + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        // baseIndex adds WEIGHT_STEP_F0 plus 500 to 44504, giving 46004.
        baseIndex = searchReportIndex + WEIGHT_STEP_F0 + 500;

        excluded = baseIndex + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        publicType = excluded + 1;

        // okrType steps from excluded 47504 to 49004, leaving publicType 47505 between them.
        okrType = excluded + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        // From here the values match the base class: searchWeightSlot35 is 50504 and
        // searchWeightSlot47 ends at 64006.
        searchWeightSlot35 = okrType + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot36 = searchWeightSlot35 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        searchWeightSlot37 = searchWeightSlot36 + WEIGHT_STEP_Z + WEIGHT_HALF_E0;

        searchWeightSlot38 = searchWeightSlot37 + WEIGHT_STEP_A0 + WEIGHT_HALF_E0;

        weeklyType = searchWeightSlot38 + WEIGHT_STEP_B0 + WEIGHT_HALF_D0;

        searchWeightSlot40 = weeklyType + WEIGHT_STEP_C0 + WEIGHT_HALF_D0;

        searchWeightSlot41 = searchWeightSlot40 + WEIGHT_STEP_F0 + 500;

        searchWeightSlot42 = searchWeightSlot41 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot43 = searchWeightSlot42 + WEIGHT_STEP_X + WEIGHT_HALF_E0;

        searchWeightSlot44 = searchWeightSlot43 + WEIGHT_STEP_Y + WEIGHT_HALF_E0;

        searchWeightSlot45 = searchWeightSlot44 + 1;

        divideNull = 600;

        searchWeightSlot47 = searchWeightSlot45 + 1;
    }
}
