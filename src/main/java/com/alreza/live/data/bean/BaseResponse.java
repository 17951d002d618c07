package com.alreza.live.data.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Envelope of every HTTP answer: {"code": 0, "msg": "...", "data": {...}}. Code 0 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Parses an envelope (for example an error body) whose data is of the given class; a body
     * that is not JSON gives null.
     */
    public static <T> BaseResponse<T> fromJson(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, TypeToken.getParameterized(BaseResponse.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
