/*
 * Two enums that pair reminder methods and reminder types with integer codes, exposed through each
 * constant's public value field.
 */
package com.baidu.hi.database;

public class OAReminderMetaData {
    public static enum REMINDERMETHOD{
        METHOD_ALERT(0),
        METHOD_DEFAULT(1),
        METHOD_EMAIL(2),
        METHOD_SMS(3);

        public int value;
        private REMINDERMETHOD(int value) {
            this.value=value;
        }
    }

    public static enum REMINDERTYPE{
        TYPE_TASK(0),
        TYPE_BUS(1);

        public int value;
        private REMINDERTYPE(int value) {
            this.value=value;
        }
    }

}
