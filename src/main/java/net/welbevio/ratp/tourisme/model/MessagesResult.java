package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the messages document (the URL given by the info service). It mirrors the
 * message tables of the database, one JSON array per table:
 * {"assets": [...], "banners": [...], "banner_events": [...], "details": [...],
 * "detail_events": [...], "events": [...], "event_texts": [...], "impacted_pois": [...],
 * "line_banners": [...], "news": [...], "news_events": [...], "poi_events": [...],
 * "station_lines": [...]}.
 * A key missing from the document leaves its list null, and storing the result reads every list,
 * so each array must be present, empty if need be.
 */
public class MessagesResult {

    @SerializedName("assets")
    private List<Asset> assets;

    @SerializedName("banners")
    private List<Banner> banners;

    @SerializedName("banner_events")
    private List<BannerEvent> bannerEvents;

    @SerializedName("details")
    private List<MessageDetail> details;

    @SerializedName("detail_events")
    private List<DetailEvent> detailEvents;

    @SerializedName("events")
    private List<EventMessage> eventMessages;

    @SerializedName("event_texts")
    private List<EventText> eventTexts;

    @SerializedName("impacted_pois")
    private List<ImpactedPOI> impactedPOIList;

    @SerializedName("line_banners")
    private List<LineBanner> lineBanners;

    @SerializedName("news")
    private List<MessageNews> messageNewses;

    @SerializedName("news_events")
    private List<NewsEvent> newsEvents;

    @SerializedName("poi_events")
    private List<PoiEvent> poiEvents;

    @SerializedName("station_lines")
    private List<StationLine> stationLines;

    public List<Asset> getAssets() {
        return assets;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<BannerEvent> getBannerEvents() {
        return bannerEvents;
    }

    public List<MessageDetail> getDetails() {
        return details;
    }

    public List<DetailEvent> getDetailEvents() {
        return detailEvents;
    }

    public List<EventMessage> getEventMessages() {
        return eventMessages;
    }

    public List<EventText> getEventTexts() {
        return eventTexts;
    }

    public List<ImpactedPOI> getImpactedPOIList() {
        return impactedPOIList;
    }

    public List<LineBanner> getLineBanners() {
        return lineBanners;
    }

    public List<MessageNews> getMessageNewses() {
        return messageNewses;
    }

    public List<NewsEvent> getNewsEvents() {
        return newsEvents;
    }

    public List<PoiEvent> getPoiEvents() {
        return poiEvents;
    }

    public List<StationLine> getStationLines() {
        return stationLines;
    }
}
