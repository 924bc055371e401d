// Stand-in for com.baidu.security.api.safezip.SafeZipInputStream (security SDK): a ZipInputStream that
// refuses entries whose names climb out of the target folder.
package com.baidu.security.api.safezip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SafeZipInputStream extends ZipInputStream {
    public SafeZipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public ZipEntry getNextEntry() throws IOException {
        ZipEntry e = super.getNextEntry();
        if (e != null) {
            String n = e.getName().replace('\\', '/');
            if (n.startsWith("/") || n.equals("..") || n.startsWith("../") || n.contains("/../") || n.endsWith("/..")) {
                throw new IOException("unsafe zip entry: " + e.getName());
            }
        }
        return e;
    }
}
