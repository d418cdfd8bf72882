package com.prinera.vote.util;

public class MathMan {
    /**
     * True for an optional minus followed by digits only; false for null or empty text.
     */
    public static boolean isInteger(String string) {
        return string != null && string.matches("-?\\d+");
    }
}
