/*
 * Builds an upload loader from an UploadBuilder whose fields the caller fills one at a time: file,
 * length, URL, method, content type and headers. build hands the builder to the constructor, which
 * copies each field through the BosBaseLoader setters, so those setters' checks run at build time.
 * Nothing here adds Host, Date or Authorization; every header comes only from addHeader.
 */
package app.bos.loader;

import com.baidu.hi.file.bos.BOSNullPointerException;
import com.baidu.hi.file.bos.loader.BosMethodType;

import app.bos.http.HttpHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BosUploadLoader extends BosBaseLoader {
    public static final String LOG_TAG = "BOSUploadLoader";
    // 需要上传的本地磁盘文件地址
    public final File mFile;

    public BosUploadLoader(UploadBuilder builder) {
        this.mFile = builder.file;
        setBaseUrl(builder.baseUrl);
        // setMethod, setBaseUrl and setContentType2 accept any value, so null or empty values are
        // rejected only here, when build runs.
        setMethodType(builder.method);
        setContentType(builder.contentType);

        HttpHeader[] headers = new HttpHeader[builder.headers.size()];
        builder.headers.toArray(headers);
        setHeaders(headers);
        // A builder without setFile throws NullPointerException at mFile.getAbsolutePath().
        // Without setFileLength the length stays 0, which setInputStream rejects.
        setInputStream(mFile.getAbsolutePath(), 0, builder.fileLength);
    }

    public static class UploadBuilder {
        public File file;
        public long fileLength;
        public String baseUrl;
        public final List<HttpHeader> headers = new ArrayList<>();
        public String contentType;
        public BosMethodType method;

        public UploadBuilder setFile(File mFile) {
            if (mFile == null || !mFile.exists()) {
                throw new BOSNullPointerException(LOG_TAG + " Construtor: file is null.");
            }
            this.file = mFile;
            return this;
        }

        public UploadBuilder setFileLength(long mFileLength) {
            // Only zero is rejected here; a negative length passes and fails later in
            // setInputStream.
            if (mFileLength == 0) {
                throw new BOSNullPointerException(LOG_TAG + " Construtor: fileLength is zero.");
            }
            this.fileLength = mFileLength;
            return this;
        }

        public UploadBuilder setMethod(BosMethodType method) {
            this.method = method;
            return this;
        }

        public UploadBuilder setBaseUrl(String _baseUrl) {
            this.baseUrl = _baseUrl;
            return this;
        }

        public BosUploadLoader build() {
            return new BosUploadLoader(this);
        }

        public UploadBuilder setContentType2(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Headers keep their call order, and repeated keys are all kept.
         */
        public UploadBuilder addHeader(String key, String header) {
            headers.add(new HttpHeader(key, header));
            return this;
        }
    }


    @Override
    public String getTag() {
        return LOG_TAG;
    }

    @Override
    public String toString() {
        return "BOSUploadLoader{"
                + "file=" + mFile + "} " + super.toString();
    }
}
