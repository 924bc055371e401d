package newhome;

/** Told when a location request's cancellation is asked for. */
public interface CancelListener {
    void onCanceled();
}
