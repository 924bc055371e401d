/*
 * Serializes three permission flags into a new JSON string on each build call. Each key is the
 * field name without its "f" prefix, and all three flags default to true until reassigned.
 */
package com.privania.whiteboard;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionBuilder {
    public boolean fCanManipulateOthersElement = true;
    public boolean fShowNickNameWhenIDrawing = true;
    public boolean fShowNickNameWhenOthersDrawing = true;

    public String build() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("CanManipulateOthersElement", fCanManipulateOthersElement);
        command.put("ShowNickNameWhenIDrawing", fShowNickNameWhenIDrawing);
        command.put("ShowNickNameWhenOthersDrawing", fShowNickNameWhenOthersDrawing);
        return command.toString();
    }
}
