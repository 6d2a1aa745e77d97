/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the blurSize that the caller or the FilterAdjuster gives it. */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float mBlurSize;

    public GPUImageGaussianBlurFilter() {
        mBlurSize = 1.0f;
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }

    public float getBlurSize() {
        return mBlurSize;
    }
}
