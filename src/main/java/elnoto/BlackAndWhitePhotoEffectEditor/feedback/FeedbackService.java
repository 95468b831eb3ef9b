package elnoto.BlackAndWhitePhotoEffectEditor.feedback;

import java.util.Map;

import m.a0.e_2;
import m.a0.o;
import m.d_2;

/**
 * Its implementation is obtained through FeedbackClient.getFeedbackService.
 */
public interface FeedbackService {
    @o("formResponse")
    @e_2
    d_2<Void> submitFormResponse(@m.a0.d_2 Map<String, String> fields);
}
