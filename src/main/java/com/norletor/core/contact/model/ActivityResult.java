/*
 * Pairs an activity's result code with its returned Intent so both travel as one value.
 */
package com.norletor.core.contact.model;

import android.content.Intent;

public class ActivityResult {
    public Intent data;
    public int resultCode;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
