// Stand-in for Baidu Frontia (com.baidu.frontia), written for this app.
// The service is gone: sharing and sign-in report "not available" through their failure callbacks.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final String MESSAGE_NOT_AVAILABLE = "Baidu Frontia is not available";

    /** Always succeeds; the calls that need the service report failure later. */
    public static boolean init(Context context, String apiKey) {
        return true;
    }

    public static FrontiaSocialShare getSocialShare() {
        return new FrontiaSocialShare();
    }

    public static FrontiaAuthorization getAuthorization() {
        return new FrontiaAuthorization();
    }

    /** No account is ever signed in, so there is nothing to keep. */
    public static void setCurrentAccount(FrontiaUser account) {
    }
}
