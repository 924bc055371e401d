package fileinfo;

import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.bos.FileType;

/**
 * The transfer state of one shared file, common to every file that goes through the share/BOS
 * upload and download paths. FShareFile adds the server-side fields, the XML and parcel forms.
 * The three enum fields start as UNKNOWN, so toXml and writeToParcel can always take their codes.
 */
public class FShareFileInfo {

    public String fileName;

    /** Where the file sits on this device (a_path in the XML form). */
    public String localPath;

    /** Hex md5 of the whole file. */
    public String md5;

    /** md5 the BOS store returned for the object. */
    public String bosMd5;

    /** Encoded form of the md5, sent with upload requests and used as the resume label. */
    public String encodedMd5;

    public long fileSize;

    public FileType fileType = FileType.UNKNOWN;

    public FileStatus status = FileStatus.UNKNOWN;

    public FileLoadType loadType = FileLoadType.UNKNOWN;

    /** Code of the last failed transfer step, kept with the status record. */
    public int errorCode;
}
