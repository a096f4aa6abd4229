/*
 * Maps the history screen's four paging buttons to setBeginEnd codes 1 to 4 by comparing view ids.
 */
package com.rd.widget.conversation;

import android.view.View;

class imageButtonOnclick implements View.OnClickListener {
    final MessageHistoryActivity activity;

    imageButtonOnclick(MessageHistoryActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // A view matching none of the four ids does nothing.
        if(v.getId()==activity.ib_begin.getId()){
            activity.setBeginEnd(1);
        }
        else if(v.getId()==activity.ib_last.getId()){
            activity.setBeginEnd(2);
        }
        else if(v.getId()==activity.ib_next.getId()){
            activity.setBeginEnd(3);
        }
        else if(v.getId()==activity.ib_end.getId()){
            activity.setBeginEnd(4);
        }
    }
}
