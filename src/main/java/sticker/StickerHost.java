/*
 * Joins the sticker contract and Transformable into one type.
 */
package sticker;

import transform.Transformable;

public interface StickerHost extends Sticker, Transformable {

}
