/*
 * Base for engines that turn the message XML into display data with XSLT templates. parseBasicInfo
 * picks a template from the engine's map by the declared name, or the default, runs the transform
 * and passes the output string to the subclass's processXsltResult. Subclasses fill their template
 * maps from classpath resources in their constructors through initTpls. Any failure during basic
 * parsing is rethrown as an IllegalArgumentException.
 */
package com.baidu.hi.xpmsg;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * template-based engine.
 */
public abstract class TemplateAppMsgEngine implements AppMsgEngine {
    /**
     * 目前消息展示区的分隔符
     */
    public static final String TOKEN_SEPERATOR = "##\u07de\u0271\u0610##";

    private static final long serialVersionUID = -8993719447861531500L;

    private static final String TAG = TemplateAppMsgEngine.class.getName();

    public abstract Map<String, String> getTplMap();

    public abstract String getDefaultTplName();

    public abstract void processXsltResult(AppMsg appMsg, String xsltResult);

    /**
     * @param appMsg    app msg
     * @return source
     */
    private Source getInputSource(String appMsg) {
        byte[] appMsgInByte = appMsg.getBytes(StandardCharsets.UTF_8);
        return new StreamSource(new ByteArrayInputStream(appMsgInByte));
    }

    private XMLReader newMsgReader() throws TransformerException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            XMLReader reader = spf.newSAXParser().getXMLReader();
            // Every external entity the message refers to resolves to empty input, so nothing is
            // fetched from its system id.
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return reader;
        } catch (ParserConfigurationException | SAXException e) {
            throw new TransformerException(e);
        }
    }

    private String selectTemplate(AppMsgEngineInfo info) {
        Map<String, String> tplMap = getTplMap();
        // A blank, null or unknown template name falls back to the default, so text-9 on the text
        // engine uses text-1.
        if (null != info.tpl && !info.tpl.trim().isEmpty() && tplMap.containsKey(info.tpl)) {
            return tplMap.get(info.tpl);
        } else {
            return tplMap.get(getDefaultTplName());
        }
    }

    /**
     * Loads each name's resource from the classpath, pairing names and files by index, so tplFiles
     * needs at least as many entries as tplNames. A resource that fails to load is logged and its
     * name is left out of the map, so later transforms that select it throw.
     */
    public void initTpls(Map<String, String> tplMap, String[] tplNames, String[] tplFiles) {
        InputStream is = null;
        for (int i = 0; i < tplNames.length; i++) {
            try {
                is = TemplateAppMsgEngine.class.getResourceAsStream(tplFiles[i]);
                tplMap.put(tplNames[i], StreamUtil.readStream(is, "utf-8"));
            } catch (Exception e) {
                LogUtil.e(TAG, tplFiles[i], e);
            } finally {
                StreamUtil.closeQuietly(is);
            }
        }
    }

    @Override
    public void parseBasicInfo(AppMsg appMsg, AppMsgEngineInfo info) {
        try {
            String xsltResult = transform(selectTemplate(info), appMsg.getSrcXML());
            processXsltResult(appMsg, xsltResult);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Compiles the XSLT string on every call and applies it to the message, read as UTF-8 through
     * the namespace-aware reader. Returns the output without an XML declaration.
     */
    public String transform(String xsltStr, String msg) throws TransformerException {
        Source xslt = getInputSource(xsltStr);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer trans = tf.newTransformer(xslt);
        trans.setOutputProperty("omit-xml-declaration", "yes");
        StringWriter sw = new StringWriter();

        Source srcAppMsg = new SAXSource(newMsgReader(),
                new InputSource(new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8))));
        trans.transform(srcAppMsg, new StreamResult(sw));
        return sw.toString();
    }
}
