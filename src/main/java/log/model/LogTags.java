/*
 * Declares a single shared string constant, PREFIX.
 */
package log.model;

/**
 * 日志类别数据模型
 **/
public interface LogTags {
    String PREFIX = "[101]";
}
