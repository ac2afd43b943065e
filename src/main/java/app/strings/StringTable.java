/*
 * Keeps a one-slot string array and passes it, with each lookup key, to StringResolver.resolve.
 */
package app.strings;

public class StringTable {
    public static final String[] strings = new String[1];
    static {
        strings[0] = "";
    }

    public static String lookup(long key) {
        return StringResolver.resolve(key, strings);
    }
}
