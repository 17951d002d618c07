package com.alreza.live.ui.delivery;

import android.os.Bundle;

/**
 * What a delivery page asks of its screen.
 */
public interface DeliveryCallback {
    void openAddressChooser();

    void navigateToMyExpress();

    void openOrder(Bundle args);
}
