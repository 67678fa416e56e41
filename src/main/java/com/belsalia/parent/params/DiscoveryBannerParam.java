package com.belsalia.parent.params;

/**
 * Request for the user's activities shown in the discovery banner.
 */
public class DiscoveryBannerParam extends BaseParam {
}
