/*
 * A Retrofit interface that sends a GET to a full URL with an Authorization header and returns an
 * EmailResponce.
 */
package driver.cab.com.qalb;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface EmailInvoice {

    @GET
    public Call<EmailResponce> onResponse(@Url String url, @Header("Authorization") String authorization);
}
