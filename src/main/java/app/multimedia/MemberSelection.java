/*
 * Holds a Friend list with a limit and an enabled flag on top of CountHolder; nothing here checks
 * the list size against limit.
 */
package app.multimedia;

import com.baidu.hi.entity.Friend;

import java.util.List;

public class MemberSelection extends CountHolder {

    public List<Friend> members;

    public int limit;

    public boolean enabled;

    public List<Friend> getMembers() {
        return members;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setMembers(List<Friend> members) {
        this.members = members;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
