package norretix.otv.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This holds the single shared Retrofit client; callers reach the endpoints through
 * getInstance().service.
 */
public class OtvService {

    private static OtvService ourInstance = new OtvService();

    public IOtvService service;

    private OtvService() {
        // Endpoint paths have no leading slash, so they resolve under the v3/ segment of this base
        // URL, which ends with a slash. The system property otv.api.url points it elsewhere.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("otv.api.url", "https://api.videoservice.example/api/index.php/v3/")).addConverterFactory(GsonConverterFactory.create()).build();
        service = retrofit.create(IOtvService.class);
    }

    public static OtvService getInstance() {
        return ourInstance;
    }
}
