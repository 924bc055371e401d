package transform;

/**
 * Marks a sticker view that can be moved, scaled and rotated; the transform itself goes through
 * the View's own translation, scale and rotation.
 */
public interface Transformable {
}
