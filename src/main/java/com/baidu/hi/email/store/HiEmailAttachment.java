/*
 * Email or calendar attachment record that carries its table row fields, travels between
 * components as a Parcelable and works out where its file is stored on disk. storageMode chooses
 * the base directory: 0 (cached) the mail directory, any other value the calendar directory, and
 * the file goes under a subdirectory named by serverId. The parcel form begins with the code
 * inherited from TaskResult before the attachment's own fields.
 */
package com.baidu.hi.email.store;

import android.os.Parcel;
import android.os.Parcelable;

import app.email.task.TaskResult;

import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class HiEmailAttachment extends TaskResult implements Parcelable {
	public static final String TABLE_NAME = "Attachment";
	public static final String CALENDAR_TABLE_NAME = "CalendarAttachment";

	public String fileName;
	public String mimeType;
	public int size;
	public String contentId;
	public String contentUri;
	public int messageKey;
	public String serverId;
	public String location;
	public String encoding;
	public int uiDestination;
	public int uiDownloadedSize;
	public int uiState;
	public String content;
	public boolean inline;
	/**
	 * 0 when cached and 1 otherwise, as set by setCached; isCached treats any non-zero value as
	 * not cached.
	 */
	public int storageMode;
	public String cachedFile;
	/**
	 * 本地库_id.
	 */
	public int id;


	public interface AttachmentColumns {
		public static final String ID = "_id";
		public static final String FILENAME = "fileName";
		public static final String MIME_TYPE = "mimeType";
		public static final String SIZE = "size";
		public static final String CONTENT_ID = "contentId";
		public static final String CONTENT_URI = "contentUri";
		public static final String CACHED_FILE = "cachedFile";
		public static final String MESSAGE_KEY = "messageKey";
		public static final String LOCATION = "location";
		public static final String ENCODING = "encoding";
		public static final String CONTENT = "content";
		public static final String FLAGS = "flags";
		public static final String CONTENT_BYTES = "content_bytes";
		public static final String ACCOUNT_KEY = "accountKey";
		public static final String UI_STATE = "uiState";
		public static final String UI_DESTINATION = "uiDestination";
		public static final String UI_DOWNLOADED_SIZE = "uiDownloadedSize";
		public static final String ATTACHMENT_SERVER_ID = "attachmentServerId";
		public static final String INLINE = "inline";
	}

	public HiEmailAttachment() {
		super();
		uiState = 0;
	}

	public String getStoragePath() {
		// Cached attachments go under the mail directory and others under the calendar directory;
		// String.valueOf turns a null directory into the text "null".
		String baseDir = String.valueOf(isCached() ? StoreManager.getInstance().getMailDir() : StoreManager.getInstance().getCalendarDir());
		String dirPath = baseDir + '/' + getServerId();
		String path = dirPath + '/' + getFileName();
		// When serverId or fileName would resolve outside baseDir, for example serverId
		// "a/../../x", each is cut to its last name part, here "x", and both paths are rebuilt.
		if (!isWithin(baseDir, path)) {
			dirPath = baseDir + '/' + pathComponent(getServerId());
			path = dirPath + '/' + pathComponent(getFileName());
		}
		// Creates the serverId directory and any missing parents; an existing directory is left as
		// is.
		new File(dirPath).mkdirs();
		return path;
	}

	private static String pathComponent(String name) {
		// Keeps only the last name after the final separator; a null name becomes "null", and an
		// empty result, "." or ".." becomes "_", so the part always names one entry inside its
		// parent.
		String n = new File(String.valueOf(name)).getName();
		return (n.length() == 0 || ".".equals(n) || "..".equals(n)) ? "_" : n;
	}

	private static boolean isWithin(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A separator is appended before the prefix test so a sibling such as /data/mail2 does
			// not count as inside /data/mail; the base itself does not count either.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// If canonical paths can't be resolved the path counts as outside, and the reduced
			// form is used.
			return false;
		}
	}

	public void setUiState(int uiState) {
		LogUtil.e("Attachment:", String.valueOf(uiState));
		this.uiState = uiState;
	}

	/**
	 * Write order is the inherited code, then the fields in declaration order with inline as 1 or
	 * 0, then cachedFile and storageMode; the Parcel constructor reads in the same order. id is
	 * not written, so a rebuilt copy has id 0.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// parent support
		parcel.writeInt(getCode());

		// member
		parcel.writeString(fileName);
		parcel.writeString(mimeType);
		parcel.writeInt(size);
		parcel.writeString(contentId);
		parcel.writeString(contentUri);
		parcel.writeInt(messageKey);
		parcel.writeString(serverId);
		parcel.writeString(location);
		parcel.writeString(encoding);
		parcel.writeInt(uiDestination);
		parcel.writeInt(uiDownloadedSize);
		parcel.writeInt(uiState);
		parcel.writeString(content);
		int tmpInline = 1;
		if (!inline) {
			tmpInline = 0;
		}
		parcel.writeInt(tmpInline);
		parcel.writeString(cachedFile);
		parcel.writeInt(storageMode);
	}

	public static final Parcelable.Creator<HiEmailAttachment> CREATOR = new Parcelable.Creator<HiEmailAttachment>() {

		@Override
		public HiEmailAttachment createFromParcel(Parcel source) {
			return new HiEmailAttachment(source);
		}

		@Override
		public HiEmailAttachment[] newArray(int size) {
			return new HiEmailAttachment[size];
		}
	};

	public HiEmailAttachment(Parcel parcel) {
		// parent support
		setCode(parcel.readInt());

		// member
		fileName = parcel.readString();
		mimeType = parcel.readString();
		size = parcel.readInt();
		contentId = parcel.readString();
		contentUri = parcel.readString();
		messageKey = parcel.readInt();
		serverId = parcel.readString();
		location = parcel.readString();
		encoding = parcel.readString();
		uiDestination = parcel.readInt();
		uiDownloadedSize = parcel.readInt();
		uiState = parcel.readInt();
		content = parcel.readString();
		boolean tmpInline = true;
		// Only 1 reads back as inline; any other value gives false.
		if (1 != parcel.readInt()) {
			tmpInline = false;
		}
		inline = tmpInline;
		cachedFile = parcel.readString();
		storageMode = parcel.readInt();
	}

	/**
	 * @return the uiDownloadedSize
	 */
	public int getUiDownloadedSize() {
		return uiDownloadedSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public String getContentId() {
		return contentId;
	}


	public int getUiState() {
		return uiState;
	}


	public String getFileName() {
		return fileName;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getServerId() {
		return serverId;
	}


	public int getMessageKey() {
		return messageKey;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getCachedFile() {
		return cachedFile;
	}

	public int getSize() {
		return size;
	}

	public final boolean isCached() {
		return storageMode == 0;
	}


	/**
	 * @return the inline
	 */
	public boolean isInline() {
		return inline;
	}


	public void setUiDownloadedSize(int uiDownloadedSize) {
		this.uiDownloadedSize = uiDownloadedSize;
	}


	public void setContentId(String contentId) {
		this.contentId = contentId;
	}


	public void setMessageKey(int messageKey) {
		this.messageKey = messageKey;
	}

	public void setCached(boolean isCached) {
		storageMode = isCached ? 0 : 1;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setCachedFile(String cachedFile) {
		this.cachedFile = cachedFile;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setInline(boolean inline) {
		this.inline = inline;
	}
}
