// Stand-in for com.baidu.ar.ability.AbilityType (AR SDK): engine abilities.
package com.baidu.ar.ability;

public enum AbilityType {
    FACE_FILTER("ability_face_filter"), FACE_DETECT("ability_face_detect"), HUMAN_SEGMENT("ability_human_segment");

    private final String typeValue;

    AbilityType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
