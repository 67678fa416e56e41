package com.belsalia.parent.params;

/**
 * Request for the friends home page.
 */
public class GetCompanionHomeParam extends BaseParam {
}
