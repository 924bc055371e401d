/*
 * Sort key for members: the signed-in user comes first, then higher rank first. Equality and
 * hashing use uid alone.
 */
package app.meeting.state2;

import java.util.Objects;

import account2.AccountManager2;

public class MemberSortKey implements Comparable<MemberSortKey> {
    public long uid;
    public long rank;


    public MemberSortKey(long uid, long rank) {
        this.uid = uid;
        this.rank = rank;
    }

    public MemberSortKey(long uid) {
        this.uid = uid;
    }

    public MemberSortKey() {
    }

    @Override
    public int compareTo(MemberSortKey o) {
        // The current user id is read again on every comparison.
        long me = AccountManager2.getInstance().getUserIdValue();
        // A null argument sorts after this key.
        if (o == null) return -1;

        // Keys with equal uids compare as 0 whatever their ranks.
        if (this.equals(o)) return 0;

        // Reached only when the uids differ, so at most one side can be the current user.
        if (me == this.uid) return -1;

        if (o.uid == me) return 1;
        // A higher rank sorts first. With this.rank 5 and o.rank 3 the result is negative, so this
        // key comes first.
        return Long.compare(o.rank, this.rank);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        MemberSortKey that = (MemberSortKey) object;
        return uid == that.uid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }
}
