/*
 * Response for the feedback request; it adds nothing to the fields inherited from CommonRes.
 */
package com.belsalia.language.server.data;

public class FeedbackRes extends CommonRes {
}
