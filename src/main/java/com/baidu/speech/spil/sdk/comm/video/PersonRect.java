/*
 * Models a detected person as a rectangle plus a detection kind. It derives an estimated face box,
 * which the left/right/top/bottom/width/height accessors report, and it builds a cropped best view
 * around the person that is computed once and then cached. The y axis grows upward here, so top is
 * y plus height and bottom is y.
 */
package com.baidu.speech.spil.sdk.comm.video;

import java.util.Objects;

public class PersonRect {
    public enum TYPE {
        PERSON_FACE,
        PERSON_HEAD_SHOULDER,
        PERSON_HEAD_BODY
    }
    public Rect rect;
    public TYPE type;
    public Rect face;
    public Rect bestViewExtends;

    public PersonRect(Rect rect, TYPE type) {
        Objects.requireNonNull(rect, "person rect is null");
        this.rect = rect;
        this.type = type;
        findFace();
    }

    public PersonRect(int x, int y, int width, int height, TYPE type) {
        this.rect = new Rect(x, y, width, height);
        this.type = type;
        findFace();
    }

    private Rect bestView;

    /**
     * Example for PERSON_HEAD_SHOULDER with rect (0,0,100,200): face becomes (25,100,50,100). For
     * PERSON_FACE, face is the same object as rect, not a copy.
     */
    private void findFace() {
        if (type == TYPE.PERSON_FACE) {
            face = rect;
        } else if (type == TYPE.PERSON_HEAD_SHOULDER) {
            //头肩模型，脸估算为水平居中、宽高各一半、位于上半部的区域
            face = new Rect(rect.x + rect.width / 4, rect.y + rect.height / 2, rect.width / 2, rect.height / 2);
        } else {
            //头身模型，脸估算为水平居中、边长为半个宽度的正方形，位于顶部
            face = new Rect(rect.x + rect.width / 4, rect.y + rect.height - rect.width / 2, rect.width / 2, rect.width / 2);
        }
    }

    /**
     * Only the first call uses width and height; later calls return the cached view. For
     * PERSON_FACE it reshapes rect in place, and because face is that same object, the accessors
     * change too.
     */
    public Rect getBestView(int width, int height) {
        if (bestView != null) {
            return bestView;
        }
        if (type == TYPE.PERSON_FACE) {
            //人脸高度补齐到宽度，然后视图左右各扩张一个脸宽，上下各扩张半个脸高
            if (rect.width > rect.height) {
                int diff = rect.width - rect.height;
                // Lowering y by the excess keeps y+height fixed, so the box grows downward until
                // it is square.
                rect.y -= diff;
                rect.height = rect.width;
            }
            // Example: face (100,100,40,30) in a 640x480 frame becomes y 90, height 40, giving the
            // view (60,70,120,80) after clamping to the frame.
            int left = Math.max(0, rect.x - rect.width);
            int right = Math.min(width, rect.x + 2 * rect.width);
            int top = Math.max(0, rect.y - rect.height / 2);
            int bottom = Math.min(height, rect.y + 3 * rect.height / 2);
            bestView = new Rect(left, top, right - left, bottom - top);
        } else {
            // bestView is then the very same object as rect.
            bestView = rect;
        }
        return bestView;
    }

    /**
     * Every edge here comes from the estimated face, not from the person rect.
     */
    public int top() {
        return face.y + face.height;
    }

    public int bottom() {
        return face.y;
    }

    public int left() {
        return face.x;
    }

    public int right() {
        return face.x + face.width;
    }

    public int height() {
        return face.height;
    }

    public int width() {
        return face.width;
    }

    @Override
    public String toString() {
        return String.format("person:[type:%s, rect:%s]", type, rect.toString());
    }
}
