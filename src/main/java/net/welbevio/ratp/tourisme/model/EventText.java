package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "event_texts" entry: a text id with its translation in each supported
 * language, {"id": 10, "fr": "...", "en": "...", "es": "...", "de": "...", "it": "...",
 * "nl": "...", "ja": "...", "zh": "...", "pt": "...", "ru": "..."}. A missing language stays null.
 */
public class EventText {

    @SerializedName("id")
    private int id;

    @SerializedName("fr")
    private String fr;

    @SerializedName("en")
    private String en;

    @SerializedName("es")
    private String es;

    @SerializedName("de")
    private String de;

    @SerializedName("it")
    private String it;

    @SerializedName("nl")
    private String nl;

    @SerializedName("ja")
    private String ja;

    @SerializedName("zh")
    private String zh;

    @SerializedName("pt")
    private String pt;

    @SerializedName("ru")
    private String ru;

    public int getId() {
        return id;
    }

    public String getFr() {
        return fr;
    }

    public String getEn() {
        return en;
    }

    public String getEs() {
        return es;
    }

    public String getDe() {
        return de;
    }

    public String getIt() {
        return it;
    }

    public String getNl() {
        return nl;
    }

    public String getJa() {
        return ja;
    }

    public String getZh() {
        return zh;
    }

    public String getPt() {
        return pt;
    }

    public String getRu() {
        return ru;
    }
}
