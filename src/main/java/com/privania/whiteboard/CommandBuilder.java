/*
 * Static factory methods that each build a fresh JSONObject, set its "command" key to the name of
 * one whiteboard action, add that action's arguments as further keys and return the object
 * serialized as a JSON string. No state is shared between calls, so the methods can be called in
 * any order. The caller is left to deliver the string. Every method declares JSONException because
 * org.json's put can throw it, for example when a float argument is NaN or infinite.
 */
package com.privania.whiteboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandBuilder {

    /**
     * The file string and the x and y positions are stored unchanged, with no range check. With
     * org.json, a null file drops the "file" key instead of storing a null, so addImage(null, 10,
     * 20) yields only command, x and y.
     */
    public static String addImage(String file, int x, int y) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "add image");
        command.put("file", file);
        command.put("x", x);
        command.put("y", y);
        return command.toString();
    }

    public static String bringForward() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "z-order");
        command.put("command", "bring forward");
        return command.toString();
    }

    public static String bringToFront() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "z-order");
        command.put("command", "bring to front");
        return command.toString();
    }

    /**
     * Unlike ConfigBuilder.config, this does not reject an empty nickname, so "" is sent as it is.
     */
    public static String changeNickname(String nickname) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "change nickname");
        command.put("nickname", nickname);
        return command.toString();
    }

    /**
     * The floats are widened to double when stored, so 0.1f is written as 0.10000000149011612
     * rather than 0.1. A NaN or infinite coordinate makes put throw JSONException. No check is
     * made that left is below right or that top is below bottom.
     */
    public static String changeViewport(float left, float top, float right, float bottom) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "change viewport");
        command.put("left", left);
        command.put("top", top);
        command.put("right", right);
        command.put("bottom", bottom);
        return command.toString();
    }

    /**
     * clearAll and clearOthers differ only in their command string, and neither takes arguments.
     */
    public static String clearAll() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "clear all");
        return command.toString();
    }

    public static String clearOthers() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "clear others");
        return command.toString();
    }

    /**
     * The IDs are copied in array order into a JSONArray stored under "userIDs". An empty array
     * still produces the key, with an empty list "[]". A null array throws NullPointerException in
     * the for-each loop before anything is returned.
     */
    public static String clearSomeone(String[] userIDs) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "clear someone");
        JSONArray uu = new JSONArray();
        for (String userID: userIDs) {
            uu.put(userID);
        }
        command.put("userIDs", uu);
        return command.toString();
    }

    public static String deleteSelected() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "delete selected elements");
        return command.toString();
    }

    /**
     * The offsets go out under hyphenated keys "x-offset" and "y-offset", not the underscore
     * spelling of the parameters. For example, duplicateSelected(20, -10) stores x-offset 20 and
     * y-offset -10, and negative values pass through unchanged.
     */
    public static String duplicateSelected(int x_offset, int y_offset) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "duplicate selected elements");
        command.put("x-offset", x_offset);
        command.put("y-offset", y_offset);
        return command.toString();
    }

    public static String followMasterViewport() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "follow master viewport");
        return command.toString();
    }

    public static String hideGrid() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "hide grid");
        return command.toString();
    }

    public static String hideStats() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "hide stats");
        return command.toString();
    }

    /**
     * Width and height are stored as plain ints without validation, so zero or negative sizes
     * reach the receiver unchanged.
     */
    public static String presetCanvasDimension(int width, int height) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "preset canvas dimension");
        command.put("width", width);
        command.put("height", height);
        return command.toString();
    }

    public static String redo() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "redo");
        return command.toString();
    }

    public static String resetPanZoom() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "reset pan zoom");
        return command.toString();
    }

    public static String resetViewport() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "reset viewport");
        return command.toString();
    }

    public static String sendBackward() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "z-order");
        command.put("command", "send backward");
        return command.toString();
    }

    public static String sendToBack() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "z-order");
        command.put("command", "send to back");
        return command.toString();
    }

    /**
     * The background name is passed through verbatim, and no set of allowed names is checked here.
     */
    public static String setBackground(String name) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "set background");
        command.put("name", name);
        return command.toString();
    }

    public static String showGrid() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "show grid");
        return command.toString();
    }

    public static String showStats() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "show stats");
        return command.toString();
    }

    public static String undo() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "undo");
        return command.toString();
    }

    public static String zoomIn() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "zoom in");
        return command.toString();
    }

    public static String zoomOut() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "zoom out");
        return command.toString();
    }

    public static String zoomToFit() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "zoom to fit");
        return command.toString();
    }

    public static String zoomToSelection() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "zoom to selection");
        return command.toString();
    }

}
