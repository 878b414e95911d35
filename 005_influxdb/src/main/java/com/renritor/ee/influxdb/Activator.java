package com.renritor.ee.influxdb;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The InfluxDB part's activator: hands out the images among the part's resources.
 */
public class Activator {

    /**
     * The image at the given path among the part's resources (e.g. "icons/x.png"); the missing-image
     * descriptor when there is none.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return ImageDescriptor.createFromURL(Activator.class.getResource("/" + path)); //$NON-NLS-1$
    }
}
