package by.talveza.belavia.extended;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name string used for map access under the app's own package.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE = "by.talveza.belavia.android.permission.MAPS_RECEIVE";
    }
}
