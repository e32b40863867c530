/*
 * Decides whether an activity has a parent page to go Up to by checking if any listed parent class
 * name, other than the activity's own class, can be loaded.
 */
package com.lorbenia.uut230418;

/**
 * Helper for up navigation between pages.
 */
public class NavigationHelper {

    /**
     * Checks whether a parent page of the activity exists in the app
     * @param activity the activity to navigate up from
     * @param style the navigation style
     * @return true if one of the parent class names, other than the activity's own, is a class
     */
    public boolean isParentReachable(AndromoActivity activity, String style) {
        // Names are tried in array order and the first loadable one ends the search; an empty
        // array or only unloadable names give false.
        for (String className : activity.getParentClassNamesArray()) {
            if (!className.equals(activity.getClass().getName())) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Not part of this app
                }
            }
        }
        return false;
    }
}
