/*
 * Checks navigation from the drawer menu and the bottom bar by clicking each entry and waiting
 * until AppRobot reports the expected fragment as current. SCREENS maps each menu item type to the
 * fragment class that type must open. Rows whose type is absent from the map are skipped, and the
 * rate row and the download button are checked separately.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import net.welbevio.ratp.tourisme.menu.MenuItemModel;
import net.welbevio.ratp.tourisme.menu.MenuListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/** Every drawer menu entry and every bottom-bar tab opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {

    /**
     * Keyed by MenuItemModel type; the keys are also the set of types the menu must contain,
     * because the test compares them with the types it opened.
     */
    private static final Map<Integer, Class<? extends Fragment>> SCREENS = new HashMap<>();

    static {
        SCREENS.put(MenuItemModel.TYPE_HEADER, HomeFragment.class);
        SCREENS.put(MenuItemModel.TYPE_TICKET, TicketChoiceFragment.class);
        SCREENS.put(MenuItemModel.TYPE_DISCOVER, DiscoverParisRecyclerFragment.class);
        SCREENS.put(MenuItemModel.TYPE_PLAN, MapsFragment.class);
        SCREENS.put(MenuItemModel.TYPE_NIGHT, NightFragment.class);
        SCREENS.put(MenuItemModel.TYPE_PARTNER, PoiPartnerFragment.class);
        SCREENS.put(MenuItemModel.TYPE_NEWS, EventFragment.class);
        SCREENS.put(MenuItemModel.TYPE_HELP, HelpFragment.class);
        SCREENS.put(MenuItemModel.TYPE_HELP_US, HelpUsFragment.class);
        SCREENS.put(MenuItemModel.TUTO_INFORMATION, InformationFragment.class);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity main = AppRobot.start();
        MenuListFragment menu = (MenuListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        ListView list = menu.getListView();
        TreeSet<Integer> opened = new TreeSet<>();

        // Rows are walked by adapter position, so a type listed twice is opened twice but counted
        // once in the set.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            int type = menu.getAdapter().getItem(i).mType;
            Class<? extends Fragment> screen = SCREENS.get(type);
            if (screen == null) {
                continue;
            }
            // Away from the screen first, so that each entry is seen to open its own.
            main.switchContent(new LegalFragment(), -1);
            main.openDrawer();
            AppRobot.idle(1000);
            // The row view is built fresh from the adapter rather than taken from the ListView's
            // children, so any position can be clicked.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // Waits up to 5 seconds for the mapped fragment class.
            AppRobot.waitFor(screen.getSimpleName(), () -> screen.isInstance(AppRobot.current(main)), 5000);
            opened.add(type);
        }
        // the partners of the back-office and the news of its messages have their entries too
        assertEquals(new TreeSet<>(SCREENS.keySet()), opened);

        // Rate opens the market, the download button the offline map download.
        int rate = positionOf(menu, MenuItemModel.TYPE_RATE);
        // TYPE_RATE has no SCREENS entry; its click must start an activity whose data is the
        // market URI for this package.
        list.performItemClick(list.getAdapter().getView(rate, null, list), rate, rate);
        AppRobot.idle(1000);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        main.openDrawer();
        AppRobot.idle(1000);
        // The download button is looked up in the activity after the drawer is reopened.
        main.findViewById(R.id.menu_dl_btt).performClick();
        AppRobot.waitFor("download screen", () -> AppRobot.current(main) instanceof DownloadMapFragment, 5000);
    }

    @Test
    public void eachBottomBarTabOpensItsScreen() {
        MainActivity main = AppRobot.start();
        TabLayout bar = main.findViewById(R.id.bottombar);
        Class<?>[] screens = {HomeFragment.class, TicketChoiceFragment.class, DiscoverParisRecyclerFragment.class, MapsFragment.class};
        // The bar must have exactly one tab per listed screen.
        assertEquals(screens.length, bar.getTabCount());
        // Going from the last tab down to the first means each click leaves the screen the
        // previous click opened, so no wait can pass on a screen already shown; Home is clicked
        // last.
        for (int i = screens.length - 1; i >= 0; i--) {
            Class<?> screen = screens[i];
            bar.getTabAt(i).view.performClick();
            AppRobot.waitFor(screen.getSimpleName(), () -> screen.isInstance(AppRobot.current(main)), 5000);
        }
    }

    /**
     * Gives the position of the first row of the given type, and fails if the menu has none.
     */
    private static int positionOf(MenuListFragment menu, int type) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).mType == type) {
                return i;
            }
        }
        throw new AssertionError("no menu entry of type " + type);
    }
}
