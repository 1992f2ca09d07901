package net.welbevio.ratp.tourisme.service;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.ris.data.Transports;

/**
 * Keeps the transport network used by the itinerary search in an app-private file, so it is read
 * back in one piece instead of being rebuilt from the database at each search. The last one
 * written or read is also kept in memory.
 */
public class TransportsManager {
    private static final String TAG = "TransportsManager";
    private static final String FILENAME = "transports.serial";
    // Written first under this name and renamed once complete, so a search running meanwhile
    // never reads a half-written file.
    private static final String FILENAME_TMP = "transports.serial.tmp";

    private static Transports sTransports;

    /**
     * Called by DatabaseManager after each copy of the database, with the network loaded from the
     * new tables. It replaces the one kept in memory even if writing the file fails.
     */
    public static synchronized void serialize(Transports transports, Context context) {
        sTransports = transports;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(FILENAME_TMP, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(transports);
            oos.flush();
            oos.close();
            fos.close();
            if (!context.getFileStreamPath(FILENAME_TMP).renameTo(context.getFileStreamPath(FILENAME))) {
                Log.w(TAG, "Could not rename " + FILENAME_TMP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the network from memory, else from the file. When there is no file yet, or it
     * cannot be read (e.g. written by an older version of the classes), the network is loaded
     * from the database the way DatabaseManager does it, and written again.
     */
    public static synchronized Transports load(Context context) {
        if (sTransports != null) {
            return sTransports;
        }
        if (context.getFileStreamPath(FILENAME).exists()) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(FILENAME);
                ObjectInputStream ois = new ObjectInputStream(fis);
                sTransports = (Transports) ois.readObject();
                ois.close();
                fis.close();
                return sTransports;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Transports transports = new Transports();
        transports.loadData(DatabaseManager.getInstance(context));
        serialize(transports, context);
        return transports;
    }
}
