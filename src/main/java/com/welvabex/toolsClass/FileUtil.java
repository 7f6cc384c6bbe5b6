package com.welvabex.toolsClass;

import java.util.Locale;

public class FileUtil {
    /**
     * The extension of a file path in lower case, without the dot; "" when it has none.
     */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
