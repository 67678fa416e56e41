package com.belsalia.parent.params;

/**
 * Request for the user research (Q&A) page.
 */
public class GetQAParam extends BaseParam {
}
