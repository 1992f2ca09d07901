/*
 * Keeps a short history of recent itineraries in a private app file and turns a SimpleItinerary
 * into drawable map markers (Pili). The history methods share one load, change and save cycle:
 * getLastTrips deserializes the whole list, addLastTrip or removeTrip edits it in memory, and
 * serialize overwrites the file with the result. The remaining static helpers only read the
 * itinerary's segments and stations, and getPili also uses the context to look up line colors.
 */
package net.welbevio.ratp.tourisme.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.model.Itinerary;
import net.welbevio.ratp.tourisme.model.ItinerarySegment;
import net.welbevio.ratp.tourisme.model.Pili;
import net.welbevio.ratp.tourisme.model.SimpleItinerary;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.util.MapUtil;

public class ItineraryManager {
    private static final String FILENAME = "last_trips.serial";
    private static final int MAX_TRIPS = 5;

    /**
     * Returns the stored list, or null when the file is missing or unreadable. An
     * IllegalArgumentException also deletes the file, so the next read starts from an empty
     * history.
     */
    public static List<Itinerary> getLastTrips(Context context) {
        try (FileInputStream fis = context.openFileInput(FILENAME);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            ArrayList<Itinerary> lastTrips = (ArrayList<Itinerary>)ois.readObject();

            return lastTrips;
        } catch (IllegalArgumentException e) {
            context.deleteFile(FILENAME);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the newest trip at index 0 and at most MAX_TRIPS entries. For example, with [t1..t5]
     * stored, adding t6 drops t5 and saves [t6,t1,t2,t3,t4].
     */
    public static void addLastTrip(Context context, Itinerary itinerary) {
        List<Itinerary> trips = getLastTrips(context);

        if (trips != null){
            if (trips.size() == MAX_TRIPS){
                trips.remove(4);
            }

        } else {
            trips = new ArrayList<Itinerary>();
        }

        trips.add(0, itinerary);
        serialize(context, trips);
    }

    /**
     * Removes only the first trip whose start and end ids match, compared with
     * MapUtil.mapsAreEqual. If the history cannot be read, an empty list is written over the file.
     */
    public static void removeTrip(Context context, Itinerary itinerary) {
        List<Itinerary> trips = getLastTrips(context);

        if (trips != null){
            for (Itinerary trip : trips){
                if (MapUtil.mapsAreEqual(trip.getRisStartId(), itinerary.getRisStartId()) &&
                        MapUtil.mapsAreEqual(trip.getRisEndId(),itinerary.getRisEndId())){
                    // The break is required: continuing the for-each after removing from the list
                    // would throw ConcurrentModificationException.
                    trips.remove(trip);
                    break;
                }
            }
        } else {
            trips = new ArrayList<Itinerary>();
        }

        serialize(context, trips);
    }

    /**
     * MODE_PRIVATE replaces the file's contents. Write errors are only printed, so callers get no
     * sign that the save failed.
     */
    private static void serialize(Context context, List<Itinerary> trips){
        try (FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(trips);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates the stations of all segments in order, so a station shared by two consecutive
     * segments appears twice.
     */
    public static List<Station> getTraveledStations(SimpleItinerary itinerary){
        if (itinerary != null){
            List<Station> traveledStations = new ArrayList<Station>();
            for (ItinerarySegment segment : itinerary.getSegments()) {
                traveledStations.addAll(segment.getStations());
            }
            return traveledStations;
        }
        return null;
    }

    /**
     * True as soon as any station in any segment is not hidden.
     */
    public static boolean hasPili(SimpleItinerary itinerary){
        for (ItinerarySegment segment : itinerary.getSegments()){
            for (Station station : segment.getStations()){
                if (!station.isHidden()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds markers in travel order, with optional extra start and end markers. Returns null for
     * a null itinerary, and also when every station is hidden or there are no stations, even if
     * markers were built.
     */
    public static List<Pili> getPili(Context context, SimpleItinerary itinerary, Station startStation, Station endStation) {
        if (itinerary != null) {
            Point lastPoint = new Point(0,0);
            int lastStationId = -1;
            List<Pili> piliStations = new ArrayList<Pili>();

            if (startStation != null && startStation.getX() != null && startStation.getY() != null){
                Pili startPili = new Pili();
                startPili.setPoint(new Point(startStation.getX(), startStation.getY()));

                // A start y above 2000 picks line_orlybus; any other y picks line_roissybus.
                startPili.setColor(startStation.getY() > 2000 ? ContextCompat.getColor(context, R.color.line_orlybus) : ContextCompat.getColor(context, R.color.line_roissybus));

                piliStations.add(startPili);
            }
            
            boolean noPili = true;
            for (ItinerarySegment segment : itinerary.getSegments()) {
                for (Station station : segment.getStations()){
                    if (!station.isHidden()){
                        noPili = false;
                    }
                    
                    Pili pili = new Pili();

                    try {
                        // The color resource is named from the segment's line, e.g. line "A" gives
                        // "line_a". An unknown name yields id 0, which makes getColor throw, and
                        // the handler falls back to black.
                        int resourceId = context.getResources().getIdentifier("line_" + segment.getLineName().toLowerCase(Locale.FRENCH), "color", context.getPackageName());
                        pili.setColor(ContextCompat.getColor(context, resourceId));
                    } catch (Resources.NotFoundException e) {
                        pili.setColor(ContextCompat.getColor(context, android.R.color.black));
                    }

                    if (station.getX() != null && station.getY() != null){
                        pili.setPoint(new Point(station.getX(), station.getY()));

                        // A repeated station id marks a change of line. For example, with segment
                        // one (s1, s2) and segment two (s2, s3), the second s2 adds no marker;
                        // instead the existing s2 marker becomes a CONNECTION in segment two's
                        // color, and the result is s1, s2, s3.
                        if (station.getId() == lastStationId){
                            piliStations.get(piliStations.size() - 1).setType(Pili.PiliType.CONNECTION);
                            piliStations.get(piliStations.size() - 1).setColor(pili.getColor());
                        } else if (!pili.getPoint().equals(lastPoint.x, lastPoint.y)){
                            piliStations.add(pili);
                        }

                        lastStationId = station.getId();
                        lastPoint = pili.getPoint();
                    }


                }
            }

            // When a start marker was prepended, index 1 is the first itinerary station, which is
            // shown as a connection.
            if (startStation != null && startStation.getX() != null && startStation.getY() != null && piliStations.size() > 1){
                piliStations.get(1).setType(Pili.PiliType.CONNECTION);
            }

            if (endStation != null){
                Pili endPili = new Pili();
                endPili.setPoint(new Point(endStation.getX(), endStation.getY()));
                endPili.setColor(ContextCompat.getColor(context, endStation.getY() > 2000 ? R.color.line_orlybus : R.color.line_roissybus));

                piliStations.add(endPili);
                // The marker before the end marker becomes a connection in the end marker's color.
                piliStations.get(piliStations.size() - 2).setType(Pili.PiliType.CONNECTION);
                piliStations.get(piliStations.size() - 2).setColor(endPili.getColor());
            }

            // START and END are set last so they override any CONNECTION type given to the first
            // or last marker. A single marker keeps whatever type it already had.
            if (piliStations.size() > 1){
                piliStations.get(0).setType(Pili.PiliType.START);
                piliStations.get(piliStations.size() - 1).setType(Pili.PiliType.END);
            }


            if (noPili) return null;

            return piliStations;
        }
        return null;
    }

    /**
     * Assumes the first segment has at least one station; the station list itself is not checked.
     */
    public static Station getStartStation(SimpleItinerary itinerary){
        if (itinerary != null && itinerary.getSegments() != null && !itinerary.getSegments().isEmpty()){
            return itinerary.getSegments().get(0).getStations().get(0);
        }

        return null;
    }

    public static Station getEndStation(SimpleItinerary itinerary){
        if (itinerary != null && itinerary.getSegments() != null && !itinerary.getSegments().isEmpty()){
            ItinerarySegment segment = itinerary.getSegments().get(itinerary.getSegments().size() - 1);
            if (segment.getStations() != null && !segment.getStations().isEmpty()){
                return segment.getStations().get(segment.getStations().size() - 1);
            }
        }

        return null;
    }
}
