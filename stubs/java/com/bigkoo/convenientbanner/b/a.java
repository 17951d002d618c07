// Stand-in for ConvenientBanner (not served): creates the holder of one page (CBViewHolderCreator).
package com.bigkoo.convenientbanner.b;

public interface a<Holder> {
    /** createHolder */
    Holder a();
}
