/*
 * Three string constants under a nested permission class: two permission names and a notification
 * center name, all in the app's package.
 */
package eu.inmite.android.lib.dialogs;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixsafen.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.ixsafen.permission.MAPS_RECEIVE";
        public static final String NotificationCenter="com.ixsafen.notifications.NotificationCenter";
    }
}
