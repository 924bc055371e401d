// Stand-in for io.flutter.embedding.android.TransparencyMode of the Flutter embedding (not on
// Maven Central).
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
