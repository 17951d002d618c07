// Stand-in for ConvenientBanner (not served): page click listener (OnItemClickListener).
package com.bigkoo.convenientbanner.c;

public interface b {
    /** onItemClick */
    void a(int position);
}
