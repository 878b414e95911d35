/* Stand-in for the host platform's content helpers. */
package org.jkiss.dbeaver.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class ContentUtils {

    /**
     * Copies an existing file to "&lt;name&gt;.bak" beside it; does nothing when the file is missing.
     */
    public static void makeFileBackup(Path file) throws IOException {
        if (Files.exists(file)) {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
