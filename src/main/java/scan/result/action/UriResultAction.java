/*
 * Acts on a URI scan result, built from both the parsed and the raw result. Button presses take
 * the result's content as the URL and open it, share it by email or SMS, or open a search URL
 * built from it. The count includes the last button only when a custom search is available.
 */
package scan.result.action;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 链接地址解析类型
 */
public final class UriResultAction extends ResultActionHandler {
    public static final int[] buttonTextIds = new int[]{
    };

    public UriResultAction(final Activity activity, final ParsedResult rwaKqCodeResult, final Result rawResult) {
        super(activity, rwaKqCodeResult, rawResult);
    }

    @Override
    public int getDisplayTitleResId() {
        return 0;
    }

    @Override
    public int getButtonCount() {
        return hasCustomSearch() ? buttonTextIds.length : buttonTextIds.length - 1;
    }

    @Override
    public int getButtonText(final int index) {
        return buttonTextIds[index];
    }

    @Override
    public void handleButtonPress(final int which) {
        // The parsed content serves as the URL for every action, including the search query.
        String url = getResult().getContent();
        switch (which) {
            case 0:
                openUri(url);
                break;
            case 1:
                shareByEmail(url);
                break;
            case 2:
                shareBySms(url);
                break;
            case 3:
                openUrl(buildSearchUrl(url));
                break;
            default:
                break;
        }
    }
}
