package com.tornetro.futurepay.customes;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;


import java.util.HashMap;

/**
 * {@link Navigator} whose destinations are associated with
 * {@link Fragment} classes.
 */
@Navigator.Name("fp_fragment")
public final class FPFragNavigator extends Navigator {

    private FragmentManager fragmentManager;

    /**
     * Custom {@link NavDestination} subclass used by the FPFragNavigator
     */
    public static class Destination extends NavDestination {

        /**
         * Shared by all destinations and keyed by the fully expanded class name, so each class is
         * loaded through the class loader at most once per process.
         */
        private static final HashMap<String, Class<? extends Fragment>> classCache =
                new HashMap<>();
        private Class<? extends Fragment> fragmentClass;

        public Destination(Navigator<? extends Destination> fragNavigator) {
            super(fragNavigator);
        }

        private Class<? extends Fragment> loadFragmentClass(Context context,
                                                            String className) {
            // A leading dot means the name is relative to the app package, e.g. ".HomeFragment"
            // becomes the package name followed by ".HomeFragment".
            if (className != null && className.charAt(0) == '.') {
                className = context.getPackageName() + className;
            }
            Class clazz = classCache.get(className);
            if (clazz == null) {
                try {
                    // This runs static initializers. A missing class becomes an unchecked
                    // RuntimeException, so inflating the graph fails.
                    clazz = Class.forName(className, true, context.getClassLoader());
                    classCache.put(className, clazz);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            //noinspection unchecked
            return (Class<? extends Fragment>) clazz;
        }

        /**
         * Set the {@link Fragment} class associated with this destination
         * @param klass class associated with this destination
         */
        public Destination setFragmentClass(Class<? extends Fragment> klass) {
            // Returns this so calls can be chained.
            fragmentClass = klass;
            return this;
        }

        @Override
        public void onInflate(Context context, AttributeSet attrs) {
            super.onInflate(context, attrs);
            TypedArray array = context.getResources().obtainAttributes(attrs,
                    androidx.navigation.fragment.R.styleable.FragmentNavigator);
            // Attribute index 0 of Styleables.FragmentNavigator holds the fragment class name. The
            // array is recycled only after that value has been read.
            setFragmentClass(loadFragmentClass(context, array.getString(0)));
            array.recycle();
        }
    }

    /**
     * Fragment that keeps the current destination id across instance state saves.
     */
    public static class StateFragment extends Fragment {
        /**
         * Stays 0 when there is no saved state to restore.
         */
        int currentDestId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                currentDestId = savedInstanceState.getInt("currentDestId");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("currentDestId", currentDestId);
        }
    }

    @Override
    public boolean popBackStack() {
        return fragmentManager != null && fragmentManager.popBackStackImmediate();
    }

    @Override
    public NavDestination navigate(NavDestination destination, Bundle args, NavOptions navOptions, Navigator.Extras navigatorExtras) {
        // Only Destination instances from this navigator may be passed; any other NavDestination
        // throws ClassCastException here.
        final Destination dest = (Destination) destination;
        return navigateDestination(dest, args, navOptions, navigatorExtras);
    }

    /**
     * Navigate to a destination of this navigator.
     *
     * @param destination Destination from this navigator.
     * @param args Arguments to pass to the fragment.
     * @param navOptions Extra options for this navigation operation.
     * @param navigatorExtras Extras to pass to the Navigator.
     * @return always {@code null}; nothing is added to the back stack.
     */
    public NavDestination navigateDestination(Destination destination, Bundle args,
                                         NavOptions navOptions, Navigator.Extras navigatorExtras) {
        return null;

    }

    @Override
    public NavDestination createDestination() {
        // The returned destination has no fragment class until onInflate or setFragmentClass sets
        // one.
        return newDestination();
    }

    /**
     * Instantiate a new Destination that hasn't been filled in.
     * @return a new Destination that hasn't been filled in.
     */
    public Destination newDestination() {
        return new Destination(this);
    }
}
