/*
 * A single test on compareMembers for members whose sortKey is "@". Equal ranks compare as 0 in
 * either order and against the member itself; a member of rank 2 compares as -1 against rank 1,
 * and 1 the other way round, so the higher rank sorts first.
 */
package com.baidu.hi.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group member order: members under "@" come first, the higher rank before the lower.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {

    /**
     * Builds a member with only sortKey and rank set.
     */
    private static GroupMember atMember(int rank) {
        GroupMember member = new GroupMember();
        member.sortKey = "@";
        member.rank = rank;
        return member;
    }

    @Test
    public void twoAtMembersOfTheSameRankCompareEqual() {
        GroupMember first = atMember(1);
        GroupMember second = atMember(1);
        assertEquals(0, GroupMember.compareMembers(first, second));
        assertEquals(0, GroupMember.compareMembers(second, first));
        assertEquals(0, GroupMember.compareMembers(first, first));
        assertEquals(-1, GroupMember.compareMembers(atMember(2), first));
        assertEquals(1, GroupMember.compareMembers(first, atMember(2)));
    }
}
