/*
 * Holds seven string label constants written as Unicode escapes and two int type constants, 1 and
 * 2. Nothing here computes anything.
 */
package app.menu;

public class MenuItemLabels {
    public static final String ITEM_1 = "\u6536\u85cf";
    public static final String ITEM_2 = "\u94b1\u5305";
    public static final String ITEM_3 = "\u7ea2\u5305";
    public static final String ITEM_4 = "\u8868\u60c5";
    public static final String ITEM_5 = "\u8bbe\u7f6e";
    public static final String ITEM_6 = "\u5e2e\u52a9\u4e0e\u5ba2\u670d";
    public static final String ITEM_7 = "\u4e8c\u7ef4\u7801";

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
}
