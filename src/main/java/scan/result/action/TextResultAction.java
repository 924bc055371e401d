/*
 * Presents a plain text scan result. The content is shown with carriage returns removed, and the
 * buttons either copy the text and close the activity or add the value as an entry.
 */
package scan.result.action;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TextParsedResult;

/**
 * 显示文本
 */
public final class TextResultAction extends ResultActionHandler {
    public static final int[] buttonTextIds = new int[]{
    };

    public TextResultAction(final Activity activity, final ParsedResult rawResult) {
        super(activity, rawResult);
    }

    @Override
    public int getDisplayTitleResId() {
        return 0;
    }

    @Override
    public CharSequence getDisplayContents() {
        String contents = getResult().getContent();
        // Removing \r turns CRLF line breaks into single newlines before formatting.
        return ResultActionHandler.formatContents(contents.replace("\r", ""));
    }

    @Override
    public int getButtonCount() {
        return buttonTextIds.length;
    }

    @Override
    public int getButtonText(final int index) {
        return buttonTextIds[index];
    }

    @Override
    public void handleButtonPress(final int which) {
        // Assumes the result is a TextParsedResult; another type fails the cast.
        TextParsedResult customResult = (TextParsedResult) getResult();
        switch (which) {
            case 0:
                copyToClipboard(customResult.getText());
                // Closes the current activity once the text is on the clipboard.
                getActivity().finish();
                break;
            case 1:
                String[] query = new String[] {customResult.getValue()};
                // Passes the value as a one-element array, with null as the second argument.
                addEntries(query, null);
                break;
            default:
                break;
        }
    }

}
