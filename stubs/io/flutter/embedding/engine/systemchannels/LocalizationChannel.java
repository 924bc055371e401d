// Stand-in for io.flutter.embedding.engine.systemchannels.LocalizationChannel of the Flutter
// embedding (not on Maven Central): Dart asks the host for localized strings through it.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationChannel {
    public interface LocalizationMessageHandler {
        String getStringResource(String key, String locale);
    }

    private LocalizationMessageHandler handler;
    private List<Locale> locales = new ArrayList<>();

    public void setLocalizationMessageHandler(LocalizationMessageHandler handler) {
        this.handler = handler;
    }

    /** What Dart's getStringResource request gets: the handler's string, or null without one. */
    public String getStringResource(String key, String locale) {
        return handler == null ? null : handler.getStringResource(key, locale);
    }

    /** Tells Dart the user's preferred locales, most preferred first. */
    public void sendLocales(List<Locale> locales) {
        this.locales = new ArrayList<>(locales);
    }

    public List<Locale> getLocales() {
        return locales;
    }
}
