/*
 * Chooses which part of the camera image to show, turning person detections and microphone
 * direction-of-arrival angles into a crop rectangle and then into a normalised, horizontally
 * mirrored Transformation. In AUTO_FRAMING each inputVideoParam call frames every detected person,
 * but a move is released only after a debounce wait whose start is shared through
 * mNeedTransformationTimeCounterStart. In AUTO_FRAMING_AND_TRACKING, video calls only fill a
 * one-second frame cache, and inputAudioParam drives framing: it matches audio peaks to cached
 * persons and frames them at once. mCurrentViewRect holds the last view handed out and is the
 * reference for each move decision. inputVideoParam, inputAudioParam and setWorkMode lock on the
 * engine instance.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.util.Log;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.video.gles.Transformation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SmartCameraEngine {
    private static final String TAG = "SmartCameraEngine";

    /**
     * Supplies the camera size (camWidth, camHeight), the detection size (detectWidth,
     * detectHeight), the detection-to-camera scale factors and the virtual distance that turns
     * audio angles into x positions.
     */
    private CameraConfig mCameraConfig = null;
    /**
     * Last crop returned as a move, in camera pixels; it starts as the full frame and is replaced
     * only in calculateTransformation.
     */
    private Rect mCurrentViewRect = null;

    /**
     * Start time in ms of the current wait before a move; 0 means no wait is running. isTimeToMove
     * sets it, and it is cleared whenever a move is issued or no move is needed.
     */
    private long mNeedTransformationTimeCounterStart = 0;
    /**
     * Time of the latest isTimeToMove call that was still waiting; it is only written to logs.
     */
    private long mLastNeedTransformationCounterTime  = 0;

    private Rect mFullScreenRect = null;

    // value must same to TimeoutSpeed
    private int[] mMoveTimeout = {2000, 3000, 5000};

    /**
     * Latest non-face detection result, kept so calculateViewBorder can merge it with faces and
     * compare person counts between calls.
     */
    private VideoParam mShoulderVideoParam = null;
    /**
     * Latest face detection result; either cached result is dropped once the other type's imageId
     * runs more than 1000 ahead of it.
     */
    private VideoParam mFaceVideoParam = null;

    /**
     * Selects the input path: AUTO_FRAMING frames from video alone, AUTO_FRAMING_AND_TRACKING
     * frames from audio plus cached video, and MANUALLY matches neither branch, so both inputs
     * return null. Changing it through setWorkMode clears the caches under the lock.
     */
    public SMART_MODE mWorkMode = SMART_MODE.AUTO_FRAMING_AND_TRACKING;

    /**
     * The full-frame rect serves both as the initial current view and as the fallback view when
     * nobody is detected.
     */
    public SmartCameraEngine(CameraConfig cameraConfig) {
        mCameraConfig = cameraConfig;
        mFullScreenRect = new Rect(0, 0, cameraConfig.camWidth, cameraConfig.camHeight);
        mCurrentViewRect = mFullScreenRect;
    }

    /**
     * At most this many audio results are pooled; the oldest is dropped before a new one is added.
     */
    private final int mAVCacheCount = 2;
    /**
     * Seconds a tracked speaker stays framed without being matched again.
     */
    private final int mAVCacheTimeoutS = 5;
    /**
     * Number of bin distances, the centre included, that one audio angle votes into on each side.
     */
    private static final int mDeltaCount = 3;
    /**
     * Width in degrees of one audio histogram bin, giving 180 / 4 = 45 bins.
     */
    private static final int mStepDelta = 4;
    /**
     * Vote weight by distance from the hit bin, 1 / (1 + tan(30° × distance)): 1.0 for the bin
     * itself, about 0.634 one bin away and about 0.366 two bins away.
     */
    private static float[] ratioDelta = new float[mDeltaCount];
    static {
        for (int i = 0; i < mDeltaCount; ++i) {
            // 90 / 3 × i gives 0, 30 and 60 degrees, so the weight falls as the distance grows.
            float ratio = 90.0f / mDeltaCount * i;
            ratioDelta[i] = (float)(1.0 / (1.0 + Math.tan(ratio * Math.PI/180.0)));
        }
    }

    /**
     * Snapshot of one detection result with its arrival time, kept in the tracking-mode cache for
     * one second.
     */
    public static class FrameParam {
        public List<PersonRect> persons;
        public PersonRect.TYPE type;
        public long timestamp;
        public FrameParam(VideoParam videoParam) {
            timestamp = System.currentTimeMillis();
            persons = videoParam.persons;
            type = videoParam.type;
        }
        /**
         * Returns the persons whose horizontal span holds the given detection-space x first, then
         * the persons that miss it but lie within one of their own widths of it. For example, a
         * person at x=100 with width 40 matches location 120 directly and locations 70 or 170 as
         * near. Returns null when there are no persons and an empty list when none is close.
         */
        public List<PersonRect> findPerson(int location) {
            if (persons == null || persons.isEmpty()) return null;

            List<PersonRect> rtPersons = new ArrayList<>();
            List<PersonRect> nearRtPersons = new ArrayList<>();
            for (PersonRect personRect : persons) {
                if (location >= personRect.rect.x && location <= (personRect.rect.x + personRect.rect.width)) {
                    rtPersons.add(personRect);
                } else if (location >= (personRect.rect.x - personRect.rect.width) && location <= (personRect.rect.x + personRect.rect.width * 2)) {
                    nearRtPersons.add(personRect);
                }
            }
            // Direct hits stay ahead of near ones in the returned order.
            rtPersons.addAll(nearRtPersons);
            return rtPersons;
        }
    }
    /**
     * Detection snapshots received in tracking mode during the last second, oldest first.
     */
    private List<FrameParam> mVideoFrameParams = new ArrayList<>();
    private FrameParam mCurrentFrameParam = null;
    /**
     * Last audio results, at most mAVCacheCount of them, pooled into one histogram.
     */
    private List<AudioLocationParam> mAudioLocationsCache = new ArrayList<>();
    /**
     * Speakers matched to an audio peak, each expiring mAVCacheTimeoutS seconds after it was
     * matched.
     */
    private List<TrackingSpeaker> mTrackingSpeakers = new ArrayList<>();
    /**
     * Person rects of mTrackingSpeakers, kept in step with that list so they can be framed
     * directly; every add or remove on one list is mirrored on the other.
     */
    private List<PersonRect> mTrackingSpeakerRects = new ArrayList<>();
    /**
     * audioLocation holds the detection-space x that the audio peak mapped to, not the angle.
     */
    public static class TrackingSpeaker {
        public float audioLocation;
        public PersonRect speaker;
        public long timestamp;
        public TrackingSpeaker(PersonRect s, float location) {
            speaker = s;
            audioLocation = location;
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Accepts a new crop only when it is non-null and differs from the current view. The crop then
     * becomes mCurrentViewRect, the wait is reset, and the rect is converted to fractions of the
     * camera size with x mirrored as x' = 1 - (x + width) / camWidth. For example, camWidth 1920
     * and a rect x=480, width=960 give x' = 0.25 and width 0.5. A null return means the current
     * view is kept.
     */
    private Transformation calculateTransformation(Rect rect) {
        if (rect != null && !rect.equals(mCurrentViewRect)) {
            // Resetting here makes the next pending move start a fresh wait.
            mNeedTransformationTimeCounterStart = 0;
            mCurrentViewRect = rect;
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "move view checking, to:" + mCurrentViewRect.toString());

            return new Transformation(1.0f - (float)mCurrentViewRect.x/mCameraConfig.camWidth - (float)mCurrentViewRect.width/mCameraConfig.camWidth,
                (float)mCurrentViewRect.y/mCameraConfig.camHeight,
                (float)mCurrentViewRect.width/mCameraConfig.camWidth,
                (float)mCurrentViewRect.height/mCameraConfig.camHeight);
        }
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "move view checking, no change:" + (rect == null ? "null" : rect.equals(mCurrentViewRect)));
        return null;
    }

    /**
     * Stores the new result in the face or non-face slot and picks a framing mode from how its
     * person count compares with the previous result of the same type: equal, fewer, or otherwise
     * more, which also covers the first result. It then frames the merged persons of both slots.
     */
    private Rect calculateViewBorder(VideoParam videoParam) {
        FramingMode framingMode = FramingMode.MORE_INT;
        if (videoParam.type == PersonRect.TYPE.PERSON_FACE) {
            if (mFaceVideoParam != null) {
                if (mFaceVideoParam.number() == videoParam.number()) {
                    framingMode = FramingMode.EQUAL_INT;
                } else if (videoParam.number() < mFaceVideoParam.number()) {
                    framingMode = FramingMode.LESS_INT;
                }
            }

            mFaceVideoParam = videoParam;

            if (mShoulderVideoParam != null) {
                // A non-face result more than 1000 image ids older than this face result is
                // dropped so it is not merged in.
                if ((videoParam.imageId - mShoulderVideoParam.imageId) > 1000) {
                    mShoulderVideoParam = null;
                }
            }
        } else {
            if (mShoulderVideoParam != null) {
                if (mShoulderVideoParam.number() == videoParam.number()) {
                    framingMode = FramingMode.EQUAL_INT;
                } else if (videoParam.number() < mShoulderVideoParam.number()) {
                    framingMode = FramingMode.LESS_INT;
                }
            }

            mShoulderVideoParam = videoParam;

            if (mFaceVideoParam != null) {
                if ((videoParam.imageId - mFaceVideoParam.imageId) > 1000) {
                    mFaceVideoParam = null;
                }
            }
        }

        List<PersonRect> lstPerson = filterPersons();
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=========input:" + videoParam.toString());
        return calculateViewByPersons(lstPerson, framingMode);
    }

    /**
     * Builds the crop that holds every given person (detection coordinates) with margins, then
     * decides whether the current view must move and how long to wait. The wait is FAST (2 s) if
     * an outermost person touches or crosses a view edge, and MIDDLE (3 s) if the view centre
     * leaves the middle band of the target or its size differs by more than 20 %; otherwise there
     * is no move. Returns the target once the wait has run out, or at once for IMMEDIATE, and null
     * otherwise.
     */
    private Rect calculateViewByPersons(List<PersonRect> lstPerson, FramingMode framingMode) {
        int maxWidth  = 0;
        int maxHeight = 0;

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=========person number:" + (lstPerson == null ? 0 : lstPerson.size()) + ", mode:" + framingMode.name());
        // With nobody in view, the full frame is returned only after a SLOW (5 s) wait, so short
        // detection gaps do not zoom out.
        if (lstPerson == null || lstPerson.isEmpty()) {
            return isTimeToMove(mMoveTimeout[TimeoutSpeed.SLOW.ordinal()]) ? mFullScreenRect : null;
        }
        PersonRect leftRect   = null;
        PersonRect rightRect  = null;
        PersonRect topRect    = null;
        PersonRect bottomRect = null;

        for (int i = 0; i < lstPerson.size(); ++i) {
            PersonRect p = lstPerson.get(i);
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "person[" + i + "]:" + p.toString());

            // The first person seeds all four extremes.
            if (leftRect == null) {
                leftRect = rightRect = topRect = bottomRect = p;
                continue;
            }

            // A person also wins if its left edge minus one width reaches further, so a wide box
            // whose margin extends past the current leftmost one takes over.
            if (p.left() < leftRect.left() || (p.left() - p.width()) < (leftRect.left() - leftRect.width())) {
                leftRect = p;
            }

            // The same rule is mirrored for right() here and applied below to the largest top()
            // and the smallest bottom().
            if (rightRect != null && (p.right() > rightRect.right() || (p.right() + p.width()) > (rightRect.right() + rightRect.width()))) {
                rightRect = p;
            }

            if (topRect != null && (p.top() > topRect.top() || (p.top() + p.height()) > (topRect.top() + topRect.height()))) {
                topRect = p;
            }

            if (bottomRect != null && (p.bottom() < bottomRect.bottom() || (p.bottom() - p.height()) < (bottomRect.bottom() - bottomRect.height()))) {
                bottomRect = p;
            }
        }

        // Margins: one maxWidth on each side horizontally; vertically, 2.5 × maxHeight is
        // subtracted from the smallest bottom() and 2 × maxHeight is added to the largest top().
        // For example, left()=100 and right()=300 with widths 40 and 60 give x from 40 to 360.
        maxWidth  = Math.max(leftRect.width(), rightRect.width());
        maxHeight = Math.max(bottomRect.height(), topRect.height());
        int left   = leftRect.left() - maxWidth;
        int right  = rightRect.right() + maxWidth;
        int top    = bottomRect.bottom() - maxHeight * 5/2;
        int bottom = topRect.top() + maxHeight * 2;
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, String.format("person together bv:(%d, %d), (%d, %d)", left, top, right, bottom));

        // The box is scaled from detection coordinates to camera pixels before the ratio is
        // fitted.
        left   = (int) (left * mCameraConfig.detectScaleX);
        right  = (int) (right * mCameraConfig.detectScaleX);
        top    = (int) (top * mCameraConfig.detectScaleY);
        bottom = (int) (bottom * mCameraConfig.detectScaleY);

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, String.format("person bv:(%d, %d), (%d, %d), scaleX=%f=%d/%d, scaleY=%f=%d/%d",
            left, top, right, bottom, mCameraConfig.detectScaleX, mCameraConfig.camWidth, mCameraConfig.detectWidth, mCameraConfig.detectScaleY, mCameraConfig.camHeight, mCameraConfig.detectHeight));

        Rect expectRect = correctRatio(left, top, right, bottom);
        int timeout   = 0;
        String moveType = "none";
        // Extreme edges are compared with the current view in camera pixels; touching an edge
        // counts as out of range.
        if (leftRect.left() * mCameraConfig.detectScaleX <= mCurrentViewRect.x
            || rightRect.right() * mCameraConfig.detectScaleX >= mCurrentViewRect.right()
            || topRect.top() * mCameraConfig.detectScaleY >= mCurrentViewRect.top()
            || bottomRect.bottom() * mCameraConfig.detectScaleY <= mCurrentViewRect.y) {
            timeout = mMoveTimeout[TimeoutSpeed.FAST.ordinal()];
            moveType = "out of range";
        } else {
            // calculate center point
            int centerX = mCurrentViewRect.x + mCurrentViewRect.width / 2;
            int centerY = mCurrentViewRect.y + mCurrentViewRect.height / 2;
            // Pan is needed when the view centre x lies within 2/5 of the target width of either
            // target edge; for example, a target at x=0 with width 1000 and right()=1000 accepts
            // centres from 400 to 600. Tilt applies the same band vertically using y and top().
            if (centerX < expectRect.x + expectRect.width * 2 / 5
                || centerX > expectRect.right() - expectRect.width * 2 / 5) {
                timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
                moveType = "pan";
            } else if (centerY < expectRect.y + expectRect.height * 2 / 5
                || centerY > expectRect.top() - expectRect.height * 2 / 5) {
                timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
                moveType = "tilt";
            } else {
                // Relative size gap against the target; above 20 % on either axis a resize is
                // triggered. For example, target width 1000 against view width 1250 gives 0.25.
                float ratioDiffX = ((float)Math.abs(expectRect.width - mCurrentViewRect.width)) / expectRect.width;
                float ratioDiffY = ((float)Math.abs(expectRect.height - mCurrentViewRect.height)) / expectRect.height;

                if (ratioDiffX > 0.2 || ratioDiffY > 0.2) {
                    timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
                    moveType = "size";
                }
            }
        }

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, String.format("person bv:(%d, %d), (%d, %d), scaleX=%f=%d/%d, scaleY=%f=%d/%d，target: %s, moveType: %s",
            left, top, right, bottom, mCameraConfig.detectScaleX, mCameraConfig.camWidth, mCameraConfig.detectWidth, mCameraConfig.detectScaleY, mCameraConfig.camHeight, mCameraConfig.detectHeight, expectRect.toString(), moveType));
        // IMMEDIATE skips the debounce; otherwise isTimeToMove must first see the need persist for
        // timeout ms after the wait started.
        if (timeout != 0 && (framingMode == FramingMode.IMMEDIATE || isTimeToMove(timeout))) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, String.format("move view checking, current:%s, changed:%s, timeout:%d", mCurrentViewRect.toString(), framingMode, timeout));
            mNeedTransformationTimeCounterStart = 0;
            return expectRect;
        }

        // No move is needed, so any running wait is cancelled and a later need starts timing
        // afresh.
        if (timeout == 0) {
            mNeedTransformationTimeCounterStart = 0;
        }

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, String.format("move view checking, current:%s, changed:%s, timeout:%d, timeout start:%d,moveType:%s", mCurrentViewRect.toString(), framingMode, timeout, mLastNeedTransformationCounterTime, timeout == 0 ? "timeout is zero" : "timeout counting"));
        return null;
    }

    /**
     * Grows the box to at least detectWidth × detectHeight, pads its short side to the
     * detectWidth:detectHeight ratio, then slides it back inside the camera frame, clipping only
     * when it is larger than the frame. For example, with detection 640×360 the width step turns
     * left 100, right 500 into -20 to 620.
     */
    private Rect correctRatio(int left, int top, int right, int bottom) {
        int width  = right - left;
        int height = bottom - top;

        // Half the shortfall is added to each side so the box stays centred.
        if (width < mCameraConfig.detectWidth) {
            left  -= (mCameraConfig.detectWidth - width) / 2;
            right += (mCameraConfig.detectWidth - width) / 2;
        }

        if (height < mCameraConfig.detectHeight) {
            top    -= (mCameraConfig.detectHeight - height) / 2;
            bottom += (mCameraConfig.detectHeight - height) / 2;
        }

        width  = right - left;
        height = bottom - top;

        // Cross-multiplying compares width/height with detectWidth/detectHeight without division.
        // For example, at 640×360 with width 960 and height 1440, addWidth = (1440·640/360 − 960)
        // / 2 = 800.
        if ((width * mCameraConfig.detectHeight) > (height * mCameraConfig.detectWidth)) {
            int addHeight = (width * mCameraConfig.detectHeight / mCameraConfig.detectWidth - height) / 2;
            top    -= addHeight;
            bottom += addHeight;
        } else if ((width * mCameraConfig.detectHeight) < (height * mCameraConfig.detectWidth)) {
            int addWidth = (height * mCameraConfig.detectWidth / mCameraConfig.detectHeight - width) / 2;
            left  -= addWidth;
            right += addWidth;
        }

        // A box past the left edge is moved right by the overshoot, keeping its width.
        if (left < 0) {
            right -= left;
            left   = 0;
        }

        // A box past the right edge is moved left; if it is wider than the frame, the left side is
        // clamped at 0 and the box is cut to camWidth.
        if (right > mCameraConfig.camWidth) {
            left -= (right - mCameraConfig.camWidth);
            if (left < 0) {
                left = 0;
            }
            right = mCameraConfig.camWidth;
        }

        // The same shift-then-clamp is done vertically against camHeight.
        if (top < 0) {
            bottom -= top;
            top     = 0;
        }

        if (bottom > mCameraConfig.camHeight) {
            top -= (bottom - mCameraConfig.camHeight);
            if (top < 0) {
                top = 0;
            }
            bottom = mCameraConfig.camHeight;
        }

        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Merges the cached non-face and face results. If either one is missing or empty, the other is
     * used alone; otherwise non-face rects for which covered() holds against some face rect are
     * left out and all faces are added, so one person is not counted twice. Returns an empty list
     * when both are empty.
     */
    private List<PersonRect> filterPersons() {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "enter filter persons");
        List<PersonRect> lstPerson = new ArrayList<>();

        if (mShoulderVideoParam == null || mShoulderVideoParam.number() == 0) {
            if (mFaceVideoParam != null && mFaceVideoParam.number() > 0) {
                lstPerson.addAll(mFaceVideoParam.persons);
            }

            return lstPerson;
        }

        if (mFaceVideoParam == null || mFaceVideoParam.number() == 0) {
            lstPerson.addAll(mShoulderVideoParam.persons);
            return lstPerson;
        }

        for (PersonRect sRect : mShoulderVideoParam.persons) {
            boolean bFound = false;
            for (PersonRect fRect : mFaceVideoParam.persons) {
                if (sRect.rect.covered(fRect.rect)) {
                    bFound = true;
                    break;
                }
            }

            if (!bFound) {
                lstPerson.add(sRect);
            }
        }

        lstPerson.addAll(mFaceVideoParam.persons);

        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "exit filterPersons");
        return lstPerson;
    }

    /**
     * Maps a relative size difference to a wait: below 0.1 none, below 0.2 SLOW (5 s), below 0.3
     * MIDDLE (3 s), otherwise FAST (2 s), so larger differences move sooner.
     */
    private int getMoveTimeout(float ratioDiff) {
        int timeout = 0;
        if (ratioDiff < 0.1) {
        } else if (ratioDiff < 0.2) {
            timeout = mMoveTimeout[TimeoutSpeed.SLOW.ordinal()];
        } else if (ratioDiff < 0.3) {
            timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
        } else {
            timeout = mMoveTimeout[TimeoutSpeed.FAST.ordinal()];
        }

        return timeout;
    }

    /**
     * Returns the MIDDLE wait when the lost rect's inner third point lies on one side of the view
     * centre and short of the found rect's centre on that side. Right is checked first, then left,
     * then the same test vertically; otherwise it returns 0.
     */
    private int getSwitchTimeoutMultiple(Rect lostRect, Rect foundRect) {
        int timeout = 0;
        int cvCenterX = mCurrentViewRect.x + mCurrentViewRect.width / 2;
        if (lostRect.x + lostRect.width / 3 > cvCenterX && (lostRect.x + lostRect.width / 3) < (foundRect.x + foundRect.width / 2)) {
            timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move multiple right");
        } else if ((lostRect.x + lostRect.width * 2 / 3) < cvCenterX && (lostRect.x + lostRect.width * 2 / 3) > (foundRect.x + foundRect.width / 2)) {
            timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move multiple left");
        } else {
            int cvCenterY = mCurrentViewRect.y + mCurrentViewRect.height / 2;
            if (lostRect.y + lostRect.height / 3 > cvCenterY && (lostRect.y + lostRect.height / 3) < (foundRect.y + foundRect.height / 2)) {
                timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move multiple top");
            } else if ((lostRect.y + lostRect.height * 2 / 3) < cvCenterY && (lostRect.y + lostRect.height * 2 / 3) > (foundRect.y + foundRect.height / 2)) {
                timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move multiple bottom");
            }
        }

        return timeout;
    }

    /**
     * Checks horizontal and then vertical shifts of the lost rect against the view centre and the
     * found rect, returning the SLOW wait on the first match. If none matches, it returns MIDDLE
     * when the lost rect's height is under 40 % or over 70 % of the view height, and 0 otherwise.
     */
    private int getSwitchTimeoutSingle(Rect lostRect, Rect foundRect) {
        int timeout = 0;

        if (lostRect.x > (mCurrentViewRect.x + mCurrentViewRect.width / 2)) {
            // right
            if ((foundRect.x + foundRect.width) > (mCurrentViewRect.x + mCurrentViewRect.width) && lostRect.x < (foundRect.x + foundRect.width / 2)) {
                timeout = mMoveTimeout[TimeoutSpeed.SLOW.ordinal()];
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move right");
                return timeout;
            }
        } else {
            // left
            if ((lostRect.x + lostRect.width) < (mCurrentViewRect.x + mCurrentViewRect.width / 2) && foundRect.x < mCurrentViewRect.x && lostRect.x < (foundRect.x + foundRect.width / 2)) {
                timeout = mMoveTimeout[TimeoutSpeed.SLOW.ordinal()];
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move left");
                return timeout;
            }
        }

        int centerY = mCurrentViewRect.y + mCurrentViewRect.height / 2;
        if (lostRect.y > centerY) {
            // bottom
            if (lostRect.y > (foundRect.y + foundRect.height / 2)) {
                timeout = mMoveTimeout[TimeoutSpeed.SLOW.ordinal()];
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move top");
                return timeout;
            }
        } else {
            // top
            if ((lostRect.y + lostRect.height * 3 / 4) < centerY && (lostRect.y + lostRect.height * 3 / 4) > (foundRect.y + foundRect.height / 2)) {
                timeout = mMoveTimeout[TimeoutSpeed.SLOW.ordinal()];
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "=====================> move bottom");
                return timeout;
            }
        }

        // For example, a lost height of 300 in a 1080-high view gives about 0.28, below 0.4, so a
        // resize wait is returned.
        float ratio = (float)lostRect.height/mCurrentViewRect.height;
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, String.format("=====================> change size：%f", ratio));
        if (ratio < 0.4 || ratio > 0.7) {
            timeout = mMoveTimeout[TimeoutSpeed.MIDDLE.ordinal()];
        }

        return timeout;
    }

    /**
     * Treats two persons as overlapping when either edge of one falls within the other's box
     * widened by one of its own widths on each side, tested both ways. For example, p1 at x=100
     * with width 50 covers 50 to 200, so p2 at x=180 matches.
     */
    private boolean ifPersonOverlap(PersonRect p1, PersonRect p2) {
        int left = p1.rect.x - p1.rect.width;
        int right = p1.rect.x + p1.rect.width * 2;
        if ((p2.rect.x >= left && p2.rect.x <= right)
            || ((p2.rect.x + p2.rect.width) >= left && (p2.rect.x + p2.rect.width) <= right)) {
            return true;
        }

        left = p2.rect.x - p2.rect.width;
        right = p2.rect.x + p2.rect.width * 2;
        if ((p1.rect.x >= left && p1.rect.x <= right)
            || ((p1.rect.x + p1.rect.width) >= left && (p1.rect.x + p1.rect.width) <= right)) {
            return true;
        }

        return false;
    }

    /**
     * The first call after a reset only starts the clock and returns false; later calls return
     * true once timeout ms have passed since that start. It never clears the clock itself, which
     * calculateViewByPersons and calculateTransformation do. The start is shared by calls made
     * with different timeouts.
     */
    private boolean isTimeToMove(int timeout) {
        long currentTime = System.currentTimeMillis();
        if (mNeedTransformationTimeCounterStart == 0) {
            mNeedTransformationTimeCounterStart = currentTime;
            return false;
        }

        if ((currentTime - mNeedTransformationTimeCounterStart) < timeout) {
            mLastNeedTransformationCounterTime = currentTime;
            return false;
        }

        return true;
    }

    public CameraConfig getCameraConfig() {
        return mCameraConfig;
    }

    /**
     * Enlarges a rect around one person: it moves up by half its height and becomes 7/4 as tall,
     * then moves left by half its width and becomes twice as wide. It is then fitted into
     * 0..maxWidth and 0..maxHeight, taking the whole range on an axis once the enlarged size
     * reaches the maximum. For example, x=100 with width 40 becomes x=80 with width 80.
     */
    private Rect recreateSingleBestViewExtend(Rect rect, int maxWidth, int maxHeight) {
        int x = rect.x;
        int y = rect.y;
        int height = rect.height;
        int width = rect.width;

        // top
        y -= height / 2;
        // bottom
        height = height * 7 / 4;

        // cut extend area if out of max range
        if (height < maxHeight) {
            // top cut
            if (y < 0) {
                // Cutting at the top shrinks the height rather than shifting the box.
                height += y;
                y = 0;
            }

            // bottom cut
            if ((y + height) > maxHeight) {
                y -= ((y + height) - maxHeight);
                if (y < 0) {
                    y = 0;
                } else {
                    height += ((y + height) - maxHeight);
                }
            }
        } else {
            y = 0;
            height = maxHeight;
        }

        // left
        x -= width / 2;
        // right
        width = width * 2;
        if (width < maxWidth) {
            //left cut
            if (x < 0) {
                width += x;
                x = 0;
            }

            //right cut
            if ((x + width) > maxWidth) {
                x -= (x + width - maxWidth);
                if (x < 0) {
                    x = 0;
                } else {
                    width += (x + width - maxWidth);
                }
            }
        } else {
            x = 0;
            width = maxWidth;
        }

        return new Rect(x, y, width, height);
    }

    /**
     * In AUTO_FRAMING a detection result is framed straight away and may return a Transformation.
     * In AUTO_FRAMING_AND_TRACKING it is only cached, and framing waits for inputAudioParam. In
     * MANUALLY it is ignored.
     */
    public Transformation inputVideoParam(VideoParam videoParam) {
        synchronized (this) {
            if (mWorkMode == SMART_MODE.AUTO_FRAMING) {
                Rect bestView = calculateViewBorder(videoParam);
                SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "exit calculateViewBorder");
                return calculateTransformation(bestView);
            } else if (mWorkMode == SMART_MODE.AUTO_FRAMING_AND_TRACKING) {
                // Frames 1000 ms old or older are pruned before adding, so the cache spans about
                // the last second.
                mVideoFrameParams.removeIf(frameParam -> (System.currentTimeMillis() - frameParam.timestamp) >= 1000);
                mVideoFrameParams.add(new FrameParam(videoParam));
            }

            return null;
        }
    }

    /**
     * Pools up to 125 angles from each cached audio result into a 45-bin histogram of 4° bins,
     * keeping only angles from 20 to 160 degrees and spreading each vote over neighbouring bins
     * with ratioDelta. Returns the angle of the strongest peak and, when a second peak scores at
     * least half of it, that peak's angle, otherwise 2000. Returns null when at most 1 % of the
     * angles read are valid, including when none were read, since 0/0 gives NaN.
     */
    private float[] statisticAudioLocations() {
        HashMap<Integer, Integer> map = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        float scoreBoard[] = new float[180/mStepDelta];
        int validLocationCount = 0;
        int totalCount = 0;
        for (AudioLocationParam audioLocationParam : mAudioLocationsCache) {
            for (int i = 0; i < 125; ++i) {
                if (i >= audioLocationParam.locations.length) {
                    break;
                }
                float loc = audioLocationParam.locations[i];
                ++totalCount;
                if (loc != 2000) {
                    sb.append(loc);
                    sb.append(",");
                }

                if (loc < 20 || loc > 160) { // the value must be wrong
                    continue;
                }

                ++validLocationCount;
                // The int cast binds before the division, so an angle of 90.7 lands in bin 90 / 4
                // = 22, which covers 88 up to 92 degrees.
                int idx = (int)loc/4;

                // For bin 22 this adds 1.0 to bin 22, about 0.634 to bins 21 and 23, and about
                // 0.366 to bins 20 and 24; the j=0 weight is added only once.
                for (int j=0; j<mDeltaCount; ++j) {
                    if ((idx - j) >= 0) {
                        scoreBoard[idx - j] += ratioDelta[j];
                    }

                    if (j == 0) {
                        continue;
                    }

                    if ((idx + j) < (180/mStepDelta)) {
                        scoreBoard[idx + j] += ratioDelta[j];
                    }
                }
            }
        }

        if (((float)validLocationCount/totalCount) > 0.01) {
            ArrayList<StatisticsPair> list = new ArrayList<>();
            for (int i=0; i<180/mStepDelta; ++i) {
                // A bin is a peak when it is positive and not below either neighbour, so a plateau
                // of equal bins yields several peaks.
                if (scoreBoard[i] <= 0) {
                    continue;
                }

                if ((i-1) >= 0 && scoreBoard[i] < scoreBoard[i-1]) {
                    continue;
                }

                if (((i+1) < 180/mStepDelta) && scoreBoard[i] < scoreBoard[i+1]) {
                    continue;
                }

                list.add(new StatisticsPair(i, scoreBoard[i]));
            }
            // sort peaks by score, descending
            list.sort(new Comparator<StatisticsPair>() {
                @Override
                public int compare(StatisticsPair o1, StatisticsPair o2) {
                    if (o1.value > o2.value) {
                        return -1;
                    }

                    if (o1.value < o2.value) {
                        return 1;
                    }

                    return 0;
                }
            });

            float results[] = new float[2];
            // The bin index times 4 gives the bin's lower edge; for example, bin 22 reports 88
            // degrees.
            results[0] = list.get(0).index * mStepDelta;
            // A second peak scoring under half of the best, or no second peak at all, is marked
            // with 2000, which toVideoCor turns into -1.
            if (list.size() <= 1 || (list.get(1).value/list.get(0).value) < 0.5) {
                results[1] = 2000;
            } else {
                results[1] = (list.get(1).index * mStepDelta);
            }
            String.format("audio result, %f, %f", results[0], results[1]);
            return results;
        }

        return null;
    }

    /**
     * Projects an audio angle onto a detection-space x: 90 degrees maps to the image centre, and
     * other angles are offset by virtualDistance × tan(90 − angle). For example, detectWidth 640,
     * virtualDistance 500 and 80 degrees give 320 + (int)(500 × 0.176) = 408. The 2000 marker
     * returns -1.
     */
    private int toVideoCor(float audioAngle) {
        if (audioAngle == 2000) {
            return -1;
        }

        int centerLine = mCameraConfig.detectWidth / 2;
        return centerLine + (int) (mCameraConfig.virtualDistance * Math.tan(Math.toRadians(90 - audioAngle)));
    }

    /**
     * Frames everybody seen in the newest face frame and the newest non-face frame of the
     * one-second cache, using the debounced, non-immediate path. Returns null when the cache is
     * empty or no move is due. It takes no lock of its own; inputAudioParam calls it while holding
     * the lock.
     */
    public Transformation doFramingWhenNoSpeaker() {
        List<PersonRect> list = new ArrayList<>();
        Transformation tmp = null;
        if (!mVideoFrameParams.isEmpty() && mVideoFrameParams.size() > 0) { // no audio coordinate;
            boolean shoulderFound = false;
            boolean faceFound     = false;
            // Walking from newest to oldest, the first frame of each type is taken, and the loop
            // stops once both have been found.
            for (int i = mVideoFrameParams.size() - 1; i>=0; --i) {
                if (!faceFound && mVideoFrameParams.get(i).type == PersonRect.TYPE.PERSON_FACE) {
                    faceFound = true;
                    if (mVideoFrameParams.get(i).persons != null) {
                        list.addAll(mVideoFrameParams.get(i).persons);
                    }
                }

                if (!shoulderFound && mVideoFrameParams.get(i).type != PersonRect.TYPE.PERSON_FACE) {
                    shoulderFound = true;
                    if (mVideoFrameParams.get(i).persons != null) {
                        list.addAll(mVideoFrameParams.get(i).persons);
                    }
                }

                if (faceFound && shoulderFound) {
                    break;
                }
            }

            tmp = calculateTransformation(calculateViewByPersons(list, FramingMode.MORE_INT));
        }

        return tmp;
    }

    /**
     * Adds the result to the audio cache and computes peaks, then matches each peak to persons in
     * the newest cached frame that has candidates and frames all tracked speakers at once. When no
     * peak is found, speakers older than mAVCacheTimeoutS seconds are dropped; if none remain,
     * everybody is framed, while recent speakers keep the current view by returning null.
     */
    public Transformation inputAudioParam(AudioLocationParam audioLocationParam) {
        synchronized (this) {
            // Outside tracking mode the audio cache is emptied, so old angles are not pooled after
            // switching back.
            if (mWorkMode != SMART_MODE.AUTO_FRAMING_AND_TRACKING) {
                mAudioLocationsCache.clear();
                return null;
            }

            // Dropping the oldest result first keeps at most mAVCacheCount results.
            if (mAudioLocationsCache.size() == mAVCacheCount) {
                mAudioLocationsCache.remove(0);
            }
            mAudioLocationsCache.add(audioLocationParam);

            float[] calLocations = statisticAudioLocations();
            if (calLocations == null) {
                if (mTrackingSpeakers.size() == 0) {
                    return doFramingWhenNoSpeaker();
                } else {
                    mTrackingSpeakers.removeIf((s) -> {
                        boolean currentSp = (System.currentTimeMillis() - s.timestamp) >= mAVCacheTimeoutS * 1000;
                        if (currentSp) {
                            mTrackingSpeakerRects.remove(s.speaker);
                        }
                        return currentSp;
                    });

                    if (mTrackingSpeakers.size() == 0) {
                        return doFramingWhenNoSpeaker();
                    }
                }

                return null;
            }

            int videoCor1 = toVideoCor(calLocations[0]);
            int videoCor2 = toVideoCor(calLocations[1]);
            String.format("audio coordinate 1:[%f->%d], 2:[%f, %d], vd:%d", calLocations[0], videoCor1, calLocations[1], videoCor2, mCameraConfig.virtualDistance);

            List<TrackingSpeaker> trackingSpeakers1st = new ArrayList<>();
            List<TrackingSpeaker> trackingSpeakers2nd = new ArrayList<>();

            // Frames are scanned newest first, and each peak takes its matches from the first
            // frame that yields any; an empty list from a newer frame lets an older frame supply
            // them.
            for (int i = mVideoFrameParams.size() - 1; i >= 0; --i) {
                if (trackingSpeakers1st.isEmpty()) {
                    List<PersonRect> persons1 = mVideoFrameParams.get(i).findPerson(videoCor1);
                    if (persons1 != null) {
                        for (PersonRect p : persons1) {
                            trackingSpeakers1st.add(new TrackingSpeaker(p, videoCor1));
                        }
                    }
                }

                // videoCor2 > 0 skips the -1 marker for a missing second peak.
                if (videoCor2 > 0 && trackingSpeakers2nd.isEmpty()) {
                    List<PersonRect> persons2 = mVideoFrameParams.get(i).findPerson(videoCor2);
                    if (persons2 != null) {
                        for (PersonRect p : persons2) {
                            trackingSpeakers2nd.add(new TrackingSpeaker(p, videoCor2));
                        }
                    }
                }

                if (!trackingSpeakers1st.isEmpty() && !trackingSpeakers2nd.isEmpty()) {
                    break;
                }
            }

            // Existing speakers are dropped when expired or when near a newly matched one, so a
            // re-heard speaker is replaced by a fresh entry with a new timestamp; the matching
            // rect is removed along with it.
            mTrackingSpeakers.removeIf((trackingSpeaker) -> {
                boolean remove = (System.currentTimeMillis() - trackingSpeaker.timestamp) >= mAVCacheTimeoutS * 1000;
                if (!remove) {
                    for (TrackingSpeaker tmp1 : trackingSpeakers1st) {
                        if (ifPersonOverlap(tmp1.speaker, trackingSpeaker.speaker)) {
                            remove = true;
                            break;
                        }
                    }
                }

                if (!remove) {
                    for (TrackingSpeaker tmp2 : trackingSpeakers2nd) {
                        if (ifPersonOverlap(tmp2.speaker, trackingSpeaker.speaker)) {
                            remove = true;
                            break;
                        }
                    }
                }

                if (remove) {
                    mTrackingSpeakerRects.remove(trackingSpeaker.speaker);
                }
                return remove;
            });

            for (TrackingSpeaker tmp1 : trackingSpeakers1st) {
                mTrackingSpeakers.add(tmp1);
                mTrackingSpeakerRects.add(tmp1.speaker);
            }

            for (TrackingSpeaker tmp2 : trackingSpeakers2nd) {
                mTrackingSpeakers.add(tmp2);
                mTrackingSpeakerRects.add(tmp2.speaker);
            }

            // IMMEDIATE bypasses the debounce wait, so the speakers are framed on this call
            // whenever calculateViewByPersons finds that a move is needed.
            if (mTrackingSpeakerRects.size() > 0) {
                return calculateTransformation(calculateViewByPersons(mTrackingSpeakerRects, FramingMode.IMMEDIATE));
            }

            // With no matched or remembered speaker, everybody in view is framed instead.
            return doFramingWhenNoSpeaker();
        }
    }

    /**
     * One histogram peak, holding the bin index and its score; the list of peaks is sorted by
     * score, highest first.
     */
    public static class StatisticsPair {
        public Integer index;
        public Float value;
        public StatisticsPair(Integer i, Float v) {
            index = i;
            value = v;
        }
        @Override
        public String toString() {
            return index + ":" + value;
        }
    }

    /**
     * The ordinals index mMoveTimeout, so FAST, MIDDLE and SLOW select 2000, 3000 and 5000 ms;
     * reordering the constants changes the waits.
     */
    public enum TimeoutSpeed {
        FAST,
        MIDDLE,
        SLOW,
    }

    /**
     * Only IMMEDIATE changes behaviour in this class; the other values record how the person count
     * changed and appear in logs.
     */
    public enum FramingMode {
        EQUAL_INT,
        LESS_INT,
        MORE_INT,
        IMMEDIATE,
    }

    /**
     * Clears the video frame cache and the tracked speakers under the lock before switching; the
     * audio cache, the current view and the wait timer are left as they are.
     */
    public void setWorkMode(SMART_MODE workMode) {
        synchronized (this) {
            mVideoFrameParams.clear();
            mTrackingSpeakerRects.clear();
            mTrackingSpeakers.clear();
            mWorkMode = workMode;
        }
    }

    public enum SMART_MODE {
        AUTO_FRAMING,
        AUTO_FRAMING_AND_TRACKING,
        MANUALLY,
    }
}
