/*
 * Callback that receives a DataSource2 result tagged with an identifier.
 */
package app.imaging;

import app.response.DataSource2;

public interface LoaderCallback {
    void onLoaded(String identifier, DataSource2 data);
}
