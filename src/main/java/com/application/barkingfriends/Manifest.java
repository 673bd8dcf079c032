/*
 * Holds one permission-name string constant, reachable as Manifest.permission.MAPS_RECEIVE.
 */
package com.application.barkingfriends;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.gpslocator.permission.MAPS_RECEIVE";
    }
}
