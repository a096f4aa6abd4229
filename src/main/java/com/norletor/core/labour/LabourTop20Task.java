/*
 * Value supplier that fetches the top-20 labour list through ApiClient.getLabour_top20 with the
 * app context.
 */
package com.norletor.core.labour;

import com.norletor.util.ValueSupplier;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;

class LabourTop20Task
        implements ValueSupplier {
    @Override
    public Object getValue() throws AppException {
        return ApiClient.getLabour_top20(AppContext.getAppContext());
    }
}
