/*
 * Static helpers: one closes a tree of ContainerNode children, the other checks the device
 * manufacturer and model against two specific models.
 */
package app.support;

import android.os.Build;

import java.io.Closeable;

import app.node.ChildNode;
import app.tree.ContainerNode;

public class ResourceUtils2 {

    // Closes nested containers depth-first, then the container itself.
    public static void closeRecursively(ContainerNode container) {
        if (container == null) {
            return;
        }
        try {
            for (ChildNode child : container.m()) {
                // Children that are neither containers nor Closeable are skipped.
                if (child instanceof ContainerNode) {
                    ContainerNode childContainer = (ContainerNode) child;
                    closeRecursively(childContainer);
                } else if (child instanceof Closeable) {
                    ((Closeable) child).close();
                }
            }
            // The container closes only after all its children, so nested containers close before
            // their parents.
            container.close();
        } catch (Exception e) {
            // An exception here stops the remaining closes at this level and is only printed; a
            // nested call catches its own exceptions, so they do not reach the parent.
            e.printStackTrace();
        }
    }

    public static boolean isXiaomiMi6OrMix2() {
        // Exact, case-sensitive matches, so a model reported as "Mi 6" would not match.
        return Build.MANUFACTURER.equals("Xiaomi") && (Build.MODEL.equals("MI 6") || Build.MODEL.equals("MIX 2"));
    }
}
