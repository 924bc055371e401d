// Stand-in for com.baidu.webkit.engine.Version (web engine SDK): an engine version "major.minor.build.business".
package com.baidu.webkit.engine;

public class Version {
    public final int major;
    public final int minor;
    public final int build;
    public final int business;
    private final String raw;

    public Version(String version) throws InvalidZeusVersionException {
        if (version == null) {
            throw new InvalidZeusVersionException("null version");
        }
        String[] parts = version.trim().split("\\.");
        if (parts.length != 4) {
            throw new InvalidZeusVersionException("version must have four parts: " + version);
        }
        int[] v = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                v[i] = Integer.parseInt(parts[i]);
                if (v[i] < 0) {
                    throw new NumberFormatException(parts[i]);
                }
            }
        } catch (NumberFormatException e) {
            throw new InvalidZeusVersionException("bad version number: " + version);
        }
        major = v[0];
        minor = v[1];
        build = v[2];
        business = v[3];
        raw = version.trim();
    }

    public String raw() {
        return raw;
    }

    /** Orders by major, minor, build, then business. */
    public int compare(Version o) {
        if (major != o.major) return Integer.compare(major, o.major);
        if (minor != o.minor) return Integer.compare(minor, o.minor);
        if (build != o.build) return Integer.compare(build, o.build);
        return Integer.compare(business, o.business);
    }

    /** Same major and business, and this one is not older in minor. */
    public boolean compatibleWith(Version o) {
        return o != null && major == o.major && business == o.business && minor >= o.minor;
    }

    @Override
    public String toString() {
        return raw;
    }
}
