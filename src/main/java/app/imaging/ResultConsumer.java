/*
 * Single-method consumer that accepts one ImageReportItem per call.
 */
package app.imaging;

import app.config10.ImageReportItem;

public interface ResultConsumer {
    void accept(ImageReportItem item);
}
