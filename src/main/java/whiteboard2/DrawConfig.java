/*
 * Immutable pen setting made of a size type, a scale and an alpha. equals and hashCode compare it
 * by value, so matching configs are treated as equal.
 */
package whiteboard2;

import com.baidu.hi.voice.whiteboard.bean.DrawSizeType;

public class DrawConfig {
    public final DrawSizeType sizeType;
    public final float scale;
    public final int alpha;

    public DrawConfig(DrawSizeType sizeType, float scale, int alpha) {
        this.sizeType = sizeType;
        this.scale = scale;
        this.alpha = alpha;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
         if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DrawConfig config = (DrawConfig) obj;

        // Float.compare counts NaN as equal to NaN and counts 0.0f and -0.0f as different.
        if (Float.compare(config.scale, scale) != 0) {
            return false;
        }
        if (alpha != config.alpha) {
            return false;
        }
        return sizeType == config.sizeType;
    }

    @Override
    public int hashCode() {
        // sizeType must not be null here or a NullPointerException is thrown. equals compares it
        // with ==, so it accepts null.
        int result = sizeType.hashCode();
        // scale != +0.0f is false for both 0.0f and -0.0f, so both hash as 0. Configs that equals
        // accepts still have matching bits, so they hash alike.
        result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
        result = 31 * result + alpha;
        return result;
    }

    public DrawSizeType getSizeType() {
        return sizeType;
    }

    public float getScale() {
        return scale;
    }

    public int getAlpha() {
        return alpha;
    }
}
