// Stand-in for com.baidu.mapapi.map.MapCustomStyleOptions (map SDK: where a custom map style comes from).
package com.baidu.mapapi.map;

public class MapCustomStyleOptions {
    private String customStyleId;
    private String localCustomStylePath;

    public MapCustomStyleOptions customStyleId(String id) {
        customStyleId = id;
        return this;
    }

    public MapCustomStyleOptions localCustomStylePath(String path) {
        localCustomStylePath = path;
        return this;
    }

    public String getCustomMapStyleId() {
        return customStyleId;
    }

    public String getLocalCustomStyleFilePath() {
        return localCustomStylePath;
    }
}
