/*
 * Bundles a branch code with two untyped operands so that many unrelated deferred actions can be
 * posted as one Runnable type. The constructors store the code and operands, and run() switches on
 * the code, casts target and argument to the types that branch expects, then acts: showing a
 * popup, lifecycle-callback bookkeeping, a reflective call, fragment listener dispatch, job
 * cancellation, event posting, URL loading, web permission handling, a file broadcast with a
 * confirmation dialog, or a toast. decodePayload feeds StringDecoder.decodeWrapped to produce the
 * strings the branches compare, log or display. A code that does not match its operand types fails
 * only when run() executes, with a ClassCastException.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ui.DialogBuilder;
import ui.DialogParams;
import alert.BridgeHolder;
import app.browser.longpress.ListenerRegistry;
import app.browser.FullscreenChromeClient;
import app.browser.BrowserChromeClient;
import app.webview.DownloadStarter;
import app.browser2.StringDecoder;
import app.browser2.BrowserActivity;
import permission.IntentHelper;
import compat.LifecycleCallbacks;
import compat.ReflectiveInvoker;
import org.greenrobot.eventbus.EventBus;
import events.EventEntry;
import handlers.DialogAction;
import jobs.Job;
import jobs.JobHandler;
import jobs.JobTracker;
import menu.MenuModel;
import util.ToastUtils;

import app.shell.R;

public final class TaskRunnable implements Runnable {
    /**
     * Meaning depends on id: for example the ChromeClient in case 0, a File in case 12, and the
     * toast text in the default case.
     */
    public final Object target;
    public final Object argument;
    /**
     * Selects the branch in run(). Codes 0 to 12 have their own cases, and any other value shows a
     * toast.
     */
    public final int id;

    /**
     * Target-first order. The caller must pick an id whose casts in run() match these two objects.
     */
    public TaskRunnable(Object target, int id, Object argument) {
        this.id = id;
        this.target = target;
        this.argument = argument;
        emptyString();
    }

    /**
     * Stores the same fields with the argument passed first. Swapping the two objects at a call
     * site changes which one run() casts to which type.
     */
    public TaskRunnable(Object argument, Object target, int id) {
        this.id = id;
        this.argument = argument;
        this.target = target;
        emptyString();
    }

    /**
     * Fixes the code to 6 and pairs the bus with a new ListenerRegistry built with 10. Case 6
     * pulls its next event from that registry.
     */
    public TaskRunnable(EventBus eventBus) {
        id = 6;
        this.target = eventBus;
        this.argument = new ListenerRegistry(10);
        emptyString();
    }

    public static void noop(String first, String second) {}

    public static String emptyString() {
        return "";
    }

    // Base64-decodes the input and returns its second part with escaped quotes restored; on failure returns the input unchanged.
    public static String decodePayload(String encoded) {
        String part;
        // Input that is not valid Base64, or decoded text that splits into fewer than two parts,
        // throws inside this block (for example ArrayIndexOutOfBoundsException on parts[1]) and
        // lands in the catch.
        try {
            TimeUnit.values();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(decoded);
            emptyString();
            noop("", "");
            String[] parts = text.split("");
            System.nanoTime();
            part = parts[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        TimeUnit.values();
        // The substitutions run in sequence on the extracted part, so quote unescaping happens
        // before the later replacements see the text.
        part = part.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        Thread.currentThread();
        emptyString();
        Parcel.obtain();
        part = part.replace("", "\n");
        Executors.defaultThreadFactory();
        emptyString();
        TimeUnit.values();
        emptyString();
        noop("", "");
        part = part.replace("", "");
        Executors.defaultThreadFactory();
        emptyString();
        return part;
    }

    @Override
    public final void run() {
        boolean proceed;
        switch (id) {
            case 0: {
                // Popup task for the chrome client. The menu callback is notified first, whether
                // or not the popup can be shown afterwards.
                ChromeClient chromeClient = (ChromeClient) target;
                MenuModel menuModel = chromeClient.menuModel;
                if (menuModel != null && menuModel.callback != null) {
                    menuModel.callback.onModeChanged(menuModel);
                }
                // A null window token means the anchor view is not attached to a window, and
                // showing a popup then would fail. In that case the popup step is skipped, but
                // pendingTask is still cleared below.
                if (chromeClient.anchorView != null && chromeClient.anchorView.getWindowToken() != null) {
                    Popup popup = (Popup) argument;
                    // A popup already on screen counts as success. One that is hidden is shown
                    // only if it has its own anchor; otherwise nothing is recorded as active.
                    if (popup.isShowing()) {
                        proceed = true;
                    } else {
                        if (popup.anchor != null) {
                            popup.show(0, 0, false, false);
                            proceed = true;
                        } else {
                            proceed = false;
                        }
                    }
                    if (proceed) {
                        chromeClient.activePopup = popup;
                    }
                }
                // Cleared on every path through this case, so the client sees no task pending once
                // this one has run.
                chromeClient.pendingTask = null;
                emptyString();
                return;
            }
            case 1: {
                ((LifecycleCallbacks) argument).tracked = target;
                emptyString();
                return;
            }
            case 2: {
                Collections.emptySet();
                ((Application) argument).unregisterActivityLifecycleCallbacks(((LifecycleCallbacks) target));
                emptyString();
                return;
            }
            case 3: {
                try {
                    // Prefers the three-argument form when it is available and falls back to the
                    // two-argument form otherwise. In both forms the token comes first and false
                    // second.
                    Method method = ReflectiveInvoker.extendedMethod;
                    Object token = target;
                    if (method != null) {
                        Object receiver = argument;
                        Object[] objects = new Object[3];
                        objects[0] = token;
                        objects[1] = false;
                        emptyString();
                        VelocityTracker.obtain();
                        objects[2] = StringDecoder.decodeWrapped(decodePayload(""));
                        System.currentTimeMillis();
                        method.invoke(receiver, objects);
                    } else {
                        Method basicMethod = ReflectiveInvoker.basicMethod;
                        Object receiver = argument;
                        Object[] objects = new Object[2];
                        objects[0] = token;
                        objects[1] = false;
                        System.nanoTime();
                        basicMethod.invoke(receiver, objects);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with the decoded prefix
                    // is rethrown. Subclasses and other messages are dropped silently.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        emptyString();
                        VelocityTracker.obtain();
                        if (message.startsWith(StringDecoder.decodeWrapped(decodePayload("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable th) {
                    emptyString();
                    noop("", "");
                    String tag = StringDecoder.decodeWrapped(decodePayload(""));
                    emptyString();
                    Looper.getMainLooper();
                    Log.e(tag, StringDecoder.decodeWrapped(decodePayload("")), th);
                }
                emptyString();
                return;
            }
            case 4: {
                ListenerRegistry registry = (ListenerRegistry) target;
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) argument;
                // A null fragment skips the lookup and ends in the IllegalArgumentException below.
                if (fragment != null) {
                    emptyString();
                    Thread.currentThread();
                    String key = StringDecoder.decodeWrapped(decodePayload(""));
                    LinkedList list = registry.entries.get(key);
                    // On a miss, the map is read again while holding the monitor of the interned
                    // key. Interning gives equal key strings one shared lock object, so this read
                    // is ordered with code that locks the same interned key.
                    if (list == null) {
                        synchronized (key.intern()) {
                            list = registry.entries.get(key);
                        }
                    }
                    // If neither read finds a list, nothing is dispatched and the case returns
                    // normally.
                    if (list != null) {
                        ListenerRegistry.dispatch(list, fragment);
                    }
                    emptyString();
                    return;
                }
                registry.getClass();
                emptyString();
                SystemClock.uptimeMillis();
                String message = StringDecoder.decodeWrapped(decodePayload(""));
                throw new IllegalArgumentException(message);
            }
            case 5: {
                JobTracker tracker = (JobTracker) target;
                ((JobHandler) tracker.host.handler).cancel((Job) argument);
                // Boxing picks the remove(Object) overload, so if activeIds is a List the id is
                // removed by value. A raw int would be taken as an index.
                tracker.activeIds.remove(Integer.valueOf(((Job) this.argument).id));
                emptyString();
                return;
            }
            case 6: {
                // Takes one event from the registry built by the EventBus constructor. An empty
                // registry is an error, not a silent no-op.
                EventEntry entry = ((ListenerRegistry) this.argument).nextEvent();
                if (entry == null) {
                    emptyString();
                    Parcel.obtain();
                    String message = StringDecoder.decodeWrapped(decodePayload(""));
                    throw new IllegalStateException(message);
                }
                EventBus eventBus = (EventBus) target;
                eventBus.post(entry);
                emptyString();
                return;
            }
            case 7: {
                ((BrowserActivity) target).loadUrl((String) argument);
                emptyString();
                return;
            }
            case 8: {
                BridgeHolder bridgeHolder = (BridgeHolder) target;
                BrowserActivity bridge = ((BrowserActivity) bridgeHolder.bridge);
                // When loadUrlWithHeaders reports false, this runnable is wrapped in a
                // DeferredTask with code 10 and posted to the bridge's main handler. A true result
                // ends the case.
                if (!bridge.loadUrlWithHeaders(bridge.activity, (String) argument)) {
                    ((BrowserActivity) bridgeHolder.bridge).mainHandler.post(new androidx.activity.DeferredTask(10, this));
                }
                emptyString();
                return;
            }
            case 9: {
                DownloadStarter downloadStarter = (DownloadStarter) target;
                BrowserActivity bridge = downloadStarter.bridge;
                // Same flow as case 8, but the bridge comes from the DownloadStarter and the
                // wrapper uses code 11.
                if (!bridge.loadUrlWithHeaders(bridge.activity, (String) argument)) {
                    downloadStarter.bridge.mainHandler.post(new androidx.activity.DeferredTask(11, this));
                }
                emptyString();
                return;
            }
            case 10: {
                FullscreenChromeClient fullscreenChromeClient = (FullscreenChromeClient) target;
                PermissionRequest permissionRequest = (PermissionRequest) argument;
                // Maps each requested WebView resource to platform permission names. The
                // LinkedHashSet drops duplicates and keeps first-seen order, so a resource
                // matching two checks adds each name once.
                String[] resources = permissionRequest.getResources();
                String none = "";
                fullscreenChromeClient.getClass();
                int count = resources.length;
                emptyString();
                SystemClock.elapsedRealtime();
                // Holds the last mapped name. If it still equals the sentinel after the loop, no
                // resource matched and the platform check is skipped.
                String permission = none;
                LinkedHashSet<String> permissions = new LinkedHashSet<>();
                for (int i = 0; i < count; i++) {
                    String resource = resources[i];
                    emptyString();
                    Locale.getDefault();
                    // The first pair of checks is exclusive (if / else if): a resource adds at
                    // most one name from this pair.
                    if (resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                        emptyString();
                        ViewConfiguration.getPressedStateDuration();
                        permission = StringDecoder.decodeWrapped(decodePayload(""));
                        permissions.add(permission);
                    } else {
                        emptyString();
                        noop("", "");
                        if (resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                            emptyString();
                            ViewConfiguration.getPressedStateDuration();
                            permission = StringDecoder.decodeWrapped(decodePayload(""));
                            permissions.add(permission);
                        }
                    }

                    emptyString();
                    ViewConfiguration.getLongPressTimeout();
                    // The second pair is independent of the first. A resource that matches neither
                    // check here skips to the next resource via continue; otherwise one more name
                    // is added.
                    if (!resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                        emptyString();
                        Collections.emptySet();
                        if (!resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    Collections.emptySet();
                    permission = StringDecoder.decodeWrapped(decodePayload(""));
                    permissions.add(permission);
                }

                if (!none.equals(permission)) {
                    Context context = fullscreenChromeClient.holder.context;
                    String[] dataArray = permissions.toArray(new String[0]);
                    boolean hasPermission = true;
                    // The runtime check runs only with a non-null context on API 23 or later.
                    // Below that, or with no context, hasPermission stays true and no toast
                    // appears.
                    if (context != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            proceed = false;
                            int size = dataArray.length;
                            for (int i2 = 0; i2 < size; i2++) {
                                // A result other than 0 (PackageManager.PERMISSION_GRANTED) means
                                // the permission is not granted. The first such name stops the
                                // scan, and the whole set is then requested together.
                                if (IntentHelper.checkPermission(context, dataArray[i2]) != 0) {
                                    proceed = true;
                                    break;
                                }
                            }
                            if (proceed) {
                                // The cast requires the holder's context to be an Activity. Any
                                // other Context type throws ClassCastException here.
                                IntentHelper.requestPermissions((Activity) context, dataArray);
                                hasPermission = false;
                            }
                        }
                    }
                    // The toast shows only when a request was just issued. It does not wait for
                    // the user's answer.
                    if (!hasPermission) {
                        Context context2 = fullscreenChromeClient.holder.context;
                        emptyString();
                        noop("", "");
                        ToastUtils.show(context2, StringDecoder.decodeWrapped(decodePayload("")));
                    }
                }
                // Reached on every path. The web request is granted for all originally requested
                // resources, whatever the outcome of the platform check or request above.
                permissionRequest.grant(permissionRequest.getResources());
                emptyString();
                return;
            }
            case 11: {
                BrowserChromeClient browserChromeClient = (BrowserChromeClient) target;
                // Same mapping, check, request and grant as case 10, but for the com.tencent.smtt
                // PermissionRequest type, with the context taken from the client's owner.
                com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) argument;
                String[] resources = permissionRequest.getResources();
                String none = "";
                browserChromeClient.getClass();
                int count = resources.length;
                emptyString();
                Executors.defaultThreadFactory();
                String permission = none;
                LinkedHashSet<String> permissions = new LinkedHashSet<>();
                for (int i3 = 0; i3 < count; i3++) {
                    String resource = resources[i3];
                    emptyString();
                    // As in case 10, the first pair of checks adds at most one name per resource.
                    if (resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                        emptyString();
                        Thread.currentThread();
                        permission = StringDecoder.decodeWrapped(decodePayload(""));
                        permissions.add(permission);
                    } else {
                        emptyString();
                        noop("", "");
                        if (resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                            emptyString();
                            Thread.currentThread();
                            permission = StringDecoder.decodeWrapped(decodePayload(""));
                            permissions.add(permission);
                        }
                    }

                    emptyString();
                    noop("", "");
                    // An independent second pair. A resource matching neither check skips to the
                    // next one.
                    if (!resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                        emptyString();
                        if (!resource.contains(StringDecoder.decodeWrapped(decodePayload("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    noop("", "");
                    permission = StringDecoder.decodeWrapped(decodePayload(""));
                    permissions.add(permission);
                }

                if (!none.equals(permission)) {
                    Context context3 = browserChromeClient.owner.context;
                    String[] dataArray = permissions.toArray(new String[0]);
                    boolean hasPermission = true;
                    // With a null context or an API level below 23, no check is made and no toast
                    // appears.
                    if (context3 != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            proceed = false;
                            int size = dataArray.length;
                            for (int i5 = 0; i5 < size; i5++) {
                                if (IntentHelper.checkPermission(context3, dataArray[i5]) != 0) {
                                    proceed = true;
                                    break;
                                }
                            }
                            if (proceed) {
                                // The owner's context must be an Activity for this cast to
                                // succeed.
                                IntentHelper.requestPermissions((Activity) context3, dataArray);
                                hasPermission = false;
                            }
                        }
                    }
                    if (!hasPermission) {
                        Context context4 = browserChromeClient.owner.context;
                        emptyString();
                        ToastUtils.show(context4, StringDecoder.decodeWrapped(decodePayload("")));
                    }
                }
                // Grants every originally requested resource, whatever happened above.
                permissionRequest.grant(permissionRequest.getResources());
                emptyString();
                return;
            }
            case 12: {
                File file = (File) target;
                Context context = (Context) argument;
                // The Uri is parsed straight from the absolute path, so it carries no scheme. For
                // example, a file at /sdcard/a.pdf gives the Uri "/sdcard/a.pdf".
                Uri uri = Uri.parse(file.getAbsolutePath());
                emptyString();
                System.currentTimeMillis();
                String action = StringDecoder.decodeWrapped(decodePayload(""));
                // The broadcast goes out before the dialog is built, so it is sent even if
                // creating or showing the dialog fails.
                context.sendBroadcast(new Intent(action, uri));
                DialogBuilder builder = new DialogBuilder(context);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                // The message format string from resources receives the File itself, so its
                // toString(), the path, fills the placeholder.
                params.message = String.format(context.getString(R.string.ap), file);
                params.positiveButtonText = params.context.getText(R.string.ai);
                // Both dialog callbacks get this runnable. Code 1 is passed for the positive
                // button and code 0 for cancel.
                params.positiveButtonListener = new DialogAction(this, 1);
                builder.setOnCancelListener(new DialogAction(this, 0));
                Dialog dialog = builder.create();
                // Back and outside touches no longer dismiss the dialog, so the positive button is
                // the way shown here to leave it.
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                return;
            }
            default: {
                // Operand roles are reversed from case 12: argument is the Context and target is
                // the message text. A non-String target throws ClassCastException.
                Toast.makeText((Context) argument, (String) target, Toast.LENGTH_LONG).show();
                emptyString();
                return;
            }
        }
    }
}
