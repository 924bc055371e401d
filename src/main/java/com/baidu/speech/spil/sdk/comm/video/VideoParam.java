/*
 * Holds the person rectangles found in one image, tagged with an image id, a type and the creation
 * time in ms. New rectangles added through addRect get the object's own type.
 */
package com.baidu.speech.spil.sdk.comm.video;

import java.util.ArrayList;
import java.util.List;

public class VideoParam  {

    public long imageId;

    public List<PersonRect> persons;

    public long timestamp = System.currentTimeMillis();

    public PersonRect.TYPE type;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("(");
        sb.append(imageId);
        sb.append(")VideoParam:");
        sb.append("\n");
        // A null or empty list prints as " no person.".
        if (null == persons || persons.isEmpty()) {
            sb.append(" no person.");
        } else {
            for (PersonRect personRect : persons) {
                sb.append("person: ");
                sb.append(personRect.toString());
                sb.append("\n");
            }
        }
       return sb.toString();
    }

    public VideoParam(long imageId, PersonRect.TYPE type) {
        this(new ArrayList<>(), imageId, type);
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show up here.
     */
    public VideoParam(List<PersonRect> persons, long imageId, PersonRect.TYPE type) {
        this.persons = persons;
        this.imageId = imageId;
        this.type = type;
    }

    public void addRect(int x, int y, int width, int height) {
        // Throws if persons was set to null.
        this.persons.add(new PersonRect(x, y, width, height, this.type));
    }

    /**
     * Returns 0 when persons is null, unlike addRect, which would throw in that case.
     */
    public int number() {
        return null == this.persons ? 0 : this.persons.size();
    }
}
