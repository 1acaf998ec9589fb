// Stands in for the host's framework (com.m4399.framework.utils.RefInvoker): reflection on members
// of any visibility. Failures are printed and answered with null.
package com.m4399.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Each lookup walks from the given class up through its superclasses and makes the found member
 * accessible. invokeMethod matches the exact parameter types. invokeMethodEx instead takes the
 * first declared method whose argument count matches and whose parameter types, boxed when
 * primitive, accept each non-null argument. An exception thrown by the called method is also
 * printed and answered with null, like a missing member.
 */
public class RefInvoker {

    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] args) {
        try {
            return invokeMethod(null, Class.forName(className), methodName, paramTypes, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeStaticMethod(Class clazz, String methodName, Class[] paramTypes, Object[] args) {
        return invokeMethod(null, clazz, methodName, paramTypes, args);
    }

    /**
     * Calls the method declared by clazz or a superclass with exactly these parameter types (null
     * for none).
     */
    public static Object invokeMethod(Object target, Class clazz, String methodName, Class[] paramTypes, Object[] args) {
        try {
            for (Class c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(methodName, paramTypes == null ? new Class[0] : paramTypes);
                    method.setAccessible(true);
                    return method.invoke(target, args == null ? new Object[0] : args);
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw new NoSuchMethodException(clazz + "." + methodName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls the first method of that name and argument count whose parameters accept the
     * arguments, searching clazz and its superclasses.
     */
    public static Object invokeMethodEx(Object target, Class clazz, String methodName, Object[] args) {
        Object[] values = args == null ? new Object[0] : args;
        try {
            for (Class c = clazz; c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), values)) {
                        method.setAccessible(true);
                        return method.invoke(target, values);
                    }
                }
            }
            throw new NoSuchMethodException(clazz + "." + methodName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean accepts(Class[] types, Object[] values) {
        if (types.length != values.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (values[i] != null && !box(types[i]).isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class box(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }

    public static Object getField(Object target, String className, String fieldName) {
        try {
            return getField(target, Class.forName(className), fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object getField(Object target, Class clazz, String fieldName) {
        try {
            return findField(clazz, fieldName).get(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null target sets a static field.
     */
    public static void setField(Object target, Class clazz, String fieldName, Object value) {
        try {
            findField(clazz, fieldName).set(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Field findField(Class clazz, String fieldName) throws NoSuchFieldException {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(clazz + "." + fieldName);
    }
}
