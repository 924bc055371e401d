package chatmsg;

import com.baidu.hi.audio.AudioObject;

/**
 * An audio message as handed to the audio download: the message ids and parties, how it is shown,
 * its read/selected state and the audio file it carries.
 */
public class AudioMessageInfo {
    public long baseMsgId;
    public boolean isSelf;
    public boolean isSelected;
    public boolean isRead;
    public long from;
    public long to;
    public String msgCtime;
    public int msgType;
    public String headUrl;
    public String displayName;
    public String displayTime;
    public AudioObject audioObject;
}
