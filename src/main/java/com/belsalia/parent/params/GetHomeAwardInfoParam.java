package com.belsalia.parent.params;

/**
 * Request for the latest user award; callers send only the base parameters.
 */
public class GetHomeAwardInfoParam extends BaseParam {
}
