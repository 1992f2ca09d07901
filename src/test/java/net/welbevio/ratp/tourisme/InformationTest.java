/*
 * Covers the Information screen in one test: three recommend actions from a dialog, the
 * discover-the-app page and the legal notice. It also holds openFromMenu, a helper other tests use
 * to reach a screen through the drawer. Before the app starts, the shadow PackageManager gets a
 * social app activity that accepts text/plain shares, and no other sharing app. That setup decides
 * whether a share goes straight to that activity or through a chooser. Started activities are read
 * from the shadow activity's queue in order, so each check follows its click one for one.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.menu.MenuListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Information: recommend by mail, Facebook and Twitter, discover the app, legal notice. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * The store link the mail body must contain and the two social shares must end with.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=net.welbevio.ratp.tourisme";

    /** Taps the drawer's entry of that menu type; the screen changes once the drawer has closed. */
    static void openFromMenu(MainActivity main, int type) {
        // Idling 1000 ms lets the drawer open before its list is read. The second idle after the
        // click lets the screen change that waits for the drawer to close take place.
        main.openDrawer();
        AppRobot.idle(1000);
        MenuListFragment menu = (MenuListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        ListView list = menu.getListView();
        // The row is found by menu type rather than by a fixed position, and the adapter builds a
        // fresh view to pass to performItemClick.
        int position = menu.getAdapter().getItemTypeViewPosition(type);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRobot.idle(1000);
    }

    /** The intent a chooser offers. */
    private static Intent chosen(MainActivity main) {
        // Fails unless the next started activity is a chooser; the wrapped target comes from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void informationSharesAndOpensItsPages() {
        // A Facebook app is installed; no Twitter app
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        // Registering the activity together with its ACTION_SEND text/plain filter lets the
        // package manager resolve shares to it. addDataType only throws for a malformed type, and
        // the catch turns that into a test failure.
        shadowOf(MainApplication.get().getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            sendText.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(MainApplication.get().getPackageManager()).addIntentFilterForActivity(facebook, sendText);

        MainActivity main = AppRobot.start();
        // Menu type 12 must lead to InformationFragment.
        openFromMenu(main, 12);
        assertTrue(AppRobot.current(main) instanceof InformationFragment);

        main.findViewById(R.id.recommandAppButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recommandByMailButton).performClick();
        Intent mail = chosen(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Discover Paris with this app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("iPhone: https://itunes.apple.com/fr/app/id660175477?mt=8\nAndroid: " + STORE + "\n"));
        // Choosing mail also closes the recommend dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.recommandAppButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recommandByFacebookButton).performClick();
        Intent toFacebook = shadowOf(main).getNextStartedActivity();
        // The registered social app gets the share directly, with no chooser in between.
        assertEquals(facebook, toFacebook.getComponent());
        assertEquals(Intent.ACTION_SEND, toFacebook.getAction());
        assertTrue(toFacebook.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE));

        main.findViewById(R.id.recommandAppButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recommandByTwitterButton).performClick();
        // No app was registered for this network, so its share arrives wrapped in a chooser.
        Intent tweet = chosen(main);
        assertEquals("text/plain", tweet.getType());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE));

        // Discover the app: the store when it isn't installed, the app when it is; the website
        main.findViewById(R.id.discoverAppButton).performClick();
        AppRobot.idle(500);
        assertTrue(AppRobot.current(main) instanceof DiscoverAppFragment);
        main.findViewById(R.id.ratpAppButton).performClick();
        // Before the package exists the button opens a market: URI. After installPackage and a
        // launcher ResolveInfo it starts that package instead; both steps are needed for the
        // launch intent to resolve.
        assertEquals("market://details?id=com.fabernovel.ratp", shadowOf(main).getNextStartedActivity().getDataString());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.fabernovel.ratp";
        shadowOf(main.getPackageManager()).installPackage(other);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.fabernovel.ratp");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launch, resolve("com.fabernovel.ratp", "com.fabernovel.ratp.Main"));
        main.findViewById(R.id.ratpAppButton).performClick();
        assertEquals("com.fabernovel.ratp", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        main.findViewById(R.id.ratpWebsiteButton).performClick();
        assertEquals(main.getString(R.string.ratp_website_url), shadowOf(main).getNextStartedActivity().getDataString());

        // Legal notice, with the app's name in place of its token
        main.onBackPressed();
        // Going back from DiscoverAppFragment returns to Information, where the legal button is.
        AppRobot.idle(500);
        main.findViewById(R.id.legalButton).performClick();
        AppRobot.idle(500);
        String legal = ((TextView) main.findViewById(R.id.legalContent)).getText().toString();
        // The text must begin with the app name in place of the token, and contain neither
        // [app_name] nor a literal <b>, so the markup was rendered rather than shown raw.
        assertTrue(legal, legal.startsWith("Paris Tourisme\n"));
        assertFalse(legal.contains("[app_name]") || legal.contains("<b>"));
    }

    /**
     * A minimal ResolveInfo holding only the package and class name, which is enough for the
     * launch intent to resolve to a component.
     */
    private static android.content.pm.ResolveInfo resolve(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }
}
