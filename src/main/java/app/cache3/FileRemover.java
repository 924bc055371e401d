/*
 * Strategy for removing a cache file, allowed to fail with IOException.
 */
package app.cache3;

import java.io.File;
import java.io.IOException;

/**
 * 文件删除器
 *
 */

public interface FileRemover {

    void remove(File file) throws IOException;
}
