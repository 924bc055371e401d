/*
 * Turns an OOXML color element into a CSS color string. parse prefers the rgb attribute. Without
 * it, the theme attribute indexes ThemeParser's colors, an optional tint is added as a leading
 * alpha byte, and the hex result goes through toCssColor. toHtml returns the stored value or an
 * empty string.
 */
package excel.html;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import org.w3c.dom.Element;

public class ColorStyle extends XlsxNode  {
	public static final String TAG = "Color";

	public String color;

	@Override
	public void parse(Element e) throws Exception {
		root = e;
		color = root.getAttribute("rgb");
		String tint;
		if (TextUtils.isEmpty(color)) {
			color = root.getAttribute("theme");
			if (!TextUtils.isEmpty(color)) {
				try {
					color = ThemeParser.getThemeColor(Integer.parseInt(color)).render();
					tint = root.getAttribute("tint");
					if (!TextUtils.isEmpty(tint)) {
						try {
							float luminance = Float.parseFloat(tint);
							// The tint becomes an alpha prefix for the theme color
							int alpha = (int) (255.0f - ((luminance + 1.0f) * 128.0f - 1.0f));
							// Worked number: tint 0 gives 255 - (1 * 128 - 1) = 128, which is hex
							// "80". Results that are not one or two hex digits, such as 256 from
							// tint -1, leave the color without an alpha prefix.
							String alphaHex = Integer.toHexString(alpha);
							if (alphaHex.length() == 1) {
								color = "0" + alphaHex + color;
							} else if (alphaHex.length() == 2) {
								color = alphaHex + color;
							}
						} catch (NumberFormatException ex) {
							LogUtil.e("Color", "", ex);
						}
					}
					color = toCssColor(color);
				} catch (Exception ex) {
					// Any exception on the theme path clears the color, so toHtml then yields an
					// empty string.
					color = null;
				}
			}
		} else {
			color = toCssColor(color);
		}
	}

	// Converts RRGGBB or AARRGGBB hex to a CSS rgb()/rgba() value
	public final String toCssColor(String hex) {
		String result = null;
		String alpha;
		String red;
		String green;
		String blue;
		// Six digits are read pairwise as red, green and blue, so FF0000 gives rgb(255,0,0).
		if (hex.length() == 6) {
			try {
				alpha = hex.substring(0, 2);
				red = hex.substring(2, 4);
				green = hex.substring(4, 6);
				return "rgb(" + Integer.parseInt(alpha, 16) + "," + Integer.parseInt(red, 16) + "," + Integer.parseInt(green, 16) + ")";
			} catch (NumberFormatException ex) {
				LogUtil.e("Color", "", ex);
			}
		} else if (hex.length() == 8) {
			// Eight digits carry alpha first and alpha is divided by 255, so 80FF0000 gives
			// rgba(255,0,0,about 0.502).
			try {
				alpha = hex.substring(0, 2);
				red = hex.substring(2, 4);
				green = hex.substring(4, 6);
				blue = hex.substring(6, 8);
				return "rgba(" + Integer.parseInt(red, 16) + "," + Integer.parseInt(green, 16) + "," + Integer.parseInt(blue, 16) + "," + Integer.parseInt(alpha, 16) / 255.0D + ")";
			} catch (NumberFormatException ex) {
				LogUtil.e("Color", "", ex);
			}
		}
		// Any other length, or a pair that is not hex, returns null.
		return result;
	}

	@Override
	public String toHtml() throws Exception {
		return this.color != null ? this.color : "";
	}

	@Override
	public void release() {
	}
}
