/*
 * Fills a model from a DX XML document read from a cache file, or from a bundled asset when that
 * file is missing or empty. load streams the bytes into the parser made in the constructor, which
 * reports back through this listener. onParseCompleted then hands the result list to the subclass
 * through parseToModel and afterParseModel.
 */
package com.baidu.browser.core.net;

import android.content.Context;

import com.baidu.browser.core.data.BdDXXmlParser;
import com.baidu.browser.core.data.BdDXXmlParser.BdDxXmlElement;
import com.baidu.browser.core.data.BdDXXmlParser.IDxXmlParserListener;
import com.baidu.browser.core.util.BdFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class BdCommonDXXmlCacheLoader implements IDxXmlParserListener {

    /**
     * Size of the read buffer, so each addChunkData call gets at most 1024 bytes.
     */
    private static final int K_LENGTH = 1024;

    public String mCachePath;

    public String mAssertFile;

    public BdDXXmlParser mParser;

    public BdCommonDXXmlCacheLoader(String cachePath, String assertFile) {
        mParser = new BdDXXmlParser();

        // Registers this object so that parser callbacks such as onParseCompleted reach this
        // loader.
        mParser.setEventListener(this);

        mCachePath = cachePath;
        mAssertFile = assertFile;
    }

    public void load(Context context) {
        final byte buff[] = new byte[K_LENGTH];
        InputStream ins = null;
        int offset;
        try {
            File f = new File(mCachePath);
            // A zero-length cache file counts as absent, so the asset is tried instead; with no
            // asset name, ins stays null and nothing is fed to the parser.
            if (f.exists() && f.length() > 0)
                ins = new FileInputStream(mCachePath);
            else if (mAssertFile != null) {
                ins = BdFileUtils.openAssets(context, mAssertFile);
            }
            if (ins != null) {
                // Despite its name, offset holds the number of bytes just read, so only the filled
                // part of buff is passed on, e.g. 300 for a 300-byte final chunk.
                while ((offset = ins.read(buff)) != -1) {
                    mParser.addChunkData(buff, offset);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null)
                    ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDxXmlCompleted(byte[] compressedLogData) {

    }

    @Override
    public boolean onUnCompressCompleted(byte[] data, int dataCompressLength, byte len) {
        return false;
    }

    @Override
    public void onStartParseElement(BdDxXmlElement e, int timeFromParseBegin, int depth) {

    }

    @Override
    public void onEndParseElement(BdDxXmlElement e, int timeFromParseBegin, int depth) {

    }

    @Override
    public void onParseCompleted(BdDXXmlParser parser, int result) {
        // Only a result of 0 with a non-null list reaches the subclass hooks, and parseToModel
        // always runs before afterParseModel.
        if (result == 0) {
            List<BdDxXmlElement> list = mParser.getResultList();
            if (list != null) {
                parseToModel(list);
                afterParseModel();
            }
        }
    }

    @Override
    public boolean isJumpContent(BdDxXmlElement e) {
        return false;
    }

    public abstract void parseToModel(List<BdDxXmlElement> list);

    public abstract void afterParseModel();

}
