/*
 * Builds a vertical form for one work position: a text input for the position description and two
 * date inputs for its start and end, placed in the shared edit layout with its delete label
 * hidden. Field values live in a ModuleConfig whose entries carry an item-name key as their type,
 * and setValues hands each entry to the input whose key matches. getValue reads the inputs back
 * into a WorkItemDetailPosition and converts it through WorkPositionItemUtil, returning null when
 * the description is blank. Both constructors run initView, which creates the inputs and the
 * backing entries, so every setter can rely on them.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil.WorkItemDetailPosition;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil.WorkItemPosition;


public class PositinEditView extends LinearLayout {
    AbsInputView introView;
    InputView6 startView;
    InputView6 endView;
    /**
     * The one-argument constructor keeps this default; the two-argument constructor overwrites it
     * before calling initView, so the inputs are created with the chosen language.
     */
    private Language language = Language.CH;
    /**
     * Backing entries; setValues passes these same objects to the inputs, and
     * setValues(WorkItemDetailPosition) changes their values in place.
     */
    private ModuleConfig item;
    /**
     * Starts true, so calling setIsEdit(true) on a new view changes nothing; only a real change
     * reaches the children.
     */
    private boolean isEdit = true;


    public PositinEditView(Context context) {
        super(context);
        initView(context);
    }

    public PositinEditView(Context context, Language language) {
        super(context);
        this.language = language;
        initView(context);
    }


    /**
     * Turns a null entry, or one whose value CommonUtils.isBlank rejects, into "", so getValue
     * never stores null dates or descriptions.
     */
    private String getDetailValue(ModuleItemEntry detail) {
        return detail != null && !CommonUtils.isBlank(detail.value) ? detail.value : "";
    }

    /**
     * Creates three entries in start, end, description order, copying the argument's startDate,
     * endDate and position; the argument must not be null.
     */
    private void initDetails(WorkItemDetailPosition workItemPosition) {
        item = new ModuleConfig();
        ModuleItemEntry startDetail = new ModuleItemEntry();
        startDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME);
        startDetail.value = workItemPosition.startDate;
        item.items.add(startDetail);

        ModuleItemEntry endDetail = new ModuleItemEntry();
        endDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME);
        endDetail.value = workItemPosition.endDate;
        item.items.add(endDetail);

        ModuleItemEntry introDetail = new ModuleItemEntry();
        introDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_INTOR);
        introDetail.value = workItemPosition.position;
        item.items.add(introDetail);
    }

    LinearLayout root;

    private void initView(Context context) {
        // Inflating with this as the parent attaches the layout to this view, which is what lets
        // findViewById locate the root below.
        LayoutInflater.from(context).inflate(R.layout.visiting_edit_root, this);
        root = (LinearLayout) findViewById(R.id.visiting_edit_v);

        introView = new InputView1(getContext(), language);
        startView = new InputView6(context, language);
        endView = new InputView6(context, language);

        // The order of addView sets the on-screen order (description, start, end), which is
        // independent of the entry order built in initDetails.
        root.addView(introView);
        root.addView(startView);
        root.addView(endView);
        // Unlike the other edit views, this one does not register the delete label with
        // setDeleteView; it simply hides it.
        findViewById(R.id.visiting_edit_vtext1).setVisibility(GONE);

        // An empty position seeds the entries so each input is bound to a detail object before any
        // caller supplies data.
        WorkItemDetailPosition workItemDetailPosition = new WorkItemDetailPosition();

        initDetails(workItemDetailPosition);
        setValues();


    }

    /**
     * Matching is by type key rather than list position, so entries in any order reach the right
     * input; null entries and unknown keys are skipped.
     */
    private void setValues() {
        for (ModuleItemEntry detail : item.items) {
            if (detail != null) {
                if (ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME).equals(detail.type)) {
                    startView.setDetail(detail);
                } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME).equals(detail.type)) {
                    endView.setDetail(detail);
                } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_INTOR).equals(detail.type)) {
                    introView.setDetail(detail);
                }
            }

        }
    }


    /**
     * A blank description means no position: for example an empty description with both dates
     * filled still returns null. Otherwise blank dates come back as "".
     */
    public WorkItemPosition getValue() {

        String value = getDetailValue(introView.getDetail());
        if (CommonUtils.isBlank(value)) {
            return null;
        }
        WorkItemDetailPosition workItemDetailPosition = new WorkItemDetailPosition();
        workItemDetailPosition.position = value;
        workItemDetailPosition.startDate = getDetailValue(startView.getDetail());
        workItemDetailPosition.endDate = getDetailValue(endView.getDetail());
        return WorkPositionItemUtil.getWorkItemPosition(workItemDetailPosition);
    }

    /**
     * Both date inputs get the same listener instance, so the listener must tell them apart from
     * what each callback passes it.
     */
    public void setDateListener(OnInputDateClickListener listener) {
        if (startView != null) {
            startView.setListener(listener);
        }
        if (endView != null) {
            endView.setListener(listener);
        }
    }

    /**
     * Only AbsInputView children of root are switched; in this class those are the three inputs
     * added in initView.
     */
    public void setIsEdit(boolean isEdit) {
        if (this.isEdit != isEdit) {
            this.isEdit = isEdit;
            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = root.getChildAt(i);
                if (view != null && view instanceof AbsInputView) {
                    ((AbsInputView) view).setIsEdit(isEdit);
                }
            }
        }
    }

    /**
     * When entries exist their values are overwritten in place, which keeps the objects the inputs
     * already hold; otherwise fresh entries are built from the argument. In both cases the inputs
     * are then bound again.
     */
    public void setValues(WorkItemDetailPosition item) {
        if (this.item != null) {
            for (ModuleItemEntry detail : this.item.items) {
                if (detail != null) {
                    if (ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME).equals(detail.type)) {
                        detail.value = item.startDate;
                    } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME).equals(detail.type)) {
                        detail.value = item.endDate;
                    } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_INTOR).equals(detail.type)) {
                        detail.value = item.position;
                    }
                }

            }
            setValues();

        } else {
            initDetails(item);
            setValues();
        }
    }
}
