/*
 * Keeps up to five recent points of interest, newest first, in a private serialized file.
 * addLastSearch and removePOI both read the whole list with getLastSearch, edit it in memory and
 * rewrite the file through serialize. Entries count as the same when their normalized names are
 * equal.
 */
package net.welbevio.ratp.tourisme.service;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class PointOfInterestManager {
    private static final String FILENAME = "last_search.serial";
    private static final int MAX_SEARCH = 5;

    /**
     * Returns null when the file is missing or cannot be deserialized. An IllegalArgumentException
     * also deletes the file.
     */
    public static List<PointOfInterest> getLastSearch(Context context) {
        try (FileInputStream fis = context.openFileInput(FILENAME);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            ArrayList<PointOfInterest> lastSearch = (ArrayList<PointOfInterest>)ois.readObject();

            return lastSearch;
        } catch (IllegalArgumentException e) {
            context.deleteFile(FILENAME);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops every entry with the same normalized name before prepending, so a repeated search
     * moves to the front rather than being stored twice. For example, adding b to [a,b,c] gives
     * [b,a,c].
     */
    public static void addLastSearch(Context context, PointOfInterest poi) {
        List<PointOfInterest> searches = getLastSearch(context);

        if (searches != null){
        	// Iterator.remove is used so that entries can be deleted during the loop without a
        	// ConcurrentModificationException.
        	Iterator<PointOfInterest> it = searches.iterator();
        	while (it.hasNext()) {
				if (it.next().getNormalizedName().equals(poi.getNormalizedName())){
					it.remove();
				}					
			}
            // After duplicates are removed, a full list loses its oldest entry, at index 4.
            if (searches.size() == MAX_SEARCH){
                searches.remove(4);
            }

        } else {
            searches = new ArrayList<PointOfInterest>();
        }

        searches.add(0, poi);
        serialize(context, searches);
    }

    /**
     * Removes all entries whose normalized name matches. If the history cannot be read, an empty
     * list is written instead.
     */
    public static void removePOI(Context context, PointOfInterest poi) {
        List<PointOfInterest> searches = getLastSearch(context);

        if (searches != null){
            Iterator<PointOfInterest> it = searches.iterator();
            while (it.hasNext()) {
                if (it.next().getNormalizedName().equals(poi.getNormalizedName())){
                    it.remove();
                }
            }
        } else {
            searches = new ArrayList<PointOfInterest>();
        }

        serialize(context, searches);
    }

    /**
     * IO errors are only printed, and the previous contents are replaced when the file opens.
     */
    private static void serialize(Context context, List<PointOfInterest> searches){
        try (FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(searches);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
