/*
 * Wraps a serializer from Xml.newSerializer() and forwards every XmlSerializer call to it
 * unchanged. The wrapper holds no state of its own: namespaces, depth, prefixes and output all
 * live in the inner serializer, so the XmlPull call order still applies. Output is set before
 * startDocument, and each startTag is closed by a matching endTag before endDocument. The tag,
 * attribute and text methods return the wrapper itself rather than the inner serializer, so a
 * chain of calls keeps going through this class.
 */
package xml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes XML through the platform's serializer; the commands build their request bodies with it.
 */
public class XmlSerializerImpl implements XmlSerializer {
    /**
     * Each wrapper builds its own serializer once, and this never changes. It is public, so
     * callers may also write to it directly, and those writes go into the same output.
     */
    public final XmlSerializer out = Xml.newSerializer();

    @Override
    public void setFeature(String name, boolean state) {
        // Features must be set before output is set or anything is written, as the XmlPull
        // contract requires of the inner serializer.
        out.setFeature(name, state);
    }

    @Override
    public boolean getFeature(String name) {
        return out.getFeature(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        out.setProperty(name, value);
    }

    @Override
    public Object getProperty(String name) {
        return out.getProperty(name);
    }

    @Override
    public void setOutput(OutputStream os, String encoding) throws IOException {
        // One of the two setOutput methods must be called before startDocument or any tag; it
        // chooses where the inner serializer writes.
        out.setOutput(os, encoding);
    }

    @Override
    public void setOutput(Writer writer) throws IOException {
        out.setOutput(writer);
    }

    @Override
    public void startDocument(String encoding, Boolean standalone) throws IOException {
        out.startDocument(encoding, standalone);
    }

    @Override
    public void endDocument() throws IOException {
        out.endDocument();
    }

    @Override
    public void setPrefix(String prefix, String namespace) throws IOException {
        out.setPrefix(prefix, namespace);
    }

    @Override
    public String getPrefix(String namespace, boolean generatePrefix) {
        return out.getPrefix(namespace, generatePrefix);
    }

    @Override
    public int getDepth() {
        // Comes straight from the inner serializer, which counts open tags: 0 before the first
        // startTag, 1 inside it, and so on.
        return out.getDepth();
    }

    @Override
    public String getNamespace() {
        return out.getNamespace();
    }

    @Override
    public String getName() {
        return out.getName();
    }

    @Override
    public XmlSerializer startTag(String namespace, String name) throws IOException {
        out.startTag(namespace, name);
        // Returns this, not the inner serializer's return value, so chained calls such as
        // startTag(...).attribute(...) stay on the wrapper.
        return this;
    }

    @Override
    public XmlSerializer attribute(String namespace, String name, String value) throws IOException {
        // Only valid straight after startTag, before any text or child tag; the inner serializer
        // enforces that.
        out.attribute(namespace, name, value);
        return this;
    }

    @Override
    public XmlSerializer endTag(String namespace, String name) throws IOException {
        out.endTag(namespace, name);
        return this;
    }

    @Override
    public XmlSerializer text(String text) throws IOException {
        out.text(text);
        return this;
    }

    @Override
    public XmlSerializer text(char[] buf, int start, int len) throws IOException {
        out.text(buf, start, len);
        return this;
    }

    @Override
    public void cdsect(String text) throws IOException {
        out.cdsect(text);
    }

    @Override
    public void entityRef(String text) throws IOException {
        out.entityRef(text);
    }

    @Override
    public void processingInstruction(String text) throws IOException {
        out.processingInstruction(text);
    }

    @Override
    public void comment(String text) throws IOException {
        out.comment(text);
    }

    @Override
    public void docdecl(String text) throws IOException {
        out.docdecl(text);
    }

    @Override
    public void ignorableWhitespace(String text) throws IOException {
        out.ignorableWhitespace(text);
    }

    @Override
    public void flush() throws IOException {
        // Pushes out anything the inner serializer still buffers; endDocument also flushes, so
        // this matters mainly when output is read part way through.
        out.flush();
    }
}
