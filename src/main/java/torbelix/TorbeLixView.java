/*
 * Contract for showing a view from a string, checking visibility and closing it.
 */
package torbelix;

import android.content.Context;

import androidx.annotation.NonNull;

public interface TorbeLixView {
   void show2(@NonNull Context context, String url);
   boolean isShowing();
   void close();
}
