/*
 * Three enums map attendee type, response status and relationship to integer codes. In every enum,
 * each constant's code equals its declaration position, counting from zero.
 */
package com.baidu.hi.database;

public class OATaskAttendeeMetaData {

    public static enum ATTENDEETYPE{
        TYPE_REQUIRED(0),
        TYPE_OPTIONAL(1);

        public int value;
        private ATTENDEETYPE(int value) {
            this.value=value;
        }
    }

    public static enum ATTENDEESTATUS{
        ATTENDEE_STATUS_ACCEPTED(0),
        ATTENDEE_STATUS_DECLINED(1),
        ATTENDEE_STATUS_INVITED(2),
        ATTENDEE_STATUS_NONE(3),
        ATTENDEE_STATUS_TENTATIVE(4);

        /**
         * value is public and not final, so callers read the stored code directly, for example
         * ATTENDEE_STATUS_NONE gives 3.
         */
        public int value;
        private ATTENDEESTATUS(int value) {
            this.value=value;
        }
    }

    public static enum ATTENDEERELATIONSHIP{
        RELATIONSHIP_ATTENDEE(0),
        RELATIONSHIP_NONE(1),
        RELATIONSHIP_ORGANIZER(2),
        RELATIONSHIP_PERFORMER(3),
        RELATIONSHIP_SPEAKER(4);

        public int value;
        private ATTENDEERELATIONSHIP(int value) {
            this.value=value;
        }
    }

}
