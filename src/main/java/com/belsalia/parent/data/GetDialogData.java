package com.belsalia.parent.data;

/**
 * The reply of getDialogData (its content is not read by the app).
 */
public class GetDialogData {
}
