package com.belsalia.parent.params;

/**
 * Request for the user's shipping address.
 */
public class GetUserAddressParam extends BaseParam {
}
