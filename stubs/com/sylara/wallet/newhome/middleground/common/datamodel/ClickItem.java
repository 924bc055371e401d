// Stand-in for com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem (wallet home SDK: something the user can tap: where it leads and its statistics).
package com.sylara.wallet.newhome.middleground.common.datamodel;

public class ClickItem implements java.io.Serializable {
    public String link_addr;
    public String type;
    public Stat stat;
    /** The newer statistics: its click_stat is sent on a tap. */
    public Stat new_stat;
    public String login_source;
    public String login_source_group_key;
    public String local_click_sub_entry;
    /** "1" when the link needs a sign-in first. */
    public String prevlogin;

    /** Whether tapping leads somewhere: it has an address and a kind of link. */
    public boolean isClickable() {
        return link_addr != null && !link_addr.isEmpty() && type != null && !type.isEmpty();
    }
}
