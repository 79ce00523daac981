// Stand-in for the User Messaging Platform form error: a code and a message.
package app.consent;

public final class AdError {

    public int code;
    public String message;
}
