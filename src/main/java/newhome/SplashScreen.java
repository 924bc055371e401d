package newhome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A splash shown over a Flutter page until its first frame is drawn.
 */
public interface SplashScreen {

    @Nullable
    View createView(@NonNull Context context, @Nullable Bundle savedInstanceState);

    /**
     * Takes the splash away; onDismissComplete runs once it is gone.
     */
    void dismiss(@NonNull Runnable onDismissComplete);
}
