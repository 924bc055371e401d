package upload;

/**
 * One uploaded part of a multipart upload: its number and the eTag the storage returned for it.
 */
public class PartResponse {
    public int partNumber;
    public String eTag;

    @Override
    public String toString() {
        return "PartResponse{partNumber=" + partNumber + ", eTag='" + eTag + "'}";
    }
}
