// Stand-in for Umeng Share (not served): content of a share.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public UMImage mMedia;
}
