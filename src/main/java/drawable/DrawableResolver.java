package drawable;

import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import request.DrawableRequest;

/**
 * 描述:DrawableResolver
 */
public interface DrawableResolver {

    /**
     * Resolve a drawable from DrawableRequest
     *
     * @param request DrawableRequest
     * @return Drawable
     */
    @Nullable
    Drawable resolve(@NotNull DrawableRequest request);

    /**
     * Whether the {@link DrawableRequest } can be resolved
     *
     * @param request DrawableRequest
     * @return Boolean
     */
    boolean canResolve(@NotNull DrawableRequest request);
}
