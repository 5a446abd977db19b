package com.bridevex.birdmap.relation_care.constants;

/**
 * Codes compared with a child's auth status. Only AUTHED lets the region warning list load.
 */
public interface AuthStatus {
    int UNKNOWN = -1;

    int AUTHED = 0;
    int FAILED = 1;
    int OVER_TIME = 2;
    int OUT_OF_DATE = 3;
    int REVOCATION = 4;
    int DENIED = 5;

    int PHONE_REQUESTING = 201;
    int PHONE_REQUEST_DENIED = 202;

    int MSG_REQUESTING = 301;
    int MSG_REQUEST_DENIED = 302;

    int PHONE_AUTHING = 401;
    int PHONE_AUTH_DENIED = 402;
}
