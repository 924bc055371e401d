/*
 * Converts a menu of buttons between JSON text and a list of button objects. The expected text is
 * an object whose button array holds two kinds of entries. Some carry a sub_button array, and only
 * their name is kept at that level. Others are leaf buttons with a type and a key or url. toJson
 * writes the same shape back from the list, and both directions return null instead of throwing
 * when an exception they catch occurs.
 */
package com.baidu.hi.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PublicEnums implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list from the constructor; setButtons may replace it with any list,
     * including null.
     */
    private List<PublicButton> buttons;

    public PublicEnums() {
        buttons = new LinkedList<PublicButton>();
    }

    public static PublicEnums parseEnumsFromJson(String jsonString) {
        PublicEnums publicEnum = null;
        // The literal text "null" is handled like an empty or missing string.
        if (jsonString == null || "null".equals(jsonString) || jsonString.length() == 0) {
            return null;
        }

        JSONTokener jsonparser = new JSONTokener(jsonString);

        try {
            // The text must start with a JSON object, since the value is cast to one. A missing
            // button array, name, type or url throws JSONException, which makes the whole result
            // null instead of a partial menu.
            JSONObject jsonTmp = (JSONObject) jsonparser.nextValue();
            JSONArray jsonArray = jsonTmp.getJSONArray("button");
            PublicEnums enums = new PublicEnums();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PublicButton button = new PublicButton();
                button.setName(jsonObject.getString("name"));

                if (jsonObject.has("sub_button")) {
                    JSONArray subArray = jsonObject.getJSONArray("sub_button");
                    for (int j = 0; j < subArray.length(); j++) {
                        JSONObject subTmp = subArray.getJSONObject(j);
                        PublicButton sub = new PublicButton();
                        sub.setName(subTmp.getString("name"));
                        sub.setType(subTmp.getString("type"));
                        // key takes precedence; url is read only when key is absent.
                        if (subTmp.has("key")) {
                            sub.setKeyOrUrl(subTmp.getString("key"));
                        } else {
                            sub.setKeyOrUrl(subTmp.getString("url"));
                        }
                        button.addSubButton(sub);
                    }
                } else {
                    button.setType(jsonObject.getString("type"));
                    if (jsonObject.has("key")) {
                        button.setKeyOrUrl(jsonObject.getString("key"));
                    } else {
                        button.setKeyOrUrl(jsonObject.getString("url"));
                    }

                }
                enums.addButton(button);
            }
            // Assigned only after every button has parsed, so a failure part way through leaves
            // the result null.
            publicEnum = enums;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return publicEnum;
    }

    public String toJson() {
        String json = null;
        // If any step throws, for example because the button list was set to null, the exception
        // is swallowed and null is returned.
        try {
            JSONObject root = new JSONObject();
            JSONArray buttonArray = new JSONArray();
            JSONObject tmp = null;
            PublicButton button = null;

            for (int i = 0; i < buttons.size(); i++) {
                button = buttons.get(i);
                tmp = new JSONObject();
                if (button.hasSubButtons()) {
                    tmp.put("name", button.getName());
                    JSONArray sub = new JSONArray();
                    for (int j = 0; j < button.getSubButtons().size(); j++) {
                        PublicButton button_2 = button.getSubButtons().get(j);
                        JSONObject tmp_2 = new JSONObject();
                        tmp_2.put("name", button_2.getName());
                        tmp_2.put("type", button_2.getType());
                        // Only type click writes key; any other type writes url, so a parsed
                        // non-click button that had a key is written back under url.
                        if ("click".equals(button_2.getType())) {
                            tmp_2.put("key", button_2.getKeyOrUrl());
                        } else {
                            tmp_2.put("url", button_2.getKeyOrUrl());
                        }
                        sub.put(tmp_2);
                    }
                    tmp.put("sub_button", sub);
                } else {
                    tmp.put("name", button.getName());
                    tmp.put("type", button.getType());
                    if ("click".equals(button.getType())) {
                        tmp.put("key", button.getKeyOrUrl());
                    } else {
                        tmp.put("url", button.getKeyOrUrl());
                    }
                }
                buttonArray.put(tmp);
            }
            root.put("button", buttonArray);
            json = root.toString();
        } catch (Exception e) {

        }

        return json;
    }

    private void addButton(PublicButton button) {
        buttons.add(button);
    }

    public void clearButtons() {
        buttons.clear();
    }

    public List<PublicButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<PublicButton> buttons) {
        this.buttons = buttons;
    }

}
