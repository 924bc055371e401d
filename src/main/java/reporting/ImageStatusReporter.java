package reporting;

import com.facebook.fresco.ui.common.ImageLoadStatus;
import com.facebook.fresco.ui.common.VisibilityState;

import imageinfo.ImageRequestInfo;

/**
 * Receives an image load's record whenever its status or visibility changes. A reporter records
 * the new status on the record (setStatus), which is what getStatus later answers.
 */
public interface ImageStatusReporter {
    void report(ImageRequestInfo info, ImageLoadStatus status);

    void reportVisibility(ImageRequestInfo info, VisibilityState state);
}
