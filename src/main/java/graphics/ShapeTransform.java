/*
 * Single-method contract turning one GeometricShape into another returned GeometricShape.
 */
package graphics;

public interface ShapeTransform {
    GeometricShape transform(GeometricShape geometricShape);
}
