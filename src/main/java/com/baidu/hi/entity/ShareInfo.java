/*
 * Converts a share message to and from two XML forms: a short "namecard" form, built by toXmlNew
 * and read by getInstanceFromXmlNew, and a fuller "shareinfo" form, built by toXml and read by
 * getShareInfoInstanceFromXml. Both parsers walk pull-parser events and fill fields from the
 * attributes of the tags they recognise, passing most values through CommonUtil.decodeText. Each
 * parser returns as soon as its closing root tag is read, and returns null if any exception is
 * thrown. The param field also serves as the pubid through the overridden accessors, and it is
 * read as a numeric contact id for the card's name lookup. The remaining methods classify
 * contentType into card kinds and build display text.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Most fields used here, such as title, digest, contentType and contentMd5, are inherited from
 * ShareMessage; this class adds param, showName and the XML mapping.
 */
public class ShareInfo extends ShareMessage implements Serializable{
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	//协议字段
	public String param;
	/** The name the card shows for its contact (set by the screen that shares it). */
	public String showName;
	
	/**
	 * Log tag shared by both parsers.
	 */
	private static final String VCARD_TAG = "VCardShare";
	
	/**
	 * 新版名片协议
	 */
	public static ShareInfo getInstanceFromXmlNew(final String xml) {
        // There is no empty check here, so a null xml throws NullPointerException at getBytes
        // inside the try, and the generic catch turns that into a null return.
        ShareInfo result = new ShareInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            //是否到xml的结束
            boolean isEnd = false;
            // The loop stops at the first </namecard>, so anything after it is never read. If that
            // tag never appears, the loop runs to END_DOCUMENT and the partly filled result is
            // returned at the end.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Lowercase "cardtype" wins over "cardType". If neither is non-blank,
                        // contentType keeps the value it had when the object was constructed.
                        if ("namecard".equals(parser.getName())) {
                            // 存在cardtype的情况下，要以cardtype为主
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "cardtype"))) {
                                result.contentType = ContentType.valueFromXml(parser.getAttributeValue(null, "cardtype"));
                            } else if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "cardType"))) {
                                result.contentType = ContentType.valueFromXml(parser.getAttributeValue(null, "cardType"));
                            }
                            result.param = parser.getAttributeValue(null, "id");
                            // A missing attribute is passed to decodeText as an empty string
                            // instead of null. The same pattern repeats for every decoded
                            // attribute below.
                            result.param = CommonUtil.decodeText(result.param == null ? "" : result.param);
                        }
                        if ("title".equals(parser.getName())) {
                            result.title = parser.getAttributeValue(null, "c");
                            result.title = CommonUtil.decodeText(result.title == null ? "" : result.title);
                        }
                        if ("digest".equals(parser.getName())) {
                            result.digest = parser.getAttributeValue(null, "c");
                            result.digest = CommonUtil.decodeText(result.digest == null ? "" : result.digest);
                        }
                        if ("head".equals(parser.getName())) {
                            result.contentMd5 = parser.getAttributeValue(null, "md5");
                            result.contentMd5 = CommonUtil.decodeText(result.contentMd5 == null ? "" : result.contentMd5);
                            // This runs only after contentMd5 holds its decoded head value, and
                            // before thumbUrl and thumbData are read.
                            result.splitMD5AndWH();
                            result.contentFileType = parser.getAttributeValue(null, "t");
                            result.contentFileType = CommonUtil.decodeText(result.contentFileType == null ? "" : result.contentFileType);
                            result.thumbUrl = parser.getAttributeValue(null, "url");
                            result.thumbUrl = CommonUtil.decodeText(result.thumbUrl == null ? "" : result.thumbUrl);
                            result.thumbData = parser.getAttributeValue(null, "thumbdata");
                            result.thumbData = CommonUtil.decodeText(result.thumbData == null ? "" : result.thumbData);
                        }
                        if ("img".equals(parser.getName())) { // 图片的话图片宽高
                            String width = parser.getAttributeValue(null, "w");
                            String height = parser.getAttributeValue(null, "h");
                            // A blank or absent w or h gives 0. Non-numeric text such as w="abc"
                            // makes parseInt throw NumberFormatException, which the generic catch
                            // turns into a null result for the whole parse.
                            result.contentWidth = StringCheckUtils.isNullOrBlankText(width) ? 0 : Integer
                                    .parseInt(width);
                            result.contentHeight = StringCheckUtils.isNullOrBlankText(height) ? 0 : Integer
                                    .parseInt(height);
                        }
                        break;
                    // Only the namecard end tag matters here; every other end tag is ignored.
                    case XmlPullParser.END_TAG:
                        if ("namecard".equals(parser.getName())) {
                            isEnd = true;
                        }
                        break;
                }
              //读取完成后返回
                if (isEnd) {
                    return result;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtil.i(VCARD_TAG, "getInstanceFromXmlNew::名片协议xml解析失败 XmlPullParserException", e);
            return null;
        } catch (IOException e) {
        	LogUtil.i(VCARD_TAG, "getInstanceFromXmlNew::名片协议xml解析失败 IOException", e);
            return null;
        } catch (Exception e) {
            LogUtil.i(VCARD_TAG, "getInstanceFromXmlNew::名片协议xml解析失败 Exception", e);
            return null;
        }
        return result;
    }
	
	/**
	 * 兼容旧版本的分享协议解析
	 */
	public static ShareInfo getShareInfoInstanceFromXml(final String xml) {
		// A null or empty input returns null before any parser is created.
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		ShareInfo result = new ShareInfo();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			// 是否到xml的结束
			boolean isEnd = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Namecard, head, title and digest are handled as in the newer parser. Here,
					// though, only </shareinfo> ends the loop early.
					if ("namecard".equals(parser.getName())) {
						// 存在cardtype的情况下，要以cardtype为主
						if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "cardtype"))) {
							result.contentType = ContentType.valueFromXml(parser.getAttributeValue(null, "cardtype"));
						} else if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "cardType"))) {
							result.contentType = ContentType.valueFromXml(parser.getAttributeValue(null, "cardType"));
						}
						result.param = parser.getAttributeValue(null, "id");
						result.param = CommonUtil.decodeText(result.param == null ? "" : result.param);
					}
					if ("head".equals(parser.getName())) {
						result.contentMd5 = parser.getAttributeValue(null, "md5");
						result.contentMd5 = CommonUtil.decodeText(result.contentMd5 == null ? "" : result.contentMd5);
						result.splitMD5AndWH();
						result.contentFileType = parser.getAttributeValue(null, "t");
						result.contentFileType = CommonUtil
								.decodeText(result.contentFileType == null ? "" : result.contentFileType);
						result.thumbUrl = parser.getAttributeValue(null, "url");
						result.thumbUrl = CommonUtil.decodeText(result.thumbUrl == null ? "" : result.thumbUrl);
						result.thumbData = parser.getAttributeValue(null, "thumbdata");
						result.thumbData = CommonUtil.decodeText(result.thumbData == null ? "" : result.thumbData);
					}
					// Reads the origin fields that toXml writes as attributes of the root element.
					if ("shareinfo".equals(parser.getName())) {
						result.src = parser.getAttributeValue(null, "src");
						result.src = CommonUtil.decodeText((result.src == null) ? "" : result.src);
						result.srcInfo = parser.getAttributeValue(null, "srcinfo");
						result.srcInfo = CommonUtil.decodeText((result.srcInfo == null) ? "" : result.srcInfo);
						result.appKey = parser.getAttributeValue(null, "appkey");
						result.appKey = CommonUtil.decodeText((result.appKey == null) ? "" : result.appKey);
					}
					if ("title".equals(parser.getName())) {
						result.title = parser.getAttributeValue(null, "c");
						result.title = CommonUtil.decodeText(result.title == null ? "" : result.title);
					}
					if ("digest".equals(parser.getName())) {
						result.digest = parser.getAttributeValue(null, "c");
						result.digest = CommonUtil.decodeText(result.digest == null ? "" : result.digest);
					}
					// Thumb values overwrite any thumbUrl and thumbData set by a head tag;
					// whichever tag comes later wins. The data attribute here is called "data",
					// not "thumbdata".
					if ("thumb".equals(parser.getName())) {
						result.thumbUrl = parser.getAttributeValue(null, "url");
						result.thumbUrl = CommonUtil.decodeText((result.thumbUrl == null) ? "" : result.thumbUrl);
						result.thumbData = parser.getAttributeValue(null, "data");
						result.thumbData = CommonUtil.decodeText((result.thumbData == null) ? "" : result.thumbData);
					}
					if ("content".equals(parser.getName())) {
						// This overwrites any contentType taken from a namecard cardtype, using
						// valueFromString on ctype instead of valueFromXml. A literal "null"
						// attribute is treated like a missing one and becomes "" before decoding.
						result.contentType = ContentType.valueFromString(parser.getAttributeValue(null, "ctype"));
						result.contentUrl = parser.getAttributeValue(null, "url");
						result.contentUrl = CommonUtil.decodeText((result.contentUrl == null || result.contentUrl.equals("null")) ? "" : result.contentUrl);
						result.contentMd5 = parser.getAttributeValue(null, "md5");
						result.contentMd5 = CommonUtil.decodeText((result.contentMd5 == null || result.contentMd5.equals("null")) ? "" : result.contentMd5);
						result.splitMD5AndWH();
						result.contentFileType = parser.getAttributeValue(null, "t");
						result.contentFileType = CommonUtil
								.decodeText((result.contentFileType == null || result.contentFileType.equals("null")) ? "" : result.contentFileType);
						result.pubid = parser.getAttributeValue(null, "pubid");
						result.pubid = CommonUtil.decodeText((result.pubid == null || result.pubid.equals("null")) ? "" : result.pubid);
						// The param attribute replaces any id read earlier from a namecard tag.
						result.param = parser.getAttributeValue(null, "param");
						result.param = CommonUtil.decodeText((result.param == null || result.param.equals("null")) ? "" : result.param);
					}
					if ("app_info".equals(parser.getName())) { // appId and appName
						// Unlike the other attributes, these are stored raw, with no decodeText
						// call. toXml also writes them without encoding.
						result.appId = parser.getAttributeValue(null, "app_id");
						result.appName = parser.getAttributeValue(null, "app_name");
					}
					if ("img".equals(parser.getName())) { // 图片的话图片宽高
						String width = parser.getAttributeValue(null, "w");
						String height = parser.getAttributeValue(null, "h");
						result.contentWidth = StringCheckUtils.isNullOrBlankText(width) ? 0 : Integer
								.parseInt(width);
						result.contentHeight = StringCheckUtils.isNullOrBlankText(height) ? 0 : Integer
								.parseInt(height);
					}
					break;
				case XmlPullParser.END_TAG:
					// A document with only a namecard root never reaches this test. It is read to
					// END_DOCUMENT and the result is returned at the end.
					if ("shareinfo".equals(parser.getName())) {
						isEnd = true;
					}
					break;
				}
				// 读取完shareinfo后，返回
				if (isEnd) {
					return result;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtil.e(VCARD_TAG, "getInstanceFromXmlNew::名片协议xml解析失败 XmlPullParserException", e);
			return null;
		} catch (IOException e) {
			LogUtil.e(VCARD_TAG, "getInstanceFromXmlNew::名片协议xml解析失败 IOException", e);
			return null;
		} catch (Exception e) {
			LogUtil.e(VCARD_TAG, "getInstanceFromXmlNew::名片协议xml解析失败 Exception", e);
			return null;
		}
		return result;
	}

	/**
	 * The parsers use this constructor; every field starts at its default.
	 */
	public ShareInfo() {
		
	}
	
	/**
	 * Sets fields directly instead of calling the superclass constructor; srcInfo, contentMd5 and
	 * contentFileType stay unset. Thumb bytes are kept raw, and only a non-empty array is also
	 * Base64-encoded into thumbData with DEFAULT flags, which wrap lines every 76 characters. A
	 * null or empty array leaves thumbData unset.
	 */
	public ShareInfo(String src, String appKey, String intentPkg,
			String title, String digest, byte[] thumbData, String thumbUrl,
			ContentType contentType, String contentUrl, String param) {
		this.src = src;
		this.appKey = appKey;
		this.title = title;
		this.digest = digest;
		this.thumbDataByte = thumbData;
        if (thumbData != null && thumbData.length > 0) {
            this.thumbData = Base64.encodeToString(thumbData, Base64.DEFAULT);
        }
		this.thumbUrl = thumbUrl;
		this.contentType = contentType;
		this.contentUrl = contentUrl;
		this.intentPackage = intentPkg;
		this.param = param;
	}
	
	/**
	 * Everything is delegated to the ShareMessage constructor, so param stays null.
	 */
	public ShareInfo(String src, String appKey, String intentPkg,
			String title, String digest, byte[] thumbData, String thumbUrl,
			ContentType contentType, String contentUrl, byte[] contentData) {
		super(src, appKey, intentPkg, title, digest, thumbData, thumbUrl, contentType, contentUrl, contentData);
	}
	
	/**
	 * 新版名片协议(新版名片去除了一些多余信息)
	 */
	public String toXmlNew() {
		// Only title and digest go through encodeText. The id is appended as it is, so a null
		// param writes the text "null", and getInstanceFromXmlNew reads that back as "null" rather
		// than as empty.
		StringBuilder sbXml = new StringBuilder();
		sbXml.append("<namecard");
		sbXml.append(" cardtype").append("=\"").append(ContentType.valueToXml(this.contentType)).append("\"");
		sbXml.append(" id").append("=\"").append(param).append("\" ");
		sbXml.append(">");

		// The head values are written through getValue without encodeText, although the parser
		// runs decodeText on every one of them.
		sbXml.append("<title").append(" c").append("=\"").append(CommonUtil.encodeText(getValue(title))).append("\" />");
		sbXml.append("<digest").append(" c").append("=\"").append(CommonUtil.encodeText(getValue(digest))).append("\" />");
		sbXml.append("<head");
		sbXml.append(" md5").append("=\"").append(getValue(contentMd5)).append("\"");
		sbXml.append(" t").append("=\"").append(getValue(contentFileType)).append("\"");
		sbXml.append(" url").append("=\"").append(getValue(thumbUrl)).append("\"");
		sbXml.append(" thumbdata").append("=\"").append(getValue(thumbData)).append("\"");
		sbXml.append(" />");
		sbXml.append("</namecard>");
		return sbXml.toString();
	}
	
	@Override
	public String toXml() {
		// contentType.getStringValue() is called without a null check, so a ShareInfo with no
		// contentType throws NullPointerException here.
		StringBuilder sbXml = new StringBuilder();
		sbXml.append("<shareinfo");
		sbXml.append(" src").append("=\"").append(getValue(src)).append("\"");
		sbXml.append(" srcinfo").append("=\"").append(getValue(srcInfo)).append("\"");
		sbXml.append(" appkey").append("=\"").append(getValue(appKey)).append("\"");
		sbXml.append(" >");

		sbXml.append("<title").append(" c").append("=\"").append(CommonUtil.encodeText(getValue(title))).append("\" />");
		sbXml.append("<digest").append(" c").append("=\"").append(CommonUtil.encodeText(getValue(digest))).append("\" />");
		sbXml.append("<thumb");
		// Thumb data and both URLs are encoded, but md5, t and param are written only through
		// getValue.
		sbXml.append(" data").append("=\"").append(CommonUtil.encodeText(getValue(thumbData))).append("\"");
		sbXml.append(" url").append("=\"").append(CommonUtil.encodeText(getValue(thumbUrl))).append("\"");
		sbXml.append(" />");
		sbXml.append("<content");
		sbXml.append(" ctype").append("=\"").append(getValue(contentType.getStringValue())).append("\"");
		sbXml.append(" md5").append("=\"").append(getValue(contentMd5)).append("\"");
		sbXml.append(" t").append("=\"").append(getValue(contentFileType)).append("\"");
		sbXml.append(" url").append("=\"").append(CommonUtil.encodeText(getValue(contentUrl))).append("\"");
		// Param goes into the content tag, which is where getShareInfoInstanceFromXml reads it
		// back.
		sbXml.append(" param").append("=\"").append(getValue(param)).append("\"");
		sbXml.append(" />");
		sbXml.append("<app_info");
		sbXml.append(" app_id").append("=\"").append(getValue(appId)).append("\"");
		sbXml.append(" app_name").append("=\"").append(getValue(appName)).append("\"");
		sbXml.append(" />");
		sbXml.append("</shareinfo>");
		return sbXml.toString();
	}

	@Override
	public String toString() {
		// The byte arrays are printed element by element with Arrays.toString, so a large
		// thumbnail makes this string very long.
		return "ShareInfo [param=" + param + ", logFrom=" + logFrom + ", src=" + src + ", srcInfo=" + srcInfo
				+ ", appKey=" + appKey + ", appName=" + appName + ", appIcon=" + appIcon + ", title=" + title
				+ ", digest=" + digest + ", thumbData=" + thumbData + ", thumbDataByte="
				+ Arrays.toString(thumbDataByte) + ", thumbUrl=" + thumbUrl + ", contentType=" + contentType
				+ ", contentUrl=" + contentUrl + ", contentMd5=" + contentMd5 + ", contentFileType=" + contentFileType
				+ ", intentPackage=" + intentPackage + ", pubid=" + pubid + ", contentData="
				+ Arrays.toString(contentData) + ", downloadStatus=" + downloadStatus + ", additionalText="
				+ additionalText + ", textDelay=" + textDelay + ", photoNames=" + photoNames + ", imageUris="
				+ imageUris + ", fileUris=" + fileUris + ", filePaths=" + filePaths + "]";
	}

	@Override
	public String getPubid() {
		// This returns param, not the inherited pubid field that the old parser fills from
		// content/@pubid.
		return param;
	}

	@Override
	public void setPubid(String pubid) {
		// Writing a pubid replaces the card id as well, since both share the one field.
		this.param = pubid;
	}

    public boolean isShareInfoVCard() {
        // Counts NAMECARDERROR as a card kind, while isShareInfoComplete leaves it out.
        return contentType == ContentType.VCARDFRIEND
                || contentType == ContentType.VCARDGROUP
                || contentType == ContentType.VCARDTOPIC
                || contentType == ContentType.VCARDPUBLIC
                || contentType == ContentType.NAMECARDERROR
                || contentType == ContentType.PHONE_CONTACT
                || contentType == ContentType.VCARDROBOT;
    }

	@Override
	public String getDisplayMessage() {
		// Only public, friend, group and phone-contact cards get the prefixed title; topic and
		// robot cards fall through to "". String concatenation turns a null title into the text
		// "null".
		String display = "";
		if (contentType == ContentType.VCARDPUBLIC || contentType == ContentType.VCARDFRIEND
				|| contentType == ContentType.VCARDGROUP || contentType == ContentType.PHONE_CONTACT) {
			display = HiApplication.context.getResources().getString(R.string.share_display) + title;
		} else if (contentType == ContentType.IMAGE) {
			display = HiApplication.context.getResources().getString(R.string.share_image_display);
		}
		return display;
	}
	
	//返回pubid的long类型值
	@Override
	public long getPubidLong() {
		// Returns -1 when param is null or empty. Otherwise it parses the number: "123" gives 123,
		// while "abc" or an overflowing "99999999999999999999" is swallowed and gives -1. A stored
		// "-1" cannot be told apart from these failures.
		if (param == null || param.length() == 0) {
			return -1;
		} else {
			long actualPubId = -1;
			try {
				actualPubId = Long.parseLong(param);
			} catch (Exception e) {
			}
			return actualPubId;
		}
	}

    public String getReplyShowNameForVcard(final boolean isNameShowFlag) {
        // An empty title falls back to the digest.
        String name = TextUtils.isEmpty(getTitle()) ? getDigest() : getTitle();
        // The digits-only check rules out signs and letters before parseLong. A digit string
        // longer than the long range still throws NumberFormatException, which this method does
        // not catch.
        if (isNameShowFlag && !TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {

            // The contact's name replaces the title or digest only when a contact is found and its
            // name is non-empty; otherwise the fallback name is kept.
            Friend friend = ContactResolver.getUser(Long.parseLong(param));
            if (null != friend) {
                String showName = friend.getNameAlt3();
                if (!TextUtils.isEmpty(showName)) {
                    name = showName;
                }
            }
        }
        return name;
    }

    public boolean isShareInfoComplete() {
        // A share counts as complete only when it is one of six card kinds (NAMECARDERROR
        // excluded) and param is non-empty. For example, VCARDFRIEND with param "" gives false.
        boolean isComplte = false;
        if (contentType == ContentType.VCARDFRIEND
                || contentType == ContentType.VCARDGROUP
                || contentType == ContentType.VCARDTOPIC
                || contentType == ContentType.VCARDPUBLIC
                || contentType == ContentType.PHONE_CONTACT
                || contentType == ContentType.VCARDROBOT) {
            if (!TextUtils.isEmpty(param)) {
                isComplte = true;
            }
        }
        return isComplte;
    }
}
