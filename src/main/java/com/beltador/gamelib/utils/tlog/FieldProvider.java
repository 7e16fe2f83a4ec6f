/*
 * Marks a field with the Provider class that supplies its value, and holds the Provider base class
 * with helpers for ID strings. inquire resolves a field's value by creating and caching one
 * Provider per class and calling get(). It falls back to the field type's default value.
 */
package com.beltador.gamelib.utils.tlog;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.ReflectUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldProvider {

    Class<? extends Provider<?>> value();


    abstract class Provider<T> {
        public static final String NULL = "null";
        private static final Map<Class<? extends FieldProvider.Provider<?>>, FieldProvider.Provider<?>> providerPool = new HashMap<>();

        /**
         * Null and an empty toString() both become "null", so callers always get a non-empty
         * string.
         */
        public static String formattedId(Object o) {
            if (o == null) return NULL;
            String id = o.toString();
            if (!TextUtils.isEmpty(id)) return id;
            return NULL;
        }

        /**
         * Rejects empty strings, strings made only of '0' and '-' (for example "0000-00"), and
         * "unknown" or "null" in any letter case.
         */
        public static boolean isEffectiveId(String providedId) {
            if (TextUtils.isEmpty(providedId)) return false;
            String value = providedId.toLowerCase();
            return !value.matches("[0-]+")
                    && !value.equals("unknown")
                    && !value.equals(NULL);
        }

        public static Object inquire(Field field) {
            FieldProvider annotation = field.getAnnotation(FieldProvider.class);
            if (annotation != null) {
                Class<? extends Provider<?>> providerClass = annotation.value();
                Provider<?> provider = providerPool.get(providerClass);
                if (provider == null) {
                    try {
                        // newInstance needs an accessible no-argument constructor. On failure
                        // nothing is cached, so the next call tries again.
                        provider = providerClass.newInstance();
                        providerPool.put(providerClass, provider);
                        PGLog.d("new instance of: " + providerClass);
                    } catch (Throwable throwable) {
                        PGLog.w(throwable);
                    }
                }
                if (provider != null) {
                    return provider.get();
                }
            }
            // Used when the field has no FieldProvider or its provider could not be created.
            return ReflectUtil.defaultValue(field.getType());
        }

        public abstract T get();
    }
}
