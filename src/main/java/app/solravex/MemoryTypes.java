/*
 * Constants: a disabled flag, a release build-type label and the ashmem memory type name.
 */
package app.solravex;

public final class MemoryTypes {
  public static final boolean ENABLED = false;

  public static final String BUILD_TYPE = "release";

  /** Memory type name for ashmem. */
  public static final String ASHMEM_TYPE = "com.facebook.fresco.memorytypes.ashmem";
}
