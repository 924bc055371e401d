package newhome;

import androidx.annotation.Nullable;

/**
 * A Flutter page that may show a splash; null means none.
 */
public interface SplashScreenProvider {

    @Nullable
    SplashScreen provideSplashScreenIF();
}
