package com.belsalia.parent.params;

/**
 * Request for a page of stories; callers send only the base parameters.
 */
public class GetPageStoryParam extends BaseParam {
}
