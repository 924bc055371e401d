/*
 * Mutable event carrying an imid and two int relation codes; each field stays 0 until its setter
 * is called, and no setter checks the value it is given.
 */
package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

public class GetFriendeeRelation extends OttoEvent {
    private long imid;
    private int corpRelation;
    private int friendeeRelation;

    public int getCorpRelation() {
        return corpRelation;
    }

    public int getFriendeeRelation() {
        return friendeeRelation;
    }

    public long getImid() {
        return imid;
    }

    public void setCorpRelation(int corpRelation) {
        this.corpRelation = corpRelation;
    }

    public void setFriendeeRelation(int friendeeRelation) {
        this.friendeeRelation = friendeeRelation;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }
}
