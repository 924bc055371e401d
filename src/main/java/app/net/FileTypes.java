/*
 * Classifies a bare file extension into a FileType, answers whether an extension counts as a
 * document or a general file, and maps knowledge-item type strings to numeric codes and drawable
 * icons. The extension arrays here and the image, audio, video and document lists in OpenFileUtil
 * are the shared lookup tables. Each check lower-cases its input with Locale.US and compares it by
 * exact equality with list entries. The knowledge methods chain: a type string becomes a code, and
 * the code selects an icon.
 */
package app.net;

import com.baidu.hi.R;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.utils.OpenFileUtil;

import java.util.Locale;

/**
 * 文件类型
 */
public class FileTypes {

    /**
     * Entries are lower-case and have no leading dot, because lookups compare a lower-cased
     * argument against them with equals.
     */
    public static final String[] TXT_EXTENSIONS = {"txt"};

    public static final String[] ZIP_EXTENSIONS = {"zip", "rar"};

    public static final String[] APK_EXTENSIONS = {"apk"};

    public static final String[] WORD_EXTENSIONS = {"doc", "docx", "wps", "dot", "dotx"};

    public static final String[] EXCEL_EXTENSIONS = {"xls", "xlsx", "et", "xlt", "xltx", "csv"};

    public static final String[] PPT_EXTENSIONS = {"ppt", "pptx", "pot", "pps", "dps", "potx", "ppsx"};

    public static final String[] PDF_EXTENSIONS = {"pdf"};

    public static final String[] PSD_EXTENSIONS = {"psd"};

    /**
     * "ai" is also listed in AI_EXTENSIONS, but this array is checked first; both map to
     * FileType.AI, so the result is the same either way.
     */
    public static final String[] EPS_EXTENSIONS = {"eps", "ai"};

    public static final String[] AE_EXTENSIONS = {"aep", "ae"};

    public static final String[] PAGES_EXTENSIONS = {"pages"};

    public static final String[] NUMBERS_EXTENSIONS = {"number", "numbers"};

    public static final String[] KEY_EXTENSIONS = {"key"};

    public static final String[] AXURE_EXTENSIONS = {"rp"};

    public static final String[] SKETCH_EXTENSIONS = {"sketch"};

    public static final String[] AI_EXTENSIONS = {"ai"};

    /**
     * Returns UNKNOWN for null or empty input and OTHERS when no list matches. The whole argument
     * is compared with each entry, so it must be the bare extension: "DOCX" becomes "docx" and
     * reaches WORD unless an OpenFileUtil list holds it, while "report.docx" equals no entry shown
     * here.
     */
    public static FileType getFileType(String name) {
        if (name == null || name.length() == 0) {
            return FileType.UNKNOWN;
        }

        name = name.toLowerCase(Locale.US);

        // Lists are tried in a fixed order and the first match returns. An extension present in an
        // OpenFileUtil list is therefore classified by that list before any array in this class is
        // consulted.
        for (String extension : OpenFileUtil.IMAGE_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.IMAGE;
            }
        }
        for (String extension : OpenFileUtil.AUDIO_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.MUSIC;
            }
        }
        for (String extension : OpenFileUtil.VIDEO_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.VIDEO;
            }
        }
        for (String extension : ZIP_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.ZIP;
            }
        }
        for (String extension : APK_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.APK;
            }
        }
        for (String extension : TXT_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.TXT;
            }
        }
        for (String extension : WORD_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.WORD;
            }
        }
        for (String extension : EXCEL_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.EXCEL;
            }
        }
        for (String extension : PPT_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.PPT;
            }
        }
        for (String extension : PSD_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.PS;
            }
        }
        for (String extension : EPS_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.AI;
            }
        }
        for (String extension : AE_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.AE;
            }
        }
        for (String extension : PAGES_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.PAGES;
            }
        }
        for (String extension : NUMBERS_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.NUMBER;
            }
        }
        for (String extension : KEY_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.KEY;
            }
        }
        for (String extension : AXURE_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.AXURE;
            }
        }
        for (String extension : SKETCH_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.SKETCH;
            }
        }
        for (String extension : AI_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.AI;
            }
        }
        for (String extension : PDF_EXTENSIONS) {
            if (extension.equals(name)) {
                return FileType.PDF;
            }
        }
        return FileType.OTHERS;
    }

    /**
     * 是否是文档
     */
    public static boolean isDocument(String name) {
        // Null or empty input is not a document. Otherwise the lower-cased extension must equal an
        // entry of OpenFileUtil.DOCUMENT_EXTENSIONS.
        if (name == null || name.length() == 0) {
            return false;
        }

        name = name.toLowerCase(Locale.US);
        for (String extension : OpenFileUtil.DOCUMENT_EXTENSIONS) {
            if (extension.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通用文件，除图片、文档、视频之外的都是通用文件
     */
    public static boolean isGeneralFile(String name) {
        // Null or empty input counts as general, the opposite default from isDocument. Audio
        // extensions are not checked, so an audio extension that appears in none of the three
        // lists below returns true.
        if (name == null || name.length() == 0) {
            return true;
        }
        name = name.toLowerCase(Locale.US);
        for (String extension : OpenFileUtil.DOCUMENT_EXTENSIONS) {
            if (extension.equals(name)) {
                return false;
            }
        }
        for (String extension : OpenFileUtil.IMAGE_EXTENSIONS) {
            if (extension.equals(name)) {
                return false;
            }
        }
        for (String extension : OpenFileUtil.VIDEO_EXTENSIONS) {
            if (extension.equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps doc to 7, book to 8, excel to 9 and ppt to 10, and anything else to 0. Matching is
     * case-sensitive, and a null argument makes the String switch throw NullPointerException.
     */
    public static int getKnowledgeType(String type) {
        switch (type) {
            case "doc":
                return 7;
            case "ppt":
                return 10;
            case "book":
                return 8;
            case "excel":
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Codes 8, 9 and 10 each pick their own icon. Every other value, including 7 for doc and 0 for
     * unknown, falls back to the word icon.
     */
    public static int getKnowledgeIcon(int type) {
        switch (type) {
            case 8:
                return R.drawable.icon_file_knowledge_txt;
            case 9:
                return R.drawable.icon_file_knowledge_exl;
            case 10:
                return R.drawable.icon_file_knowledge_ppt;
            default:
                return R.drawable.icon_file_knowledge_word;
        }
    }

    /**
     * For example, "excel" gives 9 and the exl icon, while "pdf" gives 0 and the word icon.
     */
    public static int getKnowledgeIconByName(String type) {
        int t = getKnowledgeType(type);
        return getKnowledgeIcon(t);
    }
}
