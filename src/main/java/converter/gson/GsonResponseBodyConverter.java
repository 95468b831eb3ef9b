/*
 * Turns a response body into a value with a Gson TypeAdapter, reading the body's character stream
 * through a JsonReader from the shared Gson.
 */
package converter.gson;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<okhttp3.ResponseBody, T> {
  private final Gson gson;
  private final com.google.gson.TypeAdapter<T> adapter;

  GsonResponseBodyConverter(Gson gson, com.google.gson.TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(okhttp3.ResponseBody value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.charStream());
    try {
      T result = adapter.read(jsonReader);
      // Content left after the first value, such as a second JSON value, raises JsonIOException
      // instead of being ignored.
      if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
        throw new com.google.gson.JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // The body is closed on both success and failure.
      value.close();
    }
  }
}
