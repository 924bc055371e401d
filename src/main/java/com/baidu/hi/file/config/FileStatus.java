package com.baidu.hi.file.config;

/**
 * Outcome of a local file operation (copy, move, unzip).
 */
public enum FileStatus {
    SUCCESS,
    FAIL
}
