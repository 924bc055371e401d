/*
 * Starts one direct image load per URL, all at once, and puts each bitmap into the array slot of
 * its URL's index. A shared counter tells when the last picture has arrived, and a shared flag
 * makes the first failure report onError once and blocks the success report.
 */
package newhome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.image.ImageManager;
import app.image.ImageRequest2;

/** Downloads a list of pictures and reports them together, in order, once all have arrived. */
public class PictureListLoader {

    public interface Listener {
        void onSuccess(List<Drawable> results);

        void onError();
    }

    /** Any picture that fails ends the whole list with onError. */
    public void loadAll(final Activity activity, final List<String> urls, final Listener listener, ViewGroup container) {
        // A null activity or a null or empty list counts as a failure: the listener hears onError
        // and no load starts.
        if (activity == null || urls == null || urls.isEmpty()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // One-element arrays give the anonymous callbacks shared state they can change; results
        // keeps input order whatever order the loads finish in.
        final Drawable[] results = new Drawable[urls.size()];
        final int[] pending = {urls.size()};
        final boolean[] failed = {false};
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            ImageManager.getInstance().loadDirect(ImageRequest2.builder().setContext(activity).setContainer(container)
                    .setUrl(urls.get(i)).setCallback(new CallbackWrapper(new LoadCallback() {
                        @Override
                        public void onCompleted(Bitmap bitmap) {
                            // A load that completes without a bitmap is handled as a failure.
                            if (bitmap == null) {
                                onFailure(null);
                                return;
                            }
                            results[index] = new BitmapDrawable(activity.getResources(), bitmap);
                            // Only successes decrement, so after any failure the count never
                            // reaches zero; with three URLs and one failing, pending stops at 1
                            // and onSuccess never fires.
                            if (--pending[0] == 0 && !failed[0] && listener != null) {
                                listener.onSuccess(new ArrayList<>(Arrays.asList(results)));
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Later failures are dropped, so the listener hears onError at most
                            // once.
                            if (!failed[0]) {
                                failed[0] = true;
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    })).build());
        }
    }
}
