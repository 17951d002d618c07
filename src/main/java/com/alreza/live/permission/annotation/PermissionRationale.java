package com.alreza.live.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link PermissionRequester} 注解，用于管理权限result回调，
 * 用于一些逻辑依赖于权限结果的地方
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRationale {

    /**
     * 请求码
     * @return 对应的请求码
     */
    int requestCode();
}
