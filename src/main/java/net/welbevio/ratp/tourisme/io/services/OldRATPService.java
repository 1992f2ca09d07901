package net.welbevio.ratp.tourisme.io.services;

import java.util.Map;

import net.welbevio.ratp.tourisme.model.FaresResult;
import net.welbevio.ratp.tourisme.model.MapAndFaresData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

/**
 * old RATP API Service
 */
public interface OldRATPService {


    /**
     * This define the FaresList service.
     *
     * @return a FaresResult object
     */
    @GET("GetFaresList")
    Call<FaresResult> getFares();


    /**
     * This define the GetMap service.
     * @param queryParams : the query parameters of the request
     * @return a streamed ResponseBody containing the map file
     */
    @Streaming
    @GET("GetMap")
    Call<ResponseBody> getMap(@QueryMap Map<String, String> queryParams);


    /**
     * This define the SendFeedback service.
     * @param queryParams : the already encoded query parameters of the request
     * @return a call without response body
     */
    @POST("SendFeedback")
    Call<Void> postFeedback(@QueryMap(encoded = true) Map<String, String> queryParams);


    /**
     * This define the GetDataDates service.
     * @return a MapAndFaresData object
     */
    @GET("GetDataDates")
    Call<MapAndFaresData> getDataDates();
}
