package com.bravinex.android.libs.service;

import com.bravinex.commondata.AbstractCommonData;

/**
 * Stand-in for the bravinex service library's callback of one request.
 */
public interface IServiceLogic {

	AbstractCommonData doSuccess(AbstractCommonData acd);

	AbstractCommonData doError(AbstractCommonData acd);
}
