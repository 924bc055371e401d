/*
 * Handles a scan result whose parsed form carries an OTP URI. It reports whether the URI starts
 * with the otpauth: prefix, ignoring case, and maps button presses to opening the URI or sharing
 * it by email or SMS. The button count depends on whether the URI counts as a book search URL.
 */
package scan.result.action;

import android.app.Activity;

import parsedresult.OtpParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.util.Locale;

public final class OtpAuthResultAction extends ResultActionHandler {
    public static final int[] buttonTextIds = {
    };
    public static final String[] prefixes = {
        "otpauth:",
    };

    public OtpAuthResultAction(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public boolean isOtpAuthUri() {
        // Lowercasing with the English locale makes the prefix test case-insensitive, so OTPAUTH:
        // also matches.
        String uri = getOtpUri().toLowerCase(Locale.ENGLISH);
        for (String prefix : prefixes) {
            if (uri.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getButtonCount() {
        String uri = getOtpUri();
        if (com.google.zxing.client.android.LocaleManager.isBookSearchUrl(uri)) {
            return buttonTextIds.length;
        } else {
            return buttonTextIds.length - 1;
        }
    }

    @Override
    public Integer getIconResId() {
        return 0;
    }

    @Override
    public int getDisplayTitleResId() {
        return 0;
    }

    @Override
    public int getButtonText(int index) {
        return buttonTextIds[index];
    }

    @Override
    public void handleButtonPress(int which) {
        // Index 0 opens the URI, 1 shares it by email and 2 by SMS; any other index does nothing.
        String uri = getOtpUri();
        switch (which) {
            case 0:
                openUrl(uri);
                break;
            case 1:
                shareByEmail(uri);
                break;
            case 2:
                shareBySms(uri);
                break;
            default:
                break;
        }
    }

    private String getOtpUri() {
        // Requires the result to be an OtpParsedResult; any other type fails the cast.
        return ((OtpParsedResult) getResult()).getUri();
    }
}
