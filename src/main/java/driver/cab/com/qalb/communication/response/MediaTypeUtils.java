/*
 * Wraps strings and files as request bodies typed multipart/form-data, ready to be used as the
 * parts of an upload.
 */
package driver.cab.com.qalb.communication.response;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the parts of a multipart form request.
 */
public class MediaTypeUtils {

    /**
     * Parsed once and shared by both overloads, so every part carries the same content type.
     */
    private static final MediaType MULTIPART_FORM_DATA = MediaType.parse("multipart/form-data");

    /**
     * A text part holding value.
     */
    public static RequestBody makeMultiFormRequest(String value) {
        return RequestBody.create(MULTIPART_FORM_DATA, value);
    }

    /**
     * A file part holding the contents of file.
     */
    public static RequestBody makeMultiFormRequest(File file) {
        return RequestBody.create(MULTIPART_FORM_DATA, file);
    }
}
