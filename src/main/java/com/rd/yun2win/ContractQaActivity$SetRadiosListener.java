package com.rd.yun2win;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.rd.common.MessageUtils;

/**
 * Makes a group of radio buttons act as one choice. Radios are found by ids counted up from 100,
 * so they must be consecutive from 100. The clearing loops stop at the first missing id, and any
 * radio after a gap stays checked.
 */
class ContractQaActivity$SetRadiosListener implements View.OnClickListener, View.OnFocusChangeListener {
	final ContractQaActivity activity;

    ContractQaActivity$SetRadiosListener(ContractQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View anchorView) {
        try {
            if(anchorView instanceof LinearLayout) {
                // user clicked on the background to set the radio, not on the radio itself
                final LinearLayout anchorP = (LinearLayout)anchorView;
                // The option rows share this parent, so its findViewById reaches the radios of
                // every row for clearing.
                final LinearLayout parent = (LinearLayout)anchorP.getParent();

                // set all children to false
                for(int i =100; i<1000; i++) {
                    final View rd = parent.findViewById(i);
                    if(null == rd) {
                        break;
                    }
                    // Any view with an id from 100 to 999 is cast to RadioButton. Any other type
                    // throws, and the message is shown as a toast.
                    final RadioButton rd2 = (RadioButton)rd;
                    rd2.setChecked(false);
                }

                // set target to true
                for(int i =100; i<1000; i++) {
                    // Inside the clicked row, the first id from 100 that exists is taken as its
                    // radio. This loop skips gaps instead of stopping at them.
                    final View rd = anchorP.findViewById(i);
                    if(null != rd) {
                        final RadioButton rd2 = (RadioButton)rd;
                        rd2.setChecked(true);
                        break;
                    }
                }
            } else if(anchorView instanceof RadioButton) {
                // user clicked on the Radio button itself
                final View anchorP = (View)anchorView.getParent().getParent();

                // set all children to false
                for(int i =100; i<1000; i++) {
                    final View rd = anchorP.findViewById(i);
                    if(null == rd) {
                        break;
                    }
                    final RadioButton rd2 = (RadioButton)rd;
                    rd2.setChecked(false);
                }

                // set target to true
                final RadioButton anchor = (RadioButton)anchorView;
                anchor.setChecked(true);
            }
        } catch(Exception e) {
            MessageUtils.showToast(activity.getApplicationContext(), e.getMessage());
        }
    }

    @Override
    public void onFocusChange(View anchorView, boolean hasFocus) {
        if(hasFocus) {
            try {
                // Focus on a view inside a row selects that row's radio, as a click on the row
                // does. The view is two levels below the group.
                final View anchorP = (View)anchorView.getParent().getParent();

                // set all to false
                for(int i =100; i<1000; i++) {
                    final View rd = anchorP.findViewById(i);
                    if(null == rd) {
                        break;
                    }
                    final RadioButton rd2 = (RadioButton)rd;
                    rd2.setChecked(false);
                }

                // find the RadioButton inside the target's parent and set it to true
                final View anchor = (View)anchorView.getParent();
                for(int i =100; i<1000; i++) {
                    final View rd = anchor.findViewById(i);
                    if(null != rd) {
                        final RadioButton rd2 = (RadioButton)rd;
                        rd2.setChecked(true);
                        break;
                    }
                }
            } catch(Exception e) {
                MessageUtils.showToast(activity.getApplicationContext(), e.getMessage());
            }
        }
    }

}
