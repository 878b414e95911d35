/*
 * Draws a small semicircle marker with Draw2D. setLocation records an anchor point and sets a
 * fixed 30x30 bound, and the fill and outline overrides paint an arc from that anchor: the right
 * half when the angle is exactly ±90, the top half otherwise.
 */
package com.renritor.ui.erd.router.figures;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class BridgeFigure extends Ellipse {

	private static final int WIDTH = 30, HEIGHT = 30;
	private double angle = 90;
	private int width = 1;
	/**
	 * Assigned only in setLocation, and both paint methods read it, so the location must be set
	 * before the figure is painted.
	 */
	private Point locationPoint;

	public BridgeFigure() {
		this.angle = 90;
	}

	public BridgeFigure(double angle) {
		this.angle = angle;
	}

	@Override
	public void setLocation(Point p) {

		super.setLocation(p);
		this.locationPoint = p;
		// The box starts 5 pixels up and left of p: p=(100,40) gives bounds (95,35,30,30).
		setBounds(new Rectangle(p.x - 5, p.y - 5, WIDTH, HEIGHT));
	}

	@Override
	protected void fillShape(Graphics graphics) {
		graphics.setLineWidth(this.width);
		// Angles other than exactly 90 or -90 fall through to the top-half arc.
		if (this.angle == 90 || this.angle == -90) {
			graphics.fillArc(this.locationPoint.x - 3, this.locationPoint.y, 14, 12, 270, 180);
		} else {
			graphics.fillArc(this.locationPoint.x - 1, this.locationPoint.y, 12, 14, 0, 180);
		}
	}

	@Override
	protected void outlineShape(Graphics graphics) {
		graphics.setLineWidth(this.width);
		if (this.angle == 90 || this.angle == -90) {
			graphics.drawArc(this.locationPoint.x - 1, this.locationPoint.y, 11, 11, 270, 180);
		} else {
			graphics.drawArc(this.locationPoint.x - 1, this.locationPoint.y, 11, 11, 0, 180);
		}
	}

	public void setBridgeWidth(int width) {
		this.width = width;
	}

}
