/*
 * Holds the full string name of the app's MAPS_RECEIVE permission as a compile-time constant.
 */
package ivc.merida;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ivc.merida.ui.permission.MAPS_RECEIVE";
    }
}
