/*
 * Maps a qualifier annotation and a value to a non-null When.
 */
package app.qualifier;

import java.lang.annotation.Annotation;

import javax.annotation.Nonnull;
import javax.annotation.meta.When;

public interface TypeQualifierChecker<A extends Annotation> {
    @Nonnull When resolveWhen(@Nonnull A typeQualifier, Object value);
}
