package net.welbevio.ratp.tourisme.helper;

import android.content.Context;

import java.util.ArrayList;

import net.welbevio.ratp.tourisme.model.PoiTourism;

public class TinyDBHelper {
    private static final String QUEUE_IDS = "queue_ids";

    private static TinyDB mDB = null;

    private TinyDBHelper() {

    }

    /**
     * The first call's context creates the shared TinyDB; later calls reuse it and ignore the
     * context they pass.
     */
    private static TinyDB getInstance(Context context){
        if(mDB == null){
            mDB = new TinyDB(context);
        }

        return mDB;
    }

    /**
     * Returns the current download queue
     * @param context
     * @return the ArayList of details files (PoiTourism ID)
     */
    public static ArrayList<Integer> getDownloadingQueue(Context context){
        return getInstance(context).getListInt(QUEUE_IDS);
    }

    /**
     * Adds a POI to the download queue
     * @param context
     * @param pInfoPoi the point of interest obj (needed for its ID)
     * @return true if the POI was added, false otherwise (only if it's already in the queue)
     */
    public static boolean addToDownloadingQueue(Context context, PoiTourism pInfoPoi){
        ArrayList<Integer> idsArray = getInstance(context).getListInt(QUEUE_IDS);
        // If the POI is already in the queue, we return
        if (idsArray == null || idsArray.contains(pInfoPoi.getId())) {
            return false;
        }

        // Otherwise, we add the info about new POI to queue
        idsArray.add(pInfoPoi.getId());
        // Changes to the list are kept only once it is written back under QUEUE_IDS. mDB is
        // non-null here because getInstance was called above.
        mDB.putListInt(QUEUE_IDS, idsArray);
        return true;
    }

    /**
     * Remove a POI to the download queue
     * @param context
     * @param idPoi the point of interest' ID
     * @return true if the POI was removed, false otherwise
     */
    public static boolean removeToDownloadingQueue(Context context, int idPoi){
        ArrayList<Integer> idsArray = getInstance(context).getListInt(QUEUE_IDS);
        // If the POI is not in the queue, we return
        if (idsArray == null || !idsArray.contains(idPoi)) {
            return false;
        }

        // Otherwise, we remove the POI from the queue
        idsArray.remove(Integer.valueOf(idPoi));
        mDB.putListInt(QUEUE_IDS, idsArray);
        return true;
    }

    /**
     * Returns the next detail file to download in the queue
     * @param context
     * @return the POI's ID.
     */
    public static int getNextItemInQueue(Context context){

        ArrayList<Integer> idsArray = getInstance(context).getListInt(QUEUE_IDS);

        // Check if the queue is empty
        if (idsArray == null || idsArray.size() <= 0) {
            // -1 means the queue is empty or the list is missing, so callers must check for it
            // before using the ID.
            return -1;
        }

        // We return the next POI ID (the first one) without removing it.
        return idsArray.get(0);
    }

    /**
     * Empty the current queue
     * @param context
     */
    public static void emptyDownloadingQueue(Context context){
        // Stores an empty list under the key rather than deleting the key.
        getInstance(context).putListInt(QUEUE_IDS, new ArrayList<Integer>());
    }
}
