/*
 * Gson factory that supplies a new StringTypeAdapter when the requested raw type is exactly
 * String; for every other type it returns null, which Gson treats as declining, so its other
 * adapters handle those types.
 */
package com.zenvelix.chinese.data.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        TypeAdapter typeAdapter = null;
        Class<?> rawType = type.getRawType();
        if (rawType == String.class) {
            typeAdapter = new StringTypeAdapter();
        } else if (rawType == Integer.class) {

        }
        return typeAdapter;
    }
}
