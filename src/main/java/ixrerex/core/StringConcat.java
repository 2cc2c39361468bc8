package ixrerex.core;

public abstract class StringConcat {
    /**
     * concats strings
     *
     * @param s1 string 1
     * @param s2 string 2
     * @return the concatenated string
     */
    public static String concat(String s1, String s2) {
        return s1 + s2;
    }
}
