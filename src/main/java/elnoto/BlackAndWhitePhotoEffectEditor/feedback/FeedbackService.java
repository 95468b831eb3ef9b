/*
 * A Retrofit interface that posts a map of form fields as a URL-encoded body to the "formResponse"
 * path. The path is resolved against the client's base URL, and no response body is expected.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.feedback;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackService {
    @POST("formResponse")
    @FormUrlEncoded
    Call<Void> submitFormResponse(@FieldMap Map<String, String> fields);
}
