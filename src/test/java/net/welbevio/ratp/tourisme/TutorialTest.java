/*
 * Robolectric test that opens the tutorial from the menu and moves its pager page by page,
 * checking how Home's scroll view and the navigation drawer follow each page. The tutorial dialog
 * is found through the menu fragment's child fragment manager, and its pages through the tags
 * ViewPager's fragment adapter gives them. After each setCurrentItem, frames advances the scroll
 * or drawer animation so that end positions can be asserted.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.welbevio.ratp.tourisme.menu.MenuListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial's six pages over Home, with the drawer and Home's scroll following them. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** Robolectric draws no frames: the frames of the smooth scroll or the drawer's slide are run here. */
    private static void frames(View view) {
        // 40 steps of 16 ms, about one 60 Hz frame each, cover roughly 640 ms; computeScroll
        // advances the view's scroller after every step.
        for (int i = 0; i < 40; i++) {
            AppRobot.idle(16);
            view.computeScroll();
        }
    }

    @Test
    public void tutorialFromTheMenuWalksItsSixPages() {
        MainActivity main = AppRobot.start();
        // Menu positions 12 then 3 are opened in turn; after the second, Home must be current with
        // the tutorial dialog over it.
        InformationTest.openFromMenu(main, 12);
        InformationTest.openFromMenu(main, 3);

        // Home comes back under the tutorial
        assertTrue(AppRobot.current(main) instanceof HomeFragment);
        MenuListFragment menu = (MenuListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        // The dialog belongs to the menu fragment, so it is looked up in that fragment's child
        // manager by its tag.
        TutoDialogFragment tuto = (TutoDialogFragment) menu.getChildFragmentManager().findFragmentByTag(TutoDialogFragment.TUTO_DIALOG_NAME);
        assertTrue(tuto.getDialog().isShowing());
        View root = tuto.getView();
        ViewPager pager = root.findViewById(R.id.pager);
        Class<?>[] pages = {TutoLangFragment.class, TutoBottomBarFragment.class, TutoMonumentsPoiFragment.class,
                TutoItineraryFragment.class, TutoHelpFragment.class, TutoAudioGuideFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        Fragment[] shown = new Fragment[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position;
            // with the default off-screen limit, a page only exists here once the adapter has
            // created it.
            shown[i] = tuto.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            assertEquals(pages[i], shown[i].getClass());
        }
        // The language page shows the current language code.
        assertEquals("EN", ((TextView) shown[0].getView().findViewById(R.id.tuto_lang_text)).getText().toString());

        ScrollView home = main.findViewById(R.id.scrollView1);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View closeLeft = root.findViewById(R.id.closeButtonLeft);
        View closeRight = root.findViewById(R.id.closeButtonRight);
        // On the first page the close button is on the left.
        assertEquals(View.VISIBLE, closeLeft.getVisibility());

        // Monuments: Home scrolled to its bottom; its marker as high as the carousel
        pager.setCurrentItem(2);
        frames(home);
        assertTrue(home.getScrollY() > 0);
        // From page 2 on, the close button moves to the right.
        assertEquals(View.GONE, closeLeft.getVisibility());
        assertEquals(View.VISIBLE, closeRight.getVisibility());
        // The marker row's layout height matches the carousel's height.
        assertEquals(main.findViewById(R.id.home_carrousel).getHeight(),
                shown[2].getView().findViewById(R.id.tuto_monuments_poi_row).getLayoutParams().height);

        // Itinerary: back to the top; its marker as high as the search box
        pager.setCurrentItem(3);
        frames(home);
        // Exactly 0: the scroll must be back at the top, not just moving up.
        assertEquals(0, home.getScrollY());
        assertEquals(main.findViewById(R.id.home_search).getHeight(),
                shown[3].getView().findViewById(R.id.tuto_itinerary_row).getLayoutParams().height);

        // Help: the drawer opens; the next page closes it
        pager.setCurrentItem(4);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        pager.setCurrentItem(5);
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Going back to the help page reopens the drawer, so closing can be checked with it open.
        pager.setCurrentItem(4);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        closeRight.performClick();
        frames(drawer);
        // Closing from the right button dismisses the dialog, so getDialog gives null, and the
        // drawer closes with it.
        assertNull(tuto.getDialog());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
