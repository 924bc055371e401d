/*
 * Adapts HeytapOpenIdClient to IdProvider: init creates the client and starts binding, and getId
 * asks for the "OUID" id. init must run first, since client stays null until then.
 */
package openid;

import android.content.Context;

import deviceid.IdListener;
import deviceid.IdProvider;

public class HeytapOpenIdProvider implements IdProvider {

    public HeytapOpenIdClient client = null;

    @Override
    public String getId() {
        return client.getOpenId("OUID");
    }

    @Override
    public void init(Context context, IdListener listener) {
        client = new HeytapOpenIdClient(context);
        client.bindOpenIdService();
    }

}
