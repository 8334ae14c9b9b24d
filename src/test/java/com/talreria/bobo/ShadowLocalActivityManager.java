package com.talreria.bobo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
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
    private String currentId;
    private String state = "resumed";  // of the current child: resumed, paused or stopped

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    /** A child already under id with the intent's class gets onNewIntent; any other is replaced. */
    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> child = children.get(id);
        if (child != null && child.get().getClass().getName().equals(intent.getComponent().getClassName())) {
            child.newIntent(intent);
        } else {
            if (child != null) {
                child.pause().stop().destroy();
            }
            child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            shadowOf(child.get()).setParent(parent);
            child.create().start().postCreate(null).resume();
            state = "resumed";
            children.put(id, child);
        }
        currentId = id;
        return child.get().getWindow();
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
        if (currentId == null || state.equals("resumed")) return;
        if (state.equals("stopped")) children.get(currentId).restart().start();
        children.get(currentId).resume();
        state = "resumed";
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (currentId != null && state.equals("resumed")) children.get(currentId).pause();
        state = "paused";
    }

    @Implementation
    protected void dispatchStop() {
        if (currentId != null && state.equals("paused")) children.get(currentId).stop();
        state = "stopped";
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : children.values()) {
            child.destroy();
        }
        children.clear();
        currentId = null;
    }
}
