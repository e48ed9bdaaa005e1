// Stand-in for android-scalablevideoview's ScalableType (jcenter-only, not served here): how the video is scaled into the view.
package com.yqritc.scalablevideoview;

/**
 * Only CENTER_CROP here; the library's enum has many more scaling types.
 */
public enum ScalableType {
    /** Fills the view keeping the video's aspect ratio, cutting off what overflows. */
    CENTER_CROP
}
