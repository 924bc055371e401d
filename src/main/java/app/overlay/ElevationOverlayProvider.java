/*
 * Computes elevation-tinted surface colors for themes with elevation overlays.
 * calculateOverlayAlpha turns an elevation into an overlay fraction. compositeOverlay blends the
 * overlay color, plus an optional accent tint, into a background at that fraction. The IfNeeded
 * variants apply the blend only when overlays are enabled and the background is the surface color,
 * and the ForView variants first add the ancestors' elevation. All state is fixed at construction.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.internal.ViewUtils;

import attributes.ThemeAttributes;

import resources.ThemeColors;

public class ElevationOverlayProvider {
    /**
     * Coefficients of the alpha formula; calculateOverlayAlpha uses the same values, 4.5 and 2.0.
     */
    public static final float FORMULA_MULTIPLIER = 4.5F;
    public static final float FORMULA_OFFSET = 2.0F;
    /**
     * Alpha of the accent tint: round(255 * 0.02) = 5.
     */
    public static final int OVERLAY_ALPHA = Math.round(255.0F * 0.020F);
    public final boolean enabled;
    @ColorInt
    public final int overlayColor;
    @ColorInt
    public final int accentColor;
    @ColorInt
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(@NonNull Context context) {
        // Theme attributes fall back to overlays disabled and color 0 when unset. The density is
        // used to convert pixel elevation to dp.
        this(ThemeAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false), ThemeColors.resolveColor(context, R.attr.elevationOverlayColor, 0), ThemeColors.resolveColor(context, R.attr.elevationOverlayAccentColor, 0), ThemeColors.resolveColor(context, R.attr.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(boolean enabled, @ColorInt int overlayColor, @ColorInt int accentColor, @ColorInt int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getOverlayAlphaForElevation(float elevation) {
        return Math.round(255.0F * this.calculateOverlayAlpha(elevation));
    }

    public float calculateOverlayAlpha(float elevation) {
        // The fraction is min((4.5 * ln(1 + elevation / density) + 2) / 100, 1), or 0 for a
        // non-positive elevation or density. For example, elevation 8 at density 2 gives ln(5) =
        // 1.609; times 4.5 plus 2 gives 9.24, so the fraction is 0.0924, and
        // getOverlayAlphaForElevation turns that into round(23.57) = 24.
        return this.displayDensity <= 0.0F || elevation <= 0.0F ? 0.0F : Math.min(((float)Math.log1p(elevation / this.displayDensity) * 4.5F + 2.0F) / 100.0F, 1.0F);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
        float overlayAlphaFraction = this.calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // The background is blended as fully opaque and its original alpha is restored at the end,
        // so the overlay never changes transparency.
        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeColor = ThemeColors.blend(backgroundColor, this.overlayColor, overlayAlphaFraction);
        // The accent tint is layered on only when some overlay applies and an accent color is set;
        // color 0 means no accent.
        if (overlayAlphaFraction > 0.0F && this.accentColor != 0) {
            compositeColor = ThemeColors.composite(compositeColor, ColorUtils.setAlphaComponent(this.accentColor, OVERLAY_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    @ColorInt
    public int compositeOverlayIfNeeded(@ColorInt int backgroundColor, float elevation) {
        return this.enabled && this.isSurfaceColor(backgroundColor) ? this.compositeOverlay(backgroundColor, elevation) : backgroundColor;
    }

    @ColorInt
    public int compositeOverlayForView(@ColorInt int backgroundColor, float elevation, @NonNull View view) {
        return this.compositeOverlay(backgroundColor, elevation + this.getParentElevation(view));
    }

    @ColorInt
    public int compositeOverlayIfNeededForView(@ColorInt int backgroundColor, float elevation, @NonNull View view) {
        return this.compositeOverlayIfNeeded(backgroundColor, elevation + this.getParentElevation(view));
    }

    @ColorInt
    public int getOverlayColor() {
        return this.overlayColor;
    }

    @ColorInt
    public int getSurfaceColor() {
        return this.surfaceColor;
    }

    public float getParentElevation(@NonNull View view) {
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int overlaySurfaceColor(float elevation) {
        return this.compositeOverlayIfNeeded(this.surfaceColor, elevation);
    }

    @ColorInt
    public int overlaySurfaceColorForView(float elevation, @NonNull View view) {
        return this.overlaySurfaceColor(elevation + this.getParentElevation(view));
    }

    public final boolean isSurfaceColor(@ColorInt int color) {
        // Only the input's alpha is ignored, so a translucent variant still counts as surface:
        // 0x80121212 matches a surface of 0xFF121212.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }
}
