package com.rd.yun2win;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the editing screen with the refresh flag set.
 */
class QuotationEditActivity$1$1 implements DialogInterface.OnClickListener{
    
    QuotationEditActivity$1 outer;
    
    QuotationEditActivity$1$1(QuotationEditActivity$1 paramOuter){
        outer = paramOuter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.this$0.closeCurrent(true);
    };
    
}
