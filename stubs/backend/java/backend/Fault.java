/*
 * Stand-in for the app's backend for local runs and tests: an error the local backend answers
 * with, as the app reads it ({message, key}).
 */
package backend;

public class Fault extends RuntimeException {
    public final String key;

    public Fault(String key, String message) {
        super(message);
        this.key = key;
    }
}
