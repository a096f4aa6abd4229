/*
 * Supplies, when asked, the result of ApiClient.search_snop for the keyword stored at
 * construction; getValue may throw AppException.
 */
package com.norletor.core.labour;

import com.norletor.util.ValueSupplier;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;

class LabourKeywordQueryTask implements ValueSupplier {

    private final String keyword;

    LabourKeywordQueryTask(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public Object getValue() throws AppException {
        return ApiClient.search_snop(AppContext.getAppContext(), keyword);
    }
}
