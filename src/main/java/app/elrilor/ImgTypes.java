/*
 * Tests whether an image type code belongs to a fixed set of seven values.
 */
package app.elrilor;

public class ImgTypes {

    public static boolean isSpecialImgType(int imgType) {
        return imgType == 0 || imgType == 2 || imgType == 4 || imgType == 54 || imgType == 55 || imgType == 56 || imgType == 36;
    }
}
