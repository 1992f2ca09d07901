/*
 * Gson model for a list of pop-up messages under the JSON key popup. Each message has an id, start
 * and end dates kept as raw strings, a display flag and per-language text. Language blocks are
 * keyed FR, EN, ES, DE, IT, NL, JA, ZH, PT and RU, and each holds a title and a body. The nested
 * types are inner classes, not static ones, so each instance holds a reference to its enclosing
 * object.
 */
package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventStrikeResponse implements Serializable {

    /**
     * Null when the JSON has no popup key, since Gson leaves missing fields at their default.
     */
    @SerializedName("popup")
    private List<EventStrike> popup;

    /**
     * Wraps the given list as it is; setPopup replaces it the same way.
     */
    public EventStrikeResponse(List<EventStrike> popup) {
        this.popup = popup;
    }

    public List<EventStrike> getPopup() {
        return popup;
    }

    public void setPopup(List<EventStrike> popup) {
        this.popup = popup;
    }

    /**
     * Built in code only through an enclosing response, as response.new EventStrike(...); Java
     * serialization of one also writes that enclosing response.
     */
    public class EventStrike implements Serializable {

        /**
         * Numeric identifier from the JSON id key; 0 when the key is absent.
         */
        @SerializedName("id")
        private int id;

        /**
         * Dates are stored exactly as received; nothing in this class parses or compares them.
         */
        @SerializedName("date_start")
        private String dateStart;

        @SerializedName("date_end")
        private String dateEnd;

        /**
         * Copied straight from the JSON display value; this class does not combine it with the
         * dates.
         */
        @SerializedName("display")
        private boolean display;

        @SerializedName("data")
        private DataStrike data;

        /**
         * Requires an enclosing EventStrikeResponse instance; data may be null, because nothing
         * here checks it.
         */
        public EventStrike(int id, String dateStart, String dateEnd, boolean display, DataStrike data) {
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

        public DataStrike getData() {
            return data;
        }

        public void setData(DataStrike data) {
            this.data = data;
        }

        /**
         * One field per language code. A language missing from the JSON comes back as null from
         * its getter, so callers must handle null for each language.
         */
        public class DataStrike implements Serializable {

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
             * Arguments are assigned by position in the order FR, EN, ES, DE, IT, NL, JA, ZH, PT,
             * RU; passing them in another order puts text under the wrong language.
             */
            public DataStrike(DataLang fr, DataLang en, DataLang es, DataLang de, DataLang it, DataLang nl, DataLang ja, DataLang zh, DataLang pt, DataLang ru) {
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
         * Title and body of one pop-up in one language; either one is null when its key is absent.
         */
        public class DataLang implements Serializable {

            @SerializedName("body")
            private String body;

            @SerializedName("title")
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }
        }
    }
}
