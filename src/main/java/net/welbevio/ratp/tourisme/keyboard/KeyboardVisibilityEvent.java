package net.welbevio.ratp.tourisme.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a KeyboardVisibilityEventListener when the soft keyboard opens or closes. The keyboard is
 * seen as open when the visible part of the window is smaller than the root view by more than a
 * quarter of it.
 *
 * One listener is kept per root view: setting a new one (each onResume does) replaces the
 * previous one instead of adding to it.
 */
public class KeyboardVisibilityEvent {

    /** Share of the root view height that the keyboard hides at least, when it is open. */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.25f;

    /**
     * The layout listener currently registered on each root view. The listener holds its root view,
     * so the map holds it weakly: the view's own observer keeps it while the view lives.
     */
    private static final Map<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> sLayoutListeners = new WeakHashMap<>();

    private KeyboardVisibilityEvent() {

    }

    /**
     * Listens to the keyboard over the activity's window.
     */
    public static void setEventListener(Activity activity, KeyboardVisibilityEventListener listener) {
        if (activity == null) {
            return;
        }
        setEventListener(activity.findViewById(android.R.id.content), listener);
    }

    /**
     * Listens to the keyboard over the window of the fragment's activity.
     */
    public static void setEventListener(Fragment fragment, KeyboardVisibilityEventListener listener) {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() != null) {
            setEventListener(fragment.getActivity(), listener);
        } else {
            setEventListener(fragment.getView(), listener);
        }
    }

    /**
     * Listens to the keyboard over the window holding the view.
     */
    public static void setEventListener(View view, final KeyboardVisibilityEventListener listener) {
        if (view == null || listener == null) {
            return;
        }
        final View rootView = view.getRootView();

        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> previous = sLayoutListeners.remove(rootView);
        if (previous != null && previous.get() != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(previous.get());
        }

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect mVisibleFrame = new Rect();

            private boolean mWasOpen = isKeyboardVisible(rootView, mVisibleFrame);

            @Override
            public void onGlobalLayout() {
                boolean isOpen = isKeyboardVisible(rootView, mVisibleFrame);
                // Only changes are reported, not every layout pass
                if (isOpen != mWasOpen) {
                    mWasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        sLayoutListeners.put(rootView, new WeakReference<ViewTreeObserver.OnGlobalLayoutListener>(layoutListener));
    }

    /**
     * @return true if the soft keyboard covers part of the window holding rootView
     */
    private static boolean isKeyboardVisible(View rootView, Rect visibleFrame) {
        int rootHeight = rootView.getHeight();
        if (rootHeight <= 0) {
            return false;
        }
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int hiddenHeight = rootHeight - visibleFrame.bottom;
        return hiddenHeight > rootHeight * KEYBOARD_MIN_HEIGHT_RATIO;
    }
}
