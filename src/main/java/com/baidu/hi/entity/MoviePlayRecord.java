package com.baidu.hi.entity;

import java.io.Serializable;

/**
 * Where a movie was left off: a row of the movie_play table, keyed by recordId.
 */
public class MoviePlayRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    /** The key of the movie (FileIdUtil.generate of a cloud file id). */
    public String recordId;
    /** What the player opens: a local path or a streaming address. */
    public String path;
    /** 1 for a cloud-drive file. */
    public int sourceType;
    /** Milliseconds played. */
    public int position;
}
