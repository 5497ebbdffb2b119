/*
 * Retrofit interface whose calls return RxJava observables. One interface serves two servers, so
 * the base URL handed to RestClient decides which methods apply. getLogin and sendOtp post form
 * fields to the same login_controller path, each carrying a tag field. The four list calls are
 * GETs with query parameters on the main server.
 */
package com.mirilix.mainadmin.network;

import com.mirilix.mainadmin.addMoreSociety.LocationResponce;
import com.mirilix.mainadmin.selectsociety.SocietyResponce;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The admin API of a society (the two sign-in calls) and the main server's lists. */
public interface RestCall {
    /**
     * The mobileOrEmail value goes out under the form field name mobile, whatever it holds.
     */
    @FormUrlEncoded
    @POST("login_controller")
    Observable<AdminLoginResponce> getLogin(@Field("tag") String tag, @Field("country_code") String countryCode,
                                            @Field("mobile") String mobileOrEmail, @Field("otp_type") String otpType,
                                            @Field("password") String password, @Field("token") String token);

    /**
     * Retrofit writes the boolean isFirebase into the form as the text true or false.
     */
    @FormUrlEncoded
    @POST("login_controller")
    Observable<AdminLoginResponce> sendOtp(@Field("tag") String tag, @Field("country_code") String countryCode,
                                           @Field("mobile") String mobileOrEmail, @Field("otp") String otp,
                                           @Field("token") String token, @Field("device_id") String deviceId,
                                           @Field("is_firebase") boolean isFirebase, @Field("device") String device);

    /**
     * SelectSocietyActivity sends "0" for any location id it was not given.
     */
    @GET("society_list")
    Observable<SocietyResponce> getSocietyList(@Query("country_id") String countryId, @Query("state_id") String stateId,
                                               @Query("city_id") String cityId);

    @GET("country_list")
    Observable<LocationResponce> getCountryList();

    @GET("state_list")
    Observable<LocationResponce> getStateList(@Query("country_id") String countryId);

    @GET("city_list")
    Observable<LocationResponce> getCityList(@Query("state_id") String stateId);
}
