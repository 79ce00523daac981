/*
 * Appends each part in order and returns the builder's whole text, so earlier content leads: "a"
 * plus "b","c" gives "abc".
 */
package app.parcel.creators;

/** Appends the parts to the builder and returns the whole text. */
public final class StringUtils {
    public static String concat(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
