package com.talverex.teechart;

import com.talverex.teechart.events.View3DEvent;

// 3D settings
/** Aspect is a class that contains the 3D settings of a chart. */
public final class Aspect extends TeeBase {
    /**
     * Holds the 3D view settings; each setter goes through the TeeBase property helpers.
     */
    private static final long serialVersionUID = 1L;
    // Z-Order axis for proper 3D drawing
    private boolean applyZOrder = true;
    // 3D depth percentage
    private int chart3D = 15;
    // delete points outside chart
    private boolean clipPoints = true;
    // Vertical rotate angle
    private int elevation = 345;
    // Extra zoom on texts
    private double fontZoom = 100.0;
    // ortho angle
    private int orthoAngle = 45;
    // Orthogonal 3D
    private boolean orthogonal = true;
    // Perspective-distortion
    private int perspective = 100;
    // Horizontal rotate angle
    private int rotation = 345;
    // 3D or 2D
    private boolean view3D = true;
    // global zoom percentage
    private int zoom = 100;
    // zoom text in 3D
    private boolean zoomText = true;

    private int horizOffset;
    private int tilt;
    private int vertOffset;

    public Aspect(IBaseChart aChart) {
        super(aChart);
    }

    public Aspect() {
        this(null);
    }

    /** 3D rotation angle */
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int value) {
        // Normalises into 0..359; for example -30 gives -30 % 360 = -30, then adding 360 gives
        // 330.
        value = value % 360;
        // Java's % keeps the sign of the dividend, so negative results need correcting.
        while (value < 0) {// add if negative value
            value = value + 360;
        }
        rotation = setIntegerProperty(rotation, value);
    }

    transient int width3D;
    transient int height3D;

    /** 3D elevation angle, kept between 0 and 359. */
    public int getElevation() {
        return elevation;
    }

    public void setElevation(int value) {
        // Same wrap as rotation: 725 becomes 5 and -370 becomes 350.
        value = value % 360;
        while (value < 0) { // add if negative value
            value = value + 360;
        }
        elevation = setIntegerProperty(elevation, value);
    }

    /** 3D tilt angle. */
    public int getTilt() {
        return tilt;
    }
    
    /**
     * Tilt is stored as given, without the 0..359 wrap used for rotation and elevation.
     */
    public void setTilt(int value) {
        tilt = setIntegerProperty(tilt, value);
    }
    
    /** Z-Order axis for proper 3D drawing. */
    public boolean getApplyZOrder() {
        return applyZOrder;
    }

    public void setApplyZOrder(boolean value) {
        applyZOrder = setBooleanProperty(applyZOrder, value);
    }

    /** Delete points outside chart region */
    public boolean getClipPoints() {
        return clipPoints;
    }

    public void setClipPoints(boolean value) {
        clipPoints = setBooleanProperty(clipPoints, value);
    }

    /** Orthogonal 3D viewing */
    public boolean getOrthogonal() {
        return orthogonal;
    }

    public void setOrthogonal(boolean value) {
        orthogonal = setBooleanProperty(orthogonal, value);
    }

    // Call to Graphics3D

    public boolean getSmoothingMode() {
        // Without a chart or Graphics3D there is nothing to ask, so false is returned.
        if (chart != null && chart.getGraphics3D() != null) {
            return chart.getGraphics3D().getSmoothingMode();
        }
        return false;
    }

    public void setSmoothingMode(boolean value) {
        // The value is not stored here, so it is lost when no Graphics3D exists yet.
        if (chart != null && chart.getGraphics3D() != null) {
            chart.getGraphics3D().setSmoothingMode(value);
        }
    }

    /** Makes smooth all the text drawn. */
    public boolean getTextSmooth() {
        if (chart != null && chart.getGraphics3D() != null) {
            return chart.getGraphics3D().getTextSmooth();
        }
        return false;
    }

    public void setTextSmooth(boolean value) {
        if (chart != null && chart.getGraphics3D() != null) {
            chart.getGraphics3D().setTextSmooth(value);
        }
    }

    public int getZoom() {
        return zoom;
    }

    /** Global zoom percentage */
    public void setZoom(int value) {
        zoom = setIntegerProperty(zoom, value);
    }

    public int getPerspective() {
        return perspective;
    }

    /** Perspective distortion */
    public void setPerspective(int value) {
        perspective = setIntegerProperty(perspective, value);
    }

    /** Orthogonal-cube rotation angle */
    public int getOrthoAngle() {
        return orthoAngle;
    }

    public void setOrthoAngle(int value) {
        orthoAngle = setIntegerProperty(orthoAngle, value);
    }

    public int getChart3DPercent() {
        return chart3D;
    }

    /** 3D depth as a percentage. */
    public void setChart3DPercent(int value) {
        chart3D = setIntegerProperty(chart3D, value);
    }

    /** Internal */
    public int getWidth3D() {
        return width3D;
    }

    public int getHeight3D() {
        return height3D;
    }

    public int getHorizOffset() {
        return horizOffset;
    }
    
    public double getFontZoom() {
        return fontZoom;
    }

    /** Extra zoom percentage applied to texts. */
    public void setFontZoom(double value) {
        fontZoom = setDoubleProperty(fontZoom, value);
    }

    /** Horizontal offset to displace with respect to the chart normal position. */
    public void setHorizOffset(int value) {
        horizOffset = setIntegerProperty(horizOffset, value);
    }

    public int getVertOffset() {
        return vertOffset;
    }

    /** Offset displacement with respect to the chart normal position */
    public void setVertOffset(int value) {
        vertOffset = setIntegerProperty(vertOffset, value);
    }

    /** Can be 2D or 3D. */
    public boolean getView3D() {
        return view3D;
    }

    public void setView3D(boolean value) {
        view3D = setBooleanProperty(view3D, value);
        // Only broadcasts when a chart is attached; an Aspect built with no chart just keeps the flag.
        if (chart != null) {
            chart.broadcastEvent(new View3DEvent());
        }
    }

    public boolean getZoomText() {
        return zoomText;
    }

    public void setZoomText(boolean value) {
        zoomText = setBooleanProperty(zoomText, value);
    }

    /** Assign another [Aspect] instance to the current one. */
    public void assign(Aspect value) {
        applyZOrder = value.applyZOrder;
        chart3D = value.chart3D;
        clipPoints = value.clipPoints;
        elevation = value.elevation;
        horizOffset = value.horizOffset;
        orthoAngle = value.orthoAngle;
        orthogonal = value.orthogonal;
        perspective = value.perspective;
        rotation = value.rotation;
        tilt = value.tilt;
        vertOffset = value.vertOffset;
        view3D = value.view3D;
        zoom = value.zoom;
        zoomText = value.zoomText;
    }
}
