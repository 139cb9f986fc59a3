/*
 * Declares the HTTP API of the video service as a Retrofit interface, which Retrofit turns into a
 * working implementation at runtime. Each method maps to one endpoint path and returns a Call that
 * does nothing until the caller executes or enqueues it, and each Call runs only once. GET methods
 * fill arguments into path segments or the query string. POST methods are form-encoded and send
 * each argument as a named body field. Responses are parsed into the model result types by the
 * converter of the Retrofit instance that creates the implementation.
 */
package norretix.otv.api;

import norretix.otv.model.ItemContent;
import norretix.otv.model.ResultAdsPopup;
import norretix.otv.model.ResultBanner;
import norretix.otv.model.ResultCategory;
import norretix.otv.model.ResultEpisode;
import norretix.otv.model.ResultEpisodeList;
import norretix.otv.model.ResultHighLight;
import norretix.otv.model.ResultLogin;
import norretix.otv.model.ResultMenu;
import norretix.otv.model.ResultProfile;
import norretix.otv.model.ResultVideo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so each one resolves relative to the base URL given to Retrofit
 * instead of replacing its path.
 */
public interface IOtvService {

    /**
     * This method and GetBannerFirst take no arguments, and their trailing segment is part of the
     * literal path, so requesting another index needs a new method.
     */
    @GET("bannerprivilege/index/3")
    Call<ResultAdsPopup> GetBannerSkipLogin();

    @GET("banneroverlay/index/3")
    Call<ResultAdsPopup> GetBannerFirst();


    @GET("bannerglobal")
    Call<ResultBanner> GetBanner(@Query("app_id") String app_id, @Query("type") String type);

    @GET("bannerglobal")
    Call<ResultBanner> GetBannerCategory(@Query("app_id") String app_id, @Query("type") String type, @Query("category_id") String category_id);

    @GET("Category/index/{app_id}/{version_id}")
    Call<ResultMenu> GetMenu(@Path("app_id") String app_id, @Path("version_id") String version_id);

    /**
     * Placeholders are matched by name, not by position. GetCategory("d", "k", "1", "2", "7")
     * requests Lists/index/d/k/1/2/7.
     */
    @GET("Lists/index/{dev_id}/{secret_key}/{app_id}/{version_id}/{cateID}")
    Call<ResultCategory> GetCategory(@Path("dev_id") String dev_id, @Path("secret_key") String secret_key, @Path("app_id") String app_id, @Path("version_id") String version_id, @Path("cateID") String cate_id);

    @GET("Hilight/index/{app_id}/{version_id}")
    Call<ResultHighLight> GetHilight(@Path("app_id") String app_id, @Path("version_id") String version_id);

    @GET("Episode/detail/{dev_id}/{secret_key}/{app_id}/{version_id}/{episode_id}")
    Call<ResultEpisode> GetEpisode(@Path("dev_id") String dev_id, @Path("secret_key") String secret_key, @Path("app_id") String app_id, @Path("version_id") String version_id, @Path("episode_id") String episode_id);

    @GET("Episodelist/index/{dev_id}/{secret_key}/{app_id}/{version_id}/{content_season_id}")
    Call<ResultEpisodeList> GetEpisodeList(@Path("dev_id") String dev_id, @Path("secret_key") String secret_key, @Path("app_id") String app_id, @Path("version_id") String version_id, @Path("content_season_id") String content_season_id);

    /**
     * limit is a primitive int, so it is always sent. A limit of 10 adds limit=10 after app_id and
     * user_id.
     */
    @GET("History/get")
    Call<ItemContent> GetHistory(@Query("app_id") String app_id, @Query("user_id") String user_id, @Query("limit") int limit);

    @GET("Favorite/get")
    Call<ItemContent> GetFavorite(@Query("app_id") String app_id, @Query("user_id") String user_id);

    @GET("Search")
    Call<ResultVideo> Search(@Query("app_id") String app_id, @Query("keysearch") String key_search);

    /**
     * offset is a primitive int and is always sent, so the first page needs an explicit 0.
     */
    @GET("Comment/get")
    Call<ResultVideo> GetComment(@Query("app_id") String app_id, @Query("content_episode_id") String content_episode_id, @Query("offset") int offset);


    @FormUrlEncoded
    @POST("Comment/add")
    Call<ResultLogin> AddComment(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("content_episode_id") String content_episode_id, @Field("comment") String comment);


    @FormUrlEncoded
    @POST("Favorite/add")
    Call<ResultLogin> AddFavorite(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("content_season_id") String content_season_id);

    @FormUrlEncoded
    @POST("History/add")
    Call<ResultLogin> AddHistory(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("content_part_id") String content_part_id);


    /**
     * point is a String here, while AddPoint takes an Integer that is sent as its decimal text, or
     * left out when null.
     */
    @FormUrlEncoded
    @POST("rating/add")
    Call<ResultLogin> AddRating(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("content_episode_id") String content_episode_id, @Field("point") String point);

    @FormUrlEncoded
    @POST("Favorite/delete")
    Call<ResultLogin> DeleteFav(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("content_season_id") String content_season_id);

    /**
     * GetPoint sends dev_code and dev_key in the query string, whereas the POST methods carry them
     * in the body.
     */
    @GET("point/get")
    Call<ResultLogin> GetPoint(@Query("dev_code") String dev_code, @Query("dev_key") String dev_key, @Query("app_id") String app_id, @Query("user_id") String user_id);

    @FormUrlEncoded
    @POST("point/add")
    Call<ResultLogin> AddPoint(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("ep_id") String ep_id, @Field("event") String event, @Field("point") Integer point);

    @FormUrlEncoded
    @POST("log/add")
    Call<ResultLogin> AddLog(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("code") String code, @Field("detail") String detail);


    @GET("uprofile")
    Call<ResultProfile> GetProfile(@Query("dev_code") String dev_code, @Query("dev_key") String dev_key, @Query("app_id") String app_id, @Query("user_id") String user_id);


    @FormUrlEncoded
    @POST("uprofile/update")
    Call<ResultAdsPopup> UpdateProfile(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("password") String password, @Field("email") String email, @Field("password") String password_con, @Field("first_name") String first_name, @Field("last_name") String last_name, @Field("birth_date") String birth_date, @Field("sex") String sex);


    /**
     * Register sends all ten arguments as body fields, including app_version next to the profile
     * data.
     */
    @FormUrlEncoded
    @POST("register")
    Call<ResultLogin> Register(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("app_version") String app_version,
                               @Field("email") String email, @Field("password") String password, @Field("first_name") String first_name, @Field("last_name") String last_name, @Field("birth_date") String birth_date, @Field("sex") String sex);

    /**
     * Login sends only the credentials plus the app id and version, without the dev_code and
     * dev_key pair that the other writes send.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResultLogin> Login(@Field("email") String email, @Field("password") String password, @Field("app_id") String app_id, @Field("app_version") String app_version);


    /**
     * The platform name is fixed in the path, so only Android tokens are registered through this
     * method.
     */
    @FormUrlEncoded
    @POST("devicetoken/index/android")
    Call<ResultLogin> RegisterToken(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("email") String email, @Field("token") String token, @Field("app_version") String app_version);

    /**
     * ForgetPassword is a GET request, so the email travels in the query string instead of a form
     * body.
     */
    @GET("forgotpasswd")
    Call<ResultLogin> ForgetPassword(@Query("dev_code") String dev_code, @Query("dev_key") String dev_key, @Query("app_id") String app_id, @Query("email") String email);

    /**
     * LoginFacebook names its field gender, whereas Register and UpdateProfile use sex.
     */
    @FormUrlEncoded
    @POST("login/fblogin")
    Call<ResultLogin> LoginFacebook(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("app_version") String app_version
            , @Field("fbid") String fbid, @Field("email") String email, @Field("first_name") String first_name, @Field("last_name") String last_name, @Field("gender") String gender);


    /**
     * AddVote posts the chosen choice_id for a user, using the same form-encoded pattern as the
     * other add calls.
     */
    @FormUrlEncoded
    @POST("vote/add")
    Call<ResultLogin> AddVote(@Field("dev_code") String dev_code, @Field("dev_key") String dev_key, @Field("app_id") String app_id, @Field("user_id") String user_id, @Field("choice_id") String choice_id);
}
