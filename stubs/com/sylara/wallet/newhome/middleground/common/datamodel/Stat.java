// Stand-in for com.sylara.wallet.newhome.middleground.common.datamodel.Stat (wallet home SDK: one
// statistics record of a card: its name and value, the event and its parameters, and the record sent
// when it is tapped).
package com.sylara.wallet.newhome.middleground.common.datamodel;

public class Stat implements java.io.Serializable {
    public String name;
    public String value;
    public String sa;
    public String event_name;
    public java.util.Map<String, String> new_values;
    public Stat click_stat;

    public void addNewParam(String key, String value) {
        if (new_values == null) {
            new_values = new java.util.HashMap<>();
        }
        new_values.put(key, value);
    }
}
