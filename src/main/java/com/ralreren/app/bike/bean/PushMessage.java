/*
 * Parses a push JSON string with Gson into a message whose type string and payload are read
 * through getters. parse always maps the payload as an XgMessage, whatever the type says.
 */
package com.ralreren.app.bike.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 信鸽推送的透传消息：{"type": "lock|alarm|whistle|unbind", "payload": {XgMessage}}
 */
public class PushMessage<T> {

    private String type;
    private T payload;

    public String getType() {
        return type;
    }

    public T getPayload() {
        return payload;
    }

    @SuppressWarnings("unchecked")
    public static PushMessage<Object> parse(String content) {
        // The anonymous TypeToken keeps the generic argument at runtime, so Gson builds an
        // XgMessage for payload instead of a map. Malformed JSON makes Gson throw
        // JsonSyntaxException.
        PushMessage<XgMessage> message = new Gson().fromJson(content,
                new TypeToken<PushMessage<XgMessage>>() {
                }.getType());
        // Java rejects a direct cast from PushMessage<XgMessage> to PushMessage<Object>, so the
        // reference passes through the wildcard type first; no object is converted.
        return (PushMessage<Object>) (PushMessage<?>) message;
    }
}
