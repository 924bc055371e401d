package com.baidu.hi.voice.flutter;

/**
 * The video a Flutter texture renders: the main speaker, the local camera, the shared screen or a
 * small member tile. Flutter asks for a renderer by this type's name, ignoring case.
 */
public enum SpilVideoRenderType {
    MASTER("master"),
    LOCAL("local"),
    SHARE("share"),
    SMALL("small");

    private final String name;

    SpilVideoRenderType(String name) {
        this.name = name;
    }

    /**
     * The renderer name, the type in lower case as Flutter sends it.
     */
    public String getName() {
        return name;
    }
}
