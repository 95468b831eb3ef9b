package converter.gson;

import f.b.c.Gson;
import f.b.c.y.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import l.Buffer;

import m.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, k.RequestBody> {
  /**
   * The charset named here must match UTF_8, which encodes the bytes written into the body.
   */
  private static final k.MediaType MEDIA_TYPE = k.MediaType.b("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final f.b.c.TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, f.b.c.TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public k.RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.G0(), UTF_8);
    JsonWriter jsonWriter = gson.k(writer);
    adapter.d(jsonWriter, value);
    // Closing the writer chain flushes characters still held by the OutputStreamWriter into the
    // buffer, so the body is read only after this.
    jsonWriter.close();
    return k.RequestBody.c(MEDIA_TYPE, buffer.J0());
  }
}
