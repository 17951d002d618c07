/*
 * Gets each raw response with its request tag before body checks.
 */
package com.alreza.live.data.callback;

import retrofit2.Response;

public interface RawResponseListener {

    void onResponse(Object tag, Response response);

    void onFailure(Throwable error);
}
