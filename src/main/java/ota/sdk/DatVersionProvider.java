/*
 * Supplies the version of a data file for a given model and name.
 */
package ota.sdk;

public interface DatVersionProvider {
    String getDatFileVersion(String model, String name);
}
