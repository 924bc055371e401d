/*
 * Key made of a name and a version, both final, with equals and hashCode built on those two
 * fields.
 */
package app.entity;

public class ResourceKey {
    public final String name;
    public final long version;

    public ResourceKey(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object obj) {
        // Keys match when their names are equal and their versions are equal; otherwise it falls
        // back to identity. A null name throws NullPointerException here.
        if ((obj instanceof ResourceKey) && this.name.equals(((ResourceKey) obj).name) && this.version == ((ResourceKey) obj).version) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys share a hash code.
        return java.util.Objects.hash(name, version);
    }
}
