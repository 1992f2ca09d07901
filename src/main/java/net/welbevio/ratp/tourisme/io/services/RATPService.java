package net.welbevio.ratp.tourisme.io.services;

import net.welbevio.ratp.tourisme.model.EventStrikeResponse;
import net.welbevio.ratp.tourisme.model.EventWorkResponse;
import net.welbevio.ratp.tourisme.model.MessagesResult;
import net.welbevio.ratp.tourisme.model.VersionResult;
import net.welbevio.ratp.tourisme.model.partner.GetPartnersJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * RATP API Service
 */
public interface RATPService {


    /**
     * This define the GetEvents service.
     * @param fullUrl : the full URL of the request
     * @return a MessagesResult object
     */
    @GET
    Call<MessagesResult> getEvents(@Url String fullUrl);

    /**
     * An absolute URL replaces the client's base URL, while a relative one is resolved against it.
     */
    @GET
    Call<ResponseBody> getAudioGuide(@Url String fullUrl);

    @GET
    Call<ResponseBody> downloadFile(@Url String fullUrl);
    /**
     * This define the audio guide JSON service.
     * @return a String containing the audio guide JSON for the given language
     */
    @GET("audio/{lang}")
    Call<String> getAudioGuideJson(@Path("lang") String lang);


    /**
     * This define the GetInfos service.
     *
     * @return a VersionResult object
     */
    @GET("info")
    Call<VersionResult> getInfo();

    /**
     * These take no parameters, so the result depends only on the base URL the service was built
     * with.
     */
    @GET("popuptravaux")
    Call<EventWorkResponse> getEventsWork();

    @GET("popuppermanent")
    Call<EventStrikeResponse> getEventsStrike();

    @GET("partners")
    Call<GetPartnersJson> getPartners();
}
