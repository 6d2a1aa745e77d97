/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

/** Keeps the filters that would be applied one after the other. */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}
