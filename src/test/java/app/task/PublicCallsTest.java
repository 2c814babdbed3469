/*
 * Runs the app's small dispatch classes under Robolectric and checks the effect each leaves
 * behind: TaskRunnable for task ids 0 to 6, ActionClickListener in modes 0 and 1,
 * SearchLayoutListener, and TitleFocusListener in mode 0. Each test sets public fields on real
 * framework objects or library types, calls run, onClick, onLayoutChange or onFocusChange once,
 * and then reads those fields or recorded calls back. TaskRunnable is built from an owner, a task
 * id and an argument. Which of the three each task reads or changes is shown only by what its test
 * asserts.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.os.Binder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import action.ActionCallback;
import app.browser.longpress.ListenerRegistry;
import compat.LifecycleCallbacks;
import events.EventEntry;
import jobs.Job;
import jobs.JobHandler;
import jobs.JobTracker;
import menu.MenuModel;
import menu.NavMenuItem;

/**
 * Robolectric supplies the framework pieces these tests use: the application, built activities,
 * the main Looper, the activity thread and the captured log.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    public static class Subscriber {
        public final List<EventEntry> received = new ArrayList<>();

        @Subscribe
        public void onEvent(EventEntry entry) {
            received.add(entry);
        }
    }

    @Test
    public void task0OpensPopupAtAnchorAndTellsModeCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        ChromeClient client = new ChromeClient();
        client.anchorView = anchor;
        client.menuModel = new MenuModel();
        List<MenuModel> told = new ArrayList<>();
        client.menuModel.callback = told::add;
        // The field is set to a non-null task first, so the assertNull at the end shows that task
        // 0 cleared it.
        client.pendingTask = () -> { };
        Popup popup = new Popup(new TextView(activity));
        // The anchor is the activity's content view, so it is attached to a window when the popup
        // is shown against it.
        popup.anchor = anchor;

        new TaskRunnable(client, 0, popup).run();

        assertTrue(popup.isShowing());
        assertSame(popup, client.activePopup);
        assertEquals(1, told.size());
        assertSame(client.menuModel, told.get(0));
        assertNull(client.pendingTask);
    }

    @Test
    public void tasks1And2TrackAndUnregisterLifecycleCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> created = new ArrayList<>();
        LifecycleCallbacks callbacks = new LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle state) {
                created.add(activity);
            }
        };
        // A plain object is enough here because task 1 only stores its owner in callbacks.tracked,
        // as the assertSame shows.
        Object token = new Object();
        new TaskRunnable(token, 1, callbacks).run();
        assertSame(token, callbacks.tracked);

        app.registerActivityLifecycleCallbacks(callbacks);
        // One created activity proves the callbacks are registered before task 2 runs, so the
        // unchanged count after the second create shows that task 2 removed them from the
        // application.
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, created.size());
        new TaskRunnable(callbacks, 2, app).run();
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, created.size());
    }

    @Test
    public void task3StopsActivityThroughReflectedMethodOrLogsFailure() {
        List<Activity> stopped = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                stopped.add(activity);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object thread = RuntimeEnvironment.getActivityThread();

        // The activity's own token is the owner and the activity thread is the argument; the stop
        // arrives through the registered lifecycle callbacks.
        new TaskRunnable(activity.getActivityToken(), 3, thread).run();
        assertEquals(List.of(activity), stopped);

        // An unknown token fails inside the platform call: logged, not thrown.
        ShadowLog.clear();
        new TaskRunnable(new Binder(), 3, thread).run();
        // The failure must be logged at error level, with an empty tag and the exception attached.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && "".equals(l.tag) && l.throwable != null));
    }

    @Test
    public void task4HandsFragmentToListenersUnderKey() {
        ListenerRegistry registry = new ListenerRegistry(4);
        List<Fragment> handed = new ArrayList<>();
        LinkedList<ListenerRegistry.Listener> listeners = new LinkedList<>();
        // The same listener is added twice, so a fragment appearing twice shows that every entry
        // in the list is called, duplicates included.
        listeners.add(handed::add);
        listeners.add(handed::add);
        registry.entries.put("", listeners);
        Fragment fragment = new Fragment();

        new TaskRunnable(registry, 4, fragment).run();

        assertEquals(List.of(fragment, fragment), handed);
        // A null fragment must throw IllegalArgumentException instead of reaching the listeners.
        assertThrows(IllegalArgumentException.class, () -> new TaskRunnable(registry, 4, null).run());
    }

    @Test
    public void task5CancelsJobOnItsHandlerAndForgetsIt() {
        JobHandler handler = new JobHandler(Looper.getMainLooper());
        JobTracker tracker = new JobTracker(handler);
        Job job = new Job(7);
        tracker.activeIds.add(7);
        // The message uses what 7, the job's id, and is delayed by 60 s so that it is still queued
        // when the task runs; hasMessages(7) turning false shows it was removed.
        handler.sendMessageDelayed(handler.obtainMessage(7, job), 60_000);

        new TaskRunnable(tracker, 5, job).run();

        assertFalse(handler.hasMessages(7));
        assertFalse(tracker.activeIds.contains(7));
    }

    @Test
    public void task6PostsNextQueuedEventOrRefusesEmptyQueue() {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        // The test casts task.argument to ListenerRegistry, so this one-argument constructor must
        // leave a registry with a queue there.
        TaskRunnable task = new TaskRunnable(bus);
        EventEntry entry = new EventEntry();
        ((ListenerRegistry) task.argument).queue.add(entry);

        task.run();

        assertEquals(List.of(entry), subscriber.received);
        // The queue is empty after the first run, so a second run throws IllegalStateException
        // instead of posting nothing.
        assertThrows(IllegalStateException.class, task::run);
    }

    @Test
    public void actionClick0PerformsCallback() {
        int[] performed = {0};
        ActionCallback callback = () -> performed[0]++;
        // In mode 0 the first argument and the clicked view are both null; only the callback is
        // used.
        new ActionClickListener(null, callback, 0).onClick(null);
        assertEquals(1, performed[0]);
    }

    @Test
    public void actionClick1GivesNavItemToWindowCallbackOnlyWhenMenuReady() {
        MenuHelper helper = new MenuHelper();
        helper.view = new View(RuntimeEnvironment.getApplication());
        helper.title = "Home";
        List<Object[]> calls = new ArrayList<>();
        // The proxy records the arguments of any Window.Callback method it receives and returns
        // true, so calls.size() counts every call made to the window callback.
        helper.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
                    calls.add(args);
                    return true;
                });
        ActionClickListener listener = new ActionClickListener(helper);

        listener.onClick(helper.view);
        // While menuReady is false, a click reaches no window callback method.
        assertEquals(0, calls.size());

        helper.menuReady = true;
        listener.onClick(helper.view);
        assertEquals(1, calls.size());
        // The first argument is feature id 0, Window.FEATURE_OPTIONS_PANEL, and the second is a
        // NavMenuItem carrying the helper's title.
        assertEquals(0, calls.get(0)[0]);
        NavMenuItem item = (NavMenuItem) calls.get(0)[1];
        assertEquals("Home", item.getTitle());
    }

    @Test
    public void searchLayoutPlacesAndSizesDropDown() {
        Application app = RuntimeEnvironment.getApplication();
        SearchView searchView = new SearchView(app);
        // The anchor is 300 px wide, the plate has 8 px of left padding, and the drop-down
        // background has 4 px of padding on each side.
        searchView.dropDownAnchor.layout(0, 0, 300, 10);
        searchView.searchPlate.setPadding(8, 0, 0, 0);
        ShapeDrawable background = new ShapeDrawable();
        background.setPadding(4, 0, 4, 0);
        searchView.queryTextView.setDropDownBackgroundDrawable(background);
        SearchLayoutListener listener = new SearchLayoutListener(searchView);
        float density = app.getResources().getDisplayMetrics().density;
        int iconSpace = Math.round(40 * density); // dimens ae 32dp + af 8dp

        searchView.iconifiedByDefault = true;
        // The bounds passed in are all zero; the asserted values come from the views' own widths
        // and paddings.
        listener.onLayoutChange(searchView, 0, 0, 0, 0, 0, 0, 0, 0);
        // With the icon inside the field, the offset is plate padding − background left padding −
        // icon space, and the width grows by the icon space; at iconSpace 40 that gives −36 and
        // 340.
        assertEquals(8 - 4 - iconSpace, searchView.queryTextView.getDropDownHorizontalOffset());
        assertEquals(300 + 8 + iconSpace - 8, searchView.queryTextView.getDropDownWidth());

        searchView.iconifiedByDefault = false;
        listener.onLayoutChange(searchView, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(8 - 4, searchView.queryTextView.getDropDownHorizontalOffset());
        assertEquals(300, searchView.queryTextView.getDropDownWidth());

        // Measuring resolves the new layout direction, so the listener sees the view as
        // right-to-left.
        searchView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        searchView.measure(0, 0);
        listener.onLayoutChange(searchView, 0, 0, 0, 0, 0, 0, 0, 0);
        // In right-to-left layout the offset is only minus the background's left padding, 4 px.
        // The width stays 300 because iconifiedByDefault is still false.
        assertEquals(-4, searchView.queryTextView.getDropDownHorizontalOffset());
        assertEquals(300, searchView.queryTextView.getDropDownWidth());
    }

    @Test
    public void titleFocusMode0ForwardsToSearchViewListener() {
        SearchView searchView = new SearchView(RuntimeEnvironment.getApplication());
        List<Object> seen = new ArrayList<>();
        searchView.onQueryTextFocusChangeListener = (view, hasFocus) -> {
            seen.add(view);
            seen.add(hasFocus);
        };
        // Focus on the query field is passed on with the search view itself as the view, together
        // with the same hasFocus value.
        new TitleFocusListener(searchView, 0).onFocusChange(searchView.queryTextView, true);
        assertEquals(List.of(searchView, true), seen);
    }
}
