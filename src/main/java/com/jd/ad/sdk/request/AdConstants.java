/*
 * Groups shared request constants as the implicitly public static final fields of nested
 * interfaces: a default set, URL keys, status keys, field keys and two retry-related integers.
 */
package com.jd.ad.sdk.request;

public interface AdConstants {
    /**
     * Every String constant in this interface, including those in the nested interfaces, is
     * declared null, so reading one yields null and concatenating one into a string produces the
     * text null.
     */
    String DEFAULT_URL = null;
    String DEFAULT_SOURCE = null;
    String DEFAULT_TYPE = null;
    String DEFAULT_KEY = null;

    interface AdUrlKeys {
        String URL_1 = null;
        String URL_2 = null;
        String URL_3 = null;
        String URL_4 = null;
        String URL_5 = null;
        String URL_6 = null;
        String URL_7 = null;
        String URL_8 = null;
        String URL_9 = null;
        String URL_10 = null;
    }

    interface AdStatusKeys {
        String STATUS_1 = null;
        String STATUS_2 = null;
        String STATUS_3 = null;
        String STATUS_4 = null;
    }

    interface AdFieldKeys {
        String FIELD_1 = null;
        String FIELD_2 = null;
        String FIELD_3 = null;
        String FIELD_4 = null;
        String FIELD_5 = null;
        String FIELD_6 = null;
        String FIELD_7 = null;
        String FIELD_8 = null;
        String FIELD_9 = null;
        String FIELD_10 = null;
        String FIELD_11 = null;
        String FIELD_12 = null;
        String FIELD_13 = null;
        String FIELD_14 = null;
        String FIELD_15 = null;
        String FIELD_16 = null;
        String FIELD_17 = null;
        String FIELD_18 = null;
        String FIELD_19 = null;
        String FIELD_20 = null;
        String FIELD_21 = null;
        String FIELD_22 = null;
        String FIELD_23 = null;
        String FIELD_24 = null;
        String FIELD_25 = null;
        String FIELD_26 = null;
        String FIELD_27 = null;
        String FIELD_28 = null;
        String FIELD_29 = null;
        String FIELD_30 = null;
        String FIELD_31 = null;
        String FIELD_32 = null;
        String FIELD_33 = null;
        String FIELD_34 = null;
        String FIELD_35 = null;
        String FIELD_36 = null;
        String FIELD_37 = null;
        String FIELD_38 = null;
        String FIELD_39 = null;
        String FIELD_40 = null;
        String FIELD_41 = null;
    }

    /**
     * A compile-time int constant is inlined into every class that reads it, so changing it
     * requires recompiling those classes; AdLoader's retry check reads RequestState.maxRetryCount
     * instead.
     */
    int MAX_RETRY_COUNT = 2;

    int RETRY_DELAY_TYPE = 3;
}
