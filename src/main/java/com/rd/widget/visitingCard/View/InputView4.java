/*
 * A labelled image row for a card field. The value is an image path kept as the ImageView's tag,
 * while the picture is loaded from that path or from a file URL built from it. Taps on the image
 * go to an OnInputImageClickListener set through setListener, in both edit and read-only mode.
 * setDetail labels the row and hands the value to updateValue. getDetail or getDetailWithKey read
 * the tag back into the stored ModuleItemEntry.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;

public class InputView4 extends AbsInputView {

    private LinearLayout ivLL;
    private LayoutInflater inflater;
    private ImageView link;
    private TextView keyTV;
    private ModuleItemEntry item;
    ImageView iv;
    /**
     * Set through setListener and read at tap time; while it is null, taps do nothing.
     */
    OnInputImageClickListener listener;

    public InputView4(Context context) {
        super(context);
        initView(context);
    }

    public InputView4(Context context, ModuleItemNameUtil.Language language) {
        super(context, language);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_card_input_view4, this);
        keyTV = (TextView) this.findViewById(R.id.card_input_key);
        ivLL = (LinearLayout) this.findViewById(R.id.card_input_imagell);
        iv = (ImageView) this.findViewById(R.id.card_input_image);
        link = (ImageView) this.findViewById(R.id.card_input_link);
        // Taps are forwarded from construction on, before any setIsEdit call changes the handler.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.ImageClick(iv);
            }
        });
    }

    @Override
    public void setKeyTVVisibility(int visibility) {}

    @Override
    public void setMaxLength(int maxLength) {}

    public void setListener(OnInputImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both branches forward the tap; read-only mode only adds a logged warning first, so the
     * listener decides what a read-only tap does.
     */
    private void setValueListener() {
        if (isEdit) {
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.ImageClick(iv);
                }
            });
        } else {
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        LogUtil.logWarning("InputView4 is not edit");
                        listener.ImageClick(iv);
                    }
                }
            });
        }

    }

    @Override
    public void setIsEdit(boolean isEdit) {
        if (this.isEdit != isEdit) {
            this.isEdit = isEdit;
            setValueListener();
        }
    }

    @Override
    public ModuleItemEntry getDetail() {
        // The value is the tag, not the shown image; a missing or non-String tag becomes "" and
        // makes the result null, as does a blank label name.
        if (keyTV != null && iv != null) {
            String key = ModuleItemNameUtil.ItemNameUtil.getItemName(keyTV);
            String value = "";
            Object tag = iv.getTag();
            if (tag != null && tag instanceof String) {
                value = (String) iv.getTag();
            }
            if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value)) {
                return null;
            }
            // The entry given to setDetail is reused and overwritten in place.
            if (item == null) {
                item = new ModuleItemEntry();
            }
            item.type = key;
            item.value = value;
        }
        return item;
    }

    @Override
    public ModuleItemEntry getDetailWithKey(ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum) {
        // The type comes from the enum, so only the tag path must be non-blank.
        if (iv != null) {
            String value = "";
            Object tag = iv.getTag();
            if (tag != null && tag instanceof String) {
                value = (String) iv.getTag();
            }
            if (CommonUtils.isBlank(value)) {
                return null;
            }
            if (item == null) {
                item = new ModuleItemEntry();
            }
            item.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(itemNamesEnum);
            item.value = value;
        }
        return item;
    }

    @Override
    public void setDetail(ModuleItemEntry item) {
        this.item = item;
        if (this.item == null) {
            this.item = new ModuleItemEntry();
        }
        // No hint is applied for images. A null value makes updateValue do nothing, so any earlier
        // image and tag stay.
        if (this.item != null && keyTV != null && iv != null) {
            ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum = ModuleItemNameUtil.ItemNameUtil.getItemNamesEnum(this.item.type);
            if (itemNamesEnum != null) {
                keyTV.setTag(itemNamesEnum);
                keyTV.setText(ModuleItemNameUtil.ItemNameUtil.getItemName(itemNamesEnum, language, getResources()));
            } else {
                keyTV.setText(this.item.type);
            }
            updateValue(this.item.value);
        }
    }

    /**
     * An image row has no text hint.
     */
    @Override
    protected void setHint(ModuleItemEntry item) {}

    @Override
    public void updateValue(String path) {
        if (iv != null && path != null) {
            // The tag keeps the path as given, before it may become a URL, so getDetail returns
            // what was passed in.
            iv.setTag(path);
            // local paths are turned into a file URL for the logged-in user
            if (!path.startsWith("http")) {
                path = FileOpener.buildFileUrl1(LoginUtil.getLoginUid2(), path);
            }
            // The public_logo drawable is shown while the image loads.
            ImageLoaderManager.getInstance().displayWithLoading(path, iv, R.drawable.public_logo);
        }
    }

}
