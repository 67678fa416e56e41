package com.belsalia.parent.params;

/**
 * Request for deleting a growth record; callers send only the base parameters.
 */
public class DelUserGrowthRecordParam extends BaseParam {
}
