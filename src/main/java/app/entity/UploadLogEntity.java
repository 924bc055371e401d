/*
 * A ContentEntity that adds a begin timestamp, an end timestamp, a destination URL and a force
 * flag.
 */
package app.entity;

public class UploadLogEntity extends ContentEntity {

	public long beginTimestamp;
	public long endTimestamp;
	public String destUrl;
	public boolean force;
	
	public long getBeginTimestamp() {
		return beginTimestamp;
	}
	public String getDestUrl() {
		return destUrl;
	}
	public long getEndTimestamp() {
		return endTimestamp;
	}
	public boolean isForce() {
		return force;
	}
	public void setBeginTimestamp(long beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
	}
	public void setDestUrl(String destUrl) {
		this.destUrl = destUrl;
	}
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	/**
	 * The setter takes a string: only exactly "1" sets force to true, while "true", "01", null and
	 * every other value set it to false.
	 */
	public void setForce(String str) {
		this.force = "1".equals(str);
	}
	@Override
	public String toString() {
		// Lists only the four fields declared here, not those inherited from ContentEntity.
		return "UploadLogEntity [beginTimestamp=" + beginTimestamp 
				+ ", endTimestamp=" + endTimestamp + ", destUrl=" + destUrl
				+ ", force=" + force + "]";
	}
	
}
