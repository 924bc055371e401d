/*
 * Converts a shared-file record between three forms: fields in memory, an XML element (share_file
 * or bos_file, with optional edit_meta and auth_meta children), and an Android Parcel. fromXml
 * runs a pull parser over the markup and picks parseShareFile or parseBosFile by tag name. It
 * attaches any nested meta elements and then fills in defaults. toXml, toBosFileXml and
 * toShareFileXml build markup the other way through the append helpers, with auth_meta written as
 * a child just before the closing tag. writeToParcel and readFromParcel must keep one shared field
 * order. getPendingParts and hasPartList inspect the part list.
 */
package com.baidu.hi.file.fileshare;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.fileshare.report.FShareFileReport;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import app.net.FileTypes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fileinfo.FShareFileInfo;

/**
 * Fields such as fileName, localPath, md5, bosMd5, fileSize, status, loadType and fileType are
 * inherited from FShareFileInfo. They are read and written here alongside the fields declared in
 * this class.
 */
public class FShareFile extends FShareFileInfo implements Parcelable {

    /**
     * Each KEY_ constant is one attribute name, used both by the parsers and by the builders.
     * Renaming one means markup written under the old name no longer fills that field.
     */
    public static final String KEY_SOURCE_UID = "source_uid";

    public static final String KEY_VERSION = "version";

    public static final String KEY_TRANSACTION = "a_transaction";

    public static final String KEY_CUR_FRAME_INDEX = "cur_frame_index";

    public static final String KEY_AUTHORITY = "authority";

    public static final String KEY_NEW_SIZE = "new_size";

    public static final String KEY_AUTH_META = "auth_meta";

    public static final String KEY_COORDINATOR_UIDS = "coordinator_uids";

    /**
     * Field initializers run in every constructor, including the Parcel one, so each instance gets
     * its own report. It is not written to the Parcel or to XML, so a copy starts with a fresh
     * report.
     */
    public FShareFileReport report = new FShareFileReport();

    /**
     * The append helpers join these fragments: each attribute becomes its name, =", the value, "
     * and a space. For example, appendLongAttr with size and 42 produces size="42" followed by a
     * space.
     */
    public static final String ATTR_EQ_QUOTE = "=\"";

    public static final String ATTR_CLOSE_SPACE = "\" ";

    public static final String TAG_END = ">";

    /**
     * The open-tag strings end in a space so the first attribute can follow directly. TAG_END then
     * closes the start tag after the last attribute.
     */
    public static final String TAG_SHARE_FILE_OPEN = "<share_file ";

    public static final String TAG_SHARE_FILE_CLOSE = "</share_file>";

    public static final String TAG_BOS_FILE_OPEN = "<bos_file ";

    public static final String TAG_BOS_FILE_CLOSE = "</bos_file>";

    public static final String KEY_LOAD_TYPE = "a_Load_Type";

    public static final String KEY_TYPE = "type";

    public static final String KEY_FID = "fid";

    public static final String LOG_TAG = "FShareFile";

    /**
     * toShareFileXml writes MODE_BOS_VALUE into the mode attribute when targetType is 6, and
     * MODE_SHARE_VALUE for any other targetType.
     */
    public static final String MODE_SHARE_VALUE = "5";

    public static final String MODE_BOS_VALUE = "7";

    public static final int TYPE_SHARE_FILE = 1;

    public static final int TYPE_BOS_FILE = 2;

    /**
     * Single-bit masks that are combined with | into authority values. The default authority field
     * is BIT_1 | BIT_4 | BIT_8 = 13. The fixed 7 written by toBosFileXml and toShareFileXml equals
     * BIT_1 | BIT_2 | BIT_4.
     */
    public interface AuthorityFlags {
        int AUTHORITY_BIT_1 = 0x01;

        int AUTHORITY_BIT_2 = 0x02;

        int AUTHORITY_BIT_4 = 0x04;

        int AUTHORITY_BIT_8 = 0x08;

        int AUTHORITY_BIT_16 = 0X10;

    }

    /**
     * Edit permission read from an edit_meta element. fromXml installs one on every file it
     * returns, defaulting to mAllowEdit false and mSourceUid 0 when the element is absent.
     */
    public static class EditMeta implements Parcelable {

        public boolean mAllowEdit = false;

        public long mSourceUid = 0L;

        public EditMeta() {
        }

        public static final Creator<EditMeta> CREATOR = new Creator<EditMeta>() {
            @Override
            public EditMeta createFromParcel(Parcel in) {
                return new EditMeta(in);
            }

            @Override
            public EditMeta[] newArray(int size) {
                return new EditMeta[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The boolean travels as one byte, 1 or 0, followed by the uid. The Parcel constructor
         * reads them in the same order, and any byte other than 1 reads back as false.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.mAllowEdit ? 1 : 0));
            dest.writeLong(mSourceUid);
        }

        public EditMeta(Parcel in) {
            this.mAllowEdit = in.readByte() == 1;
            mSourceUid = in.readLong();
        }

        @Override
        public String toString() {
            return "EditMeta{" +
                    "mAllowEdit=" + mAllowEdit +
                    ", mSourceUid=" + mSourceUid +
                    '}';
        }
    }

    /**
     * Holds authority bits, a source uid and coordinator uids. fromXml copies mAuthority into the
     * owning file's authority field, and appendAuthMeta writes authority and source uid back as an
     * auth_meta child element.
     */
    public static class AuthMeta implements Parcelable {

        // 默认构造出来的AuthMeta，authority为全零
        public int mAuthority = 0;

        public long mSourceUid = 0L;

        /**
         * Stays null unless parseAuthMeta found a non-empty coordinator_uids attribute, or a
         * setter or the Parcel constructor supplied an array.
         */
        public long[] mCoordinatorUids = null;

        public static final Creator<AuthMeta> CREATOR = new Creator<AuthMeta>() {
            @Override
            public AuthMeta createFromParcel(Parcel in) {
                return new AuthMeta(in);
            }

            @Override
            public AuthMeta[] newArray(int size) {
                return new AuthMeta[size];
            }
        };

        /**
         * The order int, long, long array here must match the reads in AuthMeta(Parcel). A
         * mismatch shifts every later value read from the same Parcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mAuthority);
            dest.writeLong(mSourceUid);
            dest.writeLongArray(mCoordinatorUids);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public AuthMeta(Parcel in) {
            this.mAuthority = in.readInt();
            mSourceUid = in.readLong();
            mCoordinatorUids = in.createLongArray();
        }

        public AuthMeta() {
        }

        @Override
        public String toString() {
            return "AuthMeta{" +
                    "mAuthority=" + mAuthority +
                    ", mSourceUid=" + mSourceUid +
                    ", mCoordinatorUids=" + Arrays.toString(mCoordinatorUids) +
                    '}';
        }

        public long getSourceUid() {
            return mSourceUid;
        }

        public int getAuthority() {
            return mAuthority;
        }

        public void setAuthority(int authority) {
            this.mAuthority = authority;
        }

        public long[] getCoordinatorUids() {
            return mCoordinatorUids;
        }

        public void setCoordinatorUids(long[] coordinatorUids) {
            this.mCoordinatorUids = coordinatorUids;
        }

        public void setSourceUid(long sourceUid) {
            this.mSourceUid = sourceUid;
        }
    }

    public static final String KEY_SIZE = "size";

    public static final String KEY_PATH = "path";

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String TAG_SHARE_FILE = "share_file";

    public static final String KEY_C_PATH = "c_path";

    public static final String KEY_NAME = "name";

    public static final String KEY_MODE = "mode";

    public static final String KEY_FSDBID = "fsdbid";

    public static final String KEY_MD5 = "md5";

    public static final String KEY_UPLOAD_ID = "upload_id";

    public static final String KEY_UPLOAD_USER_NAME = "upload_user_name";

    public static final String KEY_FORWARD = "forward";

    public static final String KEY_FORWARD_STATUS = "forward_status";

    public static final String KEY_FROM_TYPE = "from_type";

    public static final String KEY_FROM_IMID = "from_imid";

    public static final String KEY_TARGET_TYPE = "target_type";

    public static final String KEY_TARGET_IMID = "target_imid";

    public static final String KEY_PROGRESS = "progress";

    public static final String KEY_A_PATH = "a_path";

    public static final String KEY_BMD5 = "bmd5";

    public static final String KEY_A_STATUS = "a_status";

    /**
     * Returns null for empty input, when the markup has no share_file or bos_file element, or when
     * the parser throws. Otherwise it returns the file built from the first such element, with
     * mEditMeta guaranteed non-null.
     */
    public static FShareFile fromXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            LogUtil.e(LOG_TAG, "getInstanceFromXml empty xml");
            return null;
        }

        FShareFile fsFile = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), CHARSET_UTF8);
            int eventType = parser.getEventType();
            // This flag is set at the closing tag of the file element, which stops the loop there.
            // edit_meta and auth_meta are therefore only read when nested inside the file element,
            // which is where the builders put auth_meta.
            boolean toEnd = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // A second file start tag would replace fsFile, but in practice the first
                        // file closing tag ends the loop before one can be reached.
                        if (TAG_SHARE_FILE.equals(parser.getName())) {
                            fsFile = parseShareFile(parser);
                        } else if (TAG_BOS_FILE.equals(parser.getName())) {
                            fsFile = parseBosFile(parser);
                        } else if (KEY_EDIT_META.equals(parser.getName())) {
                            // Meta elements that appear before any file element are still parsed,
                            // but they are discarded because fsFile is null at that point.
                            EditMeta editMeta = parseEditMeta(parser);
                            if (fsFile != null) {
                                fsFile.mEditMeta = editMeta;
                            }
                        } else if (KEY_AUTH_META.equals(parser.getName())) {
                            AuthMeta authMeta = parseAuthMeta(parser);
                            if (fsFile != null) {
                                fsFile.mAuthMeta = authMeta;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (TAG_SHARE_FILE.equals(parser.getName()) || TAG_BOS_FILE.equals(parser.getName())) {
                            toEnd = true;
                        }
                        break;
                }
                if (toEnd) {
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            fsFile = null;
            LogUtil.e(LOG_TAG, "Parsing xml parser error.", e);
        } catch (IOException e) {
            fsFile = null;
            LogUtil.e(LOG_TAG, "Parsing xml io error.", e);
        }

        if (fsFile == null) {
            return null;
        }
        // Guarantees callers a non-null mEditMeta on every file this method returns.
        if (fsFile.mEditMeta == null) {
            fsFile.mEditMeta = new EditMeta();
        }
        // mAuthMeta holds either the auth_meta child's values or the constructor's default
        // authority of 13. Its authority then replaces the value the authority attribute set.
        // Example: authority="7" with a child auth_meta authority="3" ends with authority 3.
        if (fsFile.mAuthMeta != null) {
            fsFile.authority = fsFile.mAuthMeta.mAuthority;
        } else {
            fsFile.authority = fsFile.authority | AuthorityFlags.AUTHORITY_BIT_8;
        }
        LogUtil.i(LOG_TAG, fsFile.toString());
        return fsFile;
    }

    /**
     * Returns the attribute as an int when StringCheckUtils.isAllDigits accepts it, and 0
     * otherwise. A missing or non-numeric attribute therefore reads as 0. parseAuthMeta uses it
     * for authority.
     */
    public static int getIntAttr(XmlPullParser parser, String attrName) {
        String attrValue = parser.getAttributeValue(null, attrName);
        if (StringCheckUtils.isAllDigits(attrValue)) {
            return Integer.parseInt(attrValue);
        }
        return 0;
    }

    /**
     * Works like getIntAttr but returns a long, with 0L as the fallback. It reads source_uid for
     * both meta parsers.
     */
    public static long getLongAttr(XmlPullParser parser, String attrName) {
        String attrValue = parser.getAttributeValue(null, attrName);
        if (StringCheckUtils.isAllDigits(attrValue)) {
            return Long.parseLong(attrValue);
        }
        return 0L;
    }

    /**
     * Returns null for any value that StringCheckUtils.isNonBlankString rejects. Callers can
     * therefore test for null alone instead of telling a missing attribute from a blank one.
     */
    public static String getStringAttr(XmlPullParser parser, String attrName) {
        String attrValue = parser.getAttributeValue(null, attrName);
        return StringCheckUtils.isNonBlankString(attrValue) ? attrValue : null;
    }

    /**
     * Reads only the attributes of the current share_file start tag and does not advance the
     * parser; fileId comes from c_path. A numeric attribute that fails to parse is logged and
     * leaves its field unchanged, so one bad value does not stop the rest from being read.
     */
    public static FShareFile parseShareFile(final XmlPullParser parser) {
        FShareFile file = new FShareFile();
        file.fileId = CommonUtil.decode(getStringAttr(parser, KEY_C_PATH));
        file.fileName = CommonUtil.decode(getStringAttr(parser, KEY_NAME));
        // The builders write name without its extension and type as a dot plus the extension.
        // Appending type here restores the full name, and fileType is derived from the extension
        // of type alone.
        String typeStr = getStringAttr(parser, KEY_TYPE);
        // 文件名与文件类型合并后才是完整的名字
        if (typeStr != null && typeStr.length() != 0) {
            file.fileName += typeStr;
            file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(typeStr));
        }

        String tmp;
        tmp = getStringAttr(parser, KEY_SIZE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fileSize = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File Size Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_MD5);
        if (tmp != null && tmp.length() != 0) {
            file.md5 = tmp;
        }
        tmp = getStringAttr(parser, KEY_BMD5);
        if (tmp != null && tmp.length() != 0) {
            file.bosMd5 = tmp;
        }
        tmp = getStringAttr(parser, KEY_FSDBID);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fileDBId = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File DBID Error", e);
            }
        }
        // These three values are stored exactly as getStringAttr returns them, with no decoding,
        // and are null when the attribute is missing or blank.
        file.localPath = getStringAttr(parser, KEY_A_PATH);
        file.uploadId = getStringAttr(parser, KEY_UPLOAD_ID);
        file.uploadUserName = getStringAttr(parser, KEY_UPLOAD_USER_NAME);

        tmp = getStringAttr(parser, KEY_CUR_FRAME_INDEX);
        if (!TextUtils.isEmpty(tmp)) {
            try {
                file.currentFrameIndex = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File CurrentFrameIndex Error", e);
            }
        }

        // a_status is decoded before the integer parse. A value that is not a decimal integer
        // leaves status unchanged.
        tmp = CommonUtil.decode(getStringAttr(parser, KEY_A_STATUS));
        if (tmp != null && tmp.length() != 0) {
            try {
                file.status = FileStatus.parse(Integer.parseInt(tmp));
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File STATUS Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_TRANSACTION);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.transactionId = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File TransactionId Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_LOAD_TYPE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.loadType = FileLoadType.parse(Integer.parseInt(tmp));
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FORWARD);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.forwardType = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FORWARD_STATUS);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.forwardStatus = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FROM_TYPE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fromType = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FROM_IMID);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fromImid = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_TARGET_TYPE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.targetType = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_TARGET_IMID);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.targetId = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_PROGRESS);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.progress = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File Progress Error", e);
            }
        }
        // version is kept as text. The authority parsed next is only provisional, because fromXml
        // replaces it with the value held in mAuthMeta.
        tmp = getStringAttr(parser, KEY_VERSION);
        if (tmp != null && tmp.length() != 0) {
            file.version = tmp;
        }
        tmp = getStringAttr(parser, KEY_AUTHORITY);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.authority = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing authorityStr Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_NEW_SIZE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.newSize = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.w(LOG_TAG, "Parsing newSizeStr Error", e);
            }
        }
        // A non-zero new_size overrides size. Example: size="100" with new_size="250" leaves
        // fileSize at 250, while a missing or unparseable new_size keeps 100.
        if (file.newSize != 0) {
            file.fileSize = file.newSize;
        }
        return file;
    }

    /**
     * Reads attributes the same way as parseShareFile but from a bos_file tag. The differences are
     * that fileId comes from fid, upload_user_name is not read, and status is reset before
     * a_status is applied.
     */
    public static FShareFile parseBosFile(final XmlPullParser parser) {
        FShareFile file = new FShareFile();
        file.fileId = CommonUtil.decode(getStringAttr(parser, KEY_FID));
        file.fileName = CommonUtil.decode(getStringAttr(parser, KEY_NAME));
        String typeStr = getStringAttr(parser, KEY_TYPE);
        // 文件名与文件类型合并后才是完整的名字
        if (typeStr != null && typeStr.length() != 0) {
            file.fileName += typeStr;
            file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(typeStr));
        }

        String tmp;
        tmp = getStringAttr(parser, KEY_SIZE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fileSize = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File Size Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_MD5);
        if (tmp != null && tmp.length() != 0) {
            file.md5 = tmp;
        }
        tmp = getStringAttr(parser, KEY_BMD5);
        if (tmp != null && tmp.length() != 0) {
            file.bosMd5 = tmp;
        }
        tmp = getStringAttr(parser, KEY_FSDBID);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fileDBId = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File DBID Error", e);
            }
        }
        file.localPath = getStringAttr(parser, KEY_A_PATH);
        file.uploadId = getStringAttr(parser, KEY_UPLOAD_ID);
        tmp = getStringAttr(parser, KEY_CUR_FRAME_INDEX);
        if (!TextUtils.isEmpty(tmp)) {
            try {
                file.currentFrameIndex = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File CurrentFrameIndex Error", e);
            }
        }

        // This reset means a missing or non-numeric a_status ends as FileStatus.UNKNOWN rather
        // than the inherited default.
        file.status = FileStatus.UNKNOWN;
        tmp = CommonUtil.decode(getStringAttr(parser, KEY_A_STATUS));
        if (tmp != null && tmp.length() != 0) {
            try {
                file.status = FileStatus.parse(Integer.parseInt(tmp));
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File STATUS Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_TRANSACTION);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.transactionId = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File TransactionId Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_LOAD_TYPE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.loadType = FileLoadType.parse(Integer.parseInt(tmp));
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FORWARD);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.forwardType = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FORWARD_STATUS);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.forwardStatus = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FROM_TYPE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fromType = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_FROM_IMID);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.fromImid = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_TARGET_TYPE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.targetType = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_TARGET_IMID);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.targetId = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File FileLoadType Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_PROGRESS);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.progress = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing File Progress Error", e);
            }
        }

        tmp = getStringAttr(parser, KEY_VERSION);
        if (tmp != null && tmp.length() != 0) {
            file.version = tmp;
        }
        tmp = getStringAttr(parser, KEY_AUTHORITY);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.authority = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing authorityStr Error", e);
            }
        }
        tmp = getStringAttr(parser, KEY_NEW_SIZE);
        if (tmp != null && tmp.length() != 0) {
            try {
                file.newSize = Long.parseLong(tmp);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, "Parsing newSizeStr Error", e);
            }
        }
        if (file.newSize != 0) {
            file.fileSize = file.newSize;
        }
        return file;
    }

    public static final String KEY_EDIT_META = "edit_meta";

    public static final String KEY_ALLOW = "allow";

    /**
     * mAllowEdit is true only for the exact text "true"; "TRUE", "1" or a missing attribute all
     * give false. A missing source_uid reads as 0 through getLongAttr.
     */
    public static FShareFile.EditMeta parseEditMeta(final XmlPullParser parser) {
        String tmp;
        FShareFile.EditMeta editMeta = new FShareFile.EditMeta();
        tmp = getStringAttr(parser, KEY_ALLOW);
        editMeta.mAllowEdit = !TextUtils.isEmpty(tmp) && "true".equals(tmp);
        editMeta.mSourceUid = getLongAttr(parser, KEY_SOURCE_UID);
        return editMeta;
    }

    /**
     * When coordinator_uids is absent or empty, the meta is returned early with mCoordinatorUids
     * still null.
     */
    public static FShareFile.AuthMeta parseAuthMeta(final XmlPullParser parser) {
        FShareFile.AuthMeta authMeta = new FShareFile.AuthMeta();
        authMeta.setAuthority(getIntAttr(parser, KEY_AUTHORITY));
        authMeta.setSourceUid(getLongAttr(parser, KEY_SOURCE_UID));
        String coUids = getStringAttr(parser, KEY_COORDINATOR_UIDS);
        if (TextUtils.isEmpty(coUids)) {
            return authMeta;
        }
        // The array has one slot per comma-separated piece, and a piece that
        // TextUtils.isDigitsOnly rejects leaves its slot at 0, so "11,ab,33" gives [11, 0, 33].
        // String.split drops trailing empty pieces, so "11,22," gives two slots.
        String[] split = coUids.split(",");
        long[] coordinatorUids = new long[split.length];
        for (int i = 0; i < split.length; i++) {
            String uid = split[i];
            if (TextUtils.isDigitsOnly(uid)) {
                coordinatorUids[i] = Long.parseLong(uid);
            }
        }
        authMeta.setCoordinatorUids(coordinatorUids);
        return authMeta;
    }

    public FShareFile.EditMeta mEditMeta;

    /**
     * Writes name="" followed by a space, so the attribute is present but empty, as the builders
     * do for type, md5, bmd5, fid and path.
     */
    public final void appendEmptyAttr(StringBuilder builder, String attrName) {
        builder.append(attrName).append(ATTR_EQ_QUOTE).append(ATTR_CLOSE_SPACE);
    }

    /**
     * The number is written in decimal. toXml uses this helper for int fields and enum codes as
     * well, widening them to long.
     */
    public final void appendLongAttr(StringBuilder builder, String attrName, long attrValue) {
        builder.append(attrName).append(ATTR_EQ_QUOTE).append(attrValue).append(ATTR_CLOSE_SPACE);
    }

    /**
     * The value goes through StringBuilder.append, so a null value is written as the text null.
     * For that reason toXml substitutes "" for a null fileId, uploadId or uploadUserName before
     * calling this helper.
     */
    public final void appendStringAttr(StringBuilder builder, String attrName, String attrValue) {
        builder.append(attrName).append(ATTR_EQ_QUOTE).append(attrValue).append(ATTR_CLOSE_SPACE);
    }

    /**
     * Writes a self-closing auth_meta child containing only authority and source_uid, and relies
     * on mAuthMeta being non-null. Coordinator uids are not written, so parsing this markup yields
     * a meta whose mCoordinatorUids is null.
     */
    public final void appendAuthMeta(StringBuilder builder) {
        builder.append("<").append(KEY_AUTH_META).append(" ");
        appendLongAttr(builder, KEY_AUTHORITY, mAuthMeta.getAuthority());
        appendLongAttr(builder, KEY_SOURCE_UID, mAuthMeta.getSourceUid());
        builder.append("/>");
    }

    /**
     * A cache filled lazily by getSizeText and carried through the Parcel. Nothing here clears it
     * when fileSize changes.
     */
    public String mReadableSize;

    public long fileDBId;

    public String fileId;//bos.fid

    public long targetId;

    public int targetType;

    public String bucketName;

    public String objectName;

    public long uploaderUid;

    public String uploadBaiduId;

    public String uploadUserName;

    public long uploadTime;

    public long updateTime;

    public String fromSrc;

    public int fromType;

    public long fromImid;

    public long downloadTimes;

    public String uploadId;

    public String url;

    public int currentFrameIndex = 0;

    /**
     * getPendingParts iterates this list directly, whereas hasPartList also accepts null. After
     * readFromParcel the list is never null.
     */
    public List<FShareFilePart> partList;

    public List<FShareFilePart> resumePartList;

    public int transactionId;

    public String msgId;

    public String sign;

    public String eTag;

    public int forwardType;

    public String label;

    public int forwardStatus;

    public int progress;

    public int category;

    public String baseFid;

    public static final String TAG_BOS_FILE = "bos_file";

    public String version;

    /**
     * Defaults to 1 | 4 | 8 = 13. The parsers may overwrite it from the authority attribute, and
     * fromXml then overwrites it from mAuthMeta.
     */
    public int authority = AuthorityFlags.AUTHORITY_BIT_1 | AuthorityFlags.AUTHORITY_BIT_4 | AuthorityFlags.AUTHORITY_BIT_8;

    public long newSize;

    // 下载目录下的相对路径
    public String relativePath;

    public String thumbPath;

    public String thumbUrl;

    public AuthMeta mAuthMeta;

    /**
     * Replaces mAuthMeta with a new meta holding only these two values, so any coordinator uids
     * are dropped. The file-level authority field is left unchanged.
     */
    public void setAuthMeta(int authority, long sourceUid) {
        mAuthMeta = new AuthMeta();
        mAuthMeta.mAuthority = authority;
        mAuthMeta.mSourceUid = sourceUid;
    }

    /**
     * Field initializers run before this body, so the new meta receives the default authority of
     * 13 and the two values start out equal.
     */
    public FShareFile() {
        // 赋予默认权限
        mAuthMeta = new AuthMeta();
        mAuthMeta.setAuthority(authority);
    }

    /**
     * Formats fileSize once through FileUtil2.formatFileSizeShort and caches the text. Returns
     * null while nothing is cached and fileSize is 0 or negative. A cached text, including one
     * restored from a Parcel, is returned even if fileSize has changed since.
     */
    public String getSizeText() {
        if (mReadableSize == null || mReadableSize.length() == 0) {
            if (fileSize > 0) {
                mReadableSize = FileUtil2.formatFileSizeShort(fileSize);
            } else {
                return null;
            }
        }

        return mReadableSize;
    }

    /**
     * Collects, in list order, the parts that have a sign but no eTag, and stops once maxPartCount
     * have been collected. The limit is checked after each add, so a maxPartCount of 0 or less
     * still returns the first matching part, if there is one.
     */
    public List<FShareFilePart> getPendingParts(int maxPartCount) {
        List<FShareFilePart> parts = new ArrayList<>();
        for (FShareFilePart part : partList) {
            if (part.getSign() != null && part.getETag() == null) {
                parts.add(part);
                if (parts.size() >= maxPartCount) {
                    break;
                }
            }
        }
        return parts;
    }

    /**
     * Builds a bos_file element with fid, encoded name and type, size, md5, an optional version, a
     * fixed authority of 7 and the auth_meta child. Unlike toXml, it carries no transfer state
     * such as status, progress or target.
     */
    public String toBosFileXml() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG_BOS_FILE_OPEN);
        appendStringAttr(builder, KEY_FID, fileId);
        appendStringAttr(builder, KEY_NAME, CommonUtil.encode(FileUtil2.getFileNameWithoutExtension(fileName)));
        // FileUtil2 splits the name into the part before the extension and the extension itself.
        // type gets a leading dot so the parsers can append it back onto name.
        String type = FileUtil2.getFileExtension(fileName);
        if (TextUtils.isEmpty(type)) {
            appendEmptyAttr(builder, KEY_TYPE);
        } else {
            appendStringAttr(builder, KEY_TYPE, "." + CommonUtil.encode(type));
        }
        appendLongAttr(builder, KEY_SIZE, fileSize);
        appendStringAttr(builder, KEY_MD5, md5);
        if (!TextUtils.isEmpty(version)) {
            appendStringAttr(builder, KEY_VERSION, version);
        }
        appendLongAttr(builder, KEY_AUTHORITY, 7);
        builder.append(TAG_END);
        appendAuthMeta(builder);
        builder.append(TAG_BOS_FILE_CLOSE);
        return builder.toString();
    }

    /**
     * Has the same shape as toBosFileXml but produces share_file. fid and path are written empty,
     * fileId goes into c_path, mode depends on targetType, and md5 is not written.
     */
    public String toShareFileXml() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG_SHARE_FILE_OPEN);
        appendEmptyAttr(builder, KEY_FID);
        appendEmptyAttr(builder, KEY_PATH);
        appendStringAttr(builder, KEY_C_PATH, fileId);
        appendStringAttr(builder, KEY_NAME, CommonUtil.encode(FileUtil2.getFileNameWithoutExtension(fileName)));
        String type = FileUtil2.getFileExtension(fileName);
        if (TextUtils.isEmpty(type)) {
            appendEmptyAttr(builder, KEY_TYPE);
        } else {
            appendStringAttr(builder, KEY_TYPE, "." + CommonUtil.encode(type));
        }
        appendLongAttr(builder, KEY_SIZE, fileSize);
        appendStringAttr(builder, KEY_MODE, targetType == 6 ? MODE_BOS_VALUE : MODE_SHARE_VALUE);
        if (!TextUtils.isEmpty(version)) {
            appendStringAttr(builder, KEY_VERSION, version);
        }
        appendLongAttr(builder, KEY_AUTHORITY, 7);
        builder.append(TAG_END);
        appendAuthMeta(builder);
        builder.append(TAG_SHARE_FILE_CLOSE);
        return builder.toString();
    }

    /**
     * Full serialization that fromXml reads back. targetType 2 or 6 selects share_file keyed by
     * c_path, and any other value selects bos_file keyed by fid. The closing tag is picked by the
     * same test, so the element stays balanced. The finished markup is logged.
     */
    public String toXml() {
        StringBuilder builder = new StringBuilder();
        // This choice must agree with the parsers: parseShareFile reads the id from c_path and
        // parseBosFile from fid, so writing the wrong key would lose fileId on the way back.
        if (targetType == 2 || targetType == 6) {
            builder.append(TAG_SHARE_FILE_OPEN);
            if (fileId != null) {
                appendStringAttr(builder, KEY_C_PATH, fileId);
            } else {
                appendStringAttr(builder, KEY_C_PATH, "");
            }
        } else {
            builder.append(TAG_BOS_FILE_OPEN);
            if (fileId != null) {
                appendStringAttr(builder, KEY_FID, fileId);
            } else {
                appendStringAttr(builder, KEY_FID, "");
            }
        }
        appendStringAttr(builder, KEY_NAME, CommonUtil.encode(FileUtil2.getFileNameWithoutExtension(fileName)));
        String type = FileUtil2.getFileExtension(fileName);
        if (TextUtils.isEmpty(type)) {
            appendEmptyAttr(builder, KEY_TYPE);
        } else {
            appendStringAttr(builder, KEY_TYPE, "." + CommonUtil.encode(type));
        }
        appendLongAttr(builder, KEY_SIZE, fileSize);
        // md5 and bmd5 are always present, written empty when unset. On parsing, getStringAttr
        // turns an empty value back into an unset field.
        if (TextUtils.isEmpty(md5)) {
            appendEmptyAttr(builder, KEY_MD5);
        } else {
            appendStringAttr(builder, KEY_MD5, md5);
        }
        if (TextUtils.isEmpty(bosMd5)) {
            appendEmptyAttr(builder, KEY_BMD5);
        } else {
            appendStringAttr(builder, KEY_BMD5, bosMd5);
        }
        appendLongAttr(builder, KEY_FSDBID, fileDBId);

        appendStringAttr(builder, KEY_A_PATH, CommonUtil.encode(localPath));
        if (uploadId != null) {
            appendStringAttr(builder, KEY_UPLOAD_ID, uploadId);
        } else {
            appendStringAttr(builder, KEY_UPLOAD_ID, "");
        }
        if (uploadUserName != null) {
            appendStringAttr(builder, KEY_UPLOAD_USER_NAME, uploadUserName);
        } else {
            appendStringAttr(builder, KEY_UPLOAD_USER_NAME, "");
        }
        appendLongAttr(builder, KEY_CUR_FRAME_INDEX, currentFrameIndex);
        // status and loadType must be non-null here.
        appendLongAttr(builder, KEY_A_STATUS, status.getCode());
        appendLongAttr(builder, KEY_TRANSACTION, transactionId);
        appendLongAttr(builder, KEY_LOAD_TYPE, loadType.getCode());
        appendLongAttr(builder, KEY_FORWARD, forwardType);
        appendLongAttr(builder, KEY_FORWARD_STATUS, forwardStatus);
        appendLongAttr(builder, KEY_FROM_TYPE, fromType);
        appendLongAttr(builder, KEY_FROM_IMID, fromImid);
        appendLongAttr(builder, KEY_TARGET_TYPE, targetType);
        appendLongAttr(builder, KEY_TARGET_IMID, targetId);
        appendLongAttr(builder, KEY_PROGRESS, progress);
        if (!TextUtils.isEmpty(version)) {
            appendStringAttr(builder, KEY_VERSION, version);
        }
        // Unlike the two narrower builders, this writes the current authority field rather than a
        // fixed 7.
        appendLongAttr(builder, KEY_AUTHORITY, authority);
        builder.append(TAG_END);
        appendAuthMeta(builder);
        if (targetType == 6 || targetType == 2) {
            builder.append(TAG_SHARE_FILE_CLOSE);
        } else {
            builder.append(TAG_BOS_FILE_CLOSE);
        }
        String xml = builder.toString();
        LogUtil.i(LOG_TAG, xml);
        return xml;
    }

    /**
     * The field order here is the wire format. readFromParcel reads the same sequence, so a new
     * field must be added at the same position in both methods. report and label are not written.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(fileName);
        out.writeString(localPath);
        out.writeString(md5);
        out.writeString(bosMd5);
        out.writeLong(fileSize);
        // status, loadType and fileType must be non-null here; they travel as their
        // integer codes.
        out.writeInt(status.getCode());
        out.writeInt(loadType.getCode());
        out.writeInt(fileType.getCode());
        out.writeString(mReadableSize);
        out.writeLong(fileDBId);
        out.writeString(fileId);
        out.writeLong(targetId);
        out.writeInt(targetType);
        out.writeString(bucketName);
        out.writeString(objectName);
        out.writeLong(uploaderUid);
        out.writeString(uploadBaiduId);
        out.writeString(uploadUserName);
        out.writeLong(uploadTime);
        out.writeLong(updateTime);
        out.writeString(fromSrc);
        out.writeInt(fromType);
        out.writeLong(fromImid);
        out.writeLong(downloadTimes);
        out.writeString(uploadId);
        out.writeString(url);
        out.writeInt(currentFrameIndex);
        out.writeTypedList(partList);
        out.writeTypedList(resumePartList);
        out.writeInt(transactionId);
        out.writeString(msgId);
        out.writeString(sign);
        out.writeString(eTag);
        out.writeInt(forwardType);
        out.writeInt(forwardStatus);
        out.writeInt(progress);
        out.writeInt(category);
        // The meta objects are written with writeParcelable, which records their class so
        // readFromParcel can rebuild them through the matching CREATOR.
        out.writeParcelable(mEditMeta, flags);
        out.writeString(baseFid);
        out.writeInt(authority);
        out.writeLong(newSize);
        out.writeParcelable(mAuthMeta, flags);
    }

    /**
     * This constructor does not call the no-argument constructor, so mAuthMeta comes only from the
     * Parcel. Field initializers such as report and the default authority still run before
     * readFromParcel overwrites them.
     */
    public FShareFile(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, turning the integer codes back
     * into enums through FileStatus.parse, FileLoadType.parse and FileType.parse.
     */
    public final void readFromParcel(final Parcel in) {
        fileName = in.readString();
        localPath = in.readString();
        md5 = in.readString();
        bosMd5 = in.readString();
        fileSize = in.readLong();
        status = FileStatus.parse(in.readInt());
        loadType = FileLoadType.parse(in.readInt());
        fileType = FileType.parse(in.readInt());
        mReadableSize = in.readString();
        fileDBId = in.readLong();
        fileId = in.readString();
        targetId = in.readLong();
        targetType = in.readInt();
        bucketName = in.readString();
        objectName = in.readString();
        uploaderUid = in.readLong();
        uploadBaiduId = in.readString();
        uploadUserName = in.readString();
        uploadTime = in.readLong();
        updateTime = in.readLong();
        fromSrc = in.readString();
        fromType = in.readInt();
        fromImid = in.readLong();
        downloadTimes = in.readLong();
        uploadId = in.readString();
        url = in.readString();
        currentFrameIndex = in.readInt();
        // Each part list is replaced by a new list that readTypedList fills, so both lists are
        // non-null after reading whatever was written.
        partList = new ArrayList<>();
        in.readTypedList(partList, FShareFilePart.CREATOR);
        resumePartList = new ArrayList<>();
        in.readTypedList(resumePartList, FShareFilePart.CREATOR);
        transactionId = in.readInt();
        msgId = in.readString();
        sign = in.readString();
        eTag = in.readString();
        forwardType = in.readInt();
        forwardStatus = in.readInt();
        progress = in.readInt();
        category = in.readInt();
        // The nested class's loader is passed so readParcelable can resolve the EditMeta class,
        // and the same is done for AuthMeta below.
        mEditMeta = in.readParcelable(EditMeta.class.getClassLoader());
        baseFid = in.readString();
        authority = in.readInt();
        newSize = in.readLong();
        mAuthMeta = in.readParcelable(AuthMeta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The framework uses this to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor and to plain array allocation.
     */
    public static final Creator<FShareFile> CREATOR = new Creator<FShareFile>() {
        @Override
        public FShareFile createFromParcel(final Parcel in) {
            return new FShareFile(in);
        }

        @Override
        public FShareFile[] newArray(final int size) {
            return new FShareFile[size];
        }
    };

    /**
     * Looks up the conv_fshare string through the static HiApplication.context, so that context
     * must already be set when this is called.
     */
    public String getConvName() {
        return HiApplication.context.getResources().getString(R.string.conv_fshare);
    }

    /**
     * Returns true only when partList is non-null and holds at least one element.
     */
    public boolean hasPartList() {
        if (partList != null && !partList.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * fromXml logs this text for each file it parses. It includes report and both meta objects
     * along with the transfer fields.
     */
    @Override
    public String toString() {
        return "FShareFile{" +
                "report=" + report +
                ", fileReadableLength='" + mReadableSize + '\'' +
                ", fileDBId=" + fileDBId +
                ", fileId='" + fileId + '\'' +
                ", targetId=" + targetId +
                ", targetType=" + targetType +
                ", bucketName='" + bucketName + '\'' +
                ", objectName='" + objectName + '\'' +
                ", uploaderUid=" + uploaderUid +
                ", uploadBaiduId='" + uploadBaiduId + '\'' +
                ", uploadUserName='" + uploadUserName + '\'' +
                ", uploadTime=" + uploadTime +
                ", updateTime=" + updateTime +
                ", fromSrc='" + fromSrc + '\'' +
                ", fromType=" + fromType +
                ", fromImid=" + fromImid +
                ", downloadTimes=" + downloadTimes +
                ", uploadId='" + uploadId + '\'' +
                ", url='" + url + '\'' +
                ", currentFrameIndex=" + currentFrameIndex +
                ", partList=" + partList +
                ", resumePartList=" + resumePartList +
                ", transactionId=" + transactionId +
                ", msgId='" + msgId + '\'' +
                ", sign='" + sign + '\'' +
                ", eTag='" + eTag + '\'' +
                ", forwardType=" + forwardType +
                ", forwardStatus=" + forwardStatus +
                ", progress=" + progress +
                ", category=" + category +
                ", mEditMeta=" + mEditMeta +
                ", mAuthMeta=" + mAuthMeta +
                ", baseFid='" + baseFid + '\'' +
                ", version='" + version + '\'' +
                ", authority=" + authority +
                ", newSize=" + newSize +
                '}';
    }
}
