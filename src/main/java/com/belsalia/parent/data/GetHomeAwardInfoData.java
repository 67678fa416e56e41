package com.belsalia.parent.data;

/**
 * The reply of getHomeAwardInfo (its content is not read by the app).
 */
public class GetHomeAwardInfoData {
}
