/*
 * Holds a user's uid, name, an int flag (FLAG_NONE, which is 0, by default) and a tag.
 */
package app.meeting.state2;

public class UserInfo2 {

    public static final int FLAG_NONE    = 0X00;

    public long uid;
    public String name;
    public int flag = FLAG_NONE;
    public String tag;

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public String getTag() {
        return tag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // No separators are added and tag is left out: uid 5, name "A" and flag 0 give "uid 5name
        // Aflag 0".
        return "uid "+uid+ "name "+name+ "flag " +flag ;
    }

}
