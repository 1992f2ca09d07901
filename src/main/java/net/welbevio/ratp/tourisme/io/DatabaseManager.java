/*
 * Gives the app read and write access to one SQLite database that ships in the assets and is
 * copied into the app's database directory when it is first created and whenever DB_VERSION is
 * raised. One lazily created instance, obtained through getInstance, owns the single open
 * SQLiteDatabase, and every public instance method is synchronized on it, so calls from different
 * threads run one at a time. Read methods turn cursor rows into model objects, often running a
 * further lookup per row. Localized strings are either read from a per-language column picked from
 * the Locale or passed on as keys made of "text" plus a text id. Write methods replace the
 * message, strike and work tables wholesale inside transactions, and upsert fare prices one fare
 * at a time.
 */
package net.welbevio.ratp.tourisme.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.welbevio.ratp.tourisme.model.Banner;
import net.welbevio.ratp.tourisme.model.BannerEvent;
import net.welbevio.ratp.tourisme.model.BannerPOI;
import net.welbevio.ratp.tourisme.model.BannerRI;
import net.welbevio.ratp.tourisme.model.Detail;
import net.welbevio.ratp.tourisme.model.DetailEvent;
import net.welbevio.ratp.tourisme.model.Direction;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.model.EventMessage;
import net.welbevio.ratp.tourisme.model.EventStrikeResponse;
import net.welbevio.ratp.tourisme.model.EventText;
import net.welbevio.ratp.tourisme.model.EventWorkResponse;
import net.welbevio.ratp.tourisme.model.Fare;
import net.welbevio.ratp.tourisme.model.FaresResult;
import net.welbevio.ratp.tourisme.model.FrequencyLine;
import net.welbevio.ratp.tourisme.model.GroupOfLines;
import net.welbevio.ratp.tourisme.model.ImpactedPOI;
import net.welbevio.ratp.tourisme.model.Line;
import net.welbevio.ratp.tourisme.model.LineBanner;
import net.welbevio.ratp.tourisme.model.Manual;
import net.welbevio.ratp.tourisme.model.MapAndFaresData;
import net.welbevio.ratp.tourisme.model.MessageDetail;
import net.welbevio.ratp.tourisme.model.MessageNews;
import net.welbevio.ratp.tourisme.model.MessagesResult;
import net.welbevio.ratp.tourisme.model.News;
import net.welbevio.ratp.tourisme.model.NewsEvent;
import net.welbevio.ratp.tourisme.model.PhoneNumber;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiEvent;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.Point;
import net.welbevio.ratp.tourisme.model.PointLink;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.Pos;
import net.welbevio.ratp.tourisme.model.Schedule;
import net.welbevio.ratp.tourisme.model.Security;
import net.welbevio.ratp.tourisme.model.Sentence;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.StationLine;
import net.welbevio.ratp.tourisme.model.StationNoctilien;
import net.welbevio.ratp.tourisme.model.Ticket;
import net.welbevio.ratp.tourisme.model.TicketDetails;
import net.welbevio.ratp.tourisme.model.TransportMode;
import net.welbevio.ratp.tourisme.model.UsefulNumber;
import net.welbevio.ratp.tourisme.model.WalkItinerary;
import net.welbevio.ratp.tourisme.ris.data.Transports;
import net.welbevio.ratp.tourisme.service.TransportsManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.FileUtils;

/**
 * Table and column names are held in the constants below and spliced into SQL strings, while row
 * ids and search values are bound through ? arguments; the current-time strings and the column
 * name given to getPrice(String, int) are the only values placed straight into the SQL text.
 */
public class DatabaseManager {

    /**
     * Log tag, used by copyDataBase when the asset copy succeeds.
     */
    public static final String TAG = "DatabaseManager";
    /**
     * Serves as both the asset file name and the database file name, so the copied file replaces
     * the file SQLiteOpenHelper opens; the upgrade backup uses this name plus ".old".
     */
    private static final String DB_NAME = "ratp.db";
    /**
     * Earth's mean radius in metres; multiplying it by a central angle in radians gives the
     * distance in metres in the nearest-station searches.
     */
    private static final int EARTH_RADIUS = 6371000;

    // size of the search box around a position, in degrees
    private static final double DELTA_LAT = 0.0181;
    /**
     * Each box query puts half of each delta on either side of the position. At latitude 48.85 the
     * latitude bounds are 48.85 ± 0.00905, that is 48.84095 and 48.85905, and both bounds are
     * strict.
     */
    private static final double DELTA_LON = 0.0272;

    /**
     * Language codes that have their own column in the text tables; getText and the event text
     * getters use the Locale's language only when it appears here, and otherwise fall back to
     * "en".
     */
    private static final List<String> LOCALES = Arrays.asList("fr", "en", "es", "de", "it", "nl", "ja", "zh", "pt", "ru");

    /**
     * Passed to SQLiteOpenHelper. When it is higher than the version stored in the device's file,
     * the first open calls onUpgrade, and initDB then clears the saved fares, keeps a backup and
     * recopies the asset database.
     */
    private final int DB_VERSION = 188;

    /**
     * The one writable connection every query and update uses. It is opened in the constructor
     * after any copy has finished and is not closed anywhere in this class.
     */
    private SQLiteDatabase mDb;
    /**
     * Set to true by DatabaseHelper.onCreate during initDB's first getWritableDatabase; initDB
     * reads it to decide on a fresh copy and resets it once the copy succeeds.
     */
    private boolean bCreate = false;
    /**
     * Set to true by DatabaseHelper.onUpgrade during initDB's first open; initDB reads it to
     * choose the backup-and-recopy branch and resets it afterwards.
     */
    private boolean bUpgrade = false;
    /**
     * Absolute path of the database file, filled in by the DatabaseHelper constructor. It is the
     * copy target and the base of the ".old" backup name, so it must be set before copyDataBase
     * runs.
     */
    private String DB_PATH;
    /**
     * Application context handed down by getInstance; used when naming stations and POIs and by
     * the background thread that serializes the transports data.
     */
    private Context mContext;

    /**
     * Created on the first getInstance call. If the constructor throws, the assignment never
     * happens and it stays null, so a later call tries again.
     */
    private static DatabaseManager instance;

    // TEXT table
    private static final String TEXT_TABLE = "text";
    /**
     * Apart from id, the text table has one column per code in LOCALES; getText selects the column
     * whose name is the chosen language code.
     */
    private static final String TEXT_ID = "id";

    // EVENT table
    private static final String EVENT_TABLE = "event";
    /**
     * Title, description, note and note label ids point into event_text, not text. Start and end
     * dates are stored as text and are compared with datetime strings in the banner, news, detail
     * and current-event queries.
     */
    private static final String EVENT_ID = "_id";
    private static final String EVENT_START_DATE = "start_date";
    private static final String EVENT_END_DATE = "end_date";
    private static final String EVENT_TITLE_ID = "title_id";
    private static final String EVENT_DESCRIPTION_ID = "description_id";
    private static final String EVENT_NOTE_ID = "note_id";
    private static final String EVENT_NOTE_LABEL_ID = "note_label_id";
    private static final String EVENT_TYPE = "type";
    private static final String EVENT_PRIORITY = "priority";
    private static final String EVENT_ICON = "icon";
    private static final String EVENT_IMAGE = "image";

    // EVENT TEXT table
    private static final String EVENT_TEXT_TABLE = "event_text";
    /**
     * updateMessages fills this table. Its language columns are named exactly like the LOCALES
     * codes, so getEventText can use the language code as the column name.
     */
    private static final String EVENT_TEXT_ID = "id";
    private static final String EVENT_TEXT_FR = "fr";
    private static final String EVENT_TEXT_EN = "en";
    private static final String EVENT_TEXT_ES = "es";
    private static final String EVENT_TEXT_DE = "de";
    private static final String EVENT_TEXT_IT = "it";
    private static final String EVENT_TEXT_NL = "nl";
    private static final String EVENT_TEXT_JA = "ja";
    private static final String EVENT_TEXT_ZH = "zh";
    private static final String EVENT_TEXT_PT = "pt";
    private static final String EVENT_TEXT_RU = "ru";

    // EVENT STRIKE table
    private static final String EVENT_STRIKE_TABLE = "event_strike";
    /**
     * updateStrikeEvents writes the strike's own id into _id, title_id and description_id, and
     * also uses it as the id of the matching event_strike_text row.
     */
    private static final String EVENT_STRIKE_ID = "_id";
    private static final String EVENT_STRIKE_START_DATE = "start_date";
    private static final String EVENT_STRIKE_END_DATE = "end_date";
    private static final String EVENT_STRIKE_TITLE_ID = "title_id";
    private static final String EVENT_STRIKE_DESCRIPTION_ID = "description_id";
    private static final String EVENT_STRIKE_IS_DISPLAY = "is_to_display";

    // EVENT STRIKE TEXT table
    private static final String EVENT_STRIKE_TEXT_TABLE = "event_strike_text";
    /**
     * Title and body column names are a language code followed by "_title" or "_body"; the strike
     * text getters build them by concatenation, so a language added to LOCALES needs both columns
     * here.
     */
    private static final String EVENT_STRIKE_TEXT_ID = "id";
    private static final String EVENT_STRIKE_TEXT_FR_TITLE = "fr_title";
    private static final String EVENT_STRIKE_TEXT_EN_TITLE = "en_title";
    private static final String EVENT_STRIKE_TEXT_ES_TITLE = "es_title";
    private static final String EVENT_STRIKE_TEXT_DE_TITLE = "de_title";
    private static final String EVENT_STRIKE_TEXT_IT_TITLE = "it_title";
    private static final String EVENT_STRIKE_TEXT_NL_TITLE = "nl_title";
    private static final String EVENT_STRIKE_TEXT_JA_TITLE = "ja_title";
    private static final String EVENT_STRIKE_TEXT_ZH_TITLE = "zh_title";
    private static final String EVENT_STRIKE_TEXT_PT_TITLE = "pt_title";
    private static final String EVENT_STRIKE_TEXT_RU_TITLE = "ru_title";
    private static final String EVENT_STRIKE_TEXT_FR_BODY = "fr_body";
    private static final String EVENT_STRIKE_TEXT_EN_BODY = "en_body";
    private static final String EVENT_STRIKE_TEXT_ES_BODY = "es_body";
    private static final String EVENT_STRIKE_TEXT_DE_BODY = "de_body";
    private static final String EVENT_STRIKE_TEXT_IT_BODY = "it_body";
    private static final String EVENT_STRIKE_TEXT_NL_BODY = "nl_body";
    private static final String EVENT_STRIKE_TEXT_JA_BODY = "ja_body";
    private static final String EVENT_STRIKE_TEXT_ZH_BODY = "zh_body";
    private static final String EVENT_STRIKE_TEXT_PT_BODY = "pt_body";
    private static final String EVENT_STRIKE_TEXT_RU_BODY = "ru_body";

    // EVENT WORK table
    private static final String EVENT_WORK_TABLE = "event_work";
    /**
     * As with strikes, updateWorkEvents reuses the work event's id as description_id and as the id
     * of its event_work_text row.
     */
    private static final String EVENT_WORK_ID = "_id";
    private static final String EVENT_WORK_START_DATE = "start_date";
    private static final String EVENT_WORK_END_DATE = "end_date";
    private static final String EVENT_WORK_DESCRIPTION_ID = "description_id";
    private static final String EVENT_WORK_IS_DISPLAY = "is_to_display";

    // EVENT WORK TEXT table
    private static final String EVENT_WORK_TEXT_TABLE = "event_work_text";
    /**
     * Body columns follow the language code plus "_body" pattern that getEventWorkTextBody builds.
     */
    private static final String EVENT_WORK_TEXT_ID = "id";
    private static final String EVENT_WORK_TEXT_FR_BODY = "fr_body";
    private static final String EVENT_WORK_TEXT_EN_BODY = "en_body";
    private static final String EVENT_WORK_TEXT_ES_BODY = "es_body";
    private static final String EVENT_WORK_TEXT_DE_BODY = "de_body";
    private static final String EVENT_WORK_TEXT_IT_BODY = "it_body";
    private static final String EVENT_WORK_TEXT_NL_BODY = "nl_body";
    private static final String EVENT_WORK_TEXT_JA_BODY = "ja_body";
    private static final String EVENT_WORK_TEXT_ZH_BODY = "zh_body";
    private static final String EVENT_WORK_TEXT_PT_BODY = "pt_body";
    private static final String EVENT_WORK_TEXT_RU_BODY = "ru_body";

    // BANNER table
    private static final String BANNER_TABLE = "banner";
    /**
     * Banners are tied to lines through line_banner and to events through banner_event;
     * getBannerRI joins all three tables and reads the banner text from event_text via text_id.
     */
    private static final String BANNER_ID = "_id";
    private static final String BANNER_TEXT_ID = "text_id";

    // BANNER EVENT table
    private static final String BANNER_EVENT_TABLE = "banner_event";
    private static final String BANNER_EVENT_BANNER_ID = "banner_id";
    private static final String BANNER_EVENT_EVENT_ID = "event_id";

    // DETAIL table
    private static final String DETAIL_TABLE = "detail";
    /**
     * One detail row is picked by getCurrentDetail through detail_event; its text_id points into
     * event_text and map is read as a plain string.
     */
    private static final String DETAIL_ID = "_id";
    private static final String DETAIL_TEXT_ID = "text_id";
    private static final String DETAIL_MAP = "map";

    // DETAIL EVENT table
    private static final String DETAIL_EVENT_TABLE = "detail_event";
    private static final String DETAIL_EVENT_DETAIL_ID = "detail_id";
    private static final String DETAIL_EVENT_EVENT_ID = "event_id";

    // IMPACTED POI table
    private static final String IMPACTED_POI_TABLE = "impacted_poi";
    /**
     * poi_id is the POI id that getBannerPOI matches, and text1_id and text2_id point into
     * event_text; poi_event links each row to its events.
     */
    private static final String IMPACTED_POI_ID = "_id";
    private static final String IMPACTED_POI_POI_ID = "poi_id";
    private static final String IMPACTED_POI_TEXT1_ID = "text1_id";
    private static final String IMPACTED_POI_TEXT2_ID = "text2_id";

    // LINE BANNER table
    private static final String LINE_BANNER_TABLE = "line_banner";
    /**
     * Filled from messages by updateMessages and matched against line ids in getBannerRI.
     */
    private static final String LINE_BANNER_LINE_ID = "line_id";
    private static final String LINE_BANNER_BANNER_ID = "banner_id";

    // NEWS table
    private static final String NEWS_TABLE = "news";
    /**
     * Title and description ids point into event_text; priority sets the order in getCurrentNews,
     * lowest first.
     */
    private static final String NEWS_ID = "_id";
    private static final String NEWS_TITLE_ID = "title_id";
    private static final String NEWS_DESCRIPTION_ID = "description_id";
    private static final String NEWS_ICON = "icon";
    private static final String NEWS_PRIORITY = "priority";
    public static final String NEWS_IMAGE = "image";

    // NEWS EVENT table
    private static final String NEWS_EVENT_TABLE = "news_event";
    private static final String NEWS_EVENT_NEWS_ID = "news_id";
    private static final String NEWS_EVENT_EVENT_ID = "event_id";

    // POI EVENT table
    private static final String POI_EVENT_TABLE = "poi_event";
    private static final String POI_EVENT_IMPACTED_POI_ID = "impacted_poi_id";
    private static final String POI_EVENT_EVENT_ID = "event_id";

    // STATION LINE table
    private static final String STATION_LINE_TABLE = "station_line";
    /**
     * Filled from messages by updateMessages and read back by getImpactedLines, which joins it to
     * the line table to get line names.
     */
    private static final String STATION_LINE_STATION_ID = "station_id";
    private static final String STATION_LINE_LINE_ID = "line_id";

    // STATION table
    private static final String STATION_TABLE = "station";
    /**
     * latitude, longitude, x and y may each be NULL; the readers set a coordinate pair only when
     * both halves are present. A non-zero hide value marks the station as hidden.
     */
    private static final String STATION_ID = "_id";
    private static final String STATION_NAME = "name";
    private static final String STATION_LATITUDE = "latitude";
    private static final String STATION_LONGITUDE = "longitude";
    private static final String STATION_X = "x";
    private static final String STATION_Y = "y";
    private static final String STATION_HIDE = "hide";

    // STATION NOCTILIEN table
    private static final String NOCTILIEN_TABLE = "station_noctilien";
    /**
     * This table has no hide column. Its readers look up x and y through STATION_X and STATION_Y,
     * which hold the same column names as NOCTILIEN_X and NOCTILIEN_Y.
     */
    private static final String NOCTILIEN_ID = "_id";
    private static final String NOCTILIEN_NAME = "name";
    private static final String NOCTILIEN_LATITUDE = "latitude";
    private static final String NOCTILIEN_LONGITUDE = "longitude";
    private static final String NOCTILIEN_X = "x";
    private static final String NOCTILIEN_Y = "y";

    // POINT table
    private static final String POINT_TABLE = "point";
    /**
     * Each point belongs to one line, and point_station ties points to stations. getNearestStation
     * searches points rather than stations, and getStationZone takes the largest zone among a
     * station's points.
     */
    private static final String POINT_ID = "_id";
    private static final String POINT_NAME = "name";
    private static final String POINT_LINE_ID = "line_id";
    private static final String POINT_LATITUDE = "latitude";
    private static final String POINT_LONGITUDE = "longitude";
    private static final String POINT_ZONE = "zone";

    // LINK table
    private static final String LINK_TABLE = "link";
    /**
     * Each row is a directed link from one point to another; getAllPoints adds every to_id of a
     * point to that point's links.
     */
    private static final String LINK_FROM_ID = "from_id";
    private static final String LINK_TO_ID = "to_id";

    // POINT STATION table
    private static final String POINT_STATION_TABLE = "point_station";
    private static final String POINT_STATION_STATION_ID = "station_id";
    private static final String POINT_STATION_POINT_ID = "point_id";

    // POINT LINK table
    private static final String POINT_LINK_TABLE = "point_link";
    /**
     * Directed link between two points with a duration and a direction id, read as is by
     * getAllPointLinks.
     */
    private static final String POINT_LINK_FROM_ID = "from_id";
    private static final String POINT_LINK_TO_ID = "to_id";
    private static final String POINT_LINK_DURATION = "duration";
    private static final String POINT_LINK_DIRECTION = "direction_id";

    // TRANSPORT MODE table
    private static final String TRANSPORT_MODE_TABLE = "transport_mode";
    /**
     * description_id becomes a "text" key; ris_only is true only when the stored value is exactly
     * 1.
     */
    private static final String TRANSPORT_MODE_ID = "_id";
    private static final String TRANSPORT_MODE_NAME = "name";
    private static final String TRANSPORT_MODE_DESCRIPTION_ID = "description_id";
    private static final String TRANSPORT_MODE_PRICE_ID = "price_id";
    private static final String TRANSPORT_MODE_TICKET_ID = "ticket_id";
    private static final String TRANSPORT_MODE_STATION_ID = "station_id";
    private static final String TRANSPORT_MODE_DURATION = "duration";
    private static final String TRANSPORT_MODE_IMG_NETWORK = "img_network";
    private static final String TRANSPORT_MODE_IMG_LINE = "img_line";
    private static final String TRANSPORT_MODE_RIS_ONLY = "ris_only";
    private static final String TRANSPORT_MODE_CARTOUCHE_ID = "cartouche_id";

    // POI TRANSPORT MODE table
    private static final String POI_TRANSPORT_TABLE = "poi_transport";
    /**
     * poi_type holds the ordinal of PointOfInterest.POICategory, so reordering that enum's
     * constants changes which rows getTransportModes matches.
     */
    private static final String POI_TRANSPORT_ID = "_id";
    private static final String POI_TRANSPORT_POI_TYPE = "poi_type";
    private static final String POI_TRANSPORT_POI_ID = "poi_id";
    private static final String POI_TRANSPORT_TRANSPORT_MODE_ID = "transport_mode_id";

    // GROUP OF LINES table
    private static final String GROUP_OF_LINES_TABLE = "group_of_lines";
    private static final String GROUP_OF_LINES_ID = "_id";
    private static final String GROUP_OF_LINES_NAME = "name";

    // GROUP OF LINES names
    private static final String GROUP_OF_LINES_NAME_RER = "RER";
    private static final String GROUP_OF_LINES_NAME_METRO = "Metro";
    private static final String GROUP_OF_LINES_NAME_TRAM = "Tramway";
    private static final String GROUP_OF_LINES_NAME_SNCF = "SNCF";

    // LINE GROUP OF LINES table
    private static final String LINE_GROUP_OF_LINES_TABLE = "line_group_of_lines";
    /**
     * A line may have several rows here; getAllLines keeps the last group returned and
     * getGroupOfLines and getLine keep the first.
     */
    private static final String LINE_GROUP_OF_LINES_LINE_ID = "line_id";
    private static final String LINE_GROUP_OF_LINES_GROUP_ID = "group_id";

    // DIRECTION table
    private static final String DIRECTION_TABLE = "direction";
    private static final String DIRECTION_ID = "_id";
    private static final String DIRECTION_NAME = "name";
    private static final String DIRECTION_OPPOSITE_ID = "opposite_id";

    // LINE table
    private static final String LINE_TABLE = "line";
    private static final String LINE_ID = "_id";
    private static final String LINE_NAME = "name";

    // POI TOURISM table
    private static final String POI_TOURISM_TABLE = "poi_tourism";
    /**
     * The *_id columns that hold text ids are turned into "text" keys instead of being resolved
     * here. station1_id being non-null is what list mode in getAllPoiTourism filters on.
     */
    private static final String POI_TOURISM_ID = "_id";
    private static final String POI_TOURISM_NAME_ID = "name_id";
    private static final String POI_TOURISM_LATITUDE = "latitude";
    private static final String POI_TOURISM_LONGITUDE = "longitude";
    private static final String POI_TOURISM_X = "x";
    private static final String POI_TOURISM_Y = "y";
    private static final String POI_TOURISM_ADDRESS_1 = "address1";
    private static final String POI_TOURISM_ADDRESS_2 = "address2";
    private static final String POI_TOURISM_CULTURAL = "cultural";
    private static final String POI_TOURISM_PARIS_VISITE = "paris_visite";
    private static final String POI_TOURISM_DESCRIPTION_ID = "description_id";
    private static final String POI_TOURISM_PARIS_VISITE_ID = "paris_visite_id";
    private static final String POI_TOURISM_STATION_1_ID = "station1_id";
    private static final String POI_TOURISM_STATION_2_ID = "station2_id";
    private static final String POI_TOURISM_OPENTOUR_1 = "opentour1";
    private static final String POI_TOURISM_OPENTOUR_2 = "opentour2";
    private static final String POI_TOURISM_STATION_TEXT_ID = "station_text_id";
    private static final String POI_TOURISM_IMAGE = "img";
    private static final String POI_TOURISM_NEAR_POI_1_ID = "near_poi1_id";
    private static final String POI_TOURISM_NEAR_POI_DISTANCE_1 = "near_poi_distance1";
    private static final String POI_TOURISM_NEAR_POI_METRO_1 = "near_poi_metro1";
    private static final String POI_TOURISM_NEAR_POI_RER_1 = "near_poi_rer1";
    private static final String POI_TOURISM_NEAR_POI_OPENTOUR_1 = "near_poi_opentour1";
    private static final String POI_TOURISM_NEAR_POI_2_ID = "near_poi2_id";
    private static final String POI_TOURISM_NEAR_POI_DISTANCE_2 = "near_poi_distance2";
    private static final String POI_TOURISM_NEAR_POI_METRO_2 = "near_poi_metro2";
    private static final String POI_TOURISM_NEAR_POI_RER_2 = "near_poi_rer2";
    private static final String POI_TOURISM_NEAR_POI_OPENTOUR_2 = "near_poi_opentour2";
    private static final String POI_TOURISM_COPYRIGHT = "copyright";
    private static final String POI_TOURISM_WALK_ITINERARY_FROM_ID = "walk_itinerary_from_id";
    private static final String POI_TOURISM_WALK_ITINERARY_TO_ID = "walk_itinerary_to_id";
    private static final String POI_TOURISM_STATION1_NOCTILIEN = "station1_noctilien";
    private static final String POI_TOURISM_STATION2_NOCTILIEN = "station2_noctilien";
    private static final String POI_TOURISM_MULTILINES_TITLE = "multiline_title";

    // POI AIRPORT table
    private static final String POI_AIRPORT_TABLE = "poi_airport";
    /**
     * name, description and airport ids become "text" keys; the IATA code sits in a column spelled
     * code_aita.
     */
    private static final String POI_AIRPORT_ID = "_id";
    private static final String POI_AIRPORT_NAME_ID = "name_id";
    private static final String POI_AIRPORT_LATITUDE = "latitude";
    private static final String POI_AIRPORT_LONGITUDE = "longitude";
    private static final String POI_AIRPORT_X = "x";
    private static final String POI_AIRPORT_Y = "y";
    private static final String POI_AIRPORT_ADDRESS_1 = "address1";
    private static final String POI_AIRPORT_ADDRESS_2 = "address2";
    private static final String POI_AIRPORT_DESCRIPTION_ID = "description_id";
    private static final String POI_AIRPORT_AIRPORT_ID = "airport_id";
    private static final String POI_AIRPORT_IMAGE = "img";
    private static final String POI_AIRPORT_COPYRIGHT = "copyright";
    private static final String POI_AIRPORT_TICKET_PARIS_VISITE_ID = "ticket_paris_visite_id";
    private static final String POI_AIRPORT_IATA_CODE = "code_aita";
    private static final String POI_AIRPORT_NOCTILIEN = "noctilien";

    // POI STATION table
    private static final String POI_STATION_TABLE = "poi_station";
    /**
     * The six transfer ids point into walk_itinerary and are resolved eagerly by getAllPoiStation;
     * station_id being non-null is the list-mode filter.
     */
    private static final String POI_STATION_ID = "_id";
    private static final String POI_STATION_NAME_ID = "name_id";
    private static final String POI_STATION_LATITUDE = "latitude";
    private static final String POI_STATION_LONGITUDE = "longitude";
    private static final String POI_STATION_X = "x";
    private static final String POI_STATION_Y = "y";
    private static final String POI_STATION_ADDRESS_1 = "address1";
    private static final String POI_STATION_ADDRESS_2 = "address2";
    private static final String POI_STATION_STATION_ID = "station_id";
    private static final String POI_STATION_DESCRIPTION_ID = "description_id";
    private static final String POI_STATION_IMAGE = "img";
    private static final String POI_STATION_OPENTOUR = "opentour";
    private static final String POI_STATION_TRANSFERT1_ID = "transfert1_id";
    private static final String POI_STATION_TRANSFERT2_ID = "transfert2_id";
    private static final String POI_STATION_TRANSFERT3_ID = "transfert3_id";
    private static final String POI_STATION_TRANSFERT4_ID = "transfert4_id";
    private static final String POI_STATION_TRANSFERT5_ID = "transfert5_id";
    private static final String POI_STATION_TRANSFERT6_ID = "transfert6_id";
    private static final String POI_STATION_COPYRIGHT = "copyright";
    private static final String POI_STATION_NOCTILIEN = "noctilien";

    // WALK ITINERARY table
    private static final String WALK_ITINERARY_TABLE = "walk_itinerary";
    /**
     * Every text column here is optional and becomes a "text" key only when it is non-null.
     */
    private static final String WALK_ITINERARY_ID = "_id";
    private static final String WALK_ITINERARY_SHORT_TITLE_ID = "short_title_id";
    private static final String WALK_ITINERARY_LONG_TITLE_ID = "long_title_id";
    private static final String WALK_ITINERARY_DESCRIPTION1_ID = "description1_id";
    private static final String WALK_ITINERARY_DESCRIPTION2_ID = "description2_id";
    private static final String WALK_ITINERARY_IMG = "img";

    // PRICE table
    private static final String PRICE_TABLE = "price";
    /**
     * price_value is display text, not a number; updatePrices writes it with two decimals, a comma
     * separator and a currency suffix.
     */
    private static final String PRICE_ID = "_id";
    private static final String PRICE_PRICE_VALUE = "price_value";

    // MANUAL table
    private static final String MANUAL_TABLE = "manual";
    private static final String MANUAL_ID = "_id";
    private static final String MANUAL_TITLE_ID = "title_id";
    private static final String MANUAL_DESCRIPTION_ID = "description_id";
    private static final String MANUAL_IMG = "img";

    // SECURITY table
    private static final String SECURITY_TABLE = "security";
    private static final String SECURITY_ID = "_id";
    private static final String SECURITY_DESCRIPTION_ID = "description_id";
    private static final String SECURITY_IMG = "img";

    // USEFUL NUMBER table
    private static final String USEFUL_NUMBER_TABLE = "useful_number";
    private static final String USEFUL_NUMBER_ID = "_id";
    private static final String USEFUL_NUMBER_TITLE_ID = "title_id";
    private static final String USEFUL_NUMBER_DESCRIPTION_ID = "description_id";
    private static final String USEFUL_NUMBER_ICON = "icon";

    // PHONE NUMBER table
    private static final String NUMBER_TABLE = "number";
    /**
     * price_id is turned into a "text" key by getPhoneNumber; it is not looked up in the price
     * table.
     */
    private static final String NUMBER_ID = "_id";
    private static final String NUMBER_INTERNATIONAL = "international";
    private static final String NUMBER_NUMBER = "number";
    private static final String NUMBER_PRICE_ID = "price_id";

    // USEFUL SENTENCE table
    private static final String USEFUL_SENTENCE_TABLE = "useful_sentence";
    private static final String USEFUL_SENTENCE_ID = "_id";
    private static final String USEFUL_SENTENCE_SENTENCE_ID = "sentence_id";

    // SCHEDULE table
    private static final String SCHEDULE_TABLE = "schedule";
    private static final String SCHEDULE_ID = "_id";
    private static final String SCHEDULE_TITLE = "title";
    private static final String SCHEDULE_DESCRIPTION_ID = "description_id";
    private static final String SCHEDULE_ICON = "icon";

    // FREQUENCY NOCTILIEN table
    private static final String FREQUENCY_TABLE = "frequency_noctilien";
    private static final String FREQUENCY_ID = "_id";
    private static final String FREQUENCY_LINES = "lines";
    private static final String FREQUENCY_CATEGORY_ID = "category_id";
    private static final String FREQUENCY_WEEKDAY_ID = "weekday_id";
    private static final String FREQUENCY_WEEKEND_ID = "weekend_id";

    // TICKET table
    private static final String TICKET_TABLE = "ticket";
    /**
     * getAllTickets orders by category_id descending and then section_id ascending, so tickets of
     * one section stay together within their category.
     */
    private static final String TICKET_ID = "_id";
    private static final String TICKET_CATEGORY_ID = "category_id";
    private static final String TICKET_SECTION_ID = "section_id";
    private static final String TICKET_NAME_ID = "name_id";
    private static final String TICKET_DESCRIPTION_ID = "description_id";
    private static final String TICKET_WIFI = "wifi";
    private static final String TICKET_IMG = "img";

    // TICKET DETAILS table
    private static final String TICKET_DETAILS_TABLE = "ticket_details";
    /**
     * The day, adult, child, single, book and t-plus columns are ids into the price table that
     * getTicketDetails resolves one by one; icon holds several names separated by "$".
     */
    private static final String TICKET_DETAILS_ID = "_id";
    private static final String TICKET_DETAILS_NAME_ID = "name_id";
    private static final String TICKET_DETAILS_SHORT_DESCRIPTION_ID = "short_description_id";
    private static final String TICKET_DETAILS_LONG_DESCRIPTION_ID = "long_description_id";
    private static final String TICKET_DETAILS_REDUCTION_ID = "reduction_id";
    private static final String TICKET_DETAILS_IMG = "img";
    private static final String TICKET_DETAILS_TICKET_TYPE = "ticket_type";
    private static final String TICKET_DETAILS_POI_ID = "poi_id";
    private static final String TICKET_DETAILS_POS_ID = "pos_id";
    private static final String TICKET_DETAILS_BUS_MAP = "bus_map";
    private static final String TICKET_DETAILS_ICON = "icon";
    private static final String TICKET_DETAILS_ADULT_1DAY_ID = "adult_1day_id";
    private static final String TICKET_DETAILS_ADULT_2DAYS_ID = "adult_2days_id";
    private static final String TICKET_DETAILS_ADULT_3DAYS_ID = "adult_3days_id";
    private static final String TICKET_DETAILS_ADULT_5DAYS_ID = "adult_5days_id";
    private static final String TICKET_DETAILS_CHILD_1DAY_ID = "child_1day_id";
    private static final String TICKET_DETAILS_CHILD_2DAYS_ID = "child_2days_id";
    private static final String TICKET_DETAILS_CHILD_3DAYS_ID = "child_3days_id";
    private static final String TICKET_DETAILS_CHILD_5DAYS_ID = "child_5days_id";
    private static final String TICKET_DETAILS_ADULT_PRICE_ID = "adult_price_id";
    private static final String TICKET_DETAILS_CHILD_PRICE_ID = "child_price_id";
    private static final String TICKET_DETAILS_SINGLE_PRICE_ID = "single_price_id";
    private static final String TICKET_DETAILS_STANDARD_BOOK_ID = "standard_book_id";
    private static final String TICKET_DETAILS_REDUCED_BOOK_ID = "reduced_book_id";
    private static final String TICKET_DETAILS_TICKET_T_PLUS_ID = "ticket_t_plus_id";
    private static final String TICKET_DETAILS_TRANSPORT_MODE_ID = "transport_mode_id";
    private static final String TICKET_DETAILS_WIFI = "wifi";
    private static final String TICKET_DETAILS_PRICE_DESCRIPTION = "price_description_id";

    // POS table
    private static final String POS_TABLE = "pos";
    /**
     * POS rows carry an optional description text key and an optional image.
     */
    private static final String POS_ID = "_id";
    private static final String POS_DESCRIPTION_ID = "description_id";
    private static final String POS_IMG = "img";

    /**
     * Locking on the class ensures only one instance is built even when several threads call this
     * first. The application context is stored so the long-lived singleton does not keep the
     * caller's activity or service alive.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The constructor copies the asset database when needed, opens mDb and, after any copy, starts
     * rebuilding the serialized transports data in the background. initDB has to run before
     * getWritableDatabase because a copy closes the helper's connection and overwrites the file.
     */
    private DatabaseManager(Context context) {
        mContext = context;

        // The helper's constructor also sets DB_PATH, which copyDataBase needs.
        DatabaseHelper helper = new DatabaseHelper(context);
        // This local holds initDB's result, which is true after a first-time copy and after an
        // upgrade copy, and false when the existing file was kept.
        boolean bCreate = helper.initDB();
        // Opens the final file, whether freshly copied or kept, as the connection all queries
        // share.
        mDb = helper.getWritableDatabase();
        if (bCreate) {
            // Runs only when a new file was copied in, so the serialized transports data is
            // rebuilt from the data it now holds.
            updateTransportsObject();
        }
    }

    /**
     * SQLiteOpenHelper whose callbacks only raise flags; the schema and data come from the asset
     * file that initDB copies over whatever the helper created or found.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private Context mContext;

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            mContext = context;
            // getDatabasePath resolves the path the helper itself opens, so the copy lands exactly
            // where the helper looks.
            DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();
        }

        /**
         * Runs when the file did not exist; the empty database it creates is overwritten right
         * after by copyDataBase.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            bCreate = true;
        }

        /**
         * Runs when the stored version is lower than DB_VERSION; nothing is migrated, initDB
         * replaces the whole file instead.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            bUpgrade = true;
        }

        /**
         * Copies database from application assets
         *
         * @throws IOException
         */
        private void copyDataBase() throws IOException {
            // Closes the helper's open connection before its file is overwritten, so no open
            // handle points at the replaced data.
            close();

            // Open asset db as the input stream
            InputStream database = mContext.getAssets().open(DB_NAME);
            // FileOutputStream truncates an existing file, so the asset data fully replaces the
            // old content.
            FileOutputStream output = new FileOutputStream(DB_PATH);

            // Transfer db
            FileUtils.copyFile(database, output);
            // Opens the copied file through the helper, which runs its version check on it, then
            // closes that connection; the constructor opens mDb only after this returns.
            getWritableDatabase().close();
            Log.d(TAG, "Asset database copied locally");
        }

        /**
         * Performs database initialization
         *
         * @return true if database was copied from assets, or false
         * @throws Error if cannot open database
         */
        boolean initDB() {
            // The first open creates or version-checks the file, which is what triggers onCreate
            // or onUpgrade and sets the flags read below.
            try {
                getWritableDatabase();
            }
            catch (SQLiteException e) {
                // Turns an open failure into an Error, which is unchecked and propagates out of
                // getInstance, so no instance is created.
                throw new Error("Error opening database");
            }
            // Fresh install: the empty database just created is replaced with the asset copy.
            if (bCreate) {
                try {
                    copyDataBase();
                    bCreate = false;
                    return true;
                }
                catch (IOException e) {
                    // If the first copy fails, the incomplete file is removed so the next attempt
                    // creates it again, and an Error is thrown so the constructor fails and
                    // instance stays null.
                    e.printStackTrace();
                    mContext.deleteDatabase(DB_NAME);
                    throw new Error("Error copying database");
                }
            }
            else if (bUpgrade) {
                // Version raised: the saved fares are cleared with a null value, the current file
                // is backed up as ".old", the asset copy replaces it and the backup is deleted. If
                // the copy throws, the delete is skipped, the ".old" file stays and an Error is
                // raised.
                try {
                    // delete fares shared preferences
                    MapAndFaresData.saveValueInSharedPreferences(mContext,
                            "SHARED_PREF_MAP_AND_FARES_FARES_KEY", null);

                    // keep old database
                    FileUtils.copyFile(DB_PATH, DB_PATH + ".old");

                    // copy new database from assets
                    copyDataBase();

                    // delete old database
                    mContext.deleteDatabase(DB_NAME + ".old");

                    bUpgrade = false;
                    return true;
                }
                catch (IOException e) {
                    throw new Error("Error copying database");
                }
            }
            // Neither flag was set, so the existing file is kept and nothing needs rebuilding.
            return false;
        }
    }

    /**
     * Rebuilds a Transports object from this manager and serializes it with TransportsManager on a
     * new thread. The thread is not joined, so the constructor and getInstance return before the
     * work is done.
     */
    private void updateTransportsObject() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Transports transports = new Transports();
                transports.loadData(DatabaseManager.this);
                TransportsManager.serialize(transports, mContext);
            }
        }).start();
    }

    /**
     * Gets all lines
     *
     * @return list of lines
     */
    public synchronized List<Line> getAllLines() {
        // Runs one query for all lines and then one group lookup per line, so N lines cost N + 1
        // queries.
        List<Line> lines = new ArrayList<>();
        String[] columns = new String[]{
                LINE_ID,
                LINE_NAME
        };
        Cursor cursor = mDb.query(LINE_TABLE,
                columns,
                null,
                null,
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            Line line = new Line();
            line.setId(cursor.getInt(cursor.getColumnIndex(LINE_ID)));
            line.setName(cursor.getString(cursor.getColumnIndex(LINE_NAME)));

            // get group of line id
            Cursor cursorGOL = mDb.query(LINE_GROUP_OF_LINES_TABLE,
                    new String[]{LINE_GROUP_OF_LINES_GROUP_ID},
                    LINE_GROUP_OF_LINES_LINE_ID + "=?",
                    new String[]{String.valueOf(line.getId())},
                    null,
                    null,
                    null);
            // If a line has several group rows, each overwrites the previous one and the last
            // returned is kept; a line with no group row keeps the Line default.
            while (cursorGOL.moveToNext()) {
                line.setGroupOfLinesId(cursorGOL.getInt(cursorGOL.getColumnIndex(LINE_GROUP_OF_LINES_GROUP_ID)));
            }
            cursorGOL.close();

            lines.add(line);
        }
        cursor.close();

        return lines;
    }

    /**
     * Get list of offline map stations.
     *
     * @return the list of stations
     */
    public synchronized List<Station> getOfflineMapStations() {
        // Returns the stations drawn on the offline map, with their x/y position and a type
        // derived from the group of lines they belong to.
        List<Station> list = new ArrayList<>();

        // Joins station, point_station, point, line, line_group_of_lines and group_of_lines.
        // DISTINCT applies to the whole selected tuple, which includes the group name, so a
        // station served by lines of two groups gives two rows and can be added twice with
        // different types.
        String query = String.format("SELECT DISTINCT s.%s, s.%s, s.%s, s.%s, s.%s, gol.%s  FROM %s s, %s gol, %s p, %s ps, %s l, %s lg " +
                        "WHERE s.%s = ps.%s AND ps.%s = p.%s AND p.%s = l.%s AND l.%s = lg.%s AND lg.%s = gol.%s",
                DatabaseManager.STATION_ID, DatabaseManager.STATION_NAME, DatabaseManager.STATION_X, DatabaseManager.STATION_Y,
                DatabaseManager.STATION_HIDE, DatabaseManager.GROUP_OF_LINES_NAME,

                DatabaseManager.STATION_TABLE, DatabaseManager.GROUP_OF_LINES_TABLE, DatabaseManager.POINT_TABLE,
                DatabaseManager.POINT_STATION_TABLE, DatabaseManager.LINE_TABLE, DatabaseManager.LINE_GROUP_OF_LINES_TABLE,

                DatabaseManager.STATION_ID, DatabaseManager.POINT_STATION_STATION_ID, DatabaseManager.POINT_STATION_POINT_ID,
                DatabaseManager.POINT_ID, DatabaseManager.POINT_LINE_ID, DatabaseManager.LINE_ID, DatabaseManager.LINE_ID,
                DatabaseManager.LINE_GROUP_OF_LINES_LINE_ID, DatabaseManager.LINE_GROUP_OF_LINES_GROUP_ID, DatabaseManager.GROUP_OF_LINES_ID
        );
        Cursor cursor = mDb.rawQuery(query, null);

        while (cursor.moveToNext()) {
            Station station = new Station();
            station.setId(cursor.getInt(cursor.getColumnIndex(STATION_ID)));
            // Column 1 is the station name because of the order of the SELECT list; changing that
            // list means changing this positional index and the one for the group name below.
            station.setName(cursor.getString(1), mContext);
            if (!cursor.isNull(cursor.getColumnIndex(STATION_X)) && !cursor.isNull(cursor.getColumnIndex(STATION_Y))) {
                station.setX(cursor.getInt(cursor.getColumnIndex(STATION_X)));
                station.setY(cursor.getInt(cursor.getColumnIndex(STATION_Y)));
            }
            station.setHidden(cursor.getInt(cursor.getColumnIndex(STATION_HIDE)) != 0);

            // Column 5 is the group name, the last field in the SELECT list.
            String stationType = cursor.getString(5);
            // Group names are matched ignoring case, so "rer" or "Rer" also gives type 1; rows of
            // any other group add nothing to the list.
            if (DatabaseManager.GROUP_OF_LINES_NAME_RER.equalsIgnoreCase(stationType)) {
                station.setType(1);
                list.add(station);
            }
            else if (DatabaseManager.GROUP_OF_LINES_NAME_METRO.equalsIgnoreCase(stationType)) {
                station.setType(0);
                list.add(station);
            }
            else if (DatabaseManager.GROUP_OF_LINES_NAME_TRAM.equalsIgnoreCase(stationType)) {
                station.setType(2);
                list.add(station);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Get list of stations
     *
     * @param hiddenStationEnable true to leave out hidden stations
     * @return the list of stations
     */
    public synchronized List<Station> getAllStations(boolean hiddenStationEnable) {
        // With hiddenStationEnable true, only rows with hide = 0 are returned; with false, every
        // station is returned, hidden ones included, each carrying its hidden flag.
        List<Station> list = new ArrayList<>();
        Cursor cursor;
        String[] columns = new String[]{
                STATION_ID,
                STATION_NAME,
                STATION_LATITUDE,
                STATION_LONGITUDE,
                STATION_X,
                STATION_Y,
                STATION_HIDE
        };
        // The filter keeps only rows whose hide is exactly 0, so any non-zero value counts as
        // hidden.
        if (hiddenStationEnable) {
            cursor = mDb.query(STATION_TABLE,
                    new String[]{
                            STATION_ID,
                            STATION_NAME,
                            STATION_LATITUDE,
                            STATION_LONGITUDE,
                            STATION_X,
                            STATION_Y,
                            STATION_HIDE
                    },
                    STATION_HIDE + " = 0",
                    null,
                    null,
                    null,
                    null);
        }
        else {
            cursor = mDb.query(STATION_TABLE,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null);
        }
        while (cursor.moveToNext()) {
            Station station = new Station();
            station.setId(cursor.getInt(cursor.getColumnIndex(STATION_ID)));
            // Index 1 is the name in both column arrays because STATION_NAME is second in each.
            station.setName(cursor.getString(1), mContext);
            // Latitude and longitude are set only when both are non-NULL; otherwise the Station
            // keeps its default coordinates.
            if (!cursor.isNull(cursor.getColumnIndex(STATION_LATITUDE))
                    && !cursor.isNull(cursor.getColumnIndex(STATION_LONGITUDE))) {
                station.setLatitude(cursor.getDouble(cursor.getColumnIndex(STATION_LATITUDE)));
                station.setLongitude(cursor.getDouble(cursor.getColumnIndex(STATION_LONGITUDE)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(STATION_X)) && !cursor.isNull(cursor.getColumnIndex(STATION_Y))) {
                station.setX(cursor.getInt(cursor.getColumnIndex(STATION_X)));
                station.setY(cursor.getInt(cursor.getColumnIndex(STATION_Y)));
            }
            station.setHidden(cursor.getInt(cursor.getColumnIndex(STATION_HIDE)) != 0);
            list.add(station);
        }
        cursor.close();

        return list;
    }

    /**
     * Get list of points
     *
     * @return the list of points
     */
    public synchronized List<Point> getAllPoints() {
        // Besides the point table query, each point costs two more queries, for its station and
        // its links, so N points cost 2N + 1 queries.
        List<Point> list = new ArrayList<>();
        String[] columns = new String[]{
                POINT_ID,
                POINT_NAME,
                POINT_LINE_ID,
                POINT_LATITUDE,
                POINT_LONGITUDE,
                POINT_ZONE
        };
        Cursor cursor = mDb.query(POINT_TABLE,
                columns,
                null,
                null,
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            Point point = new Point();
            point.setId(cursor.getInt(cursor.getColumnIndex(POINT_ID)));
            point.setName(cursor.getString(cursor.getColumnIndex(POINT_NAME)));
            point.setLineId(cursor.getInt(cursor.getColumnIndex(POINT_LINE_ID)));
            point.setLatitude(cursor.getDouble(cursor.getColumnIndex(POINT_LATITUDE)));
            point.setLongitude(cursor.getDouble(cursor.getColumnIndex(POINT_LONGITUDE)));
            point.setZone(cursor.getInt(cursor.getColumnIndex(POINT_ZONE)));

            Cursor pointStationCursor = mDb.query(POINT_STATION_TABLE,
                    new String[]{
                            POINT_STATION_STATION_ID
                    },
                    POINT_STATION_POINT_ID + "=?",
                    new String[]{
                            String.valueOf(point.getId())
                    },
                    null,
                    null,
                    null);
            // A point with several point_station rows ends up with the last station returned; one
            // with none keeps the Point's default station id.
            while (pointStationCursor.moveToNext()) {
                point.setStationId(pointStationCursor.getInt(pointStationCursor.getColumnIndex(POINT_STATION_STATION_ID)));
            }
            pointStationCursor.close();

            // link
            Cursor linkCursor = mDb.query(LINK_TABLE,
                    new String[]{
                            LINK_TO_ID
                    },
                    LINK_FROM_ID + "=?",
                    new String[]{
                            String.valueOf(point.getId())
                    },
                    null,
                    null,
                    null);
            // Every outgoing link is added in cursor order, and duplicate to_id rows are added
            // more than once.
            while (linkCursor.moveToNext()) {
                point.addLink(linkCursor.getInt(linkCursor.getColumnIndex(LINK_TO_ID)));
            }
            linkCursor.close();

            list.add(point);
        }
        cursor.close();

        return list;
    }

    /**
     * Get list of point links
     *
     * @return the list of point links
     */
    public synchronized List<PointLink> getAllPointLinks() {
        // Reads every directed point link as stored, with no filtering or ordering.
        List<PointLink> list = new ArrayList<>();
        String[] columns = new String[]{
                POINT_LINK_FROM_ID,
                POINT_LINK_TO_ID,
                POINT_LINK_DURATION,
                POINT_LINK_DIRECTION
        };
        Cursor cursor = mDb.query(POINT_LINK_TABLE,
                columns,
                null,
                null,
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            PointLink pointLink = new PointLink();
            pointLink.setPointFromId(cursor.getInt(cursor.getColumnIndex(POINT_LINK_FROM_ID)));
            pointLink.setPointToId(cursor.getInt(cursor.getColumnIndex(POINT_LINK_TO_ID)));
            pointLink.setDuration(cursor.getInt(cursor.getColumnIndex(POINT_LINK_DURATION)));
            pointLink.setDirection(cursor.getInt(cursor.getColumnIndex(POINT_LINK_DIRECTION)));

            list.add(pointLink);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets station
     *
     * @param id of station
     * @return station
     */
    public synchronized Station getStation(int id) {
        // Returns null when no station has this id. x and y are set only when both are non-NULL,
        // as in the list readers.
        Station station = null;
        String[] columns = new String[]{
                STATION_ID,
                STATION_NAME,
                STATION_LATITUDE,
                STATION_LONGITUDE,
                STATION_X,
                STATION_Y,
                STATION_HIDE
        };

        Cursor cursor = mDb.query(STATION_TABLE,
                columns,
                STATION_ID + "=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            station = new Station();
            station.setId(cursor.getInt(cursor.getColumnIndex(STATION_ID)));
            // The name is read by column name here, while the list readers use position 1; both
            // give the same column.
            station.setName(cursor.getString(cursor.getColumnIndex(STATION_NAME)), mContext);
            station.setLatitude(cursor.getDouble(cursor.getColumnIndex(STATION_LATITUDE)));
            station.setLongitude(cursor.getDouble(cursor.getColumnIndex(STATION_LONGITUDE)));
            if (!cursor.isNull(cursor.getColumnIndex(STATION_X)) && !cursor.isNull(cursor.getColumnIndex(STATION_Y))) {
                station.setX(cursor.getInt(cursor.getColumnIndex(STATION_X)));
                station.setY(cursor.getInt(cursor.getColumnIndex(STATION_Y)));
            }
            station.setHidden(cursor.getInt(cursor.getColumnIndex(STATION_HIDE)) != 0);
        }
        cursor.close();
        return station;
    }

    /**
     * Gets direction
     *
     * @param id of direction
     * @return direction
     */
    public synchronized Direction getDirection(int id) {
        // Returns null when no direction has this id; the opposite direction is returned as an id,
        // not resolved.
        Direction direction = null;
        String[] columns = new String[]{
                DIRECTION_ID,
                DIRECTION_NAME,
                DIRECTION_OPPOSITE_ID
        };

        Cursor cursor = mDb.query(DIRECTION_TABLE,
                columns,
                DIRECTION_ID + "=?",
                new String[]{
                        String.valueOf(id)
                },
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            direction = new Direction();
            direction.setId(cursor.getInt(cursor.getColumnIndex(DIRECTION_ID)));
            direction.setName(cursor.getString(cursor.getColumnIndex(DIRECTION_NAME)));
            direction.setOppositeId(cursor.getInt(cursor.getColumnIndex(DIRECTION_OPPOSITE_ID)));
        }
        cursor.close();

        return direction;
    }

    /**
     * Gets group of lines
     *
     * @param idLine id of line
     * @return GroupOfLines
     */
    public synchronized GroupOfLines getGroupOfLines(int idLine) {
        // Joins group_of_lines to line_group_of_lines on the line id and keeps only the first row,
        // so a line in several groups gives one of them.
        GroupOfLines groupOfLines = null;

        // The g._id and g.name columns come back as "_id" and "name", which are the
        // GROUP_OF_LINES_ID and GROUP_OF_LINES_NAME values used below.
        Cursor cursor = mDb.rawQuery("SELECT g._id, g.name FROM " + GROUP_OF_LINES_TABLE + " g, " + LINE_GROUP_OF_LINES_TABLE
                + " l " + "WHERE g._id=l.group_id AND l.line_id =?", new String[]{String.valueOf(idLine)});

        if (cursor.moveToFirst()) {
            groupOfLines = new GroupOfLines();
            groupOfLines.setId(cursor.getInt(cursor.getColumnIndex(GROUP_OF_LINES_ID)));
            groupOfLines.setName(cursor.getString(cursor.getColumnIndex(GROUP_OF_LINES_NAME)));
        }

        cursor.close();

        return groupOfLines;
    }

    /**
     * Gets line
     *
     * @param id of line
     * @return line
     */
    private synchronized Line getLine(int id) {
        // Because the query is an inner join with line_group_of_lines, a line without a group row
        // gives no result and this returns null, not a Line without a group.
        Line line = null;

        Cursor cursor = mDb.rawQuery("SELECT lg." + LINE_GROUP_OF_LINES_GROUP_ID + ", l." + LINE_NAME
                + " FROM " + LINE_TABLE + " l, " + LINE_GROUP_OF_LINES_TABLE + " lg WHERE l." + LINE_ID +
                " = lg." + LINE_GROUP_OF_LINES_LINE_ID + " AND l." + LINE_ID + " = ?", new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            line = new Line();
            line.setId(id);
            line.setName(cursor.getString(cursor.getColumnIndex(LINE_NAME)));
            line.setGroupOfLinesId(cursor.getInt(cursor.getColumnIndex(LINE_GROUP_OF_LINES_GROUP_ID)));
        }

        cursor.close();

        return line;
    }

    /**
     * Gets text in the given locale
     *
     * @param id     of text
     * @param locale language
     * @return text
     */
    private synchronized String getText(int id, Locale locale) {
        // Picks the text column from the Locale's language, falling back to "en": Locale.GERMAN
        // reads "de", while a Polish Locale, absent from LOCALES, reads "en". Returns null when no
        // row has this id.
        String text = null;
        String language = "en";
        if (LOCALES.contains(locale.getLanguage())) {
            language = locale.getLanguage();
        }
        Cursor cursor = mDb.query(DatabaseManager.TEXT_TABLE,
                new String[]{
                        language
                },
                DatabaseManager.TEXT_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            text = cursor.getString(cursor.getColumnIndex(language));
        }
        cursor.close();
        return text;
    }

    /**
     * Gets text from event
     *
     * @param id     of text
     * @param locale language
     * @return text
     */
    private synchronized String getEventText(int id, Locale locale) {
        // Same language choice as getText but reads event_text, which updateMessages fills, and
        // returns "" instead of null when the id has no row.
        String text = "";
        String language = "en";
        if (LOCALES.contains(locale.getLanguage())) {
            language = locale.getLanguage();
        }
        Cursor cursor = mDb.query(DatabaseManager.EVENT_TEXT_TABLE,
                new String[]{
                        language
                },
                DatabaseManager.EVENT_TEXT_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            text = cursor.getString(cursor.getColumnIndex(language));
        }
        cursor.close();
        return text;
    }

    /**
     * Gets strike title from event
     *
     * @param id     of strike
     * @param locale language
     * @return title strike
     */
    private synchronized String getEventStrikeTextTitle(int id, Locale locale) {
        // Reads the column named by the language plus "_title", e.g. "it_title" for
        // Locale.ITALIAN; returns "" when the strike id has no text row.
        String text = "";
        String language = "en";
        if (LOCALES.contains(locale.getLanguage())) {
            language = locale.getLanguage();
        }
        Cursor cursor = mDb.query(DatabaseManager.EVENT_STRIKE_TEXT_TABLE,
                new String[]{
                        language + "_title"
                },
                DatabaseManager.EVENT_STRIKE_TEXT_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            text = cursor.getString(cursor.getColumnIndex(language + "_title"));
        }
        cursor.close();
        return text;
    }

    /**
     * Gets strike body from event
     *
     * @param id     of strike
     * @param locale language
     * @return body strike
     */
    private synchronized String getEventStrikeTextBody(int id, Locale locale) {
        // Reads the column named by the language plus "_body" from event_strike_text; returns ""
        // when no row matches.
        String text = "";
        String language = "en";
        if (LOCALES.contains(locale.getLanguage())) {
            language = locale.getLanguage();
        }
        Cursor cursor = mDb.query(DatabaseManager.EVENT_STRIKE_TEXT_TABLE,
                new String[]{
                        language + "_body"
                },
                DatabaseManager.EVENT_STRIKE_TEXT_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            text = cursor.getString(cursor.getColumnIndex(language + "_body"));
        }
        cursor.close();
        return text;
    }

    /**
     * Gets work body from event
     *
     * @param id     of work
     * @param locale language
     * @return body work
     */
    private synchronized String getEventWorkTextBody(int id, Locale locale) {
        // Reads the language plus "_body" column of event_work_text, keyed by the work event's own
        // id; returns "" when no row matches.
        String text = "";
        String language = "en";
        if (LOCALES.contains(locale.getLanguage())) {
            language = locale.getLanguage();
        }
        Cursor cursor = mDb.query(DatabaseManager.EVENT_WORK_TEXT_TABLE,
                new String[]{
                        language + "_body"
                },
                DatabaseManager.EVENT_WORK_TEXT_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            text = cursor.getString(cursor.getColumnIndex(language + "_body"));
        }
        cursor.close();
        return text;
    }

    /**
     * Gets list of tourism poi
     *
     * @param isList      true to keep only poi with a first station
     * @param hasPosition true to keep only poi with an x/y position
     * @return list of poi
     */
    public synchronized List<PoiTourism> getAllPoiTourism(boolean isList, boolean hasPosition) {
        // The two flags pick one of four WHERE clauses: isList needs a non-NULL station1_id,
        // hasPosition needs a non-NULL x, both need both, and neither returns every row. Passing
        // null as the column list reads all columns.
        List<PoiTourism> list = new ArrayList<>();

        Cursor cursor;
        if (isList) {
            if (hasPosition) {
                // Only x is tested in SQL; a row with x but a NULL y passes the filter yet gets no
                // position below.
                cursor = mDb.query(POI_TOURISM_TABLE,
                        null,
                        POI_TOURISM_STATION_1_ID + " IS NOT NULL"
                                + " AND " + POI_TOURISM_X + " IS NOT NULL",
                        null,
                        null,
                        null,
                        null);
            }
            else {
                cursor = mDb.query(POI_TOURISM_TABLE,
                        null,
                        POI_TOURISM_STATION_1_ID + " IS NOT NULL",
                        null,
                        null,
                        null,
                        null);
            }
        }
        else {
            if (hasPosition) {
                cursor = mDb.query(POI_TOURISM_TABLE,
                        null,
                        POI_TOURISM_X + " IS NOT NULL",
                        null,
                        null,
                        null,
                        null);
            }
            else {
                cursor = mDb.query(POI_TOURISM_TABLE,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
        }
        while (cursor.moveToNext()) {
            PoiTourism poi = new PoiTourism();
            poi.setId(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_ID)));
            // The name is passed on as a key, not resolved here: name_id 42 gives "text42", handed
            // to setName with the context.
            poi.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NAME_ID)))), mContext);
            poi.setLatitude(cursor.getDouble(cursor.getColumnIndex(POI_TOURISM_LATITUDE)));
            poi.setLongitude(cursor.getDouble(cursor.getColumnIndex(POI_TOURISM_LONGITUDE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_X)) && !cursor.isNull(cursor.getColumnIndex(POI_TOURISM_Y))) {
                poi.setX(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_X)));
                poi.setY(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_Y)));
            }
            poi.setAddress1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_ADDRESS_1)));
            poi.setAddress2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_ADDRESS_2)));
            // Integer flag columns become booleans by > 0, so any positive value means true.
            poi.setCultural(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_CULTURAL)) > 0);
            poi.setParisVisite(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_PARIS_VISITE)) > 0);
            poi.setDescriptionText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_DESCRIPTION_ID)))));
            // Optional text ids become keys only when present, so a NULL column leaves the field
            // unset instead of producing a key for id 0.
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_PARIS_VISITE_ID))) {
                poi.setParisVisiteText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_PARIS_VISITE_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_STATION_1_ID))) {
                poi.setStationId1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_STATION_1_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_STATION_2_ID))) {
                poi.setStationId2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_STATION_2_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_1))) {
                poi.setOpentour1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_1)) > 0);
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_2))) {
                poi.setOpentour2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_2)) > 0);
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_STATION_TEXT_ID))) {
                poi.setStationText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_STATION_TEXT_ID)))));
            }
            poi.setImg(cursor.getString(cursor.getColumnIndex(POI_TOURISM_IMAGE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_1_ID))) {
                poi.setNearPoiId1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_1_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_1))) {
                poi.setNearPoiDistance1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_1)));
            }
            // String columns are passed through as read, so a NULL value sets null on the POI.
            poi.setNearPoiMetro1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_METRO_1)));
            poi.setNearPoiRer1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_RER_1)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_1))) {
                poi.setNearPoiOpentour1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_1)) > 0);
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_2_ID))) {
                poi.setNearPoiId2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_2_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_2))) {
                poi.setNearPoiDistance2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_2)));
            }
            poi.setNearPoiMetro2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_METRO_2)));
            poi.setNearPoiRer2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_RER_2)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_2))) {
                poi.setNearPoiOpentour2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_2)) > 0);
            }
            poi.setCopyright(cursor.getString(cursor.getColumnIndex(POI_TOURISM_COPYRIGHT)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_FROM_ID))) {
                poi.setWalkItineraryFrom(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_FROM_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_TO_ID))) {
                poi.setWalkItineraryTo(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_TO_ID)));
            }
            poi.setNoctilien1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_STATION1_NOCTILIEN)));
            poi.setNoctilien2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_STATION2_NOCTILIEN)));
            // When this column is NULL the flag keeps its PoiTourism default.
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_MULTILINES_TITLE))) {
                poi.setHasMultilinesTitle(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_MULTILINES_TITLE)) > 0);
            }
            list.add(poi);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets tourism poi
     *
     * @param id of poi
     * @return tourism poi
     */
    public synchronized PoiTourism getPoiTourism(int id) {
        // Reads one tourism POI by id, or returns null when none matches. The mapping repeats
        // getAllPoiTourism field by field, so a column added to one must be added to the other.
        PoiTourism poi = null;

        Cursor cursor = mDb.query(POI_TOURISM_TABLE,
                null,
                POI_TOURISM_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            poi = new PoiTourism();
            poi.setId(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_ID)));
            poi.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NAME_ID)))), mContext);
            poi.setLatitude(cursor.getDouble(cursor.getColumnIndex(POI_TOURISM_LATITUDE)));
            poi.setLongitude(cursor.getDouble(cursor.getColumnIndex(POI_TOURISM_LONGITUDE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_X)) && !cursor.isNull(cursor.getColumnIndex(POI_TOURISM_Y))) {
                poi.setX(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_X)));
                poi.setY(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_Y)));
            }
            poi.setAddress1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_ADDRESS_1)));
            poi.setAddress2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_ADDRESS_2)));
            poi.setCultural(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_CULTURAL)) > 0);
            poi.setParisVisite(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_PARIS_VISITE)) > 0);
            poi.setDescriptionText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_DESCRIPTION_ID)))));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_PARIS_VISITE_ID))) {
                poi.setParisVisiteText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_PARIS_VISITE_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_STATION_1_ID))) {
                poi.setStationId1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_STATION_1_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_STATION_2_ID))) {
                poi.setStationId2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_STATION_2_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_1))) {
                poi.setOpentour1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_1)) > 0);
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_2))) {
                poi.setOpentour2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_OPENTOUR_2)) > 0);
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_STATION_TEXT_ID))) {
                poi.setStationText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_STATION_TEXT_ID)))));
            }
            poi.setImg(cursor.getString(cursor.getColumnIndex(POI_TOURISM_IMAGE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_1_ID))) {
                poi.setNearPoiId1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_1_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_1))) {
                poi.setNearPoiDistance1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_1)));
            }
            poi.setNearPoiMetro1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_METRO_1)));
            poi.setNearPoiRer1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_RER_1)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_1))) {
                poi.setNearPoiOpentour1(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_1)) > 0);
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_2_ID))) {
                poi.setNearPoiId2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_2_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_2))) {
                poi.setNearPoiDistance2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_DISTANCE_2)));
            }
            poi.setNearPoiMetro2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_METRO_2)));
            poi.setNearPoiRer2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_RER_2)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_2))) {
                poi.setNearPoiOpentour2(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_NEAR_POI_OPENTOUR_2)) > 0);
            }
            poi.setCopyright(cursor.getString(cursor.getColumnIndex(POI_TOURISM_COPYRIGHT)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_FROM_ID))) {
                poi.setWalkItineraryFrom(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_FROM_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_TO_ID))) {
                poi.setWalkItineraryTo(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_WALK_ITINERARY_TO_ID)));
            }
            poi.setNoctilien1(cursor.getString(cursor.getColumnIndex(POI_TOURISM_STATION1_NOCTILIEN)));
            poi.setNoctilien2(cursor.getString(cursor.getColumnIndex(POI_TOURISM_STATION2_NOCTILIEN)));
            poi.setHasMultilinesTitle(cursor.getInt(cursor.getColumnIndex(POI_TOURISM_MULTILINES_TITLE)) > 0);
        }
        cursor.close();

        return poi;
    }

    /**
     * Gets list of airport poi
     *
     * @return list of airport poi
     */
    public synchronized List<PoiAirport> getAllPoiAirport() {
        // Reads every airport POI with no filter; the description and airport ids become "text"
        // keys and the ticket id is set only when non-NULL.
        List<PoiAirport> list = new ArrayList<>();

        Cursor cursor = mDb.query(POI_AIRPORT_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            PoiAirport poi = new PoiAirport();
            poi.setId(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_ID)));
            poi.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_NAME_ID)))), mContext);
            poi.setLatitude(cursor.getDouble(cursor.getColumnIndex(POI_AIRPORT_LATITUDE)));
            poi.setLongitude(cursor.getDouble(cursor.getColumnIndex(POI_AIRPORT_LONGITUDE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_AIRPORT_X)) && !cursor.isNull(cursor.getColumnIndex(POI_AIRPORT_Y))) {
                poi.setX(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_X)));
                poi.setY(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_Y)));
            }
            poi.setAddress1(cursor.getString(cursor.getColumnIndex(POI_AIRPORT_ADDRESS_1)));
            poi.setAddress2(cursor.getString(cursor.getColumnIndex(POI_AIRPORT_ADDRESS_2)));
            poi.setDescriptionText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_DESCRIPTION_ID)))));
            poi.setAirportText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_AIRPORT_ID)))));
            poi.setImg(cursor.getString(cursor.getColumnIndex(POI_AIRPORT_IMAGE)));
            poi.setCopyright(cursor.getString(cursor.getColumnIndex(POI_AIRPORT_COPYRIGHT)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_AIRPORT_TICKET_PARIS_VISITE_ID))) {
                poi.setTicketParisVisiteId(cursor.getInt(cursor.getColumnIndex(POI_AIRPORT_TICKET_PARIS_VISITE_ID)));
            }
            poi.setIataCode(cursor.getString(cursor.getColumnIndex(POI_AIRPORT_IATA_CODE)));
            poi.setNoctilien(cursor.getString(cursor.getColumnIndex(POI_AIRPORT_NOCTILIEN)));
            list.add(poi);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets list of station poi
     *
     * @param isList true to keep only poi linked to a station
     * @return list of station poi
     */
    public synchronized List<PoiStation> getAllPoiStation(boolean isList) {
        // With isList true only rows with a non-NULL station_id are read; otherwise every row is.
        // Each row can trigger up to six walk itinerary queries.
        List<PoiStation> list = new ArrayList<>();

        Cursor cursor;
        if (isList) {
            cursor = mDb.query(POI_STATION_TABLE,
                    null,
                    POI_STATION_STATION_ID + " IS NOT NULL",
                    null,
                    null,
                    null,
                    null);
        }
        else {
            // all poi
            cursor = mDb.query(POI_STATION_TABLE,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        }
        while (cursor.moveToNext()) {
            PoiStation poi = new PoiStation();
            poi.setId(cursor.getInt(cursor.getColumnIndex(POI_STATION_ID)));
            poi.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_STATION_NAME_ID)))), mContext);
            poi.setLatitude(cursor.getDouble(cursor.getColumnIndex(POI_STATION_LATITUDE)));
            poi.setLongitude(cursor.getDouble(cursor.getColumnIndex(POI_STATION_LONGITUDE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_X)) && !cursor.isNull(cursor.getColumnIndex(POI_STATION_Y))) {
                poi.setX(cursor.getInt(cursor.getColumnIndex(POI_STATION_X)));
                poi.setY(cursor.getInt(cursor.getColumnIndex(POI_STATION_Y)));
            }
            poi.setAddress1(cursor.getString(cursor.getColumnIndex(POI_STATION_ADDRESS_1)));
            poi.setAddress2(cursor.getString(cursor.getColumnIndex(POI_STATION_ADDRESS_2)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_STATION_ID))) {
                poi.setStationId(cursor.getInt(cursor.getColumnIndex(POI_STATION_STATION_ID)));
            }
            poi.setDescriptionText(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POI_STATION_DESCRIPTION_ID)))));
            poi.setImg(cursor.getString(cursor.getColumnIndex(POI_STATION_IMAGE)));
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_OPENTOUR))) {
                poi.setOpentour(cursor.getInt(cursor.getColumnIndex(POI_STATION_OPENTOUR)) > 0);
            }
            // Transfers are added in column order 1 to 6 and a NULL column is skipped. An id with
            // no walk_itinerary row passes null to addTransfer. getWalkItinerary is synchronized
            // too, and Java monitors are re-entrant, so this nested call does not block.
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_TRANSFERT1_ID))) {
                poi.addTransfer(getWalkItinerary(cursor.getInt(cursor.getColumnIndex(POI_STATION_TRANSFERT1_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_TRANSFERT2_ID))) {
                poi.addTransfer(getWalkItinerary(cursor.getInt(cursor.getColumnIndex(POI_STATION_TRANSFERT2_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_TRANSFERT3_ID))) {
                poi.addTransfer(getWalkItinerary(cursor.getInt(cursor.getColumnIndex(POI_STATION_TRANSFERT3_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_TRANSFERT4_ID))) {
                poi.addTransfer(getWalkItinerary(cursor.getInt(cursor.getColumnIndex(POI_STATION_TRANSFERT4_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_TRANSFERT5_ID))) {
                poi.addTransfer(getWalkItinerary(cursor.getInt(cursor.getColumnIndex(POI_STATION_TRANSFERT5_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POI_STATION_TRANSFERT6_ID))) {
                poi.addTransfer(getWalkItinerary(cursor.getInt(cursor.getColumnIndex(POI_STATION_TRANSFERT6_ID))));
            }
            poi.setCopyright(cursor.getString(cursor.getColumnIndex(POI_STATION_COPYRIGHT)));
            poi.setNoctilien(cursor.getString(cursor.getColumnIndex(POI_STATION_NOCTILIEN)));
            list.add(poi);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets the nearest station
     *
     * @param latLng position to search around
     * @return nearest station
     */
    public synchronized Station getNearestStation(LatLng latLng) {
        // Finds the point nearest to the position inside a small box and returns the station of
        // that point. The box query keeps the search cheap; a station just outside the box, e.g.
        // 0.0100° north where the half-height is 0.00905°, is not found, and an empty box returns
        // null.
        List<Point> pointList = new ArrayList<>();
        Cursor cursor = mDb.query(POINT_TABLE,
                null,
                POINT_LATITUDE + " < ?"
                        + " AND " + POINT_LATITUDE + " > ?"
                        + " AND " + POINT_LONGITUDE + " < ?"
                        + " AND " + POINT_LONGITUDE + " > ?",
                new String[]{
                        String.valueOf(latLng.latitude + DELTA_LAT / 2),
                        String.valueOf(latLng.latitude - DELTA_LAT / 2),
                        String.valueOf(latLng.longitude + DELTA_LON / 2),
                        String.valueOf(latLng.longitude - DELTA_LON / 2)
                },
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            Point point = new Point();
            point.setId(cursor.getInt(cursor.getColumnIndex(POINT_ID)));
            point.setName(cursor.getString(cursor.getColumnIndex(POINT_NAME)));
            point.setLatitude(cursor.getDouble(cursor.getColumnIndex(POINT_LATITUDE)));
            point.setLongitude(cursor.getDouble(cursor.getColumnIndex(POINT_LONGITUDE)));
            point.setLineId(cursor.getInt(cursor.getColumnIndex(POINT_LINE_ID)));
            pointList.add(point);

            // One extra query per point finds its station; the last row wins, and a point with no
            // row keeps the Point default station id.
            Cursor pointStationCursor = mDb.query(POINT_STATION_TABLE,
                    new String[]{
                            POINT_STATION_STATION_ID
                    },
                    POINT_STATION_POINT_ID + "=?",
                    new String[]{
                            String.valueOf(point.getId())
                    },
                    null,
                    null,
                    null);
            while (pointStationCursor.moveToNext()) {
                point.setStationId(pointStationCursor.getInt(pointStationCursor.getColumnIndex(POINT_STATION_STATION_ID)));
            }
            pointStationCursor.close();
        }
        cursor.close();

        if (!pointList.isEmpty()) {
            double minLength = Double.MAX_VALUE;
            double distance;
            int i = 0;
            int index = 0;
            for (Point point : pointList) {
                // Great-circle distance by the spherical law of cosines: R·acos(cos φ1·cos φ2·cos
                // Δλ + sin φ1·sin φ2). For a point 0.001° due north, the angle is about 1.745e-5
                // rad and the distance about 111 m.
                distance = EARTH_RADIUS * Math.acos(Math.cos(Math.toRadians(latLng.latitude)) * Math.cos(Math.toRadians(point.getLatitude()))
                        * Math.cos(Math.toRadians(point.getLongitude()) - Math.toRadians(latLng.longitude))
                        + Math.sin(Math.toRadians(latLng.latitude)) * Math.sin(Math.toRadians(point.getLatitude())));
                // Strict < keeps the earlier point when two are equally close.
                if (distance < minLength) {
                    minLength = distance;
                    index = i;
                }
                i++;
            }

            // Returns whatever getStation gives for that id, which is null when the station row is
            // missing.
            return getStation(pointList.get(index).getStationId());
        }

        return null;
    }

    /**
     * Gets the nearest noctilien station
     *
     * @param latLng position to search around
     * @return nearest station noctilien
     */
    public synchronized StationNoctilien getNearestStationNoctilien(LatLng latLng) {
        // Same box-then-distance search as getNearestStation, but run directly on the noctilien
        // stations, so the closest row's object is returned without another query, or null when
        // the box is empty.
        List<StationNoctilien> stationList = new ArrayList<>();
        Cursor cursor = mDb.query(NOCTILIEN_TABLE,
                null,
                NOCTILIEN_LATITUDE + " < ?"
                        + " AND " + NOCTILIEN_LATITUDE + " > ?"
                        + " AND " + NOCTILIEN_LONGITUDE + " < ?"
                        + " AND " + NOCTILIEN_LONGITUDE + " > ?",
                new String[]{
                        String.valueOf(latLng.latitude + DELTA_LAT / 2),
                        String.valueOf(latLng.latitude - DELTA_LAT / 2),
                        String.valueOf(latLng.longitude + DELTA_LON / 2),
                        String.valueOf(latLng.longitude - DELTA_LON / 2)
                },
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            StationNoctilien station = new StationNoctilien();
            station.setId(cursor.getInt(cursor.getColumnIndex(NOCTILIEN_ID)));
            station.setName(cursor.getString(cursor.getColumnIndex(NOCTILIEN_NAME)), mContext);
            station.setLatitude(cursor.getDouble(cursor.getColumnIndex(NOCTILIEN_LATITUDE)));
            station.setLongitude(cursor.getDouble(cursor.getColumnIndex(NOCTILIEN_LONGITUDE)));
            // STATION_X and STATION_Y hold "x" and "y", the same names as this table's position
            // columns.
            if (!cursor.isNull(cursor.getColumnIndex(STATION_X)) && !cursor.isNull(cursor.getColumnIndex(STATION_Y))) {
                station.setX(cursor.getInt(cursor.getColumnIndex(STATION_X)));
                station.setY(cursor.getInt(cursor.getColumnIndex(STATION_Y)));
            }
            stationList.add(station);
        }
        cursor.close();

        if (!stationList.isEmpty()) {
            double minLength = Double.MAX_VALUE;
            double distance;
            int i = 0;
            int index = 0;
            for (StationNoctilien station : stationList) {
                distance = EARTH_RADIUS * Math.acos(Math.cos(Math.toRadians(latLng.latitude)) * Math.cos(Math.toRadians(station.getLatitude()))
                        * Math.cos(Math.toRadians(station.getLongitude()) - Math.toRadians(latLng.longitude))
                        + Math.sin(Math.toRadians(latLng.latitude)) * Math.sin(Math.toRadians(station.getLatitude())));
                if (distance < minLength) {
                    minLength = distance;
                    index = i;
                }
                i++;
            }

            return stationList.get(index);
        }

        return null;
    }

    /**
     * Gets list of stations id nearest from coordinates
     *
     * @param latLng of user
     * @return map of id stations and distances, limited to 5 stations
     */
    public synchronized Map<Integer, Integer> getNearestStationsId(LatLng latLng) {
        // Returns up to five station ids mapped to a walking-scale distance in metres. The SQL
        // ranks candidates by a cheap degree-based distance and the final value comes from
        // Location.distanceBetween on each station's own coordinates.
        Map<Integer, Integer> map = new HashMap<>();
        // d is the sum of absolute latitude and longitude differences in degrees: being 0.03 north
        // and 0.02 east gives 0.05, which passes the < 0.060 test. SQLite accepts the d alias in
        // WHERE. DISTINCT covers the pair (id, d), so a station with several points can appear
        // once per point.
        Cursor cursor = mDb.rawQuery("SELECT DISTINCT"
                        + " s._id"
                        + ", abs(p.latitude - ?) + abs(p.longitude - ?) AS d"
                        + " FROM"
                        + " station s"
                        + ", point_station ps"
                        + ", point p"
                        + " WHERE"
                        + " p._id = ps.point_id"
                        + " AND ps.station_id = s._id"
                        + " AND d < 0.060"
                        + " ORDER BY d ASC",
                new String[]{
                        String.valueOf(latLng.latitude),
                        String.valueOf(latLng.longitude)
                });
        // limit to 5 stations
        int i = 0;
        // Each row counts toward the limit of five even when it repeats a station already in the
        // map, so fewer than five stations can be returned.
        while (cursor.moveToNext() && i < 5) {
            Station station = getStation(cursor.getInt(cursor.getColumnIndex(STATION_ID)));
            float[] distance = new float[1];
            // distanceBetween writes the distance in metres into distance[0].
            Location.distanceBetween(station.getLatitude(), station.getLongitude(), latLng.latitude, latLng.longitude, distance);
            // The metre value is scaled by 1.11 and truncated: 450 m gives 499.5, stored as 499.
            // The map is a HashMap, so iterating it does not follow distance order.
            map.put(station.getId(), (int) (distance[0] * 1.11));
            i++;
        }
        cursor.close();

        return map;
    }

    /**
     * Gets Price
     *
     * @param id of price
     * @return value of price
     */
    public synchronized String getPrice(int id) {
        // Returns the stored display text for this price id, or null when no row matches.
        String price = null;

        Cursor cursor = mDb.query(PRICE_TABLE,
                new String[]{
                        PRICE_PRICE_VALUE
                },
                PRICE_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            price = cursor.getString(cursor.getColumnIndex(PRICE_PRICE_VALUE));
        }

        cursor.close();

        return price;
    }

    /**
     * Gets walk itinerary
     *
     * @param id of walk itinerary
     * @return walk itinerary
     */
    public synchronized WalkItinerary getWalkItinerary(int id) {
        // Returns null when the id has no row; each text field becomes a "text" key only when its
        // id column is non-NULL.
        WalkItinerary walkItinerary = null;
        Cursor cursor = mDb.query(WALK_ITINERARY_TABLE,
                null,
                WALK_ITINERARY_ID + " = ?",
                new String[]{
                        String.valueOf(id)
                },
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            walkItinerary = new WalkItinerary();
            walkItinerary.setId(cursor.getInt(cursor.getColumnIndex(WALK_ITINERARY_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(WALK_ITINERARY_SHORT_TITLE_ID))) {
                walkItinerary.setShortTitle(TEXT_TABLE
                        .concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(WALK_ITINERARY_SHORT_TITLE_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(WALK_ITINERARY_LONG_TITLE_ID))) {
                walkItinerary.setLongTitle(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(WALK_ITINERARY_LONG_TITLE_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(WALK_ITINERARY_DESCRIPTION1_ID))) {
                walkItinerary.setDescription1(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(WALK_ITINERARY_DESCRIPTION1_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(WALK_ITINERARY_DESCRIPTION2_ID))) {
                walkItinerary.setDescription2(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(WALK_ITINERARY_DESCRIPTION2_ID)))));
            }
            walkItinerary.setImg(cursor.getString(cursor.getColumnIndex(WALK_ITINERARY_IMG)));
        }
        cursor.close();

        return walkItinerary;
    }

    /**
     * Gets list of lines per GroupOfLines
     *
     * @param stationId of station
     * @return hashmap containing GroupOfLines and List of Lines
     */
    public synchronized Map<GroupOfLines, List<Line>> getStationOffer(int stationId) {
        // Groups the lines calling at a station by their group of lines. The LinkedHashMap keeps
        // groups in the order they first appear among the station's points, and each group's lines
        // are sorted at the end.
        Map<GroupOfLines, List<Line>> mapOffer = new LinkedHashMap<>();
        // One row per point of the station, so a line with several points at the station comes
        // back several times; the name check below drops the repeats.
        Cursor cursor = mDb.rawQuery("SELECT p." + POINT_LINE_ID + " FROM " + POINT_TABLE + " p, " + POINT_STATION_TABLE
                        + " ps WHERE ps." + POINT_STATION_POINT_ID + " = p." + POINT_ID + " AND ps." + POINT_STATION_STATION_ID
                        + " = ?",
                new String[]{
                        String.valueOf(stationId)
                });

        while (cursor.moveToNext()) {
            // getLine returns null for a line without a group row.
            Line line = getLine(cursor.getInt(cursor.getColumnIndex(POINT_LINE_ID)));
            GroupOfLines groupOfLines = getGroupOfLines(line.getId());
            GroupOfLines gol = null;
            // Every getGroupOfLines call builds a new object, so an existing key is found by
            // comparing ids instead of looking up the map.
            for (GroupOfLines gol_ : mapOffer.keySet()) {
                if (gol_.getId() == groupOfLines.getId()) {
                    gol = gol_;
                    break;
                }
            }
            if (gol != null) {
                boolean isAdded = true;
                // A line is skipped when a line with the same name is already in its group, which
                // removes the repeats from the station's points.
                for (Line impactedLine : mapOffer.get(gol)) {
                    if (impactedLine.getName().equals(line.getName())) {
                        isAdded = false;
                        break;
                    }
                }
                if (isAdded) {
                    mapOffer.get(gol).add(line);
                }
            }
            else {
                List<Line> list = new ArrayList<>();
                list.add(line);
                mapOffer.put(groupOfLines, list);
            }
        }

        // Two all-digit names compare as numbers, so "2" sorts before "10"; when either name has a
        // non-digit, plain string order applies, so "10" sorts before "7b".
        Comparator<Line> comparator = new Comparator<Line>() {
            @Override
            public int compare(Line l1, Line l2) {
                if (l1.getName().matches("\\d+") && l2.getName().matches("\\d+")) {
                    return Integer.valueOf(l1.getName()).compareTo(Integer.valueOf(l2.getName()));
                }
                else {
                    return l1.getName().compareTo(l2.getName());
                }
            }
        };
        // Sorting in place changes the lists stored in the map, so the returned map holds the
        // sorted lists.
        for (GroupOfLines groupOfLines : mapOffer.keySet()) {
            Collections.sort(mapOffer.get(groupOfLines), comparator);
        }

        cursor.close();

        return mapOffer;
    }

    /**
     * Gets list of manual element
     *
     * @return list of manual element
     */
    public synchronized List<Manual> getAllManual() {
        // Reads every manual row; title and description become "text" keys and the image is set
        // only when non-NULL.
        List<Manual> list = new ArrayList<>();
        Cursor cursor = mDb.query(MANUAL_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            Manual manual = new Manual();
            manual.setId(cursor.getInt(cursor.getColumnIndex(MANUAL_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(MANUAL_TITLE_ID))) {
                manual.setTitle(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(MANUAL_TITLE_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(MANUAL_DESCRIPTION_ID))) {
                manual.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(MANUAL_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(MANUAL_IMG))) {
                manual.setImg(cursor.getString(cursor.getColumnIndex(MANUAL_IMG)));
            }
            list.add(manual);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets list of security element
     *
     * @return list of security element
     */
    public synchronized List<Security> getAllSecurity() {
        // Reads every security row; description becomes a "text" key and image is set only when
        // present.
        List<Security> list = new ArrayList<>();
        Cursor cursor = mDb.query(SECURITY_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            Security security = new Security();
            security.setId(cursor.getInt(cursor.getColumnIndex(SECURITY_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(SECURITY_DESCRIPTION_ID))) {
                security.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(SECURITY_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(SECURITY_IMG))) {
                security.setImg(cursor.getString(cursor.getColumnIndex(SECURITY_IMG)));
            }
            list.add(security);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets list of useful number element
     *
     * @return list of useful number element
     */
    public synchronized List<UsefulNumber> getAllUsefulNumbers() {
        // Reads every useful number row; the icon column is stored through setImg.
        List<UsefulNumber> list = new ArrayList<>();
        Cursor cursor = mDb.query(USEFUL_NUMBER_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            UsefulNumber number = new UsefulNumber();
            number.setId(cursor.getInt(cursor.getColumnIndex(USEFUL_NUMBER_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(USEFUL_NUMBER_TITLE_ID))) {
                number.setTitle(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(USEFUL_NUMBER_TITLE_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(USEFUL_NUMBER_DESCRIPTION_ID))) {
                number.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(USEFUL_NUMBER_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(USEFUL_NUMBER_ICON))) {
                number.setImg(cursor.getString(cursor.getColumnIndex(USEFUL_NUMBER_ICON)));
            }
            list.add(number);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets phone number
     *
     * @param id of phone number
     * @return phone number
     */
    public synchronized PhoneNumber getPhoneNumber(int id) {
        // Returns null when the id has no row. international is true for any non-zero value, and
        // price_id becomes a "text" key instead of going through the price table.
        PhoneNumber phoneNumber = null;
        Cursor cursor = mDb.query(NUMBER_TABLE,
                null,
                NUMBER_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            phoneNumber = new PhoneNumber();
            phoneNumber.setId(cursor.getInt(cursor.getColumnIndex(NUMBER_ID)));
            phoneNumber.setInternational(cursor.getInt(cursor.getColumnIndex(NUMBER_INTERNATIONAL)) != 0);
            if (!cursor.isNull(cursor.getColumnIndex(NUMBER_NUMBER))) {
                phoneNumber.setNumber(cursor.getString(cursor.getColumnIndex(NUMBER_NUMBER)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(NUMBER_PRICE_ID))) {
                phoneNumber.setPrice(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(NUMBER_PRICE_ID)))));
            }
        }
        cursor.close();

        return phoneNumber;
    }

    /**
     * Gets schedule list
     *
     * @return schedule list
     */
    public synchronized List<Schedule> getAllSchedule() {
        // The title is read as a plain string, while the description becomes a "text" key.
        List<Schedule> list = new ArrayList<>();
        Cursor cursor = mDb.query(SCHEDULE_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            Schedule schedule = new Schedule();
            schedule.setId(cursor.getInt(cursor.getColumnIndex(SCHEDULE_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(SCHEDULE_TITLE))) {
                schedule.setTitle(cursor.getString(cursor.getColumnIndex(SCHEDULE_TITLE)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(SCHEDULE_DESCRIPTION_ID))) {
                schedule.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(SCHEDULE_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(SCHEDULE_ICON))) {
                schedule.setImg(cursor.getString(cursor.getColumnIndex(SCHEDULE_ICON)));
            }
            list.add(schedule);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets sentences list
     *
     * @param locale of language (fr, en, de, es, etc...)
     * @return sentences list
     */
    public synchronized List<Sentence> getAllSentences(Locale locale) {
        // Each sentence is read twice, once in the requested locale and once in French; a Polish
        // locale falls back to English, giving an English sentence paired with its French text.
        // For a French locale both are the same.
        List<Sentence> list = new ArrayList<>();
        Cursor cursor = mDb.query(USEFUL_SENTENCE_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            Sentence sentence = new Sentence();
            sentence.setId(cursor.getInt(cursor.getColumnIndex(USEFUL_SENTENCE_ID)));
            sentence.setSentence(getText(cursor.getInt(cursor.getColumnIndex(USEFUL_SENTENCE_SENTENCE_ID)), locale));
            sentence.setFrenchTranslation(getText(cursor.getInt(cursor.getColumnIndex(USEFUL_SENTENCE_SENTENCE_ID)), Locale.FRENCH));
            list.add(sentence);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets all tickets
     *
     * @return list of tickets
     */
    public synchronized List<Ticket> getAllTickets() {
        // Rows come ordered by category descending, then section ascending; the text ids become
        // "text" keys.
        List<Ticket> list = new ArrayList<>();
        Cursor cursor = mDb.query(TICKET_TABLE,
                null,
                null,
                null,
                null,
                null,
                TICKET_CATEGORY_ID + " DESC, " + TICKET_SECTION_ID + " ASC");

        while (cursor.moveToNext()) {
            Ticket ticket = new Ticket();
            ticket.setId(cursor.getInt(cursor.getColumnIndex(TICKET_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_CATEGORY_ID))) {
                ticket.setCategory(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_CATEGORY_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_SECTION_ID))) {
                ticket.setSection(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_SECTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_NAME_ID))) {
                ticket.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_NAME_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DESCRIPTION_ID))) {
                ticket.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_DESCRIPTION_ID)))));
            }
            ticket.setImg(cursor.getString(cursor.getColumnIndex(TICKET_IMG)));
            // Only the value 1 sets wifi; any other value, 2 included, leaves it false.
            ticket.setWifi(cursor.getInt(cursor.getColumnIndex(TICKET_WIFI)) == 1);
            list.add(ticket);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets price of ticket
     * @param columnName of the field (define in db)
     * @param id of the ticket
     * @return price
     */
    public synchronized String getPrice(String columnName, int id) {
        // columnName is placed into the SQL text, so it must be a ticket_details column holding a
        // price id, such as "adult_1day_id". getPrice("adult_1day_id", 7) returns the price whose
        // _id equals that column in ticket details 7. Returns null when the ticket or price is
        // missing or the column is NULL.
        String price = null;
        Cursor cursor = mDb.rawQuery("SELECT p." + PRICE_PRICE_VALUE + " FROM " + PRICE_TABLE + " p, " + TICKET_DETAILS_TABLE + " td "
                + "WHERE td." + TICKET_DETAILS_ID + " = ? "
                + "AND p." + PRICE_ID + " = td." + columnName, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            price = cursor.getString(cursor.getColumnIndex(PRICE_PRICE_VALUE));
        }
        cursor.close();
        return price;
    }

    /**
     * Gets ticket details
     * @param id of ticket
     * @return ticket details
     */
    public synchronized TicketDetails getTicketDetails(int id) {
        // Returns null when the id has no row. Each non-NULL price column is resolved with its own
        // getPrice query, up to 14 extra queries, while pos_id becomes a "text" key instead of a
        // pos row.
        TicketDetails details = null;
        Cursor cursor = mDb.query(TICKET_DETAILS_TABLE,
                null,
                TICKET_DETAILS_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            details = new TicketDetails();
            details.setId(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_ID)));
            // The name is read without a NULL check, unlike the optional text fields below.
            details.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_NAME_ID)))));
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_SHORT_DESCRIPTION_ID))) {
                details.setShortDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_SHORT_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_LONG_DESCRIPTION_ID))) {
                details.setLongDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(
                        TICKET_DETAILS_LONG_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_REDUCTION_ID))) {
                details.setReduction(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(
                        TICKET_DETAILS_REDUCTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_IMG))) {
                details.setImg(cursor.getString(cursor.getColumnIndex(TICKET_DETAILS_IMG)));
            }
            // The stored integer is converted by TicketDetails.TicketType.fromInt.
            details.setType(TicketDetails.TicketType.fromInt(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_TICKET_TYPE))));
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_POI_ID))) {
                details.setPoiId(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_POI_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_POS_ID))) {
                details.setPos(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_POS_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_BUS_MAP))) {
                details.setRoissyBusMap(cursor.getString(cursor.getColumnIndex(TICKET_DETAILS_BUS_MAP)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_ICON))) {
                String icons = cursor.getString(cursor.getColumnIndex(TICKET_DETAILS_ICON));
                // "$" is escaped because split takes a regex: "a.png$b.png" gives two names.
                // String.split drops trailing empty strings, so "a.png$" gives one. Arrays.asList
                // returns a fixed-size list.
                details.setIcons(Arrays.asList(icons.split("\\$")));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_ADULT_1DAY_ID))) {
                details.setAdult1day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_ADULT_1DAY_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_ADULT_2DAYS_ID))) {
                details.setAdult2day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_ADULT_2DAYS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_ADULT_3DAYS_ID))) {
                details.setAdult3day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_ADULT_3DAYS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_ADULT_5DAYS_ID))) {
                details.setAdult5day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_ADULT_5DAYS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_CHILD_1DAY_ID))) {
                details.setChild1day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_CHILD_1DAY_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_CHILD_2DAYS_ID))) {
                details.setChild2day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_CHILD_2DAYS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_CHILD_3DAYS_ID))) {
                details.setChild3day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_CHILD_3DAYS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_CHILD_5DAYS_ID))) {
                details.setChild5day(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_CHILD_5DAYS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_ADULT_PRICE_ID))) {
                details.setAdult(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_ADULT_PRICE_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_CHILD_PRICE_ID))) {
                details.setChild(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_CHILD_PRICE_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_SINGLE_PRICE_ID))) {
                details.setSingle(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_SINGLE_PRICE_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_STANDARD_BOOK_ID))) {
                details.setStandardBook(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_STANDARD_BOOK_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_REDUCED_BOOK_ID))) {
                details.setReducedBook(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_REDUCED_BOOK_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_TICKET_T_PLUS_ID))) {
                details.setTicketTplus(getPrice(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_TICKET_T_PLUS_ID))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_TRANSPORT_MODE_ID))) {
                details.setTransportModeId(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_TRANSPORT_MODE_ID)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_WIFI))) {
                details.setWifi(cursor.getInt(cursor.getColumnIndex(TICKET_DETAILS_WIFI)) == 1);
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DETAILS_PRICE_DESCRIPTION))) {
                details.setPriceDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(
                        TICKET_DETAILS_PRICE_DESCRIPTION)))));
            }
        }
        cursor.close();
        return details;
    }

    /**
     * Gets all pos
     *
     * @return list of pos
     */
    public synchronized List<Pos> getAllPos() {
        // Reads every point of sale; the description becomes a "text" key and the image is set
        // only when present.
        List<Pos> list = new ArrayList<>();
        Cursor cursor = mDb.query(POS_TABLE,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            Pos pos = new Pos();
            pos.setId(cursor.getInt(cursor.getColumnIndex(POS_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(POS_DESCRIPTION_ID))) {
                pos.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(POS_DESCRIPTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(POS_IMG))) {
                pos.setImg(cursor.getString(cursor.getColumnIndex(POS_IMG)));
            }
            list.add(pos);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets ticket
     *
     * @param id of ticket
     * @return ticket
     */
    public synchronized Ticket getTicket(int id) {
        // Returns null when the id has no row; otherwise maps the same fields as getAllTickets.
        Ticket ticket = null;

        Cursor cursor = mDb.query(TICKET_TABLE,
                null,
                TICKET_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            ticket = new Ticket();
            ticket.setId(cursor.getInt(cursor.getColumnIndex(TICKET_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_CATEGORY_ID))) {
                ticket.setCategory(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_CATEGORY_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_SECTION_ID))) {
                ticket.setSection(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_SECTION_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_NAME_ID))) {
                ticket.setName(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_NAME_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(TICKET_DESCRIPTION_ID))) {
                ticket.setDescription(TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(TICKET_DESCRIPTION_ID)))));
            }
            ticket.setWifi(cursor.getInt(cursor.getColumnIndex(TICKET_WIFI)) == 1);
            ticket.setImg(cursor.getString(cursor.getColumnIndex(TICKET_IMG)));
        }
        cursor.close();

        return ticket;
    }

    /**
     * Returns the highest zone among the station's points: a station with points in zones 1 and 3
     * gives 3. An aggregate query always yields one row, so the -1 default is only kept when the
     * cursor has no row at all.
     */
    public synchronized int getStationZone(int stationId) {
        Cursor cursor = mDb.rawQuery("SELECT MAX(p." + POINT_ZONE + ") FROM " + POINT_TABLE + " p, " + POINT_STATION_TABLE
                        + " ps WHERE ps." + POINT_STATION_POINT_ID + " = p." + POINT_ID + " AND ps." + POINT_STATION_STATION_ID
                        + " = ?",
                new String[]{
                        String.valueOf(stationId)
                });

        int zone = -1;
        if (cursor.moveToFirst()) {
            zone = cursor.getInt(0);
        }
        cursor.close();

        return zone;
    }

    /**
     * Gets transport mode list from a poi
     *
     * @param poiId id of poi
     * @param type  category of poi
     * @return list
     */
    public synchronized List<TransportMode> getTransportModes(int poiId, PointOfInterest.POICategory type) {
        // Returns the transport modes linked to one POI of the given category, ordered by
        // transport mode id. The category is matched by its enum ordinal, which is how
        // poi_transport stores poi_type.
        List<TransportMode> transportModes = new ArrayList<>();

        Cursor cursor = mDb.rawQuery("SELECT * FROM " + DatabaseManager.TRANSPORT_MODE_TABLE + " t, " + DatabaseManager
                        .POI_TRANSPORT_TABLE + " pt " + "WHERE t." + DatabaseManager.TRANSPORT_MODE_ID + " = pt."
                        + DatabaseManager.POI_TRANSPORT_TRANSPORT_MODE_ID + " AND pt." + DatabaseManager.POI_TRANSPORT_POI_ID
                        + " = ? AND pt." + DatabaseManager.POI_TRANSPORT_POI_TYPE + " = ? " + "ORDER BY t."
                        + DatabaseManager.TRANSPORT_MODE_ID,
                new String[]{
                        Integer.toString(poiId),
                        Integer.toString(type.ordinal())
                });

        while (cursor.moveToNext()) {
            TransportMode transportMode = new TransportMode();
            transportMode.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_ID)));
            transportMode.setName(cursor.getString(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_NAME)));
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_DESCRIPTION_ID))) {
                transportMode.setDescription(DatabaseManager.TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(
                        DatabaseManager.TRANSPORT_MODE_DESCRIPTION_ID)))));
            }
            transportMode.setPriceId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_PRICE_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_TICKET_ID))) {
                transportMode.setTicketId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_TICKET_ID)));
            }
            transportMode.setStationId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_STATION_ID)));
            transportMode.setDuration(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_DURATION)));
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_NETWORK))) {
                transportMode.setImgNetwork(cursor.getString(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_NETWORK)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_LINE))) {
                transportMode.setImgLine(cursor.getString(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_LINE)));
            }
            // ris_only is true only for the value 1.
            transportMode.setRisOnly(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_RIS_ONLY)) == 1);
            transportMode.setCartoucheId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_CARTOUCHE_ID)));

            transportModes.add(transportMode);
        }
        cursor.close();

        return transportModes;
    }

    /**
     * Gets transport mode from an id
     *
     * @param id of transport mode
     * @return transport mode
     */
    public synchronized TransportMode getTransportMode(int id) {
        // Returns null when the id has no row; the fields are read the same way as in
        // getTransportModes.
        TransportMode transportMode = null;

        Cursor cursor = mDb.query(DatabaseManager.TRANSPORT_MODE_TABLE,
                null,
                DatabaseManager.TRANSPORT_MODE_ID + " = ?",
                new String[]{Integer.toString(id)},
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            transportMode = new TransportMode();
            transportMode.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_ID)));
            transportMode.setName(cursor.getString(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_NAME)));
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_DESCRIPTION_ID))) {
                transportMode.setDescription(DatabaseManager.TEXT_TABLE.concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(
                        DatabaseManager.TRANSPORT_MODE_DESCRIPTION_ID)))));
            }
            transportMode.setPriceId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_PRICE_ID)));
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_TICKET_ID))) {
                transportMode.setTicketId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_TICKET_ID)));
            }
            transportMode.setStationId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_STATION_ID)));
            transportMode.setDuration(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_DURATION)));
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_NETWORK))) {
                transportMode.setImgNetwork(cursor.getString(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_NETWORK)));
            }
            if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_LINE))) {
                transportMode.setImgLine(cursor.getString(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_IMG_LINE)));
            }
            transportMode.setRisOnly(cursor.getInt(cursor.getColumnIndex(DatabaseManager.TRANSPORT_MODE_RIS_ONLY)) == 1);
        }
        cursor.close();

        return transportMode;
    }

    /**
     * Writes each fare's price as display text, updating the row with that id or inserting it when
     * no row was updated. No explicit transaction is opened, so each fare's write is committed on
     * its own.
     */
    public synchronized void updatePrices(FaresResult faresResult, String currency) {
        for (Fare fare : faresResult.getFares()) {
            ContentValues values = new ContentValues();
            // An amount of 1.9 with currency "€" formats as "1.90 €" and becomes "1,90 €". If the
            // default locale already writes a comma, the text is unchanged by the replace.
            values.put(PRICE_PRICE_VALUE, String.format("%1$.2f %2$s", fare.getAmount(), currency).replace(".", ","));
            int count = mDb.updateWithOnConflict(DatabaseManager.PRICE_TABLE,
                    values,
                    DatabaseManager.PRICE_ID + " = ?",
                    new String[]{Integer.toString(fare.getId())},
                    SQLiteDatabase.CONFLICT_IGNORE);
            // Zero updated rows means the id is new, so the id is added to the same values and the
            // row is inserted.
            if (count == 0) {
                values.put(DatabaseManager.PRICE_ID, fare.getId());
                mDb.insert(DatabaseManager.PRICE_TABLE, null, values);
            }
        }
    }

    /**
     * Gets list of frequency noctilien
     *
     * @return list of frequency noctilien
     */
    public synchronized List<FrequencyLine> getNoctilienFrequency() {
        // Returns the frequency rows ordered by id; the lines column is kept as raw text and the
        // category, weekday and weekend ids become "text" keys.
        List<FrequencyLine> list = new ArrayList<>();

        Cursor cursor = mDb.query(DatabaseManager.FREQUENCY_TABLE,
                null,
                null,
                null,
                null,
                null,
                DatabaseManager.FREQUENCY_ID + " ASC");

        while (cursor.moveToNext()) {
            FrequencyLine line = new FrequencyLine();
            line.setId(cursor.getInt(cursor.getColumnIndex(FREQUENCY_ID)));
            line.setLines(cursor.getString(cursor.getColumnIndex(FREQUENCY_LINES)));
            if (!cursor.isNull(cursor.getColumnIndex(FREQUENCY_CATEGORY_ID))) {
                line.setCategory(DatabaseManager.TEXT_TABLE
                        .concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(FREQUENCY_CATEGORY_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(FREQUENCY_WEEKDAY_ID))) {
                line.setWeekday(DatabaseManager.TEXT_TABLE
                        .concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(FREQUENCY_WEEKDAY_ID)))));
            }
            if (!cursor.isNull(cursor.getColumnIndex(FREQUENCY_WEEKEND_ID))) {
                line.setWeekend(DatabaseManager.TEXT_TABLE
                        .concat(String.valueOf(cursor.getInt(cursor.getColumnIndex(FREQUENCY_WEEKEND_ID)))));
            }
            list.add(line);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets list of station noctilien
     *
     * @return list of station noctilien
     */
    public synchronized List<StationNoctilien> getStationsNoctilien() {
        // Returns all noctilien stations sorted by name in SQLite's default binary collation,
        // where uppercase letters sort before lowercase.
        List<StationNoctilien> list = new ArrayList<>();

        Cursor cursor = mDb.rawQuery("SELECT * FROM " + DatabaseManager.NOCTILIEN_TABLE + " ORDER BY " + DatabaseManager.NOCTILIEN_NAME + " ASC", null);
        while (cursor.moveToNext()) {
            StationNoctilien station = new StationNoctilien();
            station.setId(cursor.getInt(cursor.getColumnIndex(NOCTILIEN_ID)));
            station.setName(cursor.getString(cursor.getColumnIndex(NOCTILIEN_NAME)), mContext);
            station.setLatitude(cursor.getDouble(cursor.getColumnIndex(NOCTILIEN_LATITUDE)));
            station.setLongitude(cursor.getDouble(cursor.getColumnIndex(NOCTILIEN_LONGITUDE)));
            if (!cursor.isNull(cursor.getColumnIndex(STATION_X)) && !cursor.isNull(cursor.getColumnIndex(STATION_Y))) {
                station.setX(cursor.getInt(cursor.getColumnIndex(STATION_X)));
                station.setY(cursor.getInt(cursor.getColumnIndex(STATION_Y)));
            }
            list.add(station);
        }
        cursor.close();

        return list;
    }

    /**
     * Gets impacted line ids
     *
     * @param stations station lines to look up
     * @return ids of the impacted lines
     */
    public synchronized List<Integer> getImpactedLines(List<StationLine> stations) {
        // Returns the ids of lines serving the given stations, keeping a line only when
        // AppUtils.hasSameLineNameAndStationId accepts the row's station, line and name against
        // the input list. An empty list makes makePlaceholders throw.
        List<Integer> lines = new ArrayList<>();
        String[] stationIds = new String[stations.size()];
        for (int i = 0; i < stations.size(); i++) {
            stationIds[i] = Integer.toString(stations.get(i).getStationId());
        }
        // The aliases give the joined columns unique names so they can be read by name below.
        Cursor cursor = mDb.rawQuery("SELECT stline.station_id AS station_line_station_id,"
                + " stline.line_id AS station_line_line_id,"
                + " line.name AS line_name"
                + " FROM " + STATION_LINE_TABLE + " AS stline"
                + " INNER JOIN " + LINE_TABLE + " AS line "
                + " ON stline.line_id=line._id"
                + " WHERE station_id IN (" + makePlaceholders(stations.size()) + ")", stationIds);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int stationId = cursor.getInt(cursor.getColumnIndex("station_line_station_id"));
                int lineId = cursor.getInt(cursor.getColumnIndex("station_line_line_id"));
                String lineName = cursor.getString(cursor.getColumnIndex("line_name"));
                // Add lineId once if it matches one of the given station lines
                if (AppUtils.hasSameLineNameAndStationId(stations, new StationLine(stationId, lineId, lineName))
                        && !lines.contains(lineId)) {
                    lines.add(lineId);
                }
            }
            cursor.close();
        }
        return lines;
    }

    /**
     * Builds the comma-separated ? list for an IN clause: 3 gives "?,?,?", exactly 2·3 − 1 = 5
     * characters. Throws for 0 or less, because an empty IN list would not be valid SQL.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        }
        else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Gets RI banner and corresponding events
     *
     * @param impactedLines : list line ids (including GroupOfLines from station offer)
     * @return Banner RI if exists with events list
     */
    public synchronized BannerRI getBannerRI(List<Integer> impactedLines, Locale locale) {
        // Returns the banner of a current disruption on one of the given lines, with its events,
        // or null when none applies or the list is null or empty. Each banner-and-line pair is
        // checked against the current time, and the texts come from event_text in the given
        // locale.
        BannerRI bannerRI = null;
        if (impactedLines != null && !impactedLines.isEmpty()) {
            String[] idsArray = new String[impactedLines.size()];
            for (int i = 0; i < impactedLines.size(); i++) {
                idsArray[i] = impactedLines.get(i).toString();
            }
            // now is the device's local time in the default time zone. Comparing it with start and
            // end dates as text works only if those are stored in the same yyyy-MM-dd HH:mm:ss
            // form, where text order equals time order.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Rows are grouped per banner and line. MAX of the starts and MIN of the ends is the
            // overlap of all the banner's events, so events 08:00–20:00 and 10:00–18:00 keep the
            // banner only between 10:00 and 18:00.
            Cursor cursor = mDb.rawQuery("SELECT DISTINCT"
                            + " lb." + DatabaseManager.LINE_BANNER_BANNER_ID
                            + ", b." + DatabaseManager.BANNER_TEXT_ID
                            + ", MAX(e." + DatabaseManager.EVENT_START_DATE + ") AS banner_start_date"
                            + ", MIN(e." + DatabaseManager.EVENT_END_DATE + ") AS banner_end_date"
                            + ", COUNT(DISTINCT lb." + DatabaseManager.LINE_BANNER_LINE_ID + ") AS nbLineImpacted"
                            + ", COUNT(e." + DatabaseManager.EVENT_ID + ") AS nbEvent"
                            + " FROM " + DatabaseManager.LINE_BANNER_TABLE + " lb, " + DatabaseManager.BANNER_TABLE + " b, "
                            + DatabaseManager.BANNER_EVENT_TABLE + " be, " + DatabaseManager.EVENT_TABLE + " e "
                            + "WHERE lb." + DatabaseManager.LINE_BANNER_LINE_ID + " IN (" + makePlaceholders(impactedLines.size()) + ") "
                            + "AND lb." + DatabaseManager.LINE_BANNER_BANNER_ID + " = b." + DatabaseManager.BANNER_ID + " "
                            + "AND b." + DatabaseManager.BANNER_ID + " = be." + DatabaseManager.BANNER_EVENT_BANNER_ID + " "
                            + "AND be." + DatabaseManager.BANNER_EVENT_EVENT_ID + " = e." + DatabaseManager.EVENT_ID + " "
                            + "GROUP BY lb." + DatabaseManager.LINE_BANNER_BANNER_ID + ", lb." + DatabaseManager.LINE_BANNER_LINE_ID
                            + " HAVING datetime('" + now + "') > " + "banner_start_date "
                            + "AND datetime('" + now + "') < " + "banner_end_date "
                            + "ORDER BY nbEvent ASC, e." + DatabaseManager.EVENT_PRIORITY + " ASC, banner_start_date DESC",
                    idsArray);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int nbLineImpacted = cursor.getInt(cursor.getColumnIndex("nbLineImpacted"));
                    // After the first accepted row, a row whose line count exceeds the number of
                    // requested lines is skipped.
                    if (bannerRI != null && nbLineImpacted > impactedLines.size()) {
                        continue;
                    }
                    if (bannerRI == null) {
                        bannerRI = new BannerRI();
                    }
                    // Each accepted row overwrites id and text, and rows come in ascending event
                    // count, so the banner kept is from the last accepted row: with banner A at
                    // two events and B at three, B is kept.
                    bannerRI.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.LINE_BANNER_BANNER_ID)));
                    bannerRI.setText(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.BANNER_TEXT_ID)), locale));
                }
                cursor.close();
            }
            // Events are loaded only once the final banner is known, with one more query.
            if (bannerRI != null) {
                bannerRI.setEvents(getBannerEvents(bannerRI.getId(), locale));
            }
        }
        return bannerRI;
    }

    /**
     * Gets banner events
     *
     * @param bannerRIId id of banner
     * @return list of events
     */
    public synchronized List<Event> getBannerEvents(int bannerRIId, Locale locale) {
        // Returns a banner's events ordered by priority and then start date, with texts read from
        // event_text in the given locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        List<Event> events = new ArrayList<>();
        Cursor cursor = mDb.query(DatabaseManager.EVENT_TABLE
                        + " e, " + DatabaseManager.BANNER_EVENT_TABLE + " be",
                new String[]{
                        DatabaseManager.EVENT_ID
                        , DatabaseManager.EVENT_START_DATE
                        , DatabaseManager.EVENT_END_DATE
                        , DatabaseManager.EVENT_TITLE_ID
                        , DatabaseManager.EVENT_DESCRIPTION_ID
                        , DatabaseManager.EVENT_NOTE_ID
                        , DatabaseManager.EVENT_NOTE_LABEL_ID
                        , DatabaseManager.EVENT_TYPE
                        , DatabaseManager.EVENT_PRIORITY
                        , DatabaseManager.EVENT_ICON
                        , DatabaseManager.EVENT_IMAGE
                },
                "be." + DatabaseManager.BANNER_EVENT_EVENT_ID + " = e." + DatabaseManager.EVENT_ID + " AND "
                        + "be." + DatabaseManager.BANNER_EVENT_BANNER_ID + " = ?",
                new String[]{Integer.toString(bannerRIId)},
                null,
                null,
                "e." + DatabaseManager.EVENT_PRIORITY + " ASC, e." + DatabaseManager.EVENT_START_DATE + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_TITLE_ID))) {
                    event.setTitle(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_TITLE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_DESCRIPTION_ID))) {
                    event.setDescription(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_DESCRIPTION_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_ID))) {
                    event.setNote(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_LABEL_ID))) {
                    event.setNoteLabel(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_LABEL_ID)), locale));
                }
                // Only ParseException is caught; when the start date fails to parse, the end date
                // is not set either because both sit in the same try.
                try {
                    event.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_START_DATE))));
                    event.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_END_DATE))));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_TYPE))) {
                    event.setType(Event.EventType.fromValue(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_TYPE))));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_PRIORITY))) {
                    event.setPriority(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_PRIORITY)));
                }
                event.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_ICON)));
                event.setImage(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_IMAGE)));
                events.add(event);
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Gets POI banner
     *
     * @param poiId id of poi
     * @return a BannerPOI with text and a list of events
     */
    public synchronized BannerPOI getBannerPOI(int poiId, Locale locale) {
        // Returns the impacted-POI banner for a POI, or null when none is current. Rows are
        // grouped per impacted_poi row, and the group must have now inside the overlap of its
        // events' windows; the one with the most events wins, then the lowest priority, then the
        // earliest start.
        BannerPOI banner = null;

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Cursor cursor = mDb.rawQuery("SELECT impacted_poi.*"
                        + ", MAX(start_date) AS banner_start_date"
                        + ", MIN(end_date) AS banner_end_date"
                        + ", COUNT(event._id) AS nb_events"
                        + " FROM impacted_poi, poi_event, event"
                        + " WHERE poi_id = ?"
                        + " AND impacted_poi_id = impacted_poi._id"
                        + " AND event_id = event._id"
                        + " GROUP BY impacted_poi._id"
                        + " HAVING datetime('" + now + "') > " + "banner_start_date "
                        + "AND datetime('" + now + "') < " + "banner_end_date "
                        + "ORDER BY nb_events DESC, event.priority ASC, banner_start_date ASC"
                        + " LIMIT 1",
                new String[]{Integer.toString(poiId)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                banner = new BannerPOI();
                // Only impacted_poi.* supplies an _id column in this result, so this reads the
                // impacted row's id, which is then used to load its events.
                banner.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.IMPACTED_POI_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.IMPACTED_POI_TEXT1_ID))) {
                    banner.setText1(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.IMPACTED_POI_TEXT1_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.IMPACTED_POI_TEXT2_ID))) {
                    banner.setText2(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.IMPACTED_POI_TEXT2_ID)), locale));
                }
                banner.setEvents(getBannerPOIEvents(banner.getId(), locale));
            }
            cursor.close();
        }

        return banner;
    }

    /**
     * Gets POI banner events
     *
     * @param impactedPoiId id of impacted poi
     * @return list of events
     */
    public synchronized List<Event> getBannerPOIEvents(int impactedPoiId, Locale locale) {
        // Same event mapping as getBannerEvents, but events are reached through poi_event for one
        // impacted POI row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        List<Event> events = new ArrayList<>();
        Cursor cursor = mDb.query(DatabaseManager.EVENT_TABLE
                        + " e, " + DatabaseManager.POI_EVENT_TABLE + " pe",
                new String[]{
                        DatabaseManager.EVENT_ID
                        , DatabaseManager.EVENT_START_DATE
                        , DatabaseManager.EVENT_END_DATE
                        , DatabaseManager.EVENT_TITLE_ID
                        , DatabaseManager.EVENT_DESCRIPTION_ID
                        , DatabaseManager.EVENT_NOTE_ID
                        , DatabaseManager.EVENT_NOTE_LABEL_ID
                        , DatabaseManager.EVENT_TYPE
                        , DatabaseManager.EVENT_PRIORITY
                        , DatabaseManager.EVENT_ICON
                        , DatabaseManager.EVENT_IMAGE
                },
                "pe." + DatabaseManager.POI_EVENT_EVENT_ID + " = e." + DatabaseManager.EVENT_ID + " AND "
                        + "pe." + DatabaseManager.POI_EVENT_IMPACTED_POI_ID + " = ?",
                new String[]{Integer.toString(impactedPoiId)},
                null,
                null,
                "e." + DatabaseManager.EVENT_PRIORITY + " ASC, e." + DatabaseManager.EVENT_START_DATE + " ASC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_TITLE_ID))) {
                    event.setTitle(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_TITLE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_DESCRIPTION_ID))) {
                    event.setDescription(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_DESCRIPTION_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_ID))) {
                    event.setNote(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_LABEL_ID))) {
                    event.setNoteLabel(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_LABEL_ID)), locale));
                }
                try {
                    event.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_START_DATE))));
                    event.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_END_DATE))));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_TYPE))) {
                    event.setType(Event.EventType.fromValue(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_TYPE))));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_PRIORITY))) {
                    event.setPriority(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_PRIORITY)));
                }
                event.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_ICON)));
                event.setImage(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_IMAGE)));
                events.add(event);
            }
            cursor.close();
        }
        return events;
    }

    // News part

    /**
     * Gets list of NEWS containing events
     *
     * @return list of news with NewsEvents
     */
    public synchronized List<News> getCurrentNews(Locale locale) {
        // Returns at most three current news, lowest priority value first, then earliest start.
        // Unlike the banners, a news item's window runs from its earliest event start to its
        // latest event end, both inclusive, so events 08:00–12:00 and 14:00–18:00 on one day keep
        // the news shown at 13:00.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        List<News> newsList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery("SELECT n.*"
                        + ", MIN(e." + DatabaseManager.EVENT_START_DATE + ")"
                        + " AS " + "min"
                        + ", MAX(e." + DatabaseManager.EVENT_END_DATE + ")"
                        + " AS " + "max"
                        + " FROM " + DatabaseManager.EVENT_TABLE + " e, " + DatabaseManager.NEWS_TABLE + " n, "
                        + DatabaseManager.NEWS_EVENT_TABLE + " ne"
                        + " WHERE ne." + DatabaseManager.NEWS_EVENT_EVENT_ID + " = e." + DatabaseManager.EVENT_ID
                        + " AND ne." + DatabaseManager.NEWS_EVENT_NEWS_ID + " = n." + DatabaseManager.NEWS_ID
                        + " GROUP BY n." + DatabaseManager.NEWS_ID
                        + " HAVING datetime(datetime('" + now + "')) >= " + "min "
                        + "AND datetime(datetime('" + now + "')) <= " + "max"
                        + " ORDER BY n." + DatabaseManager.NEWS_PRIORITY + " ASC, min ASC"
                        + " LIMIT 3",
                null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                News news = new News();
                // n.* is the only source of _id here, so this is the news id.
                news.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.NEWS_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.NEWS_TITLE_ID))) {
                    news.setTitle(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.NEWS_TITLE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.NEWS_DESCRIPTION_ID))) {
                    news.setDescription(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.NEWS_DESCRIPTION_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.NEWS_ICON))) {
                    news.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseManager.NEWS_ICON)));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.NEWS_PRIORITY))) {
                    news.setPriority(cursor.getInt(cursor.getColumnIndex(DatabaseManager.NEWS_PRIORITY)));
                }
                newsList.add(news);
            }
            cursor.close();
        }
        return newsList;
    }

    /**
     * Gets list of current strike events
     *
     * @return list of events
     */
    public synchronized List<Event> getCurrentStrikeEvents(Locale locale) {
        // Returns the strikes whose dates include today and whose is_to_display is 1; dates are
        // compared as yyyy-MM-dd text with both ends inclusive.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
        List<Event> events = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Cursor cursor = mDb.query(DatabaseManager.EVENT_STRIKE_TABLE
                , null
                , "date('" + now + "') >= " + DatabaseManager.EVENT_STRIKE_START_DATE
                + " AND date('" + now + "') <= " + DatabaseManager.EVENT_STRIKE_END_DATE
                + " AND " + DatabaseManager.EVENT_STRIKE_IS_DISPLAY + " = 1"
                , null
                , null
                , null
                , null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_ID))) {
                    // Title and body are both looked up with the strike's own id, matching how
                    // updateStrikeEvents keys the text row.
                    event.setTitle(getEventStrikeTextTitle(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_ID))) {
                    event.setDescription(getEventStrikeTextBody(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_ID)), locale));
                }
                try {
                    event.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_START_DATE))));
                    event.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_STRIKE_END_DATE))));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                events.add(event);
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Gets list of current work events
     *
     * @return list of events
     */
    public synchronized List<Event> getCurrentWorkEvents(Locale locale) {
        // Returns the work notices whose dates include today and whose is_to_display is 1, with
        // only a description, read with the work event's own id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
        List<Event> events = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Cursor cursor = mDb.query(DatabaseManager.EVENT_WORK_TABLE
                , null
                , "date('" + now + "') >= " + DatabaseManager.EVENT_WORK_START_DATE
                + " AND date('" + now + "') <= " + DatabaseManager.EVENT_WORK_END_DATE
                + " AND " + DatabaseManager.EVENT_WORK_IS_DISPLAY + " = 1"
                , null
                , null
                , null
                , null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_WORK_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_WORK_ID))) {
                    event.setDescription(getEventWorkTextBody(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_WORK_ID)), locale));
                }
                try {
                    event.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_WORK_START_DATE))));
                    event.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_WORK_END_DATE))));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                events.add(event);
            }
            cursor.close();
        }

        return events;
    }

    /**
     * Returns every event whose window contains now, with both bounds strict, ordered by priority
     * ascending.
     */
    public synchronized List<Event> getCurrentEvents(Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        List<Event> events = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Cursor cursor = mDb.query(DatabaseManager.EVENT_TABLE
                , null
                , "datetime('" + now + "') > " + DatabaseManager.EVENT_START_DATE + " AND "
                        + "datetime('" + now + "') < " + DatabaseManager.EVENT_END_DATE
                , null
                , null
                , null
                , DatabaseManager.EVENT_PRIORITY + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_TITLE_ID))) {
                    event.setTitle(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_TITLE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_DESCRIPTION_ID))) {
                    event.setDescription(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_DESCRIPTION_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_ID))) {
                    event.setNote(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_LABEL_ID))) {
                    event.setNoteLabel(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_NOTE_LABEL_ID)), locale));
                }
                try {
                    event.setStartDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_START_DATE))));
                    event.setEndDate(sdf.parse(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_END_DATE))));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_TYPE))) {
                    event.setType(Event.EventType.fromValue(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_TYPE))));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.EVENT_PRIORITY))) {
                    event.setPriority(cursor.getInt(cursor.getColumnIndex(DatabaseManager.EVENT_PRIORITY)));
                }
                event.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_ICON)));
                event.setImage(cursor.getString(cursor.getColumnIndex(DatabaseManager.EVENT_IMAGE)));
                events.add(event);
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Returns the single current detail: rows are grouped per detail and kept only when now falls
     * inside the overlap of its events' windows, then the one with the most events, lowest
     * priority and earliest start wins.
     */
    public synchronized Detail getCurrentDetail(Locale locale) {
        Detail detail = null;

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Cursor cursor = mDb.rawQuery("SELECT d.*"
                        + ", MAX(e." + DatabaseManager.EVENT_START_DATE + ")"
                        + " AS " + "detail_start_date"
                        + ", MIN(e." + DatabaseManager.EVENT_END_DATE + ")"
                        + " AS " + "detail_end_date"
                        + ", COUNT(e." + DatabaseManager.EVENT_ID + ") AS nb_events"
                        + " FROM " + DatabaseManager.DETAIL_TABLE + " d"
                        + ", " + DatabaseManager.DETAIL_EVENT_TABLE + " de"
                        + ", " + DatabaseManager.EVENT_TABLE + " e"
                        + " WHERE d." + DatabaseManager.DETAIL_ID + " = de." + DatabaseManager.DETAIL_EVENT_DETAIL_ID
                        + " AND de." + DatabaseManager.DETAIL_EVENT_EVENT_ID + " = e." + DatabaseManager.EVENT_ID
                        + " GROUP BY d." + DatabaseManager.DETAIL_ID
                        + " HAVING datetime('" + now + "') > " + "detail_start_date "
                        + "AND datetime('" + now + "') < " + "detail_end_date"
                        + " ORDER BY nb_events DESC, e." + DatabaseManager.EVENT_PRIORITY + " ASC, detail_start_date ASC"
                        + " LIMIT 1"
                , null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                detail = new Detail();
                // d.* is the only source of _id here, so this is the detail id.
                detail.setId(cursor.getInt(cursor.getColumnIndex(DatabaseManager.DETAIL_ID)));
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.DETAIL_TEXT_ID))) {
                    detail.setText(getEventText(cursor.getInt(cursor.getColumnIndex(DatabaseManager.DETAIL_TEXT_ID)), locale));
                }
                if (!cursor.isNull(cursor.getColumnIndex(DatabaseManager.DETAIL_MAP))) {
                    detail.setMap(cursor.getString(cursor.getColumnIndex(DatabaseManager.DETAIL_MAP)));
                }
            }
            cursor.close();
        }
        return detail;
    }

    /**
     * Updates current work events
     */
    public synchronized void updateWorkEvents(EventWorkResponse eventWorkResponse) {
        // Replaces all work notices with the response's popup list inside one transaction. Any
        // exception before setTransactionSuccessful makes endTransaction roll back, so the
        // previous rows stay.
        mDb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            mDb.delete(DatabaseManager.EVENT_WORK_TABLE, null, null);
            mDb.delete(DatabaseManager.EVENT_WORK_TEXT_TABLE, null, null);
            for (EventWorkResponse.EventWork eventWork : eventWorkResponse.getPopup()) {
                values.clear();
                values.put(DatabaseManager.EVENT_WORK_ID, eventWork.getId());
                values.put(DatabaseManager.EVENT_WORK_START_DATE, eventWork.getDateStart());
                values.put(DatabaseManager.EVENT_WORK_END_DATE, eventWork.getDateEnd());
                values.put(DatabaseManager.EVENT_WORK_DESCRIPTION_ID, eventWork.getId());
                // ContentValues stores the boolean as 1 or 0, matching the = 1 test in
                // getCurrentWorkEvents.
                values.put(DatabaseManager.EVENT_WORK_IS_DISPLAY, eventWork.isDisplay());
                mDb.insert(DatabaseManager.EVENT_WORK_TABLE, null, values);

                EventWorkResponse.EventWork.DataWork dataWork = eventWork.getData();
                values.clear();
                // The text row reuses the work id, which is also written as description_id, so
                // getCurrentWorkEvents can read the body with the id alone.
                values.put(DatabaseManager.EVENT_WORK_TEXT_ID, eventWork.getId());
                values.put(DatabaseManager.EVENT_WORK_TEXT_FR_BODY, dataWork.getFr().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_EN_BODY, dataWork.getEn().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_ES_BODY, dataWork.getEs().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_DE_BODY, dataWork.getDe().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_IT_BODY, dataWork.getIt().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_NL_BODY, dataWork.getNl().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_JA_BODY, dataWork.getJa().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_ZH_BODY, dataWork.getZh().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_PT_BODY, dataWork.getPt().getBody());
                values.put(DatabaseManager.EVENT_WORK_TEXT_RU_BODY, dataWork.getRu().getBody());
                mDb.insert(DatabaseManager.EVENT_WORK_TEXT_TABLE, null, values);
            }
            // Called after every write, so if another thread is waiting, the yield commits the
            // complete new set before a new transaction starts.
            mDb.yieldIfContendedSafely();
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Updates current strike events
     */
    public synchronized void updateStrikeEvents(EventStrikeResponse eventStrikeResponse) {
        // Replaces all strikes and their texts inside one transaction; an exception before
        // setTransactionSuccessful rolls back and leaves the previous rows.
        mDb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            mDb.delete(DatabaseManager.EVENT_STRIKE_TABLE, null, null);
            mDb.delete(DatabaseManager.EVENT_STRIKE_TEXT_TABLE, null, null);
            for (EventStrikeResponse.EventStrike eventStrike : eventStrikeResponse.getPopup()) {
                values.clear();
                values.put(DatabaseManager.EVENT_STRIKE_ID, eventStrike.getId());
                values.put(DatabaseManager.EVENT_STRIKE_START_DATE, eventStrike.getDateStart());
                values.put(DatabaseManager.EVENT_STRIKE_END_DATE, eventStrike.getDateEnd());
                values.put(DatabaseManager.EVENT_STRIKE_DESCRIPTION_ID, eventStrike.getId());
                values.put(DatabaseManager.EVENT_STRIKE_TITLE_ID, eventStrike.getId());
                values.put(DatabaseManager.EVENT_STRIKE_IS_DISPLAY, eventStrike.isDisplay());
                mDb.insert(DatabaseManager.EVENT_STRIKE_TABLE, null, values);

                EventStrikeResponse.EventStrike.DataStrike dataStrike = eventStrike.getData();
                values.clear();
                // The text row and title_id and description_id all use the strike id, which is
                // what the strike text getters look up.
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_ID, eventStrike.getId());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_FR_TITLE, dataStrike.getFr().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_EN_TITLE, dataStrike.getEn().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_ES_TITLE, dataStrike.getEs().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_DE_TITLE, dataStrike.getDe().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_IT_TITLE, dataStrike.getIt().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_NL_TITLE, dataStrike.getNl().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_JA_TITLE, dataStrike.getJa().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_ZH_TITLE, dataStrike.getZh().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_PT_TITLE, dataStrike.getPt().getTitle());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_RU_TITLE, dataStrike.getRu().getTitle());

                values.put(DatabaseManager.EVENT_STRIKE_TEXT_FR_BODY, dataStrike.getFr().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_EN_BODY, dataStrike.getEn().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_ES_BODY, dataStrike.getEs().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_DE_BODY, dataStrike.getDe().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_IT_BODY, dataStrike.getIt().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_NL_BODY, dataStrike.getNl().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_JA_BODY, dataStrike.getJa().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_ZH_BODY, dataStrike.getZh().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_PT_BODY, dataStrike.getPt().getBody());
                values.put(DatabaseManager.EVENT_STRIKE_TEXT_RU_BODY, dataStrike.getRu().getBody());
                mDb.insert(DatabaseManager.EVENT_STRIKE_TEXT_TABLE, null, values);
            }
            mDb.yieldIfContendedSafely();
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Updates all tables with new messages
     *
     * @param messagesResult messages to store, or null to only clear the tables
     */
    public synchronized void updateMessages(MessagesResult messagesResult) {
        // Replaces every message table in one transaction: the old rows are always deleted, and
        // new rows are inserted only when messagesResult is non-null, so null clears the messages.
        // An exception before setTransactionSuccessful rolls back both the delete and the inserts.
        mDb.beginTransaction();
        try {
            deleteMessagesTables();
            if (messagesResult != null) {
                ContentValues values = new ContentValues();
                // One ContentValues object is reused for every row and cleared first, so no column
                // carries over from the previous insert.
                for (Banner banner : messagesResult.getBanners()) {
                    values.clear();
                    values.put(DatabaseManager.BANNER_ID, banner.getId());
                    values.put(DatabaseManager.BANNER_TEXT_ID, banner.getTextId());
                    mDb.insert(DatabaseManager.BANNER_TABLE, null, values);
                }
                for (BannerEvent bannerEvent : messagesResult.getBannerEvents()) {
                    values.clear();
                    values.put(DatabaseManager.BANNER_EVENT_BANNER_ID, bannerEvent.getBannerId());
                    values.put(DatabaseManager.BANNER_EVENT_EVENT_ID, bannerEvent.getEventId());
                    mDb.insert(DatabaseManager.BANNER_EVENT_TABLE, null, values);
                }
                for (MessageDetail detail : messagesResult.getDetails()) {
                    values.clear();
                    values.put(DatabaseManager.DETAIL_ID, detail.getId());
                    values.put(DatabaseManager.DETAIL_TEXT_ID, detail.getTextId());
                    values.put(DatabaseManager.DETAIL_MAP, detail.getMap());
                    mDb.insert(DatabaseManager.DETAIL_TABLE, null, values);
                }
                for (DetailEvent detailEvent : messagesResult.getDetailEvents()) {
                    values.clear();
                    values.put(DatabaseManager.DETAIL_EVENT_DETAIL_ID, detailEvent.getDetailId());
                    values.put(DatabaseManager.DETAIL_EVENT_EVENT_ID, detailEvent.getEventId());
                    mDb.insert(DatabaseManager.DETAIL_EVENT_TABLE, null, values);
                }
                for (EventMessage eventMessage : messagesResult.getEventMessages()) {
                    values.clear();
                    values.put(DatabaseManager.EVENT_ID, eventMessage.getId());
                    values.put(DatabaseManager.EVENT_START_DATE, eventMessage.getStartDate());
                    values.put(DatabaseManager.EVENT_END_DATE, eventMessage.getEndDate());
                    values.put(DatabaseManager.EVENT_TITLE_ID, eventMessage.getTitleId());
                    values.put(DatabaseManager.EVENT_DESCRIPTION_ID, eventMessage.getDescriptionId());
                    values.put(DatabaseManager.EVENT_NOTE_ID, eventMessage.getNoteId());
                    values.put(DatabaseManager.EVENT_NOTE_LABEL_ID, eventMessage.getNoteLabelId());
                    values.put(DatabaseManager.EVENT_TYPE, eventMessage.getType());
                    values.put(DatabaseManager.EVENT_PRIORITY, eventMessage.getPriority());
                    values.put(DatabaseManager.EVENT_ICON, eventMessage.getIcon());
                    values.put(DatabaseManager.EVENT_IMAGE, eventMessage.getImage());
                    mDb.insert(DatabaseManager.EVENT_TABLE, null, values);
                }
                for (EventText eventText : messagesResult.getEventTexts()) {
                    values.clear();
                    values.put(DatabaseManager.EVENT_TEXT_ID, eventText.getId());
                    values.put(DatabaseManager.EVENT_TEXT_FR, eventText.getFr());
                    values.put(DatabaseManager.EVENT_TEXT_EN, eventText.getEn());
                    values.put(DatabaseManager.EVENT_TEXT_ES, eventText.getEs());
                    values.put(DatabaseManager.EVENT_TEXT_DE, eventText.getDe());
                    values.put(DatabaseManager.EVENT_TEXT_IT, eventText.getIt());
                    values.put(DatabaseManager.EVENT_TEXT_NL, eventText.getNl());
                    values.put(DatabaseManager.EVENT_TEXT_JA, eventText.getJa());
                    values.put(DatabaseManager.EVENT_TEXT_ZH, eventText.getZh());
                    values.put(DatabaseManager.EVENT_TEXT_PT, eventText.getPt());
                    values.put(DatabaseManager.EVENT_TEXT_RU, eventText.getRu());
                    mDb.insert(DatabaseManager.EVENT_TEXT_TABLE, null, values);
                }
                for (ImpactedPOI impactedPOI : messagesResult.getImpactedPOIList()) {
                    values.clear();
                    values.put(DatabaseManager.IMPACTED_POI_ID, impactedPOI.getId());
                    values.put(DatabaseManager.IMPACTED_POI_POI_ID, impactedPOI.getPoiId());
                    values.put(DatabaseManager.IMPACTED_POI_TEXT1_ID, impactedPOI.getText1Id());
                    values.put(DatabaseManager.IMPACTED_POI_TEXT2_ID, impactedPOI.getText2Id());
                    mDb.insert(DatabaseManager.IMPACTED_POI_TABLE, null, values);
                }
                for (LineBanner lineBanner : messagesResult.getLineBanners()) {
                    values.clear();
                    values.put(DatabaseManager.LINE_BANNER_LINE_ID, lineBanner.getLineId());
                    values.put(DatabaseManager.LINE_BANNER_BANNER_ID, lineBanner.getBannerId());
                    mDb.insert(DatabaseManager.LINE_BANNER_TABLE, null, values);
                }
                for (MessageNews messageNews : messagesResult.getMessageNewses()) {
                    values.clear();
                    values.put(DatabaseManager.NEWS_ID, messageNews.getId());
                    values.put(DatabaseManager.NEWS_TITLE_ID, messageNews.getTitleId());
                    values.put(DatabaseManager.NEWS_DESCRIPTION_ID, messageNews.getDescriptionId());
                    values.put(DatabaseManager.NEWS_ICON, messageNews.getIcon());
                    values.put(DatabaseManager.NEWS_PRIORITY, messageNews.getPriority());
                    mDb.insert(DatabaseManager.NEWS_TABLE, null, values);
                }
                for (NewsEvent newsEvent : messagesResult.getNewsEvents()) {
                    values.clear();
                    values.put(DatabaseManager.NEWS_EVENT_NEWS_ID, newsEvent.getNewsId());
                    values.put(DatabaseManager.NEWS_EVENT_EVENT_ID, newsEvent.getEventId());
                    mDb.insert(DatabaseManager.NEWS_EVENT_TABLE, null, values);
                }
                for (PoiEvent poiEvent : messagesResult.getPoiEvents()) {
                    values.clear();
                    values.put(DatabaseManager.POI_EVENT_IMPACTED_POI_ID, poiEvent.getImpactedPoiId());
                    values.put(DatabaseManager.POI_EVENT_EVENT_ID, poiEvent.getEventId());
                    mDb.insert(DatabaseManager.POI_EVENT_TABLE, null, values);
                }
                for (StationLine stationLine : messagesResult.getStationLines()) {
                    values.clear();
                    values.put(DatabaseManager.STATION_LINE_STATION_ID, stationLine.getStationId());
                    values.put(DatabaseManager.STATION_LINE_LINE_ID, stationLine.getLineId());
                    mDb.insert(DatabaseManager.STATION_LINE_TABLE, null, values);
                }
                // Yields only after all inserts, so a waiting thread sees the full new set, never
                // a partial one.
                mDb.yieldIfContendedSafely();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Empties the twelve tables that updateMessages refills. It opens no transaction itself, so it
     * is only called from inside updateMessages' transaction, where a failure rolls the deletes
     * back.
     */
    private void deleteMessagesTables() {
        mDb.delete(DatabaseManager.IMPACTED_POI_TABLE, null, null);
        mDb.delete(DatabaseManager.EVENT_TEXT_TABLE, null, null);
        mDb.delete(DatabaseManager.EVENT_TABLE, null, null);
        mDb.delete(DatabaseManager.NEWS_TABLE, null, null);
        mDb.delete(DatabaseManager.NEWS_EVENT_TABLE, null, null);
        mDb.delete(DatabaseManager.POI_EVENT_TABLE, null, null);
        mDb.delete(DatabaseManager.BANNER_TABLE, null, null);
        mDb.delete(DatabaseManager.BANNER_EVENT_TABLE, null, null);
        mDb.delete(DatabaseManager.DETAIL_TABLE, null, null);
        mDb.delete(DatabaseManager.DETAIL_EVENT_TABLE, null, null);
        mDb.delete(DatabaseManager.LINE_BANNER_TABLE, null, null);
        mDb.delete(DatabaseManager.STATION_LINE_TABLE, null, null);
    }
}
