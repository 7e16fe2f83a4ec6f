/*
 * Static reflection helpers that read a static field, call a no-argument static or instance
 * method, or load a class by name. Field reads and class loading print any failure and return
 * null. The two method helpers throw RuntimeException when the class is missing or the call fails.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.Method;

public class ReflectUtil2 {

    public static Object getStaticField(String classPath, String fieldName) {
        Object data = null;
        try {
            Class<?> clazz = Class.forName(classPath);
            // getDeclaredField sees only fields declared on that exact class, not inherited ones.
            java.lang.reflect.Field field = clazz.getDeclaredField(fieldName);
            data = field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static Object invokeStaticMethod(String classPath, String methodName) {
        Object result = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Walks up through the superclasses because getDeclaredMethod sees only methods declared
        // on the class itself; if no class in the chain declares the method, clazz ends as null
        // and result stays null.
        while (clazz != null) {
            try {
                Method m = clazz.getDeclaredMethod(methodName);
                result = m.invoke(null);
                break;
            } catch (NoSuchMethodException noSuchMethodException) {
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            clazz = clazz.getSuperclass();
        }

        return result;
    }

    public static Object invokeMethod(Object object, String methodName) {
        Object result = null;
        Class<?> clazz = object.getClass();

        // Same superclass walk as invokeStaticMethod, starting at the object's runtime class; a
        // null object throws NullPointerException before the loop.
        while (clazz != null) {
            try {
                Method m = clazz.getDeclaredMethod(methodName);
                result = m.invoke(object);
                break;
            } catch (NoSuchMethodException noSuchMethodException) {
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            clazz = clazz.getSuperclass();
        }

        return result;
    }
    
    public static Class<?> classForName(String classPath) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

}
