/*
 * Implements each lookup by passing a fixed class name to ReflectUtil2. Class values use
 * classForName, constants use getStaticField and helper objects use invokeStaticMethod. Nothing is
 * cached, so every call repeats the name lookup and reflection. A missing class or field prints a
 * stack trace and gives null, while a missing helper class or a failing getter throws
 * RuntimeException.
 */
package com.dalmeto.compat.tlog.internal;

import java.util.Map;

public class TLogRefsImpl implements TLogRefs{
    @Override
    public Class<?> _class_CheckPolicy() {
        // Nested classes are written with $ because Class.forName takes binary names; a dot in
        // that place would fail to load.
        return ReflectUtil2.classForName("com.beltador.gamelib.utils.tlog.TLogReport$CheckPolicy");
    }

    @Override
    public Class<?> _class_Converter() {
        return ReflectUtil2.classForName("com.beltador.gamelib.function.Converter");
    }

    @Override
    public Class<?> _class_Importance() {
        return ReflectUtil2.classForName("com.beltador.gamelib.utils.tlog.Importance");
    }

    @Override
    public Class<?> _class_TLog() {
        return null;
    }

    @Override
    public Class<?> _class_TLog$Builder() {
        return null;
    }

    @Override
    public Class<?> _class_TLogReport() {
        return ReflectUtil2.classForName("com.beltador.gamelib.utils.tlog.TLogReport");
    }

    @Override
    public Class<?> _class_TLogReport$Builder() {
        return ReflectUtil2.classForName("com.beltador.gamelib.utils.tlog.TLogReport$Builder");
    }

    @Override
    public Class<?> _class_TLogType() {
        return ReflectUtil2.classForName("com.beltador.gamelib.utils.tlog.cache.TLogType");
    }

    @Override
    public Object CheckPolicy_NORMAL() {
        // getStaticField works for any static field of this name, enum constants included, and
        // returns null if the field or class is missing.
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.TLogReport$CheckPolicy", "NORMAL");
    }

    @Override
    public Object getEnDecrypt() {
        // invokeStaticMethod searches the class and its superclasses for a no-argument
        // getEnDecrypt and returns null if none of them declares it.
        return ReflectUtil2.invokeStaticMethod("com.beltador.gamelib.utils.tlog.secure.TlogEncrypt", "getEnDecrypt");
    }

    @Override
    public Object getLogConverter() {
        return ReflectUtil2.invokeStaticMethod("com.beltador.gamelib.utils.tlog.secure.TlogEncrypt", "getLogConverter");
    }

    @Override
    public Object CheckPolicy_STRICT() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.TLogReport$CheckPolicy", "STRICT");
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // The unchecked cast does not inspect the map's contents; a wrong key or value type shows
        // up only when an entry is used.
        return (Map<String, String>) ReflectUtil2.invokeStaticMethod("com.beltador.gamelib.utils.tlog.secure.TlogEncrypt", "getRequestHeader");
    }

    @Override
    public Object Importance_HIGH() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.Importance", "HIGH");
    }

    @Override
    public Object Importance_NORMAL() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.Importance", "NORMAL");
    }

    @Override
    public Object TLogGroup_COMMON() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogGroup", "COMMON");
    }

    @Override
    public Object TLogGroup_HighImportance() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogGroup", "HighImportance");
    }

    @Override
    public Object TLogGroup_QOS() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogGroup", "QOS");
    }

    @Override
    public Object TLogType_PackageUpdate() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogType", "PackageUpdate");
    }

    @Override
    public Object TLogType_Ping() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogType", "Ping");
    }

    @Override
    public Object TLogType_QosLogin() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogType", "QosLogin");
    }

    @Override
    public Object TLogType_SdkRouterEvent() {
        return ReflectUtil2.getStaticField("com.beltador.gamelib.utils.tlog.cache.TLogType", "SdkRouterEvent");
    }
}
