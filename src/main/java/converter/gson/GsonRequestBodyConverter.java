/*
 * Serializes a value to a JSON request body with a Gson TypeAdapter: convert writes through a
 * JsonWriter built by the shared Gson into an in-memory buffer as UTF-8, then wraps the resulting
 * bytes as an application/json body.
 */
package converter.gson;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, okhttp3.RequestBody> {
  private static final okhttp3.MediaType MEDIA_TYPE = okhttp3.MediaType.get("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final com.google.gson.TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, com.google.gson.TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public okhttp3.RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the OutputStreamWriter into the buffer, so the bytes read on the next line
    // include everything the adapter wrote.
    jsonWriter.close();
    return okhttp3.RequestBody.create(MEDIA_TYPE, buffer.readByteString());
  }
}
