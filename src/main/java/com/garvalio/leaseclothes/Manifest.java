/*
 * Permission name constants; C2D_MESSAGE guards the area-selection broadcast from AreaActivity to
 * AddAddressActivity.
 */
package com.garvalio.leaseclothes;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvalio.leaseclothes.permission.C2D_MESSAGE";
        public static final String leaseclothes = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.garvalio.leaseclothes";
    }
}
