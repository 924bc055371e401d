/*
 * Holds a disabled switch, so init returns immediately without using its context.
 */
package app.luckymoney4;

import android.content.Context;

public class LuckyMoneyInit {

    public static final boolean ENABLED = false;

    public static void init(final Context context) {
        if (!ENABLED) {
            return;
        }
    }
}
