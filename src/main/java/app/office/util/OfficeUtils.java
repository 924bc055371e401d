/*
 * Static helpers for showing Office files: cache-folder paths under DocumentApplication's roots,
 * file and folder deletion, extraction of a whole zip or only its media folders, cell-reference
 * and unit conversions, and dialog guards. The path getters create their folders as a side effect,
 * so callers can write there at once. unzip and writeStreamToFile clear their target first, while
 * extractMedia adds to whatever is already there. No state is kept besides the files on disk.
 */
package app.office.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.hi.office.DocumentApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class OfficeUtils {

    public static final String TAG = "office.Utils";

    /**
     * Copies in 1 KB chunks after deleting what was at the path; both streams are closed in
     * finally, so the caller's stream is closed even when writing throws.
     */
    static public void writeStreamToFile(InputStream is, String file) throws  IOException {
        File f = new File(file);
        deleteRecursively(f);
        FileOutputStream os = new FileOutputStream(f);
        try {
            byte buf[] = new byte[1024];

            int read;
            while((read = is.read(buf)) != -1) {
                os.write(buf, 0, read);
            }

            os.flush();
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * getCachePath creates the folder if it is missing, so clearing a name that was never cached
     * creates that folder and then deletes it again.
     */
    static public void clearCache(final String fileName) {
        String cachePath = getCachePath(fileName);
        deleteTree(new File(cachePath));
    }

    /**
     * Deletes depth-first with an explicit stack: a non-empty folder is pushed back beneath its
     * children, so it is popped again only after they are gone, and is then deleted as empty.
     * Returns false at the first failed delete or exception and leaves the rest in place; a null
     * or missing root also returns false.
     */
    public static boolean deleteTree(File rootFile) {
        if ((rootFile == null) || !rootFile.exists()) return false;
        Stack<File> stack = new Stack<File>();
        stack.push(rootFile);
        while (stack.size() > 0) {
            try {
                File f = stack.pop();
                if (f == null) continue;
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    if ((files != null) && (files.length > 0)) {
                        stack.push(f);
                        for(File f2 : files) {
                            stack.push(f2);
                        }
                    } else {
                        if(!f.delete()) return false;
                    }
                } else {
                    if(!f.delete()) return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recursive variant that ignores every delete result: anything that cannot be removed stays,
     * and the walk goes on; a folder whose listFiles is null is kept whole.
     */
    static public void deleteRecursively(File f) {
        if(!f.exists()) return;

        if(f.isFile()) {
            f.delete();
        } else if(f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null) return;

            for(int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            f.delete();
        }
    }

    static public String getUnzipPath(final String fileName) {
        return getCachePath(fileName) + "/unzip";
    }

    static public String getSheetHtmlPath(final int sheetNo) {
        return getCachePath("xlsx") + File.separator + sheetNo + ".html";
    }

    /**
     * Appends a fixed reader-cache subfolder and fileName to DocumentApplication.cachePath and
     * runs mkdirs, so even a name like "a.docx" becomes a folder.
     */
    static public String getCachePath(final String fileName){
        final String cachePath = "/baidu/readerCache";
        String suffix =
                DocumentApplication.cachePath + cachePath + File.separator
                        + fileName;
        File cacheFile = new File(suffix);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return suffix;
    }
    static public String getOutHtmlPath(final String fileName) {
        return getCachePath(fileName) + "/out.html";
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", ".rc" gives "rc" because index 0
     * passes the check, and "name.", a name without a dot, null or empty all give "".
     */
    static public String getFileExtension(final String fileName) {

        if(TextUtils.isEmpty(fileName)) return "";

        int dot = fileName.lastIndexOf(".");
        if (0 <= dot) {
            return fileName.substring(dot + 1);
        } else {
            // No extension.
            return "";
        }
    }

    /**
     * Reads the letters as bijective base 26 with A=1 and the rightmost letter lowest: "Z" gives
     * 26, "AA" gives 1*26+1=27, "BC" gives 2*26+3=55. charVal - charVal + 26 is just 26; uppercase
     * letters are expected, and empty input gives 0.
     */
    static public int columnLettersToIndex(String letters) {

        int index = 0;
        int charVal = 'A';
        for (int i = letters.length()-1; i >=0; i--) {
            int n = letters.charAt(i) - charVal + 1;
            index += Math.pow(charVal - charVal + 26, (letters.length() - i -1))* n;
        }

        return index;
    }

    /**
     * Inverse of columnLettersToIndex; decrementing before each modulo lets 26 yield "Z" with no
     * carry. Trace of 28: 27%26=1 gives 'B' and 27/26=1; then 0%26=0 gives 'A', so the result is
     * "AB". Zero or a negative index gives "".
     */
    static public String indexToColumnLetters(int index) {
        String buf = "";
        int rank = 26;
        int remaining = index;
        while (remaining > 0) {

            remaining--;
            int charRank = (remaining % rank) + 'A';
            buf = (char)charRank + buf;
            remaining /= rank;
        }

        return buf;
    }

    /**
     * Twenty twips per point, truncated: 250 gives 12.
     */
    static public int twipsToPoints(int twips) {
        return twips/20;
    }

    /**
     * At 96 DPI and 72 points per inch, 12 pt gives 16 px.
     */
    static public float pointsToPixels(float points) {
        return points * DPI/POINTS_PER_INCH;
    }

    /**
     * Computes (w*256 + floor(128/7))/256*7; e.g. w=8.43 gives (2158.08+18)/256*7 ≈ 59.5 px.
     */
    static public float excelWidthToPixels(float excelWidth) {
        float maxDigitWidth = DEFAULT_CHAR_WIDTH;
        return (float)(excelWidth * 256 + Math.floor(128/(double)maxDigitWidth))/256 * maxDigitWidth;
    }
    /**
     * 914400 EMU per inch at 96 DPI makes 9525 EMU one pixel; the result is truncated.
     */
    static public int emuToPx(int emupx) {
        return (int)(emupx * DPI/914400.0F);
    }

    /**
     * 根据设备像素密度将dp值转为px值
     * @param ctx
     * @param dp
     * @return px
     */
    static public int dpToPx(Context ctx, float dp) {
        Resources resources = ctx.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive results to the nearest integer, e.g. 3 dp at
        // density 1.5 gives 4.5+0.5, so 5.
        return (int)(dp * dm.density + 0.5f);
    }

    /**
     * Case-insensitive lookup of sixteen color names; any other name returns null, and a null name
     * throws NullPointerException at toLowerCase.
     */
    static public String colorNameToHex(String colorName) {
        String name = colorName.toLowerCase();
        if ("black".equals(name)) return "#000000";
        else if ("blue".equals(name)) return "#0000ff";
        else if ("cyan".equals(name)) return "#00ffff";
        else if ("darkblue".equals(name)) return "#000080";
        else if ("darkcyan".equals(name)) return "#008080";
        else if ("darkgray".equals(name)) return "#808080";
        else if ("darkgreen".equals(name)) return "#008000";
        else if ("darkmagenta".equals(name)) return "#800080";
        else if ("darkred".equals(name)) return "#800000";
        else if ("darkyellow".equals(name)) return "#808000";
        else if ("green".equals(name)) return "#00ff00";
        else if ("lightgray".equals(name)) return "#c0c0c0";
        else if ("magenta".equals(name)) return "#ff00ff";
        else if ("red".equals(name)) return "#ff0000";
        else if ("white".equals(name)) return "#ffffff";
        else if ("yellow".equals(name)) return "#ffff00";
        else return null;
    }

    /**
     * Splits at the first digit: the letters before it become the column, stored in y, and the
     * rest become the row, stored in x, e.g. "C12" gives y=3 and x=12. Null, no digit, or a
     * non-numeric tail like "A1B" return null; a leading digit gives y=0.
     */
    static public Point parseCellPosition(String cellRef) {
        if(null == cellRef){
            return null;
        }
        Point point = new Point();
        for (int i = 0; i < cellRef.length(); i++) {
            if (Character.isDigit(cellRef.charAt(i))) {
                try {
                    point.y = columnLettersToIndex(cellRef.substring(0, i));
                    point.x = Integer.parseInt(cellRef.substring(i));
                    return point;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Dismisses only a dialog that is showing, and skips it when the wrapped base context is a
     * finishing or destroyed Activity. The dialog's context is cast to ContextWrapper, so any
     * other Context type throws ClassCastException.
     */
    public static void dismissDialog(AlertDialog dialog){
        if(null != dialog && dialog.isShowing()){
            Context context = dialog.getContext();
            ContextWrapper cw = (ContextWrapper) context;
            if(cw.getBaseContext() instanceof Activity){
                Activity act = (Activity) cw.getBaseContext();
                if(!act.isFinishing()
                        && !act.isDestroyed()){
                    dialog.dismiss();
                }
            }else{
                dialog.dismiss();
            }
        }
    }

    public static void showDialog(AlertDialog dialog){
        if(null != dialog
                && !dialog.isShowing()){
            dialog.show();
        }
    }

    public static void resetPluginVersion(Context cxt) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        cxt.getSharedPreferences("plugin", Context.MODE_PRIVATE).edit().putLong("version", 0).apply();
    }

    /**
     * 解压文件
     * @param zipfile 要解压的文件
     * @param outputfile 要解压到的文件
     */
    public static void unzip(String zipfile, String outputfile) throws Exception{
        new StringBuilder().append("zipfile:").append(zipfile).append("    outputfile:").append(outputfile);
        deleteRecursively(new File(outputfile));

        File zipout = new File(outputfile);
        if (!zipout.exists()){
            zipout.mkdirs();
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipfile);
            // The trailing separator makes the prefix test below reject sibling folders such as
            // out2 when the root is out.
            String outRoot = zipout.getCanonicalPath() + File.separator;
            Enumeration<ZipEntry> emu = (Enumeration<ZipEntry>) zipFile.entries();
            while(emu != null && emu.hasMoreElements()) {
                ZipEntry entry = emu.nextElement();
                // skip entries that would end up outside the output folder
                if (!new File(zipout.getPath() + File.separator + entry.getName()).getCanonicalPath().startsWith(outRoot)) {
                    continue;
                }
                if (entry.isDirectory()){
                    String entryName = entry.getName();
                    File mkfile = new File(zipout.getPath() + File.separator + entryName);
                    mkfile.mkdirs();
                    continue;
                }
                String entryPath = zipout.getPath() + File.separator +entry.getName();
                File outfile = new File(entryPath);
                // Builds the parent folders from every '/'-separated segment of the name except
                // the last, e.g. "xl/media/a.png" creates <out>/xl/media/, because an entry can
                // arrive without its directory entries.
                if (!outfile.exists()){
                    String entryName = entry.getName();
                    String[] split     = entryName.split("/");
                    StringBuilder path = new StringBuilder();
                    int n          = split.length-1;
                    for (int i = 0; i < n; i++) {
                        path.append(split[i]);
                        path.append(File.separator);
                    }
                    path.insert(0, zipout.getPath()+ File.separator);
                    new File(path.toString()).mkdirs();
                }
                outfile.createNewFile();
                InputStream zin = zipFile.getInputStream(entry);
                FileOutputStream out = new FileOutputStream(outfile);
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int readLen = zin.read(buffer);
                        if (readLen == -1) break;
                        out.write(buffer, 0, readLen);
                    }
                } catch (IOException ex) {
                    throw ex;
                } finally {
                    out.close();
                    zin.close();
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Closed whether extraction succeeds or throws; files written before a failure stay on
            // disk.
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * 抽取图片等文件
     * @param zipfile
     * @param outputfile
     * @throws Exception
     */
    public static void extractMedia(String zipfile, String outputfile) throws Exception{
        File zipout = new File(outputfile);
        zipout.mkdirs();
        final String prefix1 = "xl/media";
        final String prefix2 = "word/media";
        final String prefix3 = "ppt/media";

        // Reads entries in stored order; only names starting with xl/media, word/media or
        // ppt/media are written, each keeping its relative path under outputfile.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipfile));
        try {
            String outRoot = zipout.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[1024];
            int l;
            String name = null;
            while((entry = zin.getNextEntry()) != null) {
                name = entry.getName();
                if(name.startsWith(prefix1) ||
                        name.startsWith(prefix2) ||
                        name.startsWith(prefix3)) {
                    // skip entries that would end up outside the output folder
                    if (!new File(outputfile + File.separator + name).getCanonicalPath().startsWith(outRoot)) {
                        continue;
                    }
                    int idx = name.lastIndexOf("/");
                    if (idx >= 0) {
                        String path = name.substring(0, idx);
                        File destPath = new File(outputfile + File.separator + path);
                        destPath.mkdirs();
                    }
                    File f = new File(outputfile + File.separator + name);
                    f.createNewFile();
                    FileOutputStream fout = new FileOutputStream(f);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry.
                        while (true) {
                            l = zin.read(buffer);
                            if (l == -1) break;
                            fout.write(buffer, 0, l);
                            fout.flush();
                        }
                    } finally {
                        fout.close();
                    }
                }
            }
        } finally {
            zin.close();
        }
    }

    public static String getExcelUnzipPath () {
        String path =  DocumentApplication.unZipPath + "/excel";
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return path;
    }

    /**
     * Returns the ZipInputStream positioned at the first entry whose name ends with entryName, so
     * reads yield only that entry's bytes and the caller must close the stream; e.g. "sheet1.xml"
     * matches "xl/worksheets/sheet1.xml". With no match the stream is closed and null is returned.
     */
    public static InputStream findZipEntryStream(String zipPath, final String entryName) throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry entry;
        for (; ; ) {
            entry = zin.getNextEntry();
            if (entry == null) {
                zin.close();
                return null;
            }
            if (entry.getName().endsWith(entryName)) {
                break;
            }
        }
        return zin;
    }

    /**
     * DEFAULT_CHAR_WIDTH is the digit width used by excelWidthToPixels; DPI feeds pointsToPixels
     * and emuToPx, and POINTS_PER_INCH feeds only pointsToPixels.
     */
    public static final float DEFAULT_CHAR_WIDTH = 7.0F;
    public static final float DPI = 96.0F;
    public static final float POINTS_PER_INCH = 72.0F;
}
