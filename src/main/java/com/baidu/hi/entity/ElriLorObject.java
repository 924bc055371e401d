/*
 * Parses the reply part of a chat message from an XML pull stream into a serializable holder. The
 * reply element's attributes fill the reference fields. Each reply_img, reply_cface or reply_face
 * child becomes an image entry. An entry is built on its start tag and appended only when its
 * matching end tag arrives, so one local variable carries it between the two events. The entry
 * list is created on first append and can be read whole or filtered by display type.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;

import app.response.BaseResponse2;
import app.store.EmotionTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

public class ElriLorObject implements Serializable {
	private static final String TAG = "ElriLorObject";
	public String frontMsg;
	public String msgBody;
	public String replyTarget; // 回复对象
	public long replyImid; // 回复对象的imid
	public long sBasementId;
	public long sMsgId2;
	public int chatType; //会话类型
	public long chatId; //会话id
	public int type;
	/**
	 * Stays null until the first entry is appended, so callers of the getters must expect null.
	 */
	private ArrayList<CIImgInfo> imgInfoList;

	/**
	 * Walks events from the parser's current position until the reply end tag, which returns at
	 * once, or the end of the document. Any exception is logged and turns the result into null, so
	 * a caller gets either a filled object or nothing.
	 */
	public static ElriLorObject parseXmlToElriLor(XmlPullParser parser) {
		ElriLorObject elriLorObject = new ElriLorObject();
		try {
			int event = parser.getEventType();
			CIImgInfo imgInfo = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("reply".equals(parser.getName())) {
						int type = BaseResponse2.getIntAttribute(parser, "t");
						elriLorObject.type = type;
						elriLorObject.frontMsg = parser.getAttributeValue(null, "c");
						elriLorObject.sBasementId = BaseResponse2.getLongAttribute(parser, "s_basemsgid");
						elriLorObject.sMsgId2 = BaseResponse2.getLongAttribute(parser, "s_msgid2");

						// Only type 1 carries the target's name and imid; for other types these
						// stay null and 0.
						if (type == 1) {
							elriLorObject.replyTarget = parser.getAttributeValue(null, "n");
							elriLorObject.replyImid = BaseResponse2.getLongAttribute(parser, "imid");
						}
					} else if ("reply_img".equals(parser.getName())) {
						imgInfo = new CIImgInfo();
						String md5 = parser.getAttributeValue(null, "md5");
						String imgType = parser.getAttributeValue(null, "t");
						String imgWidth = parser.getAttributeValue(null, "w");
						String imgHeight = parser.getAttributeValue(null, "h");
						// A missing or empty t falls back to jpg: md5 "abc" with no t gives
						// thumbnail "abc.jpg".
						String imgExt = (imgType == null || imgType.length() == 0) ? "jpg" : imgType;
						String imgName = md5 + "." + imgExt;
						String orgImgMd5 = parser.getAttributeValue(null,"o_md5");

						imgInfo.setDisplayName(MessagePatterns.appendZeroWidthSpace(HiApplication.context.getString(R.string.picture_label)));
						imgInfo.setDisplayImgType(2);

						imgInfo.setThumbnailUrl(imgName);
						// A missing or non-numeric w or h is logged and leaves the size unset; if
						// w parses but h fails, only the width is kept.
						try {
							imgInfo.setImageWidth(Integer.parseInt(imgWidth));
							imgInfo.setImageHeight(Integer.parseInt(imgHeight));
						} catch (NumberFormatException e) {
							LogUtil.e(TAG, "", e);
						}
						// The original-image name is set only when o_md5 is present; without o_t
						// it reuses the thumbnail extension, so o_md5 "def" with an empty t gives
						// "def.jpg".
						if (orgImgMd5 != null && orgImgMd5.length() > 0) {
							String orgImgType = parser.getAttributeValue(null, "o_t");
							if (orgImgType != null && orgImgType.length() > 0) {
								imgInfo.setXlargeUrl(orgImgMd5 + '.' + orgImgType);
							} else {
								imgInfo.setXlargeUrl(orgImgMd5 + '.' + imgExt);
							}
							String orgImgSize = parser.getAttributeValue(null,"o_size");
							if (orgImgSize != null && orgImgSize.length() > 0) {
								try {
									imgInfo.setXlargeSize(Long.parseLong(orgImgSize));
								} catch (NumberFormatException e) {
									LogUtil.e(TAG, "", e);
								}
							}
						}
					} else if ("reply_cface".equals(parser.getName())) {
						imgInfo = new CIImgInfo();
						String md5 = parser.getAttributeValue(null, "md5");
						String imgType = parser.getAttributeValue(null, "t");
						parser.getAttributeValue(null, "n");
						String orginal = parser.getAttributeValue(null, "o");

						// With no md5 the entry gets no thumbnail, but it is still appended with
						// the face label.
						if (md5 != null && md5.length() > 0){
							String imgExt = (imgType == null || imgType.length() == 0)? "jpg" : imgType;
							imgInfo.setThumbnailUrl(md5 + '.' + imgExt);
							// An o value of "1" gives display type 6; anything else, including an
							// absent o, gives type 9.
							if ("1".equals(orginal)) {
								imgInfo.setDisplayImgType(6);
							} else {
								imgInfo.setDisplayImgType(9);
							}
						  String imgWidth = parser.getAttributeValue(null, "w");
							String imgHeight = parser.getAttributeValue(null, "h");
							if (!TextUtils.isEmpty(imgWidth) && !TextUtils.isEmpty(imgHeight)) {
								try {
									imgInfo.setImageWidth(Integer.parseInt(imgWidth));
									imgInfo.setImageHeight(Integer.parseInt(imgHeight));
								} catch (NumberFormatException e) {
									LogUtil.e(TAG, "", e);
								}
							}
						}
						imgInfo.setDisplayName(MessagePatterns.appendZeroWidthSpace(HiApplication.context.getString(R.string.face_label)));
					} else if ("reply_face".equals(parser.getName())) {
						String faceId = parser.getAttributeValue(null, "id");
						if (faceId != null && (faceId.startsWith("b") || faceId.startsWith("o"))) {
							int index = EmotionTable.OFFICE.ids.indexOf(faceId);
							if (index != -1 && EmotionTable.OFFICE.files.size() > index) {
								imgInfo = new CIImgInfo();
								imgInfo.setDisplayName(MessagePatterns.appendZeroWidthSpace(EmotionTable.OFFICE.tags.get(index)));
								imgInfo.setDisplayImgType(12);
								imgInfo.setThumbnailUrl("bemoji/" + EmotionTable.OFFICE.files.get(index));
							} else {
								imgInfo = null;
							}
							// The bubble table is checked after the office table, so an id found
							// in both ends up with the bubble entry. An id found only in the
							// office table keeps the office entry.
							index = EmotionTable.BUBBLE.ids.indexOf(faceId);
							if (index != -1 && EmotionTable.BUBBLE.files.size() > index) {
								imgInfo = new CIImgInfo();
								imgInfo.setDisplayName(MessagePatterns.appendZeroWidthSpace(EmotionTable.BUBBLE.tags.get(index)));
								imgInfo.setDisplayImgType(12);
								imgInfo.setThumbnailUrl("bemoji/" + EmotionTable.BUBBLE.files.get(index));
							}
						} else {
							imgInfo = null;
						}
					} else {
						// Any other start tag clears the pending entry, so an image is appended
						// only when no other element opened between its start and end tags.
						imgInfo = null;
					}
					break;
				case XmlPullParser.END_TAG:
					if ("reply".equals(parser.getName())) {
						return elriLorObject;
					} else {
						if (imgInfo != null) {
							if ("reply_img".equals(parser.getName())) {
								elriLorObject.addCIImgInfo(imgInfo);
							} else if ("reply_cface".equals(parser.getName())) {
								elriLorObject.addCIImgInfo(imgInfo);
							} else if ("reply_face".equals(parser.getName())) {
								elriLorObject.addCIImgInfo(imgInfo);
							}
						}
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseXml error",e);
			elriLorObject = null;
		}
		return elriLorObject;
	}

	public void addCIImgInfo(CIImgInfo info){
		if(imgInfoList==null){
			imgInfoList = new ArrayList<CIImgInfo>();
		}
		imgInfoList.add(info);
	}

	public ArrayList<CIImgInfo> getImgInfoList(){
		return imgInfoList;
	}

	/**
	 * Returns null when nothing was ever added. When entries exist, it returns a new list, which
	 * is empty if none match the type.
	 */
	public ArrayList<CIImgInfo> getImgInfoList(int displayImgType){
		if(imgInfoList == null || imgInfoList.isEmpty()){
			return null;
		}
		ArrayList<CIImgInfo> infos = new ArrayList<CIImgInfo>();
		Iterator<CIImgInfo> it = imgInfoList.iterator();
		while (it.hasNext()){
			CIImgInfo info = it.next();
			if(displayImgType == info.getDisplayImgType()){
				infos.add(info);
			}
		}
		return infos;
	}


	public void setImgInfoList(ArrayList<CIImgInfo> imgInfoList) {
		this.imgInfoList = imgInfoList;
	}

	/**
	 * Leaves out the image list, chatType and chatId.
	 */
	@Override
	public String toString() {
		return "ElriLorObject{" +
				"frontMsg='" + frontMsg + '\'' +
				", msgBody='" + msgBody + '\'' +
				", replyTarget='" + replyTarget + '\'' +
				", replyImid=" + replyImid +
				", sBasementId=" + sBasementId +
				", sMsgId2=" + sMsgId2 +
				", type=" + type +
				'}';
	}
}
