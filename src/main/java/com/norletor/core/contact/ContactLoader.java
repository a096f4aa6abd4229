/*
 * Starts background loads of contactors, quns and one contactor through the AsyncGet classes; each
 * method only launches its task with execute and returns without waiting for a result.
 */
package com.norletor.core.contact;

import com.rd.base.AppContext;
import com.rd.widget.contactor.AsyncGetContactor;
import com.rd.widget.contactor.AsyncGetContactors;
import com.rd.widget.contactor.AsyncGetQuns;

public class ContactLoader {

    public void loadAll(AppContext appContext){
        loadContactors(appContext);
        loadQuns(appContext);
        loadContactor(appContext);
    }

    public void loadContactors(AppContext appContext){
        new AsyncGetContactors(appContext).execute();
    }

    public void loadQuns(AppContext appContext){
        new AsyncGetQuns(appContext).execute();
    }

    public void loadContactor(AppContext appContext){
        // Requests the single contactor named by this fixed id string.
        new AsyncGetContactor(appContext,"0B6057CC-4CF3-4786-94A8-057D37456C3D").execute();
    }
}
