/*
 * Checks the protocol list bound to UiConfig.protocolMap during fastjson parsing.
 * actualDeserialize builds the list, asks getErrorMessage for the first problem, and throws
 * JsonCheckException with that message; otherwise it returns the list unchanged.
 */
package com.beltador.login.config.check;

import android.text.TextUtils;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.beltador.compat.json.fastjson.adapter.BaseDeserializer;
import com.beltador.compat.json.fastjson.adapter.JsonCheckException;
import com.beltador.login.config.ProtocolInfo;

import java.lang.reflect.Type;
import java.util.List;

public class ProtocolListCheck extends BaseDeserializer {
    @Override
    public <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName) {
        // The cast is unchecked, so element types are not verified here.
        List<ProtocolInfo> protocols = (List<ProtocolInfo>) parser.parseObject(type, fieldName);
        String message = getErrorMessage(protocols);
        if (message != null) {
            throw new JsonCheckException(message);
        }
        return (T) protocols;
    }

    /**
     * Returns null when the list passes. Otherwise it reports the first failure, checking in this
     * order: a null or empty list, more than 3 entries, then for each index a null entry, empty
     * name or empty url, and finally the total length of the names. For example, names of 12 and
     * 19 characters join to 31, which fails with the count 31.
     */
    public String getErrorMessage(List<ProtocolInfo> protocols) {
        if (protocols == null || protocols.size() == 0) {
            return "协议不可缺省";
        }
        if (protocols.size() > 3) {
            return "协议不能超过3个";
        }
        String name = "";
        for (int i = 0; i < protocols.size(); i++) {
            ProtocolInfo info = protocols.get(i);
            if (info == null) {
                return String.format("protocols[%d] == null", i);
            }
            if (TextUtils.isEmpty(info.getName())) {
                return String.format("protocols[%d].name is empty", i);
            }
            if (TextUtils.isEmpty(info.getUrl())) {
                return String.format("protocols[%d].url is empty", i);
            }
            name += info.getName();
        }

        if (name.length() > 30) {
            return String.format("协议名称总长度不能超过30(含书名号), 当前%d", name.length());
        }

        return null;
    }
}
