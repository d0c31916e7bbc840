package io.teldalio.common.http;

import java.lang.reflect.Type;

/**
 * Turns a response body into an object of the given type.
 */
public interface Converter {

    <T> T convertToObject(String content, Type type);
}
