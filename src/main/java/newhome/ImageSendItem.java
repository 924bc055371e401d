package newhome;

/**
 * An image to send to a chat: the local file, the compressed image's name and size, and the
 * original's name and size (sent as the original when origin is set).
 */
public class ImageSendItem extends SendItem {
    private final String filePath;
    private final String imageUrl;
    private final String imageName;
    private final int width;
    private final int height;
    private final String originImageName;
    private final long originSize;
    private final boolean origin;

    public ImageSendItem(long chatId, int chatType, String filePath, String imageUrl, String imageName, int width,
                         int height, String originImageName, long originSize, boolean origin) {
        super(chatId, chatType);
        this.filePath = filePath;
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.width = width;
        this.height = height;
        this.originImageName = originImageName;
        this.originSize = originSize;
        this.origin = origin;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getOriginImageName() {
        return originImageName;
    }

    public long getOriginSize() {
        return originSize;
    }

    public boolean isOrigin() {
        return origin;
    }
}
