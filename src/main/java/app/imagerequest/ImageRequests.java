/*
 * Bundles a primary image request, a secondary one and an optional array of extras, each of which
 * may be null. Callers chain setters on ImageRequestsBuilder, then build() passes the builder to
 * the constructor, which reads the three fields through static accessors.
 */
package app.imagerequest;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Holds a primary, a secondary and extra image requests.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageRequests {
  @Nullable public ImageRequest primary;
  @Nullable public ImageRequest secondary;
  @Nullable public ImageRequest[] extras;

  public ImageRequests(ImageRequestsBuilder imageRequestsBuilder) {
    // Copies references only, so several builds from one builder share the same extras array.
    this.primary = ImageRequestsBuilder.getPrimary(imageRequestsBuilder);
    this.secondary = ImageRequestsBuilder.getSecondary(imageRequestsBuilder);
    this.extras = ImageRequestsBuilder.getExtras(imageRequestsBuilder);
  }

  @Nullable
  public ImageRequest getSecondary() {
    return secondary;
  }

  @Nullable
  public ImageRequest getPrimary() {
    return primary;
  }

  @Nullable
  public ImageRequest[] getExtras() {
    return extras;
  }

  public static ImageRequestsBuilder builder() {
    return new ImageRequestsBuilder();
  }

  public static class ImageRequestsBuilder {
    @Nullable public ImageRequest primary;
    @Nullable public ImageRequest secondary;
    @Nullable public ImageRequest[] extras;

    public ImageRequestsBuilder() {}

    public ImageRequestsBuilder setPrimary(@Nullable ImageRequest primary) {
      this.primary = primary;
      return this;
    }

    public ImageRequestsBuilder setSecondary(@Nullable ImageRequest secondary) {
      this.secondary = secondary;
      return this;
    }

    /**
     * Stores the varargs array as passed, without copying it: setExtras() stores an empty array,
     * while setExtras(null) stores null.
     */
    public ImageRequestsBuilder setExtras(@Nullable ImageRequest... extras) {
      this.extras = extras;
      return this;
    }

    public ImageRequests build() {
      return new ImageRequests(this);
    }

    @Nullable
    public static ImageRequest getPrimary(ImageRequestsBuilder builder) {
      return builder.primary;
    }

    @Nullable
    public static ImageRequest getSecondary(ImageRequestsBuilder builder) {
      return builder.secondary;
    }

    @Nullable
    public static ImageRequest[] getExtras(ImageRequestsBuilder builder) {
      return builder.extras;
    }
  }
}
