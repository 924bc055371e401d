/*
 * Declares two ways to open a page. One opens by topic id with source and from strings and returns
 * a boolean; the other opens by URL with an optional Bundle. Both accept an optional
 * OpenCloseListener.
 */
package ae;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.listener.OpenCloseListener;

public interface PageOpener {

    public boolean openPage(final Context context, final long topicId, final String source,
                            final String from, @Nullable final OpenCloseListener functional);


    public void openPageWithBundle(@NonNull final Context context, @NonNull final String url,
                                   @Nullable final Bundle bundle, @Nullable final String source,
                                   @Nullable final OpenCloseListener listener);

}
