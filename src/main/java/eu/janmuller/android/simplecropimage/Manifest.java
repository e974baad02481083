/*
 * Holds the same three name constants in a nested permission class: two permission names and a
 * notification center name.
 */
package eu.janmuller.android.simplecropimage;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.ixsafen.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.ixsafen.permission.MAPS_RECEIVE";
        public static final String NotificationCenter="com.ixsafen.notifications.NotificationCenter";
    }
}
