/*
 * Holds the parameters of a contact query: a list of ids and a flag. It names the request as
 * module and command joined by SEPARATOR, giving "contact:query".
 */
package app.multimedia;

import androidx.annotation.NonNull;

import java.util.List;

public class ContactQueryRequest extends MultimediaRequest {
    public static final String QUERY = "query";
    public static final String CONTACT = "contact";
    public List<Long> ids;
    public boolean flag;

    /**
     * This static method hides MultimediaRequest.getModule, so getQueryName, called from this
     * class, uses "contact" rather than "multimedia".
     */
    @NonNull
    public static String getModule() {
        return CONTACT;
    }

    public static String getQueryName() {
        return getModule() + SEPARATOR + getQueryCommand();
    }

    @NonNull
    public static String getQueryCommand() {
        return QUERY;
    }

    public void setFlag(final boolean flag) {
        this.flag = flag;
    }

    public void setIds(final List<Long> ids) {
        this.ids = ids;
    }
}
