// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model.ProtocolModel (wallet home SDK: the agreements a dialog shows).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model;

public class ProtocolModel implements java.io.Serializable {
    /** One agreement: its page and how it is shown. */
    public static class Protocol implements java.io.Serializable {
        public String name;
        public String link_addr;
        public String model;
        public String view;
    }

    public String title;
    public Protocol[] protocols;
}
