// Stand-in for com.baidu.wallet.base.datamodel.PayData (wallet SDK): payment data; a discount can be
// used when it is enabled ("1") and is chosen when selected ("1").
package com.baidu.wallet.base.datamodel;

public class PayData {

    public static class BaseDiscount implements java.io.Serializable {
        public String icon_url;
        public String description;
        /** In fen. */
        public String discount_amount;
        public String select_state_desc;
        public String enable;
        public String selected;

        public boolean getEnable() {
            return "1".equals(enable);
        }

        public boolean getSelected() {
            return "1".equals(selected);
        }

        public void setSelected(boolean value) {
            selected = value ? "1" : "0";
        }
    }
}
