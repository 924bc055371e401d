/*
 * Reads everything behind a Uri into a ByteArrayOutputStream on an AsyncTask background thread and
 * gives it to a StreamListener from onPostExecute. It accepts plain file paths (no scheme) and
 * content or file Uris opened through the ContentResolver; any other scheme, such as http,
 * produces null.
 */
package image2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamLoader extends AsyncTask<Uri, Integer, ByteArrayOutputStream> {
    public Context appContext;
    public StreamListener listener;

    public StreamLoader(Context context, StreamListener listener) {
        // The context is stored as passed, not reduced to the application context, and is never
        // cleared.
        appContext = context;
        this.listener = listener;
    }

    @Override
    public ByteArrayOutputStream doInBackground(Uri... params) {
        ByteArrayOutputStream outputStream = null;
        // Expects at least one argument and reads only the first Uri.
        if (params[0] != null) {
            InputStream inputStream = openStream(params[0]);
            if (inputStream != null) {
                outputStream = new ByteArrayOutputStream();

                byte buffer[] = new byte[1024];
                int count = 0;

                try {
                    // Copies in 1 KB chunks until read returns -1; after an IOException the bytes
                    // copied so far are still returned, so the listener may receive partial data.
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        inputStream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return outputStream;
    }

    public final InputStream openStream(Uri uri) {
        InputStream in = null;
        try {
            if (uri.getScheme() == null) {
                File file = new File(uri.toString());
                in = new FileInputStream(file);
            }
            else if (uri.getScheme().equalsIgnoreCase("content") || uri.getScheme().equalsIgnoreCase("file")) {
                // A null appContext leaves the stream null.
                if (appContext != null) {
                    in = appContext.getContentResolver().openInputStream(uri);
                }
            }
        }
        catch (IOException e) {
            // Open failures are logged and give null, which makes doInBackground return null.
            e.printStackTrace();
        }
        return in;
    }

    @Override
    public void onPostExecute(ByteArrayOutputStream result) {
        // The listener gets null when no stream could be opened.
        if (listener != null) {
            listener.onStreamLoaded(result);
        }
    }

    public interface StreamListener {
        void onStreamLoaded(ByteArrayOutputStream result);
    }
}
