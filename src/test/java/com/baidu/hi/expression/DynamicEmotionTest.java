/*
 * Writes a DynamicEmotion into a Parcel, rewinds it, reads a copy through CREATOR, and checks
 * every getter of the copy against the constructor arguments.
 */
package com.baidu.hi.expression;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A dynamic emotion passed through a Parcel comes back as it was written.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicEmotionTest {

    @Test
    public void parcelledEmotionReadsBackItsFields() {
        DynamicEmotion emotion = new DynamicEmotion(7, "EMOJI_NORMAL", "wave", "n007", "/emoji/wave.gif",
                "n001", 1, 3, "tag", "gif", 2);
        Parcel parcel = Parcel.obtain();
        emotion.writeToParcel(parcel, 0);
        // Rewinds to the start of the data; without it, the read would begin where the write
        // ended.
        parcel.setDataPosition(0);
        DynamicEmotion copy = DynamicEmotion.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool only after the copy has been read.
        parcel.recycle();

        assertEquals(7, copy.getId());
        assertEquals("EMOJI_NORMAL", copy.getKey());
        assertEquals("wave", copy.getName());
        assertEquals("n007", copy.getIds());
        assertEquals("n001", copy.getDeletes());
        assertEquals(1, copy.getState());
        assertEquals(3, copy.getSort());
        assertEquals("tag", copy.getCtag());
        assertEquals("gif", copy.getType());
        assertEquals(2, copy.getESort());
        assertEquals("/emoji/wave.gif", copy.getPath());
    }
}
