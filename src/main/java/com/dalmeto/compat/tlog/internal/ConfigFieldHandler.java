/*
 * Answers each proxy method call by reading the static field of the same name on a config class
 * that is loaded once in the constructor. If that class cannot be loaded, every call returns null.
 * A missing field also gives null, except for _class_Converter, which falls back to loading its
 * class directly.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ConfigFieldHandler implements InvocationHandler {

    /**
     * Stays null when loading fails, and invoke then returns null for every method.
     */
    public Class<?> configClass;

    public ConfigFieldHandler() {
        try {
            this.configClass = Class.forName("com.dalmeto.tlog.TLogConfig");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SneakyThrows
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object result = null;

        if (configClass != null) {
            try {
                Field field = this.configClass.getDeclaredField(method.getName());
                result = field.get(null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                // 配置中缺少 Converter 类字段时直接加载该类
                if(method.getName().equals("_class_Converter")){
                    result = ReflectUtil2.classForName("com.beltador.gamelib.function.Converter");
                }
            }
        }

        return result;
    }

}
