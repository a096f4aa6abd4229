/*
 * Converts the list result of the top-20 request into Labour items. It passes a list, possibly
 * empty, to the LabourListCallback.
 */
package com.norletor.core.labour;

import com.norletor.util.ResultCallback;
import com.rd.bean.ArticleUrls;
import com.rd.bean.ProductItem2;

import java.util.ArrayList;
import java.util.List;

class LabourTop20Callback implements ResultCallback {
    private final LabourListCallback callback;

    LabourTop20Callback(LabourListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String taskName, Object args) {
        List<Labour> laboursList = new ArrayList<>();

        if (args != null) {
            try {
                // A result of another type throws here or in the loop and is caught, keeping
                // whatever items were already added.
                List<ProductItem2> pis = (List<ProductItem2>) args;
                for (ProductItem2 pi : pis) {
                    // The per-item try means one bad item, such as one with a null description, is
                    // skipped while the rest are kept.
                    try {
                    Labour labour = new Labour();
                    labour.setTitle(pi.getName());

                    int hits = 0;
                    try {
                        // Unparsable hits count as 0.
                        hits = Integer.parseInt(pi.getHits());
                    } catch (Exception ignore) {
                    }
                    labour.setHits(hits);
                    labour.setContent(pi.getDescription().replaceAll("<[^>]*>", ""));
                    // These are the same four numbered image URLs that LabourDetailCallback
                    // builds.
                    for (int i = 1; i <= 4; i++) {
                        labour.addImage(ArticleUrls.ARTICLES_URL + "/labour/" + pi.getName() + "/" + i + ".jpg");
                    }

                    labour.setUrl("http://master.example/client/Labour?id=" + pi.getName());
                    laboursList.add(labour);
                    } catch (Exception ignore) {
                    }
                }

            } catch (Exception ignore) {
            }
        }
        callback.exec(taskName, laboursList);
    }
}
