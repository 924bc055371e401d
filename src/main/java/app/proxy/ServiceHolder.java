package app.proxy;

import app.license.LicenseApi;

/**
 * Simple service holder.
 */
public class ServiceHolder {
    /**
     * This is public, static and mutable. It stays null until something assigns it, and every
     * reader shares that one instance.
     */
    public static LicenseApi service;
}
