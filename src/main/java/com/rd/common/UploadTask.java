/*
 * Uploads owner.uploadFile under owner.storageKey and posts message 3 so the handler closes
 * progressDialog. It then passes the result string to the callback on this worker thread; failures
 * are only logged.
 */
package com.rd.common;

import com.rd.api.ApiContract;

class UploadTask implements Runnable {
    final UpdateDownloader owner;

    UploadTask(UpdateDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    	try {
    		String result = ApiContract.storage_upload(owner.appContext, owner.storageKey, owner.uploadFile);
    		
    		owner.handler.sendEmptyMessage(3);

    		owner.callback.callBack(result);
    	} catch (Exception e) {
    		LogUtil.logException(e);
    	}
    }
}
