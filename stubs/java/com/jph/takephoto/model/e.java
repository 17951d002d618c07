// Stand-in for TakePhoto (not served): result of a take (TResult).
package com.jph.takephoto.model;

public class e {
    private final TImage image;

    public e(TImage image) {
        this.image = image;
    }

    /** getImage */
    public TImage b() {
        return image;
    }
}
