package converter.gson;

import f.b.c.Gson;
import f.b.c.y.JsonReader;
import f.b.c.y.JsonToken;
import f.b.c.y.MalformedJsonException;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import m.Converter;

final class GsonResponseBodyConverter<T> implements Converter<k.ResponseBody, T> {
  private final Gson gson;
  private final f.b.c.TypeAdapter<T> adapter;

  GsonResponseBodyConverter(Gson gson, f.b.c.TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(k.ResponseBody value)
          throws MalformedJsonException, MalformedURLException, UnknownHostException {
    JsonReader jsonReader = gson.j(value.a());
    try {
      T result = adapter.b(jsonReader);
      // Content after the first value is an error, so a body with extra data fails instead of
      // yielding only its first value.
      if (jsonReader.K0() != JsonToken.END_DOCUMENT) {
        throw new f.b.c.JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // The body is closed on every path, including when parsing throws.
      value.close();
    }
  }
}
