/*
 * Opens Help from the drawer and walks its five pages in one test. For each page the row helper
 * goes back to the Help screen, opens the entry and takes one row from the page's list. The
 * assertions check how the seeded text markup is rendered: italic and bold StyleSpans, tel: URL
 * spans, dial buttons, and images traced back to their resource id. Finally the default Locale is
 * set to French and Help is rebuilt to check that the useful-sentences entry is hidden. The
 * previous locale is restored in finally.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.welbevio.ratp.tourisme.menu.MenuItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Help from the drawer menu and its five pages, filled from the database seed. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpFromTheMenuShowsManualSafetyNumbersSchedulesAndSentences() {
        MainActivity main = AppRobot.start();
        InformationTest.openFromMenu(main, MenuItemModel.TYPE_HELP);
        AppRobot.waitFor("the help screen", () -> AppRobot.current(main) instanceof HelpFragment, 10000);
        // The useful-sentences entry must be visible here, so the later GONE check shows a change
        // caused by the locale alone.
        assertEquals(View.VISIBLE, AppRobot.current(main).getView().findViewById(R.id.textViewFont5).getVisibility());

        // Manual: <i> spans in italics, '$'-separated memploi_<n> images.
        View manual = row(main, R.id.textViewSentence, HelpManualFragment.class, 5, 0);
        assertEquals("Buy your ticket", ((TextView) manual.findViewById(R.id.textViewTitle)).getText().toString());
        Spanned description = (Spanned) ((TextView) manual.findViewById(R.id.textViewDesc)).getText();
        // The first italic span is taken, and the next assertion checks its exact start and end,
        // so the span must cover just that sentence.
        StyleSpan italic = description.getSpans(0, description.length(), StyleSpan.class)[0];
        assertEquals(Typeface.ITALIC, italic.getStyle());
        assertEquals("Keep your ticket until the end of your journey.",
                description.subSequence(description.getSpanStart(italic), description.getSpanEnd(italic)).toString());
        assertEquals(View.VISIBLE, manual.findViewById(R.id.imageView1).getVisibility());
        // getCreatedFromResId ties the shown drawable to memploi_1, not merely to some non-empty
        // image.
        assertEquals(R.drawable.memploi_1, shadowOf(((ImageView) manual.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        // Safety: <h> headers in bold, phone numbers linked.
        View safety = row(main, R.id.textViewSentenceFr, HelpSecurityFragment.class, 4, 2);
        Spanned advice = (Spanned) ((TextView) safety.findViewById(R.id.textViewSentence)).getText();
        StyleSpan bold = advice.getSpans(0, advice.length(), StyleSpan.class)[0];
        assertEquals("In an emergency", advice.subSequence(advice.getSpanStart(bold), advice.getSpanEnd(bold)).toString());
        // Only the first URLSpan is checked, and only for the tel: scheme.
        assertTrue(advice.getSpans(0, advice.length(), URLSpan.class)[0].getURL().startsWith("tel:"));

        // Useful numbers: the [number=N] buttons dial their number.
        View numbers = row(main, R.id.textViewReduc, HelpUsefulNumbersFragment.class, 4, 0);
        LinearLayout pieces = numbers.findViewById(R.id.linearLayoutNumbers);
        assertEquals("Journeys, tickets and passes, every day.", ((TextView) pieces.getChildAt(0)).getText().toString());
        assertTrue(((TextView) pieces.getChildAt(1)).getText().toString().contains("34 24"));
        // The click must start an ACTION_DIAL intent. getNextStartedActivity takes it off the
        // shadow's queue, so each started activity is read only once.
        pieces.getChildAt(1).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The space is kept in the tel: URI, just as it appears in the button text.
        assertEquals("tel:34 24", dial.getData().toString());

        // Schedules.
        View schedule = row(main, R.id.textViewFont4, ScheduleFragment.class, 6, 1);
        assertEquals("RER", ((TextView) schedule.findViewById(R.id.textViewTitle)).getText().toString());

        // Useful sentences (not French), each with its French translation.
        View sentence = row(main, R.id.textViewFont5, HelpUsefulSentencesFragment.class, 9, 1);
        assertEquals("Thank you", ((TextView) sentence.findViewById(R.id.textViewSentence)).getText().toString());
        assertEquals("Merci", ((TextView) sentence.findViewById(R.id.textViewSentenceFr)).getText().toString());
        assertEquals(main.getString(R.string.help_useful_sentences),
                ((TextView) AppRobot.current(main).getView().findViewById(R.id.textViewTitle)).getText().toString());

        // In French the useful-sentences entry is hidden.
        Locale locale = Locale.getDefault();
        try {
            // Locale.setDefault is process-wide, hence the finally. switchContent with a new
            // HelpFragment builds the screen again under the French locale.
            Locale.setDefault(Locale.FRENCH);
            main.switchContent(new HelpFragment(), -1);
            AppRobot.idle(500);
            assertEquals(View.GONE, AppRobot.current(main).getView().findViewById(R.id.textViewFont5).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Goes back to the Help screen, opens one of its pages, waits for its rows and returns row {@code index}. */
    private static View row(MainActivity main, int entry, Class<? extends Fragment> page, int rows, int index) {
        // The first call already starts on HelpFragment. Later calls start on the previous page
        // and pop one back-stack entry to return to Help.
        if (!(AppRobot.current(main) instanceof HelpFragment)) {
            main.getSupportFragmentManager().popBackStack();
            AppRobot.idle(300);
        }
        AppRobot.current(main).getView().findViewById(entry).performClick();
        // Rows load asynchronously, so this waits until the page is current and its adapter holds
        // exactly rows items. A different count makes it time out after 10 s.
        AppRobot.waitFor(page.getSimpleName(), () -> page.isInstance(AppRobot.current(main))
                && ((ListView) AppRobot.current(main).getView().findViewById(R.id.listView1)).getAdapter().getCount() == rows, 10000);
        ListView list = AppRobot.current(main).getView().findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        // With a null convertView the adapter inflates a fresh row for index, whether or not that
        // row is on screen.
        return adapter.getView(index, null, list);
    }
}
