/*
 * No-argument callback; each ContactItem holds one for its entry.
 */
package com.norletor.core.contact.model;

public interface ContactCallback {

    public void callback();
}
