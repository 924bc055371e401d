/*
 * Declares a final subclass of ContactInfo that adds no members of its own.
 */
package app.model.base;

public final class ServiceHelper extends ContactInfo {

}
