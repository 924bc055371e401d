/*
 * Converts a Ticket to and from a Bundle. The two directions are not symmetric: username is
 * written but not read back, and reading always attaches a fresh empty Session.
 */
package auth.session;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.Ticket;

public class TicketBundles {
    public static Ticket ticketFromBundle(Bundle bundle) {
        Ticket ticket = new Ticket();
        ticket.password = bundle.getString("password");
        // Falls back to the success value of the new Ticket when the bundle lacks the key.
        ticket.success = bundle.getBoolean("success", ticket.success);
        // The returned ticket never carries session data from the bundle; it always gets a new
        // empty Session.
        ticket.newSession = new Session();
        return ticket;
    }

    public static Bundle ticketToBundle(Ticket ticket) {
        Bundle bundle = new Bundle();
        bundle.putString("username", ticket.username);
        bundle.putString("password", ticket.password);
        bundle.putBoolean("success", ticket.success);
        // A new Intent is created here only to copy any extras it holds into the bundle.
        Bundle extras = new Intent().getExtras();
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }
}
