// Stand-in for the Google Mobile Ads show error.
package p3;

public final class a_2 {

    public static final int NOT_LOADED = 1;

    public final int a;
    public final String b;

    public a_2(int code, String message) {
        a = code;
        b = message;
    }
}
