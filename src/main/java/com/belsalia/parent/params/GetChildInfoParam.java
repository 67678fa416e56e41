package com.belsalia.parent.params;

/**
 * Request for the child's profile.
 */
public class GetChildInfoParam extends BaseParam {
}
