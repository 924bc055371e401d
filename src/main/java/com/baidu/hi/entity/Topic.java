/*
 * Models a discussion group or group as a mutable record of public fields, with helpers that
 * derive what the UI shows. Display names fall back from displayName to alternateName to a default
 * string, group titles are built from member names, and the head image name is derived from the
 * head string. Parceling writes and reads a fixed subset of the fields in one order. Equality and
 * hashing depend only on tid.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组
 */
public class Topic implements Parcelable{

	//讨论组Id
	public long tid; 
	//显示名称
	public String displayName; 
	//计算名称
	public String alternateName;                
	//群头像
	public String head;      
	//排序名称
	public String orderName; 
	//种类类型
	public int topicType; 
	//群或讨论组拥有者id
	public long ownerId; 
	//创建时间
	public int createTime;
	//通知模式
	public int notifyMode = 1; 
	//最大成员数
	public int maxMembers = 100; 
	//成员数量
	public int memberCount; 
	//状态
	public int status; 
	//备注
	public String remark;
	public int scheme = 1;
	//群组信息最后更新时间
	public long lastUpdate;
	//群组信息本地版本号
	public int version;
	//扩展字段一
	public String extraOne; 
	//扩展字段二
	public String extraTwo;   
	//屏蔽信息
	public int chatOpt = 0;
	//讨论组/群已读居群ID
	public long msgReadId = 0;
	//讨论组/群已读服务器msg id
	public long msgReadSbmi = 0;
	public int unreadCount = 0;
	//最后一条消息msgid
	public long lastMsgId = 0;
	//群讨论组相关的标记
	public int flags = 0;
	//讨论组/群企业id
	public int corpId;  
	public int watermark = 1;

	//讨论组相关的其余数据
	public List<Long> memberIds; 
    public List<TopicMember> members;


    public String getDisplayName() {
        // An empty displayName falls back to alternateName and then to the localized default topic
        // name.
        return StringCheckUtils.isNotEmpty(displayName) ? displayName : (StringCheckUtils.isNotEmpty(alternateName) ? alternateName :
                HiApplication.context.getString(R.string.topic_default_name));
    }
    /**
     * 获取原始数据的名字，displayName和alternateName都没有时，返回空字符串
     * @return
     */
    public String getRawName() {
        return StringCheckUtils.isNotEmpty(displayName) ? displayName : (StringCheckUtils.isNotEmpty(alternateName) ? alternateName : "");
    }

    /**
     * Only this constructor creates the member lists; a Topic read from a Parcel leaves both null.
     */
    public Topic() {
        memberIds = new ArrayList<Long>();
        members = new ArrayList<>();
    }

	public Topic(Parcel in) {
		readFromParcel(in);
	}

    public static String buildMemberNames(List<TopicMember> members) {
        StringBuilder sbNames = new StringBuilder();
        // A null list is treated as empty, which gives the default name.
        int size = members == null ? 0 : members.size();
        // count tracks names actually appended, so null members and empty usernames are skipped
        // without using up the limit of 8 names.
        for (int i = 0, count = 0; i < size && count < 8; ++i) {
            TopicMember topicMember = members.get(i);
            if (topicMember == null) {
                continue;
            }
            String usename = topicMember.getUsername();
            if (StringCheckUtils.isNotEmpty(usename)) {
                if (count != 0) {
                    // The separator comes from a string resource and goes only between names.
                    sbNames.append(HiApplication.context.getString(R.string.topic_name_comma));
                }
                sbNames.append(usename);
                ++count;
            }
        }
        //限制组名长度
        String title = sbNames.toString();
        if(StringCheckUtils.isNotEmpty(title)){
        	// Titles over 30 characters are cut to their first 29; eight 5-character names with a
        	// 1-character separator make 47 characters and become 29.
        	if(title.length() > 30){
        		title = title.substring(0,30-1);
        	}
        }else{
        	title = HiApplication.context.getString(R.string.topic_default_name);
        }
        return title;
    }
    
    public String getHeadImageName(){
    	String headImage = null;
        // Returns null when head is empty.
        if (com.baidu.hi.utils.StringCheckUtils.isNotEmpty(head)) {
            String[] groupHead = head.split(";");
            // A head of three ;-separated parts keeps the first and last, so a;b;png gives a.png.
            // A head that splits into exactly two parts on dots, such as a.png, is kept as is, and
            // anything else gets .jpg appended.
            if (groupHead.length == 3) {
                headImage = groupHead[0] + "." + groupHead[2];
            } else if (head.split("\\.").length == 2) {
                headImage = head;
            } else {
            	headImage = head + ".jpg";
            }
        }
        return headImage;
    }

	public static final Creator<Topic> CREATOR
			= new Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel source) {
			return new Topic(source);
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};

	@Override
	public String toString() {
		return "Topic[" +
				"tid=" + tid +
				", name=" + getDisplayName() +
				", chat_opt=" + chatOpt +
				", msgReadId=" + msgReadId +
				", msgReadSbmi=" + msgReadSbmi +
				", ownerId=" + ownerId +
				", remark=" + remark +
				", timestamp=" + timestamp +
				", head=" + head +
				", orderName=" + orderName +
				", watermark=" + watermark +
				"]";
	}

	/**
	 * Written to the parcel and printed by toString.
	 */
	public int timestamp;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel must read these fields in exactly this order and with the same types;
		// alternateName, topicType, memberCount, status, the member lists and the other fields not
		// written here are not carried through a parcel.
		dest.writeLong(tid);
		dest.writeString(head);
		dest.writeString(displayName);
		dest.writeString(orderName);
		dest.writeLong(ownerId);
		dest.writeInt(notifyMode);
		dest.writeInt(createTime);
		dest.writeInt(maxMembers);
		dest.writeString(remark);

		dest.writeString(extraOne);
		dest.writeString(extraTwo);

		dest.writeInt(chatOpt);
		dest.writeLong(msgReadId);
		dest.writeLong(msgReadSbmi);
		dest.writeInt(timestamp);
		dest.writeInt(corpId);
		dest.writeInt(watermark);

	}


	/**
	 * Called from the Parcel constructor; fields not read here keep their declared initial values,
	 * such as scheme 1 and null member lists.
	 */
	private void readFromParcel(Parcel source){
		tid = source.readLong();
		head = source.readString();
		displayName = source.readString();
		orderName = source.readString();
		ownerId = source.readLong();
		notifyMode = source.readInt();
		createTime = source.readInt();
		maxMembers = source.readInt();
		remark = source.readString();

		extraOne = source.readString();
		extraTwo = source.readString();

		chatOpt = source.readInt();
		msgReadId = source.readLong();
		msgReadSbmi = source.readLong();
		timestamp = source.readInt();
		corpId = source.readInt();
		watermark = source.readInt();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		Topic otherTopic = (Topic) other;
		// Two topics are equal exactly when their tid matches, whatever their other fields hold.
		if (tid != otherTopic.tid)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the low 32 bits of tid, so tid 5 gives 36; topics that are equal by tid always
		// hash alike.
		result = prime * result + (int)tid;
		return result;
	}

}
