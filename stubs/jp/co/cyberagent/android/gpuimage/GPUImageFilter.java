/*
 * Stand-in for gpuimage-library's GPUImageFilter (1.x API). The real library cannot run under
 * Robolectric: it needs OpenGL ES 2.0. Filters here keep their settings and are not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** The base type of every filter set on a {@link GPUImageView}. */
public class GPUImageFilter {
}
