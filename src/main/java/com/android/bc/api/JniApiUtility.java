package com.android.bc.api;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes the native side's command callbacks to Java methods. Device and Channel register, per
 * command, the name of the method that takes its results; the native side calls
 * {@link #dispatch} on its own thread with the object it holds for the handle or channel and the
 * callback's arguments.
 */
public class JniApiUtility {
    private static final String TAG = "JniApiUtility";

    // class -> command value -> callback method name
    private static final Map<Class<?>, Map<Integer, String>> sMethodNameMap = new HashMap<>();

    // resolved methods, by class, command value and argument count
    private static final Map<String, Method> sMethodCache = new HashMap<>();

    public static void addCallBackMethodToMap(BC_CMD_E cmd, Class<?> cls, String methodName) {
        if (null == cmd || null == cls || null == methodName) {
            Log.e(TAG, "(addCallBackMethodToMap) --- cmd, cls or methodName is null");
            return;
        }
        synchronized (sMethodNameMap) {
            Map<Integer, String> names = sMethodNameMap.get(cls);
            if (null == names) {
                names = new HashMap<>();
                sMethodNameMap.put(cls, names);
            }
            names.put(cmd.getValue(), methodName);
        }
    }

    /**
     * Invokes the method registered for the command on target's class (or a superclass of it)
     * with args. Returns false when no method is registered or none takes the arguments.
     */
    public static boolean dispatch(Object target, int cmdValue, Object... args) {
        if (null == target) {
            Log.e(TAG, "(dispatch) --- target is null");
            return false;
        }
        if (null == args) {
            args = new Object[0];
        }

        Method method = findMethod(target.getClass(), cmdValue, args);
        if (null == method) {
            Log.e(TAG, "(dispatch) --- no callback for " + cmdValue + " on " + target.getClass().getName());
            return false;
        }

        try {
            method.invoke(target, args);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "(dispatch) --- " + e);
            return false;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "(dispatch) --- callback " + method.getName() + " threw", e.getCause());
        }
        return true;
    }

    private static Method findMethod(Class<?> targetClass, int cmdValue, Object[] args) {
        synchronized (sMethodNameMap) {
            for (Class<?> cls = targetClass; null != cls; cls = cls.getSuperclass()) {
                Map<Integer, String> names = sMethodNameMap.get(cls);
                String methodName = null == names ? null : names.get(cmdValue);
                if (null == methodName) {
                    continue;
                }

                String key = cls.getName() + "#" + cmdValue + "#" + args.length;
                Method method = sMethodCache.get(key);
                if (null != method && isApplicable(method, args)) {
                    return method;
                }
                for (Method candidate : cls.getDeclaredMethods()) {
                    if (candidate.getName().equals(methodName) && isApplicable(candidate, args)) {
                        candidate.setAccessible(true);
                        sMethodCache.put(key, candidate);
                        return candidate;
                    }
                }
                return null;
            }
        }
        return null;
    }

    private static boolean isApplicable(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = boxed(types[i]);
            if (null == args[i] ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (int.class == type) {
            return Integer.class;
        } else if (boolean.class == type) {
            return Boolean.class;
        } else if (long.class == type) {
            return Long.class;
        } else if (byte.class == type) {
            return Byte.class;
        } else if (short.class == type) {
            return Short.class;
        } else if (float.class == type) {
            return Float.class;
        } else if (double.class == type) {
            return Double.class;
        }
        return Character.class;
    }
}
