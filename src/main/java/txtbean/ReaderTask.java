package txtbean;

/**
 * One step of opening a text file in the reader; the steps run one after another.
 */
public interface ReaderTask {

    void run();
}
