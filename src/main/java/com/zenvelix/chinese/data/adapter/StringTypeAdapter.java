/*
 * Gson adapter for String values that turns a JSON null into an empty string when reading, so a
 * null token never yields a null String field, while writing keeps a Java null as JSON null. read
 * and write only delegate to the public readString and writeString helpers, which can also be
 * called directly on a reader or writer.
 */
package com.zenvelix.chinese.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        writeString(out, value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        return readString(in);
    }

    public String readString(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        }
        return reader.nextString();
    }


    public void writeString(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }


}
