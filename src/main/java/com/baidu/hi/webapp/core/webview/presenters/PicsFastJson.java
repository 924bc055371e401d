package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

import java.util.List;

/**
 * Pictures a web page asks to preview: thumbnails, full urls (or files with urls) and the
 * position to open at.
 */
public class PicsFastJson extends BaseFastJsonEntity {
    private String[] thumbs;
    private String[] urls;
    private List<PicsFilesFastJson> files;
    private int position;

    public String[] getThumbs() {
        return thumbs;
    }

    public void setThumbs(String[] thumbs) {
        this.thumbs = thumbs;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public List<PicsFilesFastJson> getFiles() {
        return files;
    }

    public void setFiles(List<PicsFilesFastJson> files) {
        this.files = files;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
