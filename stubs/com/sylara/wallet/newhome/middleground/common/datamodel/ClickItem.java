// Stand-in for com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem (wallet home SDK: something the user can tap: where it leads and its statistics).
package com.sylara.wallet.newhome.middleground.common.datamodel;

public class ClickItem implements java.io.Serializable {
    /** The statistics sent on show and on click. */
    public static class NewStat implements java.io.Serializable {
        public Stat show_stat;
        public Stat click_stat;
    }

    public String link_addr;
    public String type;
    public Stat stat;
    public NewStat new_stat;
    public String login_source;
    public String login_source_group_key;
    public String local_click_sub_entry;
}
