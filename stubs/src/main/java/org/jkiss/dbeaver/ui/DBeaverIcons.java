/*
 * Stand-in for the host's icon cache: loads each image from its class-path location once; a
 * missing image is a blank 16x16 placeholder.
 */
package org.jkiss.dbeaver.ui;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPImage;

public class DBeaverIcons {

    private static final Log log = Log.getLog(DBeaverIcons.class);
    private static final Map<String, Image> images = new HashMap<>();

    public static synchronized Image getImage(DBPImage image) {
        return images.computeIfAbsent(image.getLocation(), DBeaverIcons::loadImage);
    }

    private static Image loadImage(String location) {
        Display display = Display.getCurrent();
        try (InputStream in = DBeaverIcons.class.getClassLoader().getResourceAsStream(location)) {
            if (in != null) {
                return new Image(display, in);
            }
        } catch (Exception e) {
            log.debug("Error loading image '" + location + "': " + e.getMessage());
        }
        return new Image(display, 16, 16);
    }
}
