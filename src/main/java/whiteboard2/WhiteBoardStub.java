package whiteboard2;

/**
 * 白板的Stub
 */
public class WhiteBoardStub {
}
