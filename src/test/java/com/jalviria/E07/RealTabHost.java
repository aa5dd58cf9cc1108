/*
 * Empty shadows for TabHost, TabSpec and TabActivity declare no @Implementation methods, so the
 * framework's own code runs for them. The LocalActivityManager shadow does take over: it keeps one
 * controller per tab id and drives the tabs itself. startActivity switches tabs: it pauses and
 * stops the current tab, then either creates the target or restarts it, and records it as current.
 * The dispatch methods forward the host's own lifecycle to the current tab, and dispatchDestroy
 * tears every tab down.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabActivity and TabHost run, so each tab starts its activity as on a phone
 * (Robolectric's own shadows only record the tabs). The tab activities run through Robolectric's
 * activity controllers: the shown one is resumed, the one left is paused and stopped.
 * Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * No methods are replaced here, so TabSpec runs its real code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Likewise empty, so TabActivity runs its real code on top of the activity-group shadow.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(LocalActivityManager.class)
    public static class RealTabContent {
        /**
         * Insertion order is kept, so dispatchDestroy destroys the tabs in the order they were
         * first started.
         */
        private final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
        /**
         * Null before the first startActivity and again after dispatchDestroy.
         */
        private String currentId;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> next = tabs.get(id);
            // Starting the tab already shown changes nothing; its window is just returned again.
            if (!id.equals(currentId)) {
                if (currentId != null) {
                    // The tab being left is paused and stopped before the next one runs.
                    tabs.get(currentId).pause().stop();
                }
                if (next == null) {
                    // A first visit builds the activity class named by the intent's component, so
                    // the intent must name one. For example, live, then records, then live creates
                    // live, creates records, and then restarts live.
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    next = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                    tabs.put(id, next);
                }
                else {
                    // A returning tab was stopped when it was left, so it is restarted and resumed
                    // rather than created; the new intent is not used.
                    next.restart().resume();
                }
                currentId = id;
            }
            return next.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // An id that was never started gives null instead of failing on the map lookup.
            return tabs.containsKey(id) ? tabs.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return getActivity(currentId);
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected void dispatchResume() {
            // The current tab is skipped while it is changing configuration; otherwise a host
            // resume restarts it, pairing with dispatchStop.
            if (currentId != null && tabs.get(currentId).get().isChangingConfigurations() == false) {
                tabs.get(currentId).restart().resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (currentId != null) {
                // Only the current tab is touched, because tabs that were left are already paused
                // and stopped.
                tabs.get(currentId).pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            if (currentId != null) {
                tabs.get(currentId).stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Every tab ever started is destroyed, whether shown or not, and the reset lets a
            // later startActivity begin afresh.
            for (ActivityController<? extends Activity> tab : tabs.values()) {
                tab.destroy();
            }
            tabs.clear();
            currentId = null;
        }
    }
}
