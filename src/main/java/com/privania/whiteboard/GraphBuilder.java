/*
 * Builds JSON descriptions of a shape and its style from public style fields, and separately
 * builds a command that applies the text fields to the selected text. A shape is started with
 * graph(type), which creates a fresh object, continued with any chain of stroke, fill, text and
 * setPolygonSideCount, and finished with build. Calling those methods before the first graph
 * throws NullPointerException. Optional attributes are omitted while their field equals the
 * default that the code compares against, so the receiver has to assume those defaults.
 */
package com.privania.whiteboard;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphBuilder {
    public String fStroke = "#000000";
    public float fStrokeOpacity = 1.0f;
    public String fFill = "none";
    public float fFillOpacity = 1.0f;

    public float fLineWidth = 2.5f;
    public String fLineCap = "round";
    public String fLineJoin = "round";
    public String fLineDash = "none";

    public float fFontSize = 18.0f;
    public String fFontStyle = "normal";
    public String fFontWeight = "normal";
    public String fFontColor = "#000000";
    public String fTextAlign = "start";

    /**
     * Holds the shape being assembled. Each graph call replaces it, and it stays shared by the
     * chaining methods and build until the next graph.
     */
    private JSONObject onetime = null;

    /**
     * The fill colour is always written. Opacity is added only when it is not exactly 1.0f, so
     * 0.5f adds fill-opacity 0.5.
     */
    public GraphBuilder fill() throws JSONException {
        onetime.put("fill", fFill);
        if (fFillOpacity != 1.0f) {
            onetime.put("fill-opacity", fFillOpacity);
        }

        return this;
    }

    public GraphBuilder graph(String type) throws JSONException {
        onetime = new JSONObject();
        onetime.put("graph", type);

        return this;
    }

    /**
     * The colour and width are always written. Cap, join and dash are written only when they
     * differ, case-sensitively, from "round", "round" and "none". For example, setting fLineDash
     * to "4,2" adds stroke-dasharray "4,2", and setting fLineCap to "Round" would also be written.
     */
    public GraphBuilder stroke() throws JSONException {
        onetime.put("stroke", fStroke);
        onetime.put("stroke-width", fLineWidth);

        if (fStrokeOpacity != 1.0f) {
            onetime.put("stroke-opacity", fStrokeOpacity);
        }
        if (!"round".equals(fLineCap)) {
            onetime.put("stroke-linecap", fLineCap);
        }

        if (!"round".equals(fLineJoin)) {
            onetime.put("stroke-linejoin", fLineJoin);
        }
        if (!"none".equals(fLineDash)) {
            onetime.put("stroke-dasharray", fLineDash);
        }

        return this;
    }

    /**
     * The font size is always written. The other text attributes are written only when they differ
     * from their defaults, and fTextAlign goes out under the key "text-anchor".
     */
    public GraphBuilder text() throws JSONException {
        onetime.put("font-size", fFontSize);

        if (!"normal".equals(fFontStyle)) {
            onetime.put("font-style", fFontStyle);
        }
        if (!"normal".equals(fFontWeight)) {
            onetime.put("font-weight", fFontWeight);
        }
        if (!"#000000".equals(fFontColor)) {
            onetime.put("font-color", fFontColor);
        }
        if (!"start".equals(fTextAlign)) {
            onetime.put("text-anchor", fTextAlign);
        }

        return this;
    }

    /**
     * This uses its own new object rather than onetime, so it works without graph and leaves a
     * shape in progress untouched. Its attribute rules are the same as in text().
     */
    public String updateSelectedTextAttributes() throws JSONException {
        JSONObject command = new JSONObject();
        command.put("command", "update selected text");

        JSONObject attributes = new JSONObject();
        attributes.put("font-size", fFontSize);

        if (!"normal".equals(fFontStyle)) {
            attributes.put("font-style", fFontStyle);
        }
        if (!"normal".equals(fFontWeight)) {
            attributes.put("font-weight", fFontWeight);
        }
        if (!"#000000".equals(fFontColor)) {
            attributes.put("font-color", fFontColor);
        }
        if (!"start".equals(fTextAlign)) {
            attributes.put("text-anchor", fTextAlign);
        }

        command.put("attributes", attributes);

        return command.toString();
    }

    /**
     * The object is not reset, so calling build again without graph returns the same accumulated
     * attributes.
     */
    public String build() throws JSONException {
        return onetime.toString();
    }

    /**
     * The count is not range-checked, and a second call overwrites the first value.
     */
    public GraphBuilder setPolygonSideCount(int side) throws JSONException {
        onetime.put("polygon-side-count", side);
        return this;
    }
}
