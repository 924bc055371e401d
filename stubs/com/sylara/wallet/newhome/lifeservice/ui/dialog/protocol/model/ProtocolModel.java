// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model.ProtocolModel (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model;

public class ProtocolModel {

    public static class Protocol {
    }
}
