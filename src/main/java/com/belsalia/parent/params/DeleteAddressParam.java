package com.belsalia.parent.params;

/**
 * Deletes the user's shipping address.
 */
public class DeleteAddressParam extends BaseParam {
}
