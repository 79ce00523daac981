// Stand-in for the User Messaging Platform form error: a code and a message.
package app.consent;

public final class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
