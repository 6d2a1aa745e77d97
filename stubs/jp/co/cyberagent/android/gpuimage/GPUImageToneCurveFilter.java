/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the control points of a Photoshop .acv curve file: the RGB composite curve and the red,
 * green and blue curves, as points (input, output) scaled from 0..255 to 0..1.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    private PointF[] mRgbCompositeControlPoints, mRedControlPoints, mGreenControlPoints, mBlueControlPoints;

    /**
     * Reads an .acv file: big-endian 16-bit version, curve count, then for each curve its point
     * count and the points as (output, input) pairs. The first four curves are composite, red,
     * green and blue. The stream is closed.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort(); // version
            int count = in.readShort();
            PointF[][] curves = new PointF[count][];
            for (int i = 0; i < count; i++) {
                curves[i] = new PointF[in.readShort()];
                for (int j = 0; j < curves[i].length; j++) {
                    float y = in.readShort() / 255.0f;
                    float x = in.readShort() / 255.0f;
                    curves[i][j] = new PointF(x, y);
                }
            }
            in.close();
            mRgbCompositeControlPoints = curves[0];
            mRedControlPoints = curves[1];
            mGreenControlPoints = curves[2];
            mBlueControlPoints = curves[3];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PointF[] getRgbCompositeControlPoints() {
        return mRgbCompositeControlPoints;
    }

    public PointF[] getBlueControlPoints() {
        return mBlueControlPoints;
    }
}
