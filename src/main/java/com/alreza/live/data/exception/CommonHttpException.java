/*
 * Wraps a failed HTTP response as a checked exception that keeps its status code and error body
 * text.
 */
package com.alreza.live.data.exception;

import java.io.IOException;

import retrofit2.Response;

public class CommonHttpException extends Exception {

    private int code;
    private String errorBody;

    public CommonHttpException(Response<?> response) {
        super(response.message());
        code = response.code();
        try {
            if (response.errorBody() != null) {
                // The body is read once here and kept as a string; if reading fails, the stack
                // trace is printed and errorBody stays null.
                errorBody = response.errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public CommonHttpException(int code, String errorBody, String message) {
        super(message);
        this.code = code;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return code;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
