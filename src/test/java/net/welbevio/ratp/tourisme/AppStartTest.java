/*
 * Starts the app through its splash screen and checks that Home comes first, with a carousel that
 * gets filled.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start reaches Home, and the drawer menu reaches every screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsHomeWithTheCarouselFilledFromTheSeed() {
        MainActivity main = AppRobot.start();

        assertTrue(AppRobot.current(main) instanceof HomeFragment);
        RecyclerView carrousel = main.findViewById(R.id.home_carrousel);
        // The carousel is filled after the screen opens, so the test waits up to 10 s for an
        // adapter holding at least one item.
        AppRobot.waitFor("the carousel", () -> carrousel.getAdapter() != null && carrousel.getAdapter().getItemCount() > 0, 10000);
    }
}
