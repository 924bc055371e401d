package newhome;

/** What a scanning screen does with its camera: set up for the frames, take each frame, tear down. */
public interface CameraCallback {
    /** false refuses the camera, which is then closed again. */
    boolean initCamera(int imgWidth, int imgHeight, int format, int bufCount);

    void processImage(byte[] data);

    void destroyCamera();
}
