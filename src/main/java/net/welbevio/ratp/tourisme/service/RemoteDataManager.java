/*
 * Fetches travel data from remote services with blocking Retrofit calls and stores it locally:
 * fares and work, strike and message events go to the database, partner data goes to a
 * preference-backed cache, and the tile map goes to a file in the local data folder. Local and
 * remote data dates are compared to decide whether fares or the map need refreshing. The map
 * download resumes into a temporary file, checks an MD5 digest read from the response header, then
 * copies the file to its final name. Event updates always end by broadcasting an action on the
 * main thread, so the UI is told even when nothing changed.
 */
package net.welbevio.ratp.tourisme.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.helper.DownloadFileTask;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.io.services.OldRATPService;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.model.Asset;
import net.welbevio.ratp.tourisme.model.CachePartnersData;
import net.welbevio.ratp.tourisme.model.EventStrikeResponse;
import net.welbevio.ratp.tourisme.model.EventWorkResponse;
import net.welbevio.ratp.tourisme.model.FaresResult;
import net.welbevio.ratp.tourisme.model.MapAndFaresData;
import net.welbevio.ratp.tourisme.model.MessagesResult;
import net.welbevio.ratp.tourisme.model.Version;
import net.welbevio.ratp.tourisme.model.VersionResult;
import net.welbevio.ratp.tourisme.model.partner.GetPartnersJson;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerJson;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.util.FileUtils;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Response;

public class RemoteDataManager {

    /**
     * Actions sent through LocalBroadcastManager by notifyEventsFetched once message, work or
     * strike events have been processed or have failed.
     */
    public static final String ACTION_NEW_EVENTS_FETCHED = "net.welbevio.ratp.tourisme.ACTION_NEW_EVENTS_FETCHED";
    public static final String ACTION_NEW_WORK_FETCHED = "net.welbevio.ratp.tourisme.ACTION_NEW_WORK_FETCHED";
    public static final String ACTION_NEW_STRIKE_FETCHED = "net.welbevio.ratp.tourisme.ACTION_NEW_STRIKE_FETCHED";

    /**
     * Outcome of recoverMap. BAD_CHECKSUM keeps a partial file so it can resume, ERROR follows a
     * discarded or failed download, and INTERRUPTED follows cancelMapDownload.
     */
    public enum DownloadResult {
        SUCCESS,
        ERROR,
        BAD_CHECKSUM,
        INTERRUPTED
    }

    /**
     * Derived only from which of the final and temporary map files exist.
     */
    public enum MapDownloadingState {DOWNLOADED, PARTIALLY_DOWNLOADED, NOT_DOWNLOADED}

    @Inject
    AppliTourismeProperties mProperties;

    @Inject
    OldRATPService mOldRATPService;
    @Inject
    @Named("gson_factory")
    RATPService mRATPService;

    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * The date holds the 19-byte header read from the map stream. The result starts as SUCCESS and
     * recoverMap downgrades it.
     */
    public static class GetMapResult {
        String date;
        public DownloadResult result = DownloadResult.SUCCESS;

        GetMapResult() {}
    }

    private static final String LOG_TAG = RemoteDataManager.class.getName();
    private final String MAP_FILE_NAME = "paris.mbtiles";
    /**
     * Lazily fetched remote dates, kept for the life of this manager once a fetch succeeds.
     */
    private MapAndFaresData mRemoteMapAndFaresData = null;
    private MapAndFaresData mLocaleMapAndFaresData = null;
    private String mLocalDataFolder;
    private CachePartnersData mCachePartners;
    /**
     * Volatile because cancelMapDownload can set it from another thread while the download and
     * header loops poll it.
     */
    private volatile boolean mCancelDownloadRequested;
    /**
     * Set by checkForMapUpdate and cleared after a map is installed.
     */
    private boolean mMapUpdateAvailable;

    private Context mContext;

    /**
     * Fields are assigned before injection, and the injected services are needed by every network
     * method.
     */
    public RemoteDataManager(MainApplication context, String localDataFolder) {
        mLocalDataFolder = localDataFolder;
        mCancelDownloadRequested = false;
        mMapUpdateAvailable = false;
        mContext = context;
        context.getAPIComponent().inject(this);
    }

    /**
     * Fetched once and cached. A failed or unsuccessful call leaves the field null, so the next
     * call tries again. If date parsing fails, the body is still cached but left unprocessed.
     */
    private MapAndFaresData getRemoteDataDates() {
        if (mRemoteMapAndFaresData == null) {
            Call<MapAndFaresData> call = mOldRATPService.getDataDates();
            try {
                Response<MapAndFaresData> response = call.execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    mRemoteMapAndFaresData = response.body();
                    try {
                        mRemoteMapAndFaresData.processDates();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mRemoteMapAndFaresData;
    }

    /**
     * Loaded from shared preferences on first use, then reused.
     */
    private MapAndFaresData getLocalDataDates() {
        if (mLocaleMapAndFaresData == null) {
            mLocaleMapAndFaresData = MapAndFaresData.getObjFromSharedPref(mContext);
        }
        return mLocaleMapAndFaresData;
    }

    /**
     * Persists the date through the remote data object. Returns false, writing nothing, when
     * remote dates were never fetched.
     */
    private boolean updateLocalDataDate(final int type, String value) {
        if (mRemoteMapAndFaresData != null) {
            mRemoteMapAndFaresData.updateField(mContext, type, value);
        }
        return mRemoteMapAndFaresData != null;
    }

    /**
     * Any failure, including an unreachable server, counts as "no update needed", so callers skip
     * the download. It also loads the local dates as a side effect, which recoverFaresList relies
     * on.
     */
    private boolean needToBeUpdated(int type) {
        try {
            MapAndFaresData remote = getRemoteDataDates();
            return MapAndFaresData.needToBeUpdated(getLocalDataDates(), remote, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads the partner list, replaces each logo and banner URL with a local file path, and
     * stores the result in the partner cache. This needs mCachePartners to be loaded first, for
     * example by getPartnersPOI. Returns true once the cache was written, even if image downloads
     * are still running.
     */
    public boolean recoverPartnersPOI() {
        boolean bSuccess = false;
        Call<GetPartnersJson> call = mRATPService.getPartners();
        try {
            Response<GetPartnersJson> response = call.execute();
            if (response != null && response.body() != null) {
                try {
                    GetPartnersJson getPartnersJson = null;
                    getPartnersJson = response.body();
                    // -1 marks a missing list, which skips the image loop but still falls through
                    // to caching the whole response.
                    int nPartners = getPartnersJson != null && getPartnersJson.partners != null ? getPartnersJson.partners.size() : -1;
                    if (nPartners > 0) {
                        for (PartnerJson partner : getPartnersJson.partners) {
                            String fullFileName = mLocalDataFolder + File.separator + partner.id + "_logo.png";
                            // The download runs asynchronously, so the local path is stored before
                            // the file exists.
                            savePartnerFile(fullFileName, partner.logo);
                            partner.logo = fullFileName;
                            fullFileName = mLocalDataFolder + File.separator + partner.id + "_banner.png";
                            savePartnerFile(fullFileName, partner.banner);
                            partner.banner = fullFileName;
                        }
                    }
                    // An empty partner list with no carousel clears the cache instead of storing
                    // an empty object.
                    if (nPartners == 0 && (getPartnersJson.carrousel == null || getPartnersJson.carrousel.size() == 0)) {
                        mCachePartners.data = null;
                        mCachePartners.saveInCache(mContext);
                    } else {
                        mCachePartners.data = getPartnersJson;
                        mCachePartners.saveInCache(mContext);
                    }
                    bSuccess = true;
                } catch (JsonSyntaxException  | IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

    /**
     * Paths that resolve outside the data folder are silently skipped, and the partner then keeps
     * a path to a file that is never written.
     */
    private void savePartnerFile(String fullPath, String URL) throws IOException {
        if (!isInsideDataFolder(fullPath)) {
            return;
        }
        DownloadFileTask task = new DownloadFileTask(null);
        task.execute(URL, fullPath);
    }

    /**
     * Parses partners from a bundled JSON asset. It reads the whole file in one read sized by
     * available(), and returns null on any read or parse error.
     */
    private GetPartnersJson getPartnersPOIForTest(Context context) {
        GetPartnersJson getPartnersJson = null;
        try {
            InputStream is = context.getAssets().open("partners_test.json");
            int size = is.available();
            if (size > 0) {
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String jsonString = "";
                try {
                    jsonString = new String(buffer, "UTF-8");
                    Gson gson = new Gson();
                    getPartnersJson = gson.fromJson(jsonString, GetPartnersJson.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getPartnersJson;

    }

    /**
     * Reloads from shared preferences whenever the cached data is empty, so a cleared cache is
     * re-read on each call. Returns an empty list rather than null.
     */
    public ArrayList<Partner> getPartnersPOI(Context context) {
        if (mCachePartners == null || mCachePartners.data == null) {
            mCachePartners = CachePartnersData.getObjFromSharedPref(mContext);
        }
        return mCachePartners.data != null ? mCachePartners.data.getPartnerList() : new ArrayList<>();
    }

    /**
     * Returns null when no partner data is cached. mCachePartners must already be loaded.
     */
    public int[] getPrioritaryCarrousels() {
        return mCachePartners.data != null ? mCachePartners.data.getPrioritaryCarrousels() : null;
    }

    /**
     * Type 1 pairs with the fare date. When the remote fare date is not newer, it returns false
     * without any network call.
     */
    public boolean recoverFaresList() {
        if (!needToBeUpdated(1)) {
            return false;
        }
        boolean success = false;
        Call<FaresResult> call = mOldRATPService.getFares();
        try {
            Response<FaresResult> response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                FaresResult fares = response.body();
                DatabaseManager.getInstance(mContext).updatePrices(fares, "\u20ac");
                if (fares.getDate() != null) {
                    // mLocaleMapAndFaresData was loaded by needToBeUpdated above, and both the
                    // in-memory copy and the persisted date are updated.
                    mLocaleMapAndFaresData.fare = fares.getDate();
                    updateLocalDataDate(1, fares.getDate());
                }
                // Success only requires a usable response. A body without a date updates prices
                // but leaves the stored fare date unchanged.
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Compares the remote message version id with the given one, and fetches events only when the
     * id is non-empty, different and has a URL. Each branch ends by scheduling the broadcast,
     * directly or after assets download. Returns true whenever the info call completed, even if
     * nothing was fetched.
     */
    public boolean updateEvents(String version) {
        Call<VersionResult> call = mRATPService.getInfo();
        try {
            Response<VersionResult> response = call.execute();
            if (response != null && response.body() != null && response.body().version != null) {
                Version apiVersion = response.body().version;
                if (apiVersion._id != null) {
                    String versionFetched = apiVersion._id;
                    if (!versionFetched.isEmpty() && !versionFetched.equals(version) && apiVersion.url != null) {
                        fetchEventsFromUrl(versionFetched, apiVersion.url);
                    } else {
                        Log.d("RemoteDataManager", "Version on the phone : " + version + ", version fetched from the api : " + versionFetched);
                        notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
                    }
                } else {
                    notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
                }
            } else {
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
        }
        return false;
    }

    /**
     * Replaces work events in the database when a body arrives. The broadcast is sent in every
     * case so listeners do not wait forever.
     */
    public void updateWorkEvents() {
        Call<EventWorkResponse> call = mRATPService.getEventsWork();
        try {
            Response<EventWorkResponse> response = call.execute();
            if (response != null && response.body() != null) {
                EventWorkResponse work = response.body();
                Log.d("updateWorkEvents", "updateWorkEvents: ");
                DatabaseManager.getInstance(mContext).updateWorkEvents(work);
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_WORK_FETCHED);
            } else {
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_WORK_FETCHED);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyEventsFetched(RemoteDataManager.ACTION_NEW_WORK_FETCHED);
        }
    }

    /**
     * Same pattern as updateWorkEvents, for strike events and their own action.
     */
    public void updateStrikeEvents() {
        Call<EventStrikeResponse> call = mRATPService.getEventsStrike();
        try {
            Response<EventStrikeResponse> response = call.execute();
            if (response != null && response.body() != null) {
                EventStrikeResponse strike = response.body();
                Log.d("updateStrikeEvents", "updateStrikeEvents: ");
                DatabaseManager.getInstance(mContext).updateStrikeEvents(strike);
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_STRIKE_FETCHED);
            } else {
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_STRIKE_FETCHED);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyEventsFetched(RemoteDataManager.ACTION_NEW_STRIKE_FETCHED);
        }
    }

    /**
     * Hands the message list to downloadAssets only when it carries an asset list. Otherwise it
     * broadcasts immediately.
     */
    private void fetchEventsFromUrl(String apiVersion, String url) {
        Call<MessagesResult> call = mRATPService.getEvents(url);

        try {
            Response<MessagesResult> response = call.execute();
            if (response != null && response.body() != null && response.body().getAssets() != null) {
                downloadAssets(response.body(), apiVersion);
            } else {
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
        }
    }

    /**
     * Runs in an AsyncTask: images are downloaded and messages stored off the main thread. The new
     * version is saved and the broadcast scheduled only after that work finishes, so an
     * interrupted run is retried on the next version check.
     */
    private void downloadAssets(final MessagesResult messages, String versionFetched) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String path = mLocalDataFolder + File.separator;

                for (Asset asset : messages.getAssets()) {
                    // Downloading the images of the messages
                    if (asset.url != null && !asset.url.isEmpty()) {
                        // Assets without a URL or without a name are skipped, and the messages are
                        // still stored.
                        if (asset.name != null) {
                            downloadAssetFromUrl(path + asset.name, asset.url);
                        }
                    }
                }

                DatabaseManager.getInstance(mContext).updateMessages(messages);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Recording the version here makes later calls with this version take the no-fetch
                // branch in updateEvents.
                mSharedPreferences.edit().putString("messages_version", versionFetched).apply();
                notifyEventsFetched(RemoteDataManager.ACTION_NEW_EVENTS_FETCHED);
            }
        }.execute();
    }

    /**
     * Posts the broadcast on the main looper, delayed by the splash screen maximum length
     * property. Nothing is sent if mContext is null.
     */
    private void notifyEventsFetched(final String action) {
        if (mContext != null) {
            int delay = mProperties.getIntProperty(AppliTourismeProperties.Property.SPLASH_SCREEN_MAX_LENGTH);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "Broadcast new fetched sent!");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
                }
            };
            mainHandler.postDelayed(myRunnable, delay);
        }
    }

    /**
     * Compares canonical paths so ".." segments and symlinks are resolved first. For example, with
     * a folder /data/x, "/data/x/../y.png" resolves to /data/y.png and is rejected. The added
     * separator also stops /data/xy from matching /data/x. An I/O error counts as outside.
     */
    private boolean isInsideDataFolder(String fullPath) {
        try {
            String base = new File(mLocalDataFolder).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocking download that writes the whole body over any existing file. Only successful HTTP
     * responses are written, and errors are only logged.
     */
    private void downloadAssetFromUrl(final String path, final String assetUrl) {
        if (!isInsideDataFolder(path)) {
            return;
        }
        Call<ResponseBody> call = mRATPService.downloadFile(assetUrl);
        try {
            Response<ResponseBody> response = call.execute();
            if (response != null && response.body() != null && response.isSuccessful() && response.body().byteStream() != null) {
                FileOutputStream outputStream = new FileOutputStream(path);
                FileUtils.copyFile(response.body().byteStream(), outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getMap() {
        return new File(mLocalDataFolder + File.separator + MAP_FILE_NAME);
    }

    /**
     * Called after each written chunk with the cumulative byte count, including bytes from earlier
     * attempts, and the expected total.
     */
    public interface MapDownloadListener {
        void onReceivedBytes(long receivedBytes, long fileSize);
    }
    /**
     * Resumable download. The request sends the size of the existing temporary file in the
     * "already" header, and the response starts with a 19-byte date and a 32-character checksum
     * before the map bytes.
     */
    public GetMapResult recoverMap(MapDownloadListener listener) {
        GetMapResult result = new GetMapResult();
        File destination = new File(getTempMapFileName());
        mCancelDownloadRequested = false;
        // A leftover temp file from an earlier attempt sets the resume offset, and new bytes are
        // appended to it.
        Long downloadedSize = destination.exists() ? destination.length() : 0;
        Map<String, String> headers = new HashMap<>();
        headers.put("retina", "true");
        headers.put("validatedData", "true");
        headers.put("reprise", "true");
        headers.put("already", downloadedSize.toString());
        Call<ResponseBody> call = mOldRATPService.getMap(headers);
        try {
            Response<ResponseBody> response = call.execute();
            if (response != null && response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                result.date = extractDateFromMap(inputStream);
                String digestTarget = extractCheckSumFromMap(inputStream);
                // 51 is the 19 date bytes plus the 32 checksum bytes, which are part of
                // contentLength but not of the file. For example, 1000 bytes on disk and a content
                // length of 5051 give an expected total of 6000.
                long fullSize = downloadedSize + response.body().contentLength() - 51;
                boolean success = writeResponseBodyToDisk(listener, inputStream, fullSize, downloadedSize);
                FileInputStream tempInput = new FileInputStream(getTempMapFileName());
                // The digest covers the whole temp file, so bytes from earlier attempts are
                // checked too.
                String digestCurrent = new String(Hex.encodeHex(DigestUtils.md5(tempInput)));
                tempInput.close();
                if (!digestCurrent.equals(digestTarget) && result.result != DownloadResult.INTERRUPTED) {
                    result.result = DownloadResult.BAD_CHECKSUM;
                    // A complete but mismatching file can never pass, so it is deleted and the
                    // next attempt restarts from zero. A shorter one is kept for resuming.
                    if (destination.length() == fullSize) {
                        destination.delete();
                        result.result = DownloadResult.ERROR;
                    }
                }
                if (success && result.result == DownloadResult.SUCCESS) {
                    File target = new File(getFinalMapFileName());
                    try (OutputStream outputStream = new FileOutputStream(target);
                         InputStream tempStream = new FileInputStream(getTempMapFileName())) {
                        IOUtils.copy(tempStream, outputStream);
                    }
                    new File(getTempMapFileName()).delete();
                    if (mLocaleMapAndFaresData == null) {
                        mLocaleMapAndFaresData = getLocalDataDates();
                    }

                    // Type 2 pairs with the map date. It is copied from the remote dates. If those
                    // cannot be fetched, the map is still installed but the result below turns
                    // into ERROR.
                    if (getRemoteDataDates() != null) {
                        mLocaleMapAndFaresData.map = mRemoteMapAndFaresData.map;
                        updateLocalDataDate(2, mLocaleMapAndFaresData.map);
                        mMapUpdateAvailable = false;
                        mCancelDownloadRequested = false;
                        return result;
                    } else {
                        mRemoteMapAndFaresData = getRemoteDataDates();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A cancel always wins. A SUCCESS that did not return early, such as a non-successful
        // response or an exception, becomes ERROR. BAD_CHECKSUM and ERROR are kept.
        result.result = mCancelDownloadRequested ? DownloadResult.INTERRUPTED
                : (result.result == DownloadResult.SUCCESS ? DownloadResult.ERROR : result.result);
        return result;
    }

    /**
     * Loops because read may return fewer bytes than asked. A cancel stops the loop early and
     * leaves the rest of the buffer as zero bytes. Bytes are decoded with the platform default
     * charset.
     */
    private String extractDateFromMap(InputStream inputStream) throws IOException {
        int length = 19;
        byte[] buffer = new byte[length];
        int readBytes = length;

        while (readBytes > 0 && !mCancelDownloadRequested) {
            int read = inputStream.read(buffer, length - readBytes, readBytes);
            if (read < 0) {
                throw new IOException("Unexpected end of stream");
            }
            readBytes -= read;
        }
        return new String(buffer);
    }

    /**
     * Reads the next 32 bytes after the date with the same short-read and cancel handling. The
     * result is compared with the lowercase hex MD5 digest.
     */
    private String extractCheckSumFromMap(InputStream inputStream) throws IOException {
        int length = 32;
        byte[] buffer = new byte[length];
        int readBytes = length;

        while (readBytes > 0 && !mCancelDownloadRequested) {
            int read = inputStream.read(buffer, length - readBytes, readBytes);
            if (read < 0) {
                throw new IOException("Unexpected end of stream");
            }
            readBytes -= read;
        }
        return new String(buffer);
    }

    /**
     * Appends to the temp file until the expected total is reached, the stream ends or a cancel is
     * seen. An early end of stream still returns true and leaves the decision to the checksum.
     * Other I/O errors return false.
     */
    private boolean writeResponseBodyToDisk(MapDownloadListener listener, InputStream inputStream, long fullLength, long downloadedLength) {
        try {
            File tempMapFile = new File(getTempMapFileName());

            InputStream is = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[2048];
                long fileSize = fullLength;
                long fileSizeDownloaded = downloadedLength;
                is = inputStream;
                outputStream = new FileOutputStream(tempMapFile, true);
                // The counter starts at the resume offset, so the loop stops at the full expected
                // size and not just at this response's length.
                while (fileSizeDownloaded < fileSize) {
                    if (mCancelDownloadRequested) {
                        break;
                    }
                    int read = is.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    if (listener != null) {
                        listener.onReceivedBytes(fileSizeDownloaded, fileSize);
                    }
                }
                outputStream.flush();
                return !mCancelDownloadRequested;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // a timeout keeps the partial file; the checksum check decides the outcome
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the network stream as well, so it cannot be read after this method.
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Only raises the flag. The running download notices it at its next loop check and recoverMap
     * reports INTERRUPTED.
     */
    public void cancelMapDownload() {
        mCancelDownloadRequested = true;
    }

    /**
     * Blocking, because it may fetch remote dates. Failures leave no update flagged.
     */
    public void checkForMapUpdate() {
        mMapUpdateAvailable = needToBeUpdated(2);
    }

    public boolean hasMapUpdate() {
        return mMapUpdateAvailable;
    }

    private String getFinalMapFileName() {
        return mLocalDataFolder + File.separator + MAP_FILE_NAME;
    }

    private String getTempMapFileName() {
        return mLocalDataFolder + File.separator + MAP_FILE_NAME + ".tmp";
    }

    /**
     * The final file is checked first, so a map that exists alongside a leftover temp file reports
     * DOWNLOADED.
     */
    public MapDownloadingState getMapDownloadingState() {
        if (new File(getFinalMapFileName()).exists()) {
            return MapDownloadingState.DOWNLOADED;
        } else if (new File(getTempMapFileName()).exists()) {
            return MapDownloadingState.PARTIALLY_DOWNLOADED;
        } else {
            return MapDownloadingState.NOT_DOWNLOADED;
        }
    }

    public boolean mapPartiallyDownloaded() {
        return new File(getTempMapFileName()).exists();
    }

    public boolean mapHasBeenDownloaded() {
        return new File(getFinalMapFileName()).exists();
    }

    /**
     * Posts the answers as string pairs, with numbers converted to decimal text. Returns the HTTP
     * success flag, or false when the call throws.
     */
    public boolean sendFeedback(String culture, int genderPosition, int birthYear, String modalities, String preferredTicket, String transportUsageFrequency) {
        Map<String, String> feedback = new HashMap<>();
        feedback.put("country", culture);
        feedback.put("genre", Integer.toString(genderPosition));
        feedback.put("birthYear", Integer.toString(birthYear));
        feedback.put("journeyPlace", modalities);
        feedback.put("preferredTicket", preferredTicket);
        feedback.put("transportUsageFrequency", transportUsageFrequency);
        Call<Void> call = mOldRATPService.postFeedback(feedback);
        try {
            Response<Void>response = call.execute();
            if (response != null) {
                return response.isSuccessful();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
