package scaling;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Scale types of the app's image views.
 */
public final class ScaleTypeHolder {

    public static final class Types {
        /** A thumbnail fills its frame, cropped around the centre. */
        public static final ScalingUtils.ScaleType THUMB = ScalingUtils.ScaleType.CENTER_CROP;
    }
}
