package drawee;

import android.net.Uri;

import javax.annotation.Nullable;

/**
 * Builder interface for DraweeControllers.
 */
public interface DraweeControllerBuilder {

    /**
     * Sets the caller context.
     *
     * @return this builder
     */
    public DraweeControllerBuilder setCallerContext(Object callerContext);

    /**
     * Sets the old controller.
     *
     * @return this builder
     */
    public DraweeControllerBuilder setOldController(@Nullable DraweeController oldController);

    public DraweeControllerBuilder setUri(Uri uri);


    public DraweeController build();

    public DraweeControllerBuilder setTag(@Nullable String tag);
}
