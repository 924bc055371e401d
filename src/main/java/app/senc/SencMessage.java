/*
 * A message type fixed to the type string "senc".
 */
package app.senc;

import app.box.SencBase;

public class SencMessage extends SencBase {

    public static final String TYPE = "senc";

    public SencMessage() {
        super(TYPE);
    }

}
