// Stand-in for TakePhoto (not served): compression settings (none are used here: pictures are delivered uncompressed).
package com.jph.takephoto.compress;

public class CompressConfig {
}
