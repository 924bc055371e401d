/*
 * Holds tunable drawing and editing settings as public fields and merges them with the session
 * identifiers read from a JSON string into one configuration JSON string. config first copies
 * eight required keys from the input, then adds the nickname and the annotate flag, then writes
 * every settings field under its name without the leading "f". Fields may be reassigned at any
 * time, and each config call reads their current values.
 */
package com.privania.whiteboard;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBuilder {
    /**
     * These defaults are written by config exactly as held, and no field is range-checked.
     */
    public float fPickShapeMargin = 10.0f;

    public float fTouchMistake = 6.0f;

    public int fIndicateNameMaxLength = 5;

    public float fBSplineSmoothing = 0.5f;
    public float fBSplineStreamline = 0.5f;

    public float fStylusThinning = 0.72f;
    public float fStylusSmoothing = 0.5f;
    public float fStylusStreamline = 0.5f;

    public int fEditorWidth = 300;
    public String fEditorCursorColor = "#FF0000";

    public boolean fDebugPickShape = false;
    public boolean fTranslucentPainting = false;

    /**
     * The input is parsed first, so malformed JSON throws from the JSONObject constructor. The
     * required keys are then checked in a fixed order, and the first missing one ends the call
     * with a JSONException naming it. For example, an input lacking both roomId and confId fails
     * with "empty roomId". No partial result is returned.
     */
    public String config(String json, String localUserNickname, boolean isAnnotate) throws JSONException {

        JSONObject command = new JSONObject();

        JSONObject tmp = new JSONObject(json);
        if (tmp.has("whiteboardId")) {
            command.put("whiteboardId", tmp.getString("whiteboardId"));
        } else {
            throw new JSONException("empty whiteboardId");
        }
        if (tmp.has("localUserName")) {
            command.put("localUserName", tmp.getString("localUserName"));
        } else {
            throw new JSONException("empty localUserName");
        }
        if (tmp.has("sponsorUserName")) {
            command.put("sponsorUserName", tmp.getString("sponsorUserName"));
        } else {
            throw new JSONException("empty sponsorUserName");
        }

        if (tmp.has("roomId")) {
            command.put("roomId", tmp.getString("roomId"));
        } else {
            throw new JSONException("empty roomId");
        }

        if (tmp.has("confId")) {
            command.put("confId", tmp.getString("confId"));
        } else {
            throw new JSONException("empty confId");
        }

        if (tmp.has("confUserId")) {
            command.put("confUserId", tmp.getString("confUserId"));
        } else {
            throw new JSONException("empty confUserId");
        }

        if (tmp.has("devType")) {
            command.put("devType", tmp.getString("devType"));
        } else {
            throw new JSONException("empty devType");
        }
        if (tmp.has("startService")) {
            // startService is read with getBoolean, unlike the string keys before it.
            command.put("startService", tmp.getBoolean("startService"));
        } else {
            throw new JSONException("empty startService");
        }

        // The nickname comes from the argument, not from json. An empty string throws
        // JSONException, while a null argument throws NullPointerException from isEmpty.
        if (!localUserNickname.isEmpty()) {
            command.put("localUserNickname", localUserNickname);
        } else {
            throw new JSONException("empty localUserNickname");
        }

        // The annotate flag is written on every call, without any check.
        command.put("annotate", isAnnotate);

        // Floats are widened to double, so 0.72f appears as 0.7200000286102295, while 10.0f
        // appears as 10.
        command.put("PickShapeMargin", fPickShapeMargin);
        command.put("TouchMistake", fTouchMistake);
        command.put("IndicateNameMaxLength", fIndicateNameMaxLength);

        command.put("BSplineSmoothing", fBSplineSmoothing);
        command.put("BSplineStreamline", fBSplineStreamline);

        command.put("StylusThinning", fStylusThinning);
        command.put("StylusSmoothing", fStylusSmoothing);
        command.put("StylusStreamline", fStylusStreamline);

        command.put("EditorWidth", fEditorWidth);
        command.put("EditorCursorColor", fEditorCursorColor);

        command.put("DebugPickShape", fDebugPickShape);
        command.put("TranslucentPainting", fTranslucentPainting);

        return command.toString();
    }

}
