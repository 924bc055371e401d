package newhome;

/** Hears the password manager's step results: the step's action code and its result (200 is success). */
public interface MessageListener {
    void onMessage(int action, int result);
}
