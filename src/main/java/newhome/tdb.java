package newhome;

import android.view.View;

/** A header a wallet home refresh layout can show above its content. */
public interface tdb {
    /** The view that is placed at the layout's top. */
    View getView();
}
