/*
 * Holds splash screen colors and a logo Uri in a lazily created shared instance; getInstance has
 * no locking. parseJson fills the fields from a JSON string, and each field stays null until a
 * parse sets it.
 */
package app.eap;

import android.graphics.Color;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashTheme {

    public static SplashTheme instance;
    public Integer bgColor;
    public Uri logoUri;
    public Integer btnBgColor;
    public Integer btnBgPressedColor;
    public Integer btnTextColor;

    public static SplashTheme getInstance() {
        if (null == instance) {
            instance = new SplashTheme();
        }
        return instance;
    }

    /**
     * A missing or invalid color makes parseColor throw and the exception is caught, so fields
     * assigned before the failing key keep their new values and later ones keep their old values.
     */
    public final void parseJson(final String str) {
        try {
            final JSONObject json = new JSONObject(str);
            this.bgColor = Color.parseColor(json.optString("bg_color"));
            this.logoUri = Uri.parse(json.optString("logo_uri"));
            this.btnBgColor = Color.parseColor(json.optString("btn_bg_color"));
            this.btnTextColor = Color.parseColor(json.optString("btn_text_color"));
            this.btnBgPressedColor = Color.parseColor(json.optString("btn_bg_color_pressed"));
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
