/*
 * Declares a final subclass of CompressResult that adds no members of its own.
 */
package app.model.base;

public final class ServiceBase extends CompressResult {

}
