/*
 * Reflection helpers that find and use fields and methods by name, including private ones and ones
 * declared in superclasses. The recursive lookups walk from the given class up its superclass
 * chain. getField, setField and call build on them, make the member accessible, and treat a Class
 * argument as a request for a static member. Access failures are rethrown as NoSuchFieldException
 * or NoSuchMethodException with the original as cause, so callers catch a single checked type.
 */
package com.beltador.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @hide
 */
public class ReflectUtil {

    /**
     * Searches only methods declared on the runtime class itself, matching by name and ignoring
     * parameter types. Each match is tried in turn; on an exception the stack trace is printed and
     * the next same-named method is tried, and null comes back when none succeed. The result is
     * cast unchecked, so a wrong T fails at the caller's assignment.
     */
    public static <T> T invoke(Object o, String method, Object... params) {
        Class<?> clazz = o.getClass();
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                try {
                    return (T) m.invoke(o, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 在clazz及其父类中递归查找field
     */
    public static Field getDeclaredFieldRecursive(Class<?> clazz, String fieldName)
            throws NoSuchFieldException {
        // Reached after passing Object, or an interface, whose superclass is null; interfaces
        // implemented along the chain are never searched.
        if (clazz == null) {
            throw new NoSuchFieldException();
        }
        try {
            // The nearest declaration wins, so a subclass field hides a same-named superclass
            // field.
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return getDeclaredFieldRecursive(clazz.getSuperclass(), fieldName);
        }
    }

    /**
     * 在clazz及其父类中递归查找方法
     */
    public static Method getDeclaredMethodRecursive(Class<?> clazz, String methodName,
                                                    Class<?>... parametersType) throws NoSuchMethodException {
        if (clazz == null) {
            throw new NoSuchMethodException();
        }
        try {
            // A null parametersType looks up a no-argument method; otherwise the types must match
            // the declared signature exactly.
            if (parametersType == null) {
                return clazz.getDeclaredMethod(methodName);
            } else {
                return clazz.getDeclaredMethod(methodName, parametersType);
            }
        } catch (NoSuchMethodException e) {
            return getDeclaredMethodRecursive(clazz.getSuperclass(), methodName, parametersType);
        }
    }

    /**
     * 获取field的值, field在对象的类及其父类中查找.
     * <p>若o是Class, 则获取该类的静态field.
     *
     * @param o         field在哪
     * @param fieldName field名
     * @return value值, 装箱过, 原始类型自动转对象
     * @throws NoSuchFieldException
     */
    public static Object getField(Object o, String fieldName) throws NoSuchFieldException {
        if (o == null) {
            throw new NoSuchFieldException("parameter obj is null");
        }
        Class<?> clazz;
        Object obj;
        // A Class argument selects a static field and passes a null receiver, so fields of the
        // Class object itself cannot be read this way.
        if (o instanceof Class) {
            clazz = (Class<?>) o;
            obj = null;
        } else {
            clazz = o.getClass();
            obj = o;
        }
        Field field = getDeclaredFieldRecursive(clazz, fieldName);
        field.setAccessible(true);
        try {
            // Primitive values come back boxed; for example, an int field yields an Integer.
            return field.get(obj);
        } catch (IllegalAccessException e) {
            NoSuchFieldException nsfe = new NoSuchFieldException();
            nsfe.initCause(e);
            throw nsfe;
        }
    }

    /**
     * 设置field的值, field在对象的类及其父类中查找.
     * <p>若o是Class, 则设置该类的静态field.
     *
     * @param o         field在哪
     * @param fieldName field名
     * @param fieldVal  field将要设置的value值
     * @throws NoSuchFieldException
     */
    public static void setField(Object o, String fieldName, Object fieldVal)
            throws NoSuchFieldException {
        if (o == null) {
            throw new NoSuchFieldException("parameter obj is null");
        }
        Class<?> clazz;
        Object obj;
        if (o instanceof Class) {
            clazz = (Class<?>) o;
            obj = null;
        } else {
            clazz = o.getClass();
            obj = o;
        }
        Field field = getDeclaredFieldRecursive(clazz, fieldName);
        field.setAccessible(true);
        try {
            // A value of the wrong type, or null for a primitive field, raises
            // IllegalArgumentException, which is not caught here.
            field.set(obj, fieldVal);
        } catch (IllegalAccessException e) {
            NoSuchFieldException nsfe = new NoSuchFieldException();
            nsfe.initCause(e);
            throw nsfe;
        }
    }

    /**
     * 调用私有方法, 方法在对象的类及其父类中查找.
     * <p>当parametersType为null时, 查找无参方法
     * <p>若o是Class, 则调用该类的静态方法.
     *
     * @param o              method所在的对象
     * @param methodName     方法名
     * @param parametersType 形参列表, 确定了形参的数量和类型
     * @param parameters     实参列表, 要按顺序和parametersType保持一致
     * @return 被调用的私有方法的返回值
     * @throws NoSuchMethodException
     */
    public static Object call(Object o, String methodName, Class<?>[] parametersType,
                              Object... parameters) throws NoSuchMethodException {
        if (o == null) {
            throw new NoSuchMethodException("parameter obj is null");
        }
        Class<?> clazz;
        Object obj;
        if (o instanceof Class) {
            clazz = (Class<?>) o;
            obj = null;
        } else {
            clazz = o.getClass();
            obj = o;
        }
        // A NoSuchMethodException from the lookup propagates unchanged, without a message.
        Method method = getDeclaredMethodRecursive(clazz, methodName, parametersType);
        method.setAccessible(true);
        try {
            // A null parameters array means a no-argument call; the two-argument call overload
            // takes this path.
            if (null == parameters) {
                return method.invoke(obj);
            } else {
                return method.invoke(obj, parameters);
            }
        } catch (Exception e) {
            // Any invocation failure, including an exception thrown inside the target and wrapped
            // as InvocationTargetException, becomes the cause of this NoSuchMethodException.
            NoSuchMethodException nsme = new NoSuchMethodException();
            nsme.initCause(e);
            throw nsme;
        }
    }

    /**
     * 无参数的调用私有方法. 可对静态方法调用.
     * 相当于{@link #call(Object, String, Class[], Object...) call(obj, methodName, null, null)}
     */
    public static Object call(Object o, String methodName) throws NoSuchMethodException {
        // Casting null to Object[] makes the varargs array itself null rather than an array
        // holding one null, so the no-argument branch is taken.
        return call(o, methodName, null, (Object[]) null);
    }

    /**
     * 返回type的默认值, 若type是引用对象, 返回null, 否则为默认值.
     *
     * @param type 数据类型
     * @return type默认值
     */
    public static Object defaultValue(Class<?> type) {
        // The listed primitive types map to boxed zero values (false for boolean); any other type
        // gets null.
        if (type.isPrimitive()) {
            if (type == int.class) {
                return 0;
            } else if (type == boolean.class) {
                return false;
            } else if (type == float.class) {
                return 0F;
            } else if (type == double.class) {
                return 0.0;
            } else if (type == long.class) {
                return 0L;
            } else if (type == byte.class) {
                return (byte) 0;
            } else if (type == char.class) {
                return '0';
            }
        }
        return null;
    }

    /**
     * 返回type的默认值, 若type是引用对象时, 若box为false, 则返回null, 若box为true,
     * 则type为对应包装类型时返回对应的默认值, type不是对应包装类型时返回null.
     * 原始类型时, 返回默认值.
     *
     * @param type 数据类型
     * @param box  值是否需要装箱
     * @return type默认值
     */
    public static Object defaultValue(Class<?> type, boolean box) {
        // Without boxing this is the one-argument form. With boxing, wrapper classes also get
        // their zero value: defaultValue(Integer.class, true) returns 0, while
        // defaultValue(Integer.class, false) returns null.
        if (!box) {
            return defaultValue(type);
        }
        Object o = defaultValue(type);
        if (o == null) {
            if (type == Integer.class) {
                return 0;
            } else if (type == Boolean.class) {
                return false;
            } else if (type == Float.class) {
                return 0F;
            } else if (type == Double.class) {
                return 0.0;
            } else if (type == Long.class) {
                return 0L;
            } else if (type == Byte.class) {
                return (byte) 0;
            } else if (type == Character.class) {
                return '0';
            }
        }
        return o;
    }
}
