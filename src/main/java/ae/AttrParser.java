/*
 * Declares a single hook that turns an XmlPullParser's input into a DCDifferedAttrBasis.
 */
package ae;

import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;

import org.xmlpull.v1.XmlPullParser;

/**
 * Attr 解析
 */
public interface AttrParser {

    public DCDifferedAttrBasis parse(XmlPullParser xmlParser);
}
