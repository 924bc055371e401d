package newhome;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Gives the device's location through the platform's location service: the freshest last known
 * fix of its providers. The answer goes to the success listener (null when there is no fix) or,
 * when the app may not read the location, to the failure listener.
 */
public final class LocationClientFactory {

    private LocationClientFactory() {
    }

    public static Client getClient(Context context) {
        return new Client(context.getApplicationContext());
    }

    public interface SuccessListener {
        void onSuccess(Location location);
    }

    public interface FailureListener {
        void onFailure(Exception e);
    }

    public static final class Client {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        /** priority is the asker's accuracy wish; the freshest fix of any provider answers it. */
        public Result getCurrentLocation(int priority, LocationCancelToken token) {
            if (token != null && token.isCancellationRequested()) {
                return new Result(null, null, true);
            }
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location best = null;
                if (manager != null) {
                    List<String> providers = manager.getProviders(true);
                    for (String provider : providers) {
                        Location l = manager.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    }
                }
                return new Result(best, null, false);
            } catch (SecurityException e) {
                return new Result(null, e, false);
            }
        }
    }

    /** The outcome, handed to whichever listener fits it when that listener is added. */
    public static final class Result {
        private final Location location;
        private final Exception error;
        private final boolean canceled;

        Result(Location location, Exception error, boolean canceled) {
            this.location = location;
            this.error = error;
            this.canceled = canceled;
        }

        public Result addOnSuccessListener(SuccessListener listener) {
            if (error == null && !canceled) {
                listener.onSuccess(location);
            }
            return this;
        }

        public Result addOnFailureListener(FailureListener listener) {
            if (error != null) {
                listener.onFailure(error);
            }
            return this;
        }
    }
}
