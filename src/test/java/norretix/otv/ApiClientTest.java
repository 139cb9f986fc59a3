/*
 * Calls the app's API client directly against the stub server for requests that no screen makes:
 * registration, password reset, Facebook login and the privilege banner. Each test starts from a
 * reseeded server and checks the parsed status and fields of the answer.
 */
package norretix.otv;

import norretix.otv.api.IOtvService;
import norretix.otv.api.OtvService;
import norretix.otv.model.ResultAdsPopup;
import norretix.otv.model.ResultLogin;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The API client's calls that no screen makes yet, against the stub server.
 */
public class ApiClientTest extends AppTest {

    /**
     * Each call below is run with execute() and read with body(), so the test thread gets the
     * parsed answer before asserting.
     */
    private final IOtvService service = OtvService.getInstance().service;

    @Test
    public void registerRefusesATakenEmail() throws Exception {
        // Status 1 means the request was accepted and 0 that it was refused. A second registration
        // with the same email is refused, and the first password still logs in.
        ResultLogin first = service.Register("dev", "key", "1", "4", "nid@example.com", "pw1234", "Nid", "Noi", "1995-01-02", "F").execute().body();
        assertEquals(Integer.valueOf(1), first.getStatus());
        assertEquals("nid@example.com", first.getEmail());
        ResultLogin again = service.Register("dev", "key", "1", "4", "nid@example.com", "other", "N", "N", "1995-01-02", "F").execute().body();
        assertEquals(Integer.valueOf(0), again.getStatus());
        assertEquals(Integer.valueOf(1), service.Login("nid@example.com", "pw1234", "1", "4").execute().body().getStatus());
    }

    @Test
    public void forgetPasswordAnswersByWhetherTheEmailIsKnown() throws Exception {
        assertEquals(Integer.valueOf(1), service.ForgetPassword("dev", "key", "1", "somchai@example.com").execute().body().getStatus());
        assertEquals(Integer.valueOf(0), service.ForgetPassword("dev", "key", "1", "nobody@example.com").execute().body().getStatus());
    }

    @Test
    public void facebookLoginFindsTheSameUserAgain() throws Exception {
        ResultLogin first = service.LoginFacebook("dev", "key", "1", "4", "fb-77", "fb@example.com", "Fah", "Sai", "F").execute().body();
        ResultLogin again = service.LoginFacebook("dev", "key", "1", "4", "fb-77", "fb@example.com", "Fah", "Sai", "F").execute().body();
        assertEquals(Integer.valueOf(1), first.getStatus());
        // A Facebook login creates a new user instead of matching seeded user 1, and the same fb
        // id returns that same user again.
        assertNotEquals(1, first.getUserId());
        assertEquals(first.getUserId(), again.getUserId());
    }

    @Test
    public void privilegeBannerIsServed() throws Exception {
        // The banner's target type "W" comes with a web link.
        ResultAdsPopup banner = service.GetBannerSkipLogin().execute().body();
        assertEquals("W", banner.getBannerData().getTargetType());
        assertEquals("https://www.example.com/privilege", banner.getBannerData().getLinkUrl());
    }
}
