package com.talreria.bobo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host harness, not app code: the Robolectric host cannot launch an ActivityGroup's children
 * through ActivityThread (its package manager lacks what SDK 35 asks), so the group's
 * LocalActivityManager builds each child with Robolectric, parent set, and steps it with the group.
 * Registered for every test and the start command in robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private Activity parent;
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private final Map<String, Intent> intents = new HashMap<>();
    private final Map<String, String> states = new HashMap<>();  // each child's: resumed, paused or stopped
    private static final List<String> LEVELS = Arrays.asList("stopped", "paused", "resumed");
    private String currentId;
    private String state = "resumed";  // the group's

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    /**
     * As a device's single-mode manager: the current child is paused when another id becomes current; a
     * child under id with the intent's class gets onNewIntent when its launch mode is not standard or the
     * intent asks FLAG_ACTIVITY_SINGLE_TOP, and is kept as it was for the same intent; either way it is
     * brought to the group's state. Any other child under id is replaced.
     */
    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        if (currentId != null && !currentId.equals(id) && state.equals("resumed")) moveTo(currentId, "paused");
        ActivityController<? extends Activity> child = children.get(id);
        if (child != null && child.get().getClass().getName().equals(intent.getComponent().getClassName())
                && (launchMode(intent) != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            child.newIntent(intent);
        } else if (child == null || !intents.get(id).filterEquals(intent) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            if (child != null) {
                moveTo(id, "stopped");
                child.destroy();
            }
            child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            shadowOf(child.get()).setParent(parent);
            child.create().start().postCreate(null).resume();
            states.put(id, "resumed");
            children.put(id, child);
        }
        intents.put(id, intent);
        moveTo(id, state);
        currentId = id;
        return child.get().getWindow();
    }

    private int launchMode(Intent intent) {
        try {
            return parent.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Steps the child under id up or down to state: stopped, paused (started) or resumed. */
    private void moveTo(String id, String target) {
        ActivityController<? extends Activity> child = children.get(id);
        int from = LEVELS.indexOf(states.get(id)), to = LEVELS.indexOf(target);
        if (from == 0 && to > 0) child.restart();
        if (from < 2 && to == 2) child.resume();
        if (from == 2 && to < 2) child.pause();
        if (from > 0 && to == 0) child.stop();
        states.put(id, target);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : children.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        return children.containsKey(id) ? children.get(id).get() : null;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        state = "resumed";
        if (currentId != null) moveTo(currentId, state);
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        state = "paused";
        if (currentId != null) moveTo(currentId, state);
    }

    @Implementation
    protected void dispatchStop() {
        state = "stopped";
        for (String id : children.keySet()) moveTo(id, state);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : children.values()) {
            child.destroy();
        }
        children.clear();
        states.clear();
        intents.clear();
        currentId = null;
    }
}
