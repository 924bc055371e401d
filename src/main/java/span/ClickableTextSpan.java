/*
 * Span that draws its text range in the link_blue colour without an underline, and opens its url
 * through Utils.openUrl when tapped.
 */
package span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

/**
 * A link inside message text: drawn in the link colour, a tap opens its url.
 */
public class ClickableTextSpan extends ClickableSpan {

    public final Context context;
    public final String url;

    public ClickableTextSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View view) {
        Utils.openUrl(context, url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.link_blue));
        // Turns off the underline that ClickableSpan draws by default for links.
        ds.setUnderlineText(false);
    }
}
