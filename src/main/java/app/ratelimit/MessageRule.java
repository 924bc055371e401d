/*
 * Time-window rule carrying a numeric code, a title and detail lines joined into one string, with
 * value-based equality over these and all base fields.
 */
package app.ratelimit;

public class MessageRule extends TimeWindowRule {
    public final int code;
    public final String title;
    /**
     * Stays null when the constructor gets a null or empty array; the field is public but has no
     * setter.
     */
    public String details;

    public MessageRule(Class<?> type, String name, int code, String title,
                       String[] details, int count, int limit, long startTime, long endTime) {
        super(type, name, count, limit, startTime, endTime);
        this.code = code;
        this.title = title;
        // Puts a newline only between items, so {"a","b","c"} becomes "a\nb\nc" and a single item
        // is kept as is.
        if (details != null && details.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < details.length; i++) {
                sb.append(details[i]);
                if (i < (details.length - 1)) {
                    sb.append("\n");
                }
            }
            this.details = sb.toString();
        }
    }

    public String getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    /**
     * type, name and title must be non-null; details may be null on both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MessageRule messageRule = (MessageRule) o;

        if (count != messageRule.count) {
            return false;
        }
        if (limit != messageRule.limit) {
            return false;
        }
        if (code != messageRule.code) {
            return false;
        }
        if (!type.equals(messageRule.type)) {
            return false;
        }
        if (!name.equals(messageRule.name)) {
            return false;
        }
        if (startTime != messageRule.startTime) {
            return false;
        }
        if (endTime != messageRule.endTime) {
            return false;
        }
        if (!title.equals(messageRule.title)) {
            return false;
        }
        return details != null ? details.equals(messageRule.details) : messageRule.details == null;
    }

    @Override
    public int hashCode() {
        int result = code;
        // String concatenation turns a null details into the text null, so title "T" with no
        // details hashes as "Tnull".
        result = result + ((title + details).hashCode());
        result = 31 * result + type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + count;
        result = 31 * result + limit;
        // Adds startTime minus endTime, which is negative for a window whose start comes first,
        // before the cast to int.
        result = (int)(result + (startTime - endTime));
        return result;
    }
}
