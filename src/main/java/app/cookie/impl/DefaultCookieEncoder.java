/*
 * Declares DefaultCookieEncoder as a final BaseCookieEncoder subclass with no members of its own.
 */
package app.cookie.impl;

public final class DefaultCookieEncoder extends BaseCookieEncoder {
}
