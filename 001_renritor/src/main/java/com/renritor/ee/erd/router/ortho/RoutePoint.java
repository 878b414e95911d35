package com.renritor.ee.erd.router.ortho;

import org.eclipse.draw2d.geometry.Point;
import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * A point of a route, with the route line it was found on (null when it is not known).
 */
public class RoutePoint extends Point {

    @Nullable
    private final RouteLine line;

    public RoutePoint(@NotNull Point point, @Nullable RouteLine line) {
        super(point);
        this.line = line;
    }
}
