// Stand-in for com.sylara.wallet.newhome.middleground.common.datamodel.Stat (wallet home SDK: one statistics record of a card).
package com.sylara.wallet.newhome.middleground.common.datamodel;

public class Stat implements java.io.Serializable {
    public String name;
    public String value;
}
