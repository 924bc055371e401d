// Stand-in for com.baidu.ar.ability.AbilityType (outside SDK).
package com.baidu.ar.ability;

public class AbilityType {
}
