/*
 * Builds a table of night bus line frequencies grouped by category, with weekday and weekend
 * values on each row. onActivityCreated takes the data from one of three sources: the list still
 * held by the fragment, the saved instance state if it was saved under the current locale, or a
 * background database query. The query's raw line strings are parsed for text-id tags, image tags
 * and plain text lines, grouped by category in first-seen order, and passed to initDataSet, which
 * adds a header row per category followed by its rows. A locale change detected in onViewCreated
 * clears the held data so the table is rebuilt in the new language.
 */
package net.welbevio.ratp.tourisme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.models.NightFrequencyModel;
import net.welbevio.ratp.tourisme.adapters.models.NightFrequencyNoctilienModel;
import net.welbevio.ratp.tourisme.adapters.models.NightFrequencyRowModel;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.FrequencyLine;

public class NightFrequencyFragment extends VPMFragment {
    private View mMainContent;
    private TableLayout mFrequencyTable;
    private ProgressBar mProgressBar;
    private TextView mNoDataTextView;

    /**
     * Parcelable list kept across view recreation and written to the saved state; null means the
     * table must be loaded again.
     */
    private ArrayList<NightFrequencyModel> mDataSet;

    /**
     * Kept so onDestroyView can cancel a fetch that is still running.
     */
    private AsyncTask<Void, Void, ArrayList<NightFrequencyModel>> mFetchTask;

    /**
     * Bundle key for the saved data set; it is only used together with a matching BUNDLE_LOCALE.
     */
    private static final String BUNDLE_DATA = "net.welbevio.ratp.tourisme.NightFrequencyFragment.BUNDLE_DATA";

    /**
     * Bundle key for the locale the saved data set was built in.
     */
    private static final String BUNDLE_LOCALE = "net.welbevio.ratp.tourisme.NightFrequencyFragment.BUNDLE_LOCALE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_night_frequency, container, false);
        mMainContent = v.findViewById(R.id.night_frequency_main_layout);
        mFrequencyTable = (TableLayout) v.findViewById(R.id.tableFrequency);
        mNoDataTextView = (TextView) v.findViewById(R.id.no_data_text);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        // Tints the spinner's indeterminate drawable with the primary colour by multiplying its
        // pixels.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so clearing mDataSet here forces the saved-state check or
        // a fresh fetch.
        checkIfLocaleChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first branch covers a fragment whose view was destroyed and rebuilt while the
        // instance survived. Every path ends in initDataSet, or in showNoData after a fetch, which
        // swaps the spinner for content.
        if (mDataSet != null) { // data is in the fragment configuration
            initDataSet(mDataSet);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_DATA)
                && Locale.getDefault().toString().equals(savedInstanceState.getString(BUNDLE_LOCALE))) { // data is in the saved instance state
            // The saved list is reused only when it was saved under the same locale string; for
            // example, saved as "fr_FR" and restored under "en_GB" falls through to a fetch.
            mDataSet = savedInstanceState.getParcelableArrayList(BUNDLE_DATA);
            initDataSet(mDataSet);
        } else { // must fetch database
            fetchData();
        }
    }

    private void checkIfLocaleChanged() {
        // mLocale is null only before the first onViewCreated, so the first call just records the
        // current locale.
        if (mLocale != null) { // not the first time onViewCreated has been called
            // When the default locale differs from the one recorded last time, the held data is
            // dropped so it is rebuilt with texts for the new locale.
            if (mLocale != Locale.getDefault()) {
                mDataSet = null;
            }
        }
        mLocale = Locale.getDefault();
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        // Nothing is saved while data is missing, for example during a fetch or after a no-data
        // result, so a restore then fetches again.
        if (mDataSet != null) {
            pOutState.putParcelableArrayList(BUNDLE_DATA, mDataSet);
            pOutState.putString(BUNDLE_LOCALE, Locale.getDefault().toString());
        }
        super.onSaveInstanceState(pOutState);
    }

    @Override
    public void onDestroyView() {
        if (mFetchTask != null) {
            // With false, the running query is not interrupted, but a cancelled AsyncTask skips
            // onPostExecute, so no rows are added to a destroyed view.
            mFetchTask.cancel(false);
            mFetchTask = null;
        }
        super.onDestroyView();
    }

    private void fetchData() {
        // The loading state hides the table and shows the spinner until onPostExecute shows either
        // the content or the no-data message.
        mMainContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Captured on the main thread because the background work and the parsing helpers all need
        // a Context.
        final Context context = getContext();

        AsyncTask<Void, Void, ArrayList<NightFrequencyModel>> asyncTask = new AsyncTask<Void, Void, ArrayList<NightFrequencyModel>>() {
            @Override
            protected ArrayList<NightFrequencyModel> doInBackground(Void... pVoids) {
                DatabaseManager database = DatabaseManager.getInstance(context);
                // The query runs on the background thread; a null or empty result becomes null and
                // then the no-data message.
                List<FrequencyLine> list = database.getNoctilienFrequency();
                return processData(list);
            }

            private ArrayList<NightFrequencyModel> processData(List<FrequencyLine> pFrequencyLines) {
                if (pFrequencyLines != null && pFrequencyLines.size() > 0) { // data exists
                    // LinkedHashMap keeps categories in order of first appearance. For example,
                    // lines with categories A, B, A give two models: A with two rows, then B with
                    // one.
                    LinkedHashMap<String, NightFrequencyModel> map = new LinkedHashMap<>();


                    for (FrequencyLine frequencyLine : pFrequencyLines) {
                        // The category is resolved through the context, so grouping follows the
                        // translated names.
                        String category = frequencyLine.getCategory(context);
                        NightFrequencyModel model;
                        if (map.containsKey(category)) {
                            model = map.get(category);
                        } else {
                            model = new NightFrequencyModel(category);
                        }

                        NightFrequencyRowModel rowModel = new NightFrequencyRowModel();
                        // Names and images are parsed separately from the same string and then
                        // paired by position in initNoctilienList.
                        rowModel.mNoctilienList = initNoctilienList(extractLinesFromFrequency(frequencyLine.getLines()), extractImagesFromFrequency(frequencyLine.getLines()));
                        rowModel.mWeekDayFrequency = frequencyLine.getWeekday(context);
                        rowModel.mWeekEndFrequency = frequencyLine.getWeekend(context);
                        model.mFrequencies.add(rowModel);
                        // Re-putting an existing model keeps its place; a new category is appended
                        // at the end of the order.
                        map.put(category, model);
                    }

                    return new ArrayList<>(map.values());
                }
                // Returns null rather than an empty list; onPostExecute treats both as no data.
                return null;
            }

            // Pairs the i-th name with the i-th image; names beyond the number of images keep the
            // model's default mImageRes, and createTableTr hides the image when that is -1.
            // Example: three names and two images leave the third name without an image.
            private List<NightFrequencyNoctilienModel> initNoctilienList(List<String> pSplit, List<Integer> pDrawables) {
                List<NightFrequencyNoctilienModel> list = new ArrayList<>();
                int sizeOfNoctilien = pSplit.size();
                int sizeOfDrawables = pDrawables.size();
                for (int i = 0; i < sizeOfNoctilien; i++) {
                    NightFrequencyNoctilienModel model = new NightFrequencyNoctilienModel();
                    model.mName = pSplit.get(i).toString();
                    if (i < sizeOfDrawables)
                        model.mImageRes = pDrawables.get(i);
                    list.add(model);
                }
                return list;
            }

            private List<Integer> extractImagesFromFrequency(String pLines) {
                List<Integer> ints = new ArrayList<>();

                // first clean up text_ids
                String lines = pLines.replaceAll("\\[text_id=(\\d+)\\]", "");
                // Text-id tags were removed first, so only image tags match here; each captured
                // name is looked up as a drawable in the app package.
                Pattern pattern = Pattern.compile("\\[img=(.+)\\]");
                Matcher matcher = pattern.matcher(lines);
                while (matcher.find()) {
                    String drawable = matcher.group(1);
                    int drawableResourceId = context.getResources().getIdentifier(drawable, "drawable", context
                            .getPackageName());
                    // getIdentifier returns 0 for an unknown name, so that image is skipped and
                    // the images after it pair with earlier names.
                    if (drawableResourceId > 0)
                        ints.add(drawableResourceId);
                }
                return ints;
            }

            private List<String> extractLinesFromFrequency(String pLines) {
                List<String> list = new ArrayList<>();
                // Resolved tag texts come first in the result, before any free-text lines,
                // wherever the tags sit in the string.
                Pattern pattern = Pattern.compile("\\[text_id=(\\d+)\\]");
                Matcher matcher = pattern.matcher(pLines);


                while (matcher.find()) {
                    String idString = matcher.group(1);
                    // A tag such as [text_id=12] resolves to the string resource named text12.
                    // Each referenced resource must exist, because getString with id 0 throws
                    // Resources.NotFoundException.
                    int id = context.getResources().getIdentifier("text" + idString, "string", context.getPackageName());
                    String noctilienText = context.getString(id);
                    list.add(noctilienText);
                }

                // remove all ids
                String lines = pLines.replaceAll("\\[text_id=(\\d+)\\]", "");
                // remove all images
                lines = lines.replaceAll("\\[img=(.+)\\]", "");

                // Text left after both tag kinds are stripped is split on newlines, and each
                // trimmed non-empty line becomes another name.
                if (!lines.isEmpty()) {
                    String[] split = lines.split("\n");

                    for (String line : split) {
                        line = line.trim();
                        if (!line.isEmpty()) {
                            list.add(line);
                        }
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<NightFrequencyModel> pFrequencyModels) {
                // Both null and an empty list show the no-data message instead of an empty table.
                if (pFrequencyModels == null || pFrequencyModels.size() == 0) {
                    showNoData();
                } else {
                    initDataSet(pFrequencyModels);
                }
            }
        };
        mFetchTask = asyncTask;
        asyncTask.execute();
    }

    private void initDataSet(ArrayList<NightFrequencyModel> pDataSet) {
        // Stored first so that onSaveInstanceState and later view rebuilds can reuse the same
        // list.
        mDataSet = pDataSet;
        // Rows are appended to whatever the table already holds; the table is freshly inflated in
        // onCreateView, so each view gets one copy.
        for (NightFrequencyModel frequencies : pDataSet) {
            mFrequencyTable.addView(createTableTh(mFrequencyTable, frequencies));
            for (NightFrequencyRowModel frequencyLine : frequencies.mFrequencies) {
                mFrequencyTable.addView(createTableTr(mFrequencyTable, frequencyLine));
            }
        }
        // Swaps the spinner and no-data text for the table once all rows are added.
        removeLoadingInProgress();
    }

    private void removeLoadingInProgress() {
        mMainContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mNoDataTextView.setVisibility(View.GONE);
    }

    private void showNoData() {
        mMainContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mNoDataTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one body row: a cell per line entry with an optional icon and a name, then the
     * weekday and weekend texts.
     */
    private View createTableTr(ViewGroup pParent, NightFrequencyRowModel pData) {
        TableRow tableTr = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.frequency_td, pParent, false);
        LinearLayout lineLayout = (LinearLayout) tableTr.findViewById(R.id.frequency_lines);
        for (NightFrequencyNoctilienModel noctilien : pData.mNoctilienList) {
            View linearLayout = LayoutInflater.from(getContext()).inflate(R.layout.frequency_first_td, lineLayout, false);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.frequency_first_td_image);
            // -1 marks an entry without an image, and its ImageView is removed from the layout.
            if (noctilien.mImageRes == -1) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(noctilien.mImageRes);
            }
            ((TextView) linearLayout.findViewById(R.id.frequency_first_td_name)).setText(noctilien.mName);
            lineLayout.addView(linearLayout);
        }
        ((TextView) tableTr.findViewById(R.id.textViewWeekday)).setText(pData.mWeekDayFrequency);
        ((TextView) tableTr.findViewById(R.id.textViewWeekend)).setText(pData.mWeekEndFrequency);
        return tableTr;
    }

    private View createTableTh(ViewGroup pParent, NightFrequencyModel pTh) {
        TableRow tableRow = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.frequency_row, pParent,
                false);
        ((TextView) tableRow.findViewById(R.id.textViewLines)).setText(pTh.mCategory);
        ((TextView) tableRow.findViewById(R.id.textViewLines)).setTextColor(ContextCompat.getColor(getContext
                (), R.color.white));
        // Removes the two cells after the first, leaving only the first cell, which holds the
        // category, as the header.
        tableRow.removeViews(1, 2);
        tableRow.findViewById(R.id.textViewLines).setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                .light_blue_table));
        return tableRow;
    }

}
