/*
 * Holds only the name of the topic_message table.
 */
package app.db;

public class TopicMessageTable {

    public static final String TABLE_NAME = "topic_message";
}
