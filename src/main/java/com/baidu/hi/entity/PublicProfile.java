/*
 * Holds a profile's list of typed entries and converts it to and from a JSON array. Each entry has
 * a name and a type, and the type decides which JSON field fills its single key-or-url value: url
 * for button, value for text, key plus an optional checked flag for checkbox, android-scheme for
 * app. The list is kept non-null by the setters and by creation on demand. The json string is
 * stored separately and is untouched by parsing or toJson.
 */
package com.baidu.hi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PublicProfile implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<PublicButton> buttons;
	private String json;

	public PublicProfile() {
		super();
		buttons = new ArrayList<PublicButton>();
	}

	private void addButton(PublicButton button) {
		if (buttons == null) {
			buttons = new ArrayList<PublicButton>();
		}
		buttons.add(button);
	}

	public static PublicProfile parseProfileFromJson(String jsonString) {
		PublicProfile profile = null;
		if (jsonString == null || "null".equals(jsonString)
				|| jsonString.length() == 0) {
			return null;
		}
		JSONTokener jsonparser = new JSONTokener(jsonString);
		JSONArray jsonArray;
		try {
			// The text must be a JSON array. A missing name or type, or a missing field that the
			// type needs, throws JSONException and makes the result null.
			jsonArray = (JSONArray) jsonparser.nextValue();
			PublicProfile pProfile = new PublicProfile();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PublicButton button = new PublicButton();
				button.setName(jsonObject.getString("name"));
				button.setType(jsonObject.getString("type"));
				// Added before its value is filled in; any type outside the four keeps only its
				// name and type.
				pProfile.addButton(button);
				// A switch on a null string would throw NullPointerException.
				if (button.getType() == null) {
					continue;
				}
				switch (button.getType()) {
				case "button":
					button.setKeyOrUrl(jsonObject.getString("url"));
					break;
				case "text":
					button.setKeyOrUrl(jsonObject.getString("value"));
					break;
				case "checkbox":
					button.setKeyOrUrl(jsonObject.getString("key"));
					if (jsonObject.has("checked")) {
						button.setChecked(jsonObject.getBoolean("checked"));
					}
					break;
				case "app":
					button.setKeyOrUrl(jsonObject.getString("android-scheme"));
					break;
				default:
					break;
				}
			}
			profile = pProfile;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return profile;
	}

	public void clearButtons() {
		if (buttons == null) {
			buttons = new ArrayList<PublicButton>();
		}
		buttons.clear();
	}
	
	public void setButtons(List<PublicButton> buttons) {
	    this.buttons = buttons;
	    if (buttons == null) {
            this.buttons = new ArrayList<PublicButton>();
        }
    }

	public int size() {
		return null == buttons ? 0 : buttons.size();
	}

	public String toJson() {
		String json = null;
		try {
			JSONArray buttonArray = new JSONArray();
			JSONObject tmp = null;
			PublicButton button = null;

			for (int i = 0; i < buttons.size(); i++) {
				button = buttons.get(i);
				tmp = new JSONObject();
				tmp.put("name", button.getName());
				tmp.put("type", button.getType());
				// The object is added first and filled afterwards; the array holds the same
				// reference, so the later puts still appear in the output.
				buttonArray.put(tmp);
				if (button.getType() == null) {
					continue;
				}
				switch (button.getType()) {
				case "button":
					tmp.put("url", button.getKeyOrUrl());
					break;
				case "text":
					tmp.put("value", button.getKeyOrUrl());
					break;
				case "checkbox":
					tmp.put("key", button.getKeyOrUrl());
					// checked is always written for checkbox, so an unchecked entry produces
					// "checked":false.
					tmp.put("checked", button.isChecked());
					break;
				case "app":
					tmp.put("android-scheme", button.getKeyOrUrl());
					break;
				default:
					break;
				}
			}
			json = buttonArray.toString();
		} catch (Exception e) {

		}

		return json;
	}
	
	public void addButton(String type, String name, String keyOrUrl, boolean isChecked) {
	    PublicButton button = new PublicButton();
	    button.setType(type);
	    button.setName(name);
	    button.setKeyOrUrl(keyOrUrl);
	    button.setChecked(isChecked);
	    addButton(button);
	}

	public List<PublicButton> getButtons() {
		return this.buttons;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
