/*
 * One method returns the float offset; callers decide how to apply it.
 */
package fontsize;

/**
 * 提供一种字体样式的行高
 */
public interface HeightProvider {

    float getHeightOffset();
}
