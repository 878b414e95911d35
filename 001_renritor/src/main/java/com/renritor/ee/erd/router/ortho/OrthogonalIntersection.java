package com.renritor.ee.erd.router.ortho;

import org.eclipse.draw2d.geometry.Point;
import org.jkiss.code.NotNull;

/**
 * A point where a connection crosses another line, and that line.
 */
public class OrthogonalIntersection {

    private final Point point;
    private final RouteLine line;

    public OrthogonalIntersection(@NotNull Point point, @NotNull RouteLine line) {
        this.point = point;
        this.line = line;
    }

    @NotNull
    public Point getPoint() {
        return point;
    }

    @NotNull
    public RouteLine getLine() {
        return line;
    }
}
