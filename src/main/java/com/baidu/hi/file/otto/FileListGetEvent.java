/*
 * Describes a file-list query by target type, imid, start offset and count, with the mutable
 * fileList and curSize fields left for the answer. The fileList field starts null.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.OttoEvent;

import java.util.List;

public class FileListGetEvent extends OttoEvent {

    public final int targetType;

    public final long imid;

    public final int start;

    private final int num;

    public List<FileListItem> fileList;
    public int curSize;

    public FileListGetEvent(int targetType, long imid, int start, int num) {
        this.targetType = targetType;
        this.imid = imid;
        this.start = start;
        this.num = num;
    }

    /**
     * Differs from the four-argument constructor only by setting curSize, which otherwise stays 0.
     */
    public FileListGetEvent(int targetType, long imid, int start, int num, int curSize) {
        this.targetType = targetType;
        this.imid = imid;
        this.start = start;
        this.num = num;
        this.curSize = curSize;
    }
}
