/* Stand-in for the host platform's version helpers. */
package org.jkiss.dbeaver.utils;

public class VersionUtils {

    /**
     * Compares dotted versions part by part by their leading numbers; missing parts count as 0.
     */
    public static boolean isVersionLessThan(String version, String otherVersion) {
        String[] a = version.split("\\.");
        String[] b = otherVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = number(a, i);
            int y = number(b, i);
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
