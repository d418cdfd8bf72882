package com.prinera.vote.util;

import java.util.Collection;

public class StringMan {
    /**
     * The readable text of a configuration value: a list gives its items joined by ", ", null
     * stays null.
     */
    public static String getString(Object object) {
        if (object instanceof Collection) {
            StringBuilder result = new StringBuilder();
            for (Object item : (Collection<?>) object) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(item);
            }
            return result.toString();
        }
        return object == null ? null : object.toString();
    }
}
