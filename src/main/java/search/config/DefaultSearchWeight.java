/*
 * Uses every SearchWeight value as declared, with no overrides.
 */
package search.config;

public class DefaultSearchWeight extends SearchWeight {
}
