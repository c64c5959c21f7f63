/*
 * Stand-in for the platform framework's remote call helper: a real HTTP GET of a URL with the given
 * parameters, its JSON answer (UTF-8) read into the given type (null when the server answers with an error).
 */
package net.garvolor.y9.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

import net.garvolor.y9.json.Y9JacksonUtil;

public class RemoteCallUtil {

    public static <T> T getCallRemoteService(String url, List<NameValuePair> params, Class<T> type) throws IOException {
        GetMethod get = new GetMethod(url);
        try {
            if (!params.isEmpty()) {
                get.setQueryString(params.toArray(new NameValuePair[0]));
            }
            int status = new HttpClient().executeMethod(get);
            return status < 300 ? Y9JacksonUtil.readValue(new String(get.getResponseBody(), StandardCharsets.UTF_8), type) : null;
        } finally {
            get.releaseConnection();
        }
    }
}
