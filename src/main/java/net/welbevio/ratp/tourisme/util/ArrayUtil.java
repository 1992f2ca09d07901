package net.welbevio.ratp.tourisme.util;

/**
 * Small helpers on arrays.
 */
public class ArrayUtil {

    private ArrayUtil() {

    }

    /**
     * @param array the array to search (may be null)
     * @param value the value to find
     * @return the index of the first occurrence of value in array, or -1 if it isn't there
     */
    public static int contain(int[] array, int value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the parts one after the other into destination, from its first slot. For example
     * the parts {a, b} and {c} fill destination with a, b, c. Null parts are skipped.
     *
     * @param destination the array to fill; it must be at least as long as all the parts together
     * @param parts the arrays to copy, in order
     */
    public static <T> void integrate(T[] destination, T[][] parts) {
        int offset = 0;
        for (T[] part : parts) {
            if (part == null) {
                continue;
            }
            System.arraycopy(part, 0, destination, offset, part.length);
            offset += part.length;
        }
    }
}
