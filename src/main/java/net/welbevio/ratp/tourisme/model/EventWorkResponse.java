/*
 * Gson model for a list of pop-up messages under the JSON key popup. It parallels the strike model
 * but uses its own types. Each entry carries an id, raw start and end date strings, a display flag
 * and per-language text keyed FR through RU. Its per-language DataLang holds only a body, so Gson
 * ignores any title key in the JSON. The nested types are inner classes, and each instance refers
 * to its enclosing object.
 */
package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventWorkResponse implements Serializable {

    /**
     * Null when the JSON lacks popup.
     */
    @SerializedName("popup")
    private List<EventWork> popup;

    /**
     * Stores the given list itself, without copying it.
     */
    public EventWorkResponse(List<EventWork> popup) {
        this.popup = popup;
    }

    public List<EventWork> getPopup() {
        return popup;
    }

    public void setPopup(List<EventWork> popup) {
        this.popup = popup;
    }

    /**
     * Created in code only through an enclosing response, as response.new EventWork(...);
     * serializing it also serializes that response.
     */
    public class EventWork implements Serializable {

        /**
         * 0 when the JSON has no id key.
         */
        @SerializedName("id")
        private int id;

        /**
         * Kept as received; this class neither parses nor validates the date strings.
         */
        @SerializedName("date_start")
        private String dateStart;

        @SerializedName("date_end")
        private String dateEnd;

        /**
         * Taken as it is from the JSON display value; false when missing.
         */
        @SerializedName("display")
        private boolean display;

        /**
         * Null when the JSON has no data object; getData then returns null.
         */
        @SerializedName("data")
        private DataWork data;

        /**
         * Needs an enclosing EventWorkResponse. No argument is checked, so a null data is kept as
         * it is.
         */
        public EventWork(int id, String dateStart, String dateEnd, boolean display, DataWork data) {
            this.id = id;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.display = display;
            this.data = data;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDateStart() {
            return dateStart;
        }

        public void setDateStart(String dateStart) {
            this.dateStart = dateStart;
        }

        public String getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(String dateEnd) {
            this.dateEnd = dateEnd;
        }

        public boolean isDisplay() {
            return display;
        }

        public void setDisplay(boolean display) {
            this.display = display;
        }

        public DataWork getData() {
            return data;
        }

        public void setData(DataWork data) {
            this.data = data;
        }

        /**
         * Ten language slots. Any language absent from the JSON stays null, so each getter may
         * return null.
         */
        public class DataWork implements Serializable {

            @SerializedName("FR")
            private DataLang fr;

            @SerializedName("EN")
            private DataLang en;

            @SerializedName("ES")
            private DataLang es;

            @SerializedName("DE")
            private DataLang de;

            @SerializedName("IT")
            private DataLang it;

            @SerializedName("NL")
            private DataLang nl;

            @SerializedName("JA")
            private DataLang ja;

            @SerializedName("ZH")
            private DataLang zh;

            @SerializedName("PT")
            private DataLang pt;

            @SerializedName("RU")
            private DataLang ru;

            /**
             * Positional assignment in the order FR, EN, ES, DE, IT, NL, JA, ZH, PT, RU;
             * reordering the arguments silently swaps languages.
             */
            public DataWork(DataLang fr, DataLang en, DataLang es, DataLang de, DataLang it, DataLang nl, DataLang ja, DataLang zh, DataLang pt, DataLang ru) {
                this.fr = fr;
                this.en = en;
                this.es = es;
                this.de = de;
                this.it = it;
                this.nl = nl;
                this.ja = ja;
                this.zh = zh;
                this.pt = pt;
                this.ru = ru;
            }

            public DataLang getFr() {
                return fr;
            }

            public void setFr(DataLang fr) {
                this.fr = fr;
            }

            public DataLang getEn() {
                return en;
            }

            public void setEn(DataLang en) {
                this.en = en;
            }

            public DataLang getEs() {
                return es;
            }

            public void setEs(DataLang es) {
                this.es = es;
            }

            public DataLang getDe() {
                return de;
            }

            public void setDe(DataLang de) {
                this.de = de;
            }

            public DataLang getIt() {
                return it;
            }

            public void setIt(DataLang it) {
                this.it = it;
            }

            public DataLang getNl() {
                return nl;
            }

            public void setNl(DataLang nl) {
                this.nl = nl;
            }

            public DataLang getJa() {
                return ja;
            }

            public void setJa(DataLang ja) {
                this.ja = ja;
            }

            public DataLang getZh() {
                return zh;
            }

            public void setZh(DataLang zh) {
                this.zh = zh;
            }

            public DataLang getPt() {
                return pt;
            }

            public void setPt(DataLang pt) {
                this.pt = pt;
            }

            public DataLang getRu() {
                return ru;
            }

            public void setRu(DataLang ru) {
                this.ru = ru;
            }
        }

        /**
         * Separate from the strike model's DataLang of the same name; the two are not
         * interchangeable types.
         */
        public class DataLang implements Serializable {

            /**
             * Null when the body key is missing.
             */
            @SerializedName("body")
            private String body;

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }
        }

    }
}
