/*
 * Converts a binary doc file to one HTML string. convert loads the file with POI's HWPF and writes
 * every embedded picture into the cache's pic folder. It then converts the text to a DOM with
 * WordToHtmlConverter, serializes that DOM to HTML and sends it to onHtmlReady. ImageSaver returns
 * the same path the loop wrote each picture to, and the converter uses that path as the image
 * reference in the HTML. Cancellation is checked between stages; once it is set, no HTML is
 * delivered.
 */
package app.office.loader;

import android.content.Context;

import app.office.source.OfficeCallback;
import app.office.util.OfficeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.PictureType;

/**
 * 解析word文件
 *
 */
public class WordDocumentConverter extends DocumentConverter {

    public WordDocumentConverter(Context context, OfficeCallback listener, String filePath) {
        super(context, listener);
        this.filePath = filePath;
        this.fileType = TYPE_DOC;
    }

    @Override
    public void convert() throws TransformerException, IOException, ParserConfigurationException {
        // The whole file is parsed before the first cancel check.
        final HWPFDocument wordDocument = new HWPFDocument(new FileInputStream(filePath));
        WordToHtmlConverter wordToHtmlConverter = new WordToHtmlConverter(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        if (!cancelled) {
            final String cacheDir = OfficeUtils.getCachePath(fileType);
            new File(cacheDir).delete();
            new File(cacheDir + File.separator + "pic").mkdirs();
            // A timestamp prefix for each run keeps picture names from one conversion apart from
            // another's in the shared pic folder.
            final String prefix = String.valueOf(System.currentTimeMillis());
            wordToHtmlConverter.setPicturesManager(new ImageSaver(cacheDir, prefix));
            List<Picture> pictures = wordDocument.getPicturesTable().getAllPictures();
            if (!cancelled) {
                if (pictures != null) {
                    for (Picture pic : pictures) {
                        // The name built here must match ImageSaver.savePicture exactly: pic, then
                        // the prefix, an underscore and the base name.
                        try (FileOutputStream out = new FileOutputStream(cacheDir + File.separator + "pic"
                                + File.separator + prefix + "_" + baseName(pic.suggestFullFileName()))) {
                            pic.writeImageContent(out);
                        } catch (Exception e) {
                            // A picture that fails to write is printed and skipped, and the other
                            // pictures and the conversion carry on.
                            e.printStackTrace();
                        }
                    }
                }
                if (!cancelled) {
                    wordToHtmlConverter.processDocument(wordDocument);
                    if (!cancelled) {
                        StringWriter writer = new StringWriter();
                        Transformer identityTransformer = TransformerFactory.newInstance().newTransformer();
                        // The html output method, with UTF-8 and indentation, turns the DOM into
                        // the page text passed to the listener.
                        identityTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                        identityTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        identityTransformer.setOutputProperty(OutputKeys.METHOD, "html");
                        identityTransformer.transform(new DOMSource(wordToHtmlConverter.getDocument()), new StreamResult(writer));
                        listener.onHtmlReady(writer.toString());
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void cleanup() throws Exception {
        OfficeUtils.clearCache(fileType);
    }

    @Override
    public void prepare() {
        cancelled = false;
    }

    /**
     * Keeps only the last path component, so a suggested name like images/a.png becomes a.png;
     * null stays null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Writes no bytes itself; it only computes where the picture lives, and convert has already
     * written the file there.
     */
    public static class ImageSaver implements PicturesManager {
        public final String filePrefix;
        public final String directory;

        public ImageSaver(String cacheDirectory, String appendFileName) {
            this.directory = cacheDirectory;
            this.filePrefix = appendFileName;
        }

        @Override
        public String savePicture(byte[] content, PictureType pictureType, String suggestedName, float widthInches, float heightInches) {
            return directory + File.separator + "pic" + File.separator + filePrefix + "_" + baseName(suggestedName);
        }
    }
}
