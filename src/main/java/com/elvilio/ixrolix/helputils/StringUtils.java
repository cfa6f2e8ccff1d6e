package com.elvilio.ixrolix.helputils;

public class StringUtils {

    /** The last path segment, e.g. "123" of "MarkorhomeIxrolixApp://tme/123" or "/123". */
    public static String getId(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
