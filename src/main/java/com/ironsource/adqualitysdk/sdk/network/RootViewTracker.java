package com.ironsource.adqualitysdk.sdk.network;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports each window's root view as it is added and removed, by putting a reporting list in place of
 * the window manager's list of root views.
 */
final class RootViewTracker {

    private static final RootViewTracker shared = new RootViewTracker();
    private final List<RootViewListener> listeners = new CopyOnWriteArrayList<>();

    static RootViewTracker shared() {
        return shared;
    }

    /** Adds a listener, first hooking the window manager's list if it is not hooked yet. */
    @SuppressWarnings("unchecked")
    synchronized void addListener(RootViewListener listener) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object windowManager = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            Object views = field.get(windowManager);
            if (!(views instanceof RootViews)) {
                field.set(windowManager, new RootViews((Collection<View>) views));
            }
        } catch (ReflectiveOperationException | RuntimeException error) {
            Log.error("RootViewTracker", "cannot hook the window manager's root views", error);
        }
        listeners.add(listener);
    }

    void removeListener(RootViewListener listener) {
        listeners.remove(listener);
    }

    /** The window manager's list of root views, telling the listeners of each one added or removed. */
    private final class RootViews extends ArrayList<View> {

        RootViews(Collection<View> views) {
            super(views);
        }

        @Override
        public boolean add(View view) {
            super.add(view);
            for (RootViewListener listener : listeners) {
                listener.onViewAdded(view);
            }
            return true;
        }

        @Override
        public View remove(int index) {
            View view = super.remove(index);
            for (RootViewListener listener : listeners) {
                listener.onViewRemoved(view);
            }
            return view;
        }
    }
}
