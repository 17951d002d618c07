/*
 * Runs Android runtime permission requests for an Activity or support Fragment and reports the
 * outcome by calling a method on that same object annotated with PermissionGranted,
 * PermissionDenied or PermissionRationale whose requestCode matches. A caller chains of,
 * setRequestCode and setPermissions, then calls request. Below Marshmallow, or when nothing is
 * left to request, the granted method runs at once with no system dialog. Otherwise the system
 * answers asynchronously, and the host must pass that answer to the matching static
 * onRequestPermissionsResult overload. That overload sorts the results and invokes the callback
 * reflectively.
 */
package com.alreza.live.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.alreza.live.permission.annotation.PermissionDenied;
import com.alreza.live.permission.annotation.PermissionGranted;
import com.alreza.live.permission.annotation.PermissionRationale;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测
 * <p>
 * 调用处：使用PermissionRequester.of(activity/fragment).setRequestCode().setPermissions().request();
 * <p>
 * 回调处：在Activity或Fragment的onRequestPermissionsResult中调用对应的onRequestPermissionsResult
 */
public class PermissionRequester extends BaseMPermission {

    /**
     * The Activity or Fragment that issues the request and also declares the annotated callbacks;
     * held as Object because the two have no shared supertype here.
     */
    private Object target;
    /**
     * The system echoes this code back with the result, and it picks the callback, so it must
     * equal the requestCode on the target's annotations; it stays 0 if setRequestCode is never
     * called.
     */
    private int requestCode;
    /**
     * Stays null if setPermissions is never called; the varargs array reference is kept as passed.
     */
    private String[] permissions;

    /**
     * Private so that instances come only from the two of overloads, which limit targets to an
     * Activity or a support Fragment at compile time.
     */
    private PermissionRequester(Object target) {
        this.target = target;
    }

    public static PermissionRequester of(Activity target) {
        return new PermissionRequester(target);
    }

    public static PermissionRequester of(Fragment target) {
        return new PermissionRequester(target);
    }

    /**
     * Both setters return this so a request can be built in one chained expression before request.
     */
    public PermissionRequester setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequester setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Reads the fields as they are at call time, so setters called afterwards do not affect a
     * request already sent.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void request() {
        doRequestPermissions(target, requestCode, permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void doRequestPermissions(Object object, int requestCode, String... perms) {
        // Before Marshmallow, permissions are granted at install, so the granted callback runs
        // synchronously and no result will arrive later.
        if (!isOverMarshmallow()) {
            // 在6.0之前默认获得所有权限
            notifyGranted(object, requestCode);
            return;
        }
        // Only the list returned here is sent to the system; a null or empty list is treated as
        // everything already granted and fires the granted callback directly.
        List<String> needRequestPermissions = findDeniedPermissions(getActivity(object), perms);
        if (needRequestPermissions == null || needRequestPermissions.size() <= 0) {
            notifyGranted(object, requestCode);
            return;
        }
        // The target's own requestPermissions is used so the system routes the answer to that
        // Activity's or Fragment's onRequestPermissionsResult, which must then forward it here.
        if (object instanceof Activity) {
            ((Activity) object).requestPermissions(needRequestPermissions.toArray(new String[needRequestPermissions.size()]), requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(needRequestPermissions.toArray(new String[needRequestPermissions.size()]), requestCode);
        } else {
            // Through the of overloads the target is always an Activity or Fragment, so this
            // branch is not reached by request.
            throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
        }
    }

    // 在Activity的onRequestPermissionsResult中调用，分发授权结果
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        dispatchResult(activity, requestCode, permissions, grantResults);
    }

    // 在Fragment的onRequestPermissionsResult中调用，分发授权结果
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        dispatchResult(fragment, requestCode, permissions, grantResults);
    }

    /**
     * The permissions and grantResults arrays are parallel, so index i of one describes index i of
     * the other. Any single non-granted entry makes the whole request count as not granted.
     */
    private static void dispatchResult(Object object, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Collect denied permissions
        List<String> deniedPermissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
        }

        // With denials, the rationale callback runs if shouldShowRationale reports true for the
        // denied list, otherwise the denied callback; only one of the three callbacks runs per
        // result.
        if (deniedPermissionList.size() > 0) {
            // 向用户申请解释权限.
            boolean isShow = shouldShowRationale(getActivity(object), deniedPermissionList);
            if (isShow) {
                notifyRationale(object, requestCode);
            } else {
                notifyDenied(object, requestCode);
            }
        } else {
            notifyGranted(object, requestCode);
        }
    }

    /**
     * The three notify methods differ only in the annotation they search for; if no method
     * matches, invokeMethod receives null and nothing is called.
     */
    private static void notifyGranted(Object object, int requestCode) {
        invokeMethod(object, findAnnotatedMethod(object.getClass(), PermissionGranted.class, requestCode));
    }

    private static void notifyDenied(Object object, int requestCode) {
        invokeMethod(object, findAnnotatedMethod(object.getClass(), PermissionDenied.class, requestCode));
    }

    private static void notifyRationale(Object object, int requestCode) {
        invokeMethod(object, findAnnotatedMethod(object.getClass(), PermissionRationale.class, requestCode));
    }

    /**
     * getMethods returns only public methods, inherited ones included, so callbacks must be
     * public. The first match in the returned array wins, and that order is unspecified when
     * several methods share an annotation and code.
     */
    private static <A extends Annotation> Method findAnnotatedMethod(Class<?> cls, Class<A> annotationClass, int requestCode) {
        Method[] methods = cls.getMethods();
        for (Method method : methods) {
            A annotation = method.getAnnotation(annotationClass);
            if (annotation != null) {
                boolean match = matchesAnnotation(method, annotationClass, requestCode);
                if (match) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Each branch reads requestCode from its own annotation type; an annotation class outside
     * these three never matches.
     */
    private static boolean matchesAnnotation(Method method, Class annotationClass, int requestCode) {
        if (annotationClass.equals(PermissionDenied.class)) {
            int code = method.getAnnotation(PermissionDenied.class).requestCode();
            return requestCode == code;
        } else if (annotationClass.equals(PermissionGranted.class)) {
            int code = method.getAnnotation(PermissionGranted.class).requestCode();
            return requestCode == code;
        } else if (annotationClass.equals(PermissionRationale.class)) {
            int code = method.getAnnotation(PermissionRationale.class).requestCode();
            return requestCode == code;
        } else {
            return false;
        }
    }

    /**
     * Invokes with an empty argument array, so every annotated callback must declare no
     * parameters.
     */
    private static void invokeMethod(Object object, Method method) {
        invokeMethod(object, method, new Object[0]);
    }

    private static void invokeMethod(Object object, Method method, Object... params) {
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(object, params);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
