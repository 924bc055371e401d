package upload;

/**
 * One part of a multipart upload that needs a sign: its number and the md5 of its bytes.
 */
public class PartRequest {
    public int partNumber;
    public String md5;

    public PartRequest() {
    }

    public PartRequest(int partNumber, String md5) {
        this.partNumber = partNumber;
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "PartRequest{partNumber=" + partNumber + ", md5='" + md5 + "'}";
    }
}
