package com.arthisoft.utils;

import android.content.Context;

/**
 * Geometry of the editing area, handed to every ClipArt and TextArtView: the container that holds
 * the canvas and the canvas itself. New items take their default size from the canvas and may
 * grow at most to the container.
 */
public class Utils {

    private final int containerWidth, containerHeight, canvasWidth, canvasHeight;

    private Utils(int[] containerWH, int[] canvasWH) {
        containerWidth = containerWH[0];
        containerHeight = containerWH[1];
        canvasWidth = canvasWH[0];
        canvasHeight = canvasWH[1];
    }

    /**
     * @param containerWH {width, height} of the area around the canvas
     * @param canvasWH    {width, height} of the canvas the items are placed on
     */
    public static Utils getInstance(Context context, int[] containerWH, int[] canvasWH) {
        return new Utils(containerWH, canvasWH);
    }

    /** The shorter side of the canvas, or 0 when its size is not known yet. */
    public int getCanvasMinSide() {
        return Math.max(0, Math.min(canvasWidth, canvasHeight));
    }

    /** The longer side of the container, or 0 when its size is not known yet. */
    public int getContainerMaxSide() {
        return Math.max(0, Math.max(containerWidth, containerHeight));
    }
}
