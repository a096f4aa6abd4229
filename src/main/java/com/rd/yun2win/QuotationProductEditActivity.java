/*
 * Lets the user edit one quotation product line passed in under the "quotationProduct" extra, and
 * returns it under the same key when confirmed. init fills read-only labels and the editable
 * count, discount and unit-price fields from the line. Three text watchers then parse each edit,
 * store valid values straight into the shared qp object and recompute its total as unit price ×
 * discount × quantity. Leaving one of those fields rewrites it from the stored value, so rejected
 * or half-typed text is dropped. The confirm item copies the remark in last and hands qp back to
 * the caller.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.QuotationProductLine;
import com.rd.common.CommonUtils;

import java.math.BigDecimal;

/**
 * Description:编辑报价产品界面
 */
public class QuotationProductEditActivity extends BaseSherlockActivity implements
        View.OnFocusChangeListener {

    /* 界面控件 */
    private TextView txtName = null;//品名
    private TextView txtBrand = null;//品牌
    private TextView txtModel = null;//型号
    private TextView txtSpeci = null;//规格
    private TextView txtUnit = null;//单位

    /**
     * Count, discount and unit price are parsed by their watchers into qp. After-discount price
     * and total are recomputed outputs only. The remark is read only when the user confirms.
     */
    EditText edtCount = null;//数量
    EditText edtDiscount = null;//折扣
    EditText edtUnitPrice = null;//单价
    TextView txtAfterDiscount = null;//折后价
    TextView txtTotal = null;//总价
    EditText edtRemark = null;//备注

    /* 数据对象  */
    QuotationProductLine qp = null;


    /**
     * @Title: findView
     * @Description: 绑定控件
     */
    private void findView() {
        txtName = (TextView) findViewById(R.id.edit_product_txt_name);
        txtBrand = (TextView) findViewById(R.id.edit_product_txt_brand);
        txtModel = (TextView) findViewById(R.id.edit_product_txt_model);
        txtSpeci = (TextView) findViewById(R.id.edit_product_txt_speci);
        txtUnit = (TextView) findViewById(R.id.edit_product_txt_unit);

        edtCount = (EditText) findViewById(R.id.act_quotation_edt_count);
        edtUnitPrice = (EditText) findViewById(R.id.act_quotation_edt_unit_price);
        txtAfterDiscount = (TextView) findViewById(R.id.act_quotation_txt_after_discount);
        txtTotal = (TextView) findViewById(R.id.act_quotation_txt_total);
        edtRemark = (EditText) findViewById(R.id.edit_product_edt_remark);
        edtDiscount = (EditText) findViewById(R.id.act_quotation_edt_discount);
    }


    /**
     * 函数介绍：初始化界面，并显示传入的报价产品信息
     *
     */
    private void init() {
        // Any exception while filling the screen is caught and ignored, so filling stops at the
        // failing step and later controls keep their layout text.
        try {
            //添加标题
            setTitle("修改报价产品信息");
            //选择显示返回上一级键
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //绑定控件、注册监听器
            findView();
            // Listeners are attached before the fields are filled, so the setText calls below
            // already reach the watchers. The discount and price watchers skip them because those
            // fields are not focused. The count watcher has no focus check and runs on the count
            // text set here.
            setListener();

            //获取实体对象,并显示到控件上
            Intent intent = getIntent();
            qp = (QuotationProductLine) intent
                    .getSerializableExtra("quotationProduct");

            // With no extra, qp stays null and nothing is filled.
            if (null != qp) {
                //品名
                txtName.setText((null == qp.name) ? "" : qp.name);
                //品牌
                txtBrand.setText((null == qp.brand) ? "" : qp.brand);
                //型号
                txtModel.setText((null == qp.model) ? "" : qp.model);
                //规格
                txtSpeci.setText((null == qp.specification) ? "" : qp.specification);
                //单位
                txtUnit.setText((null == qp.unit) ? "" : qp.unit);
                //数量
                // A line without a quantity is edited with the 0.00 its field shows, as with the
                // discount and price below, so leaving the count field has a value to show.
                if (null == qp.quantity) {
                    qp.quantity = BigDecimal.ZERO;
                }
                BigDecimal count = qp.quantity;
                // Shown with two decimals, half-up: a stored 2.345 reads 2.35, while qp.quantity
                // keeps 2.345.
                edtCount.setText(count.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                //折扣
                // A line without a discount is edited with the 0.00 its field shows, so the
                // after-discount price and the watchers below have a value to work with.
                if (null == qp.discount) {
                    qp.discount = BigDecimal.ZERO;
                }
                edtDiscount.setText(qp.discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                //单价
                // A line without a unit price is edited with the 0.00 its field shows, as with
                // the discount, so leaving the field and the watchers have a price to work with.
                if (null == qp.unitPrice) {
                    qp.unitPrice = BigDecimal.ZERO;
                }
                // Only this displayed copy is rounded; qp.unitPrice keeps its full scale for the
                // watchers and onFocusChange. The after-discount price here uses the rounded copy:
                // a price of 12.345 and a discount of 0.80 give 12.35 × 0.80 = 9.88.
                BigDecimal unitPrice = qp.unitPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
                //折后价
                BigDecimal afterDis = unitPrice.multiply(qp.discount);
                edtUnitPrice.setText(CommonUtils.formatThousands(unitPrice.toString()));
                txtAfterDiscount.setText(CommonUtils.formatThousands(afterDis.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                //总价
                // A stored total wins; otherwise it is derived and kept in qp, where leaving a
                // field and the confirm item read it. For example, 85.0000 × 3.00 = 255.000000,
                // shown as "255.00".
                if (null == qp.total) {
                    qp.total = afterDis.multiply(count);
                }
                BigDecimal total = qp.total;
                txtTotal.setText(CommonUtils.formatThousands(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                //备注
                edtRemark.setText(null == qp.remark ? "" : qp.remark);
            }
        } catch (Exception e) {

        }
    }

    /* 设置控件监听 */
    private void setListener() {
        // Each numeric field gets a watcher, which stores valid input in qp, and the shared focus
        // listener, which reformats the field when it is left.
        edtCount.addTextChangedListener(myCountWatcher);//数量（监听、聚焦）
        edtUnitPrice.addTextChangedListener(myPriceWatcher);//单价（监听、聚焦）
        edtDiscount.addTextChangedListener(myDiscountWatcher);//折扣（监听、聚焦）

        edtCount.setOnFocusChangeListener(this);//数量
        edtUnitPrice.setOnFocusChangeListener(this);//单价
        edtDiscount.setOnFocusChangeListener(this);//折扣
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since findView looks the controls up in it.
        setContentView(R.layout.activity_quotation_product_edit);
        //初始化界面控件
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //添加“确定”菜单项,点击事件监听
        menu.add("确定").setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            // Only the remark is copied here. Count, discount, price and total
                            // were already written into qp by the watchers as the user typed.
                            qp.remark = edtRemark.getText().toString();
                            Intent data = new Intent();
                            data.putExtra("quotationProduct", qp);
                            // RESULT_OK with the extra is the only way edits reach the caller. The
                            // home item finishes without setResult, which leaves the result
                            // cancelled.
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } catch (Exception e) {

                        }

                        return true;
                    }

                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //失去焦点后，按保存的值格式化显示
        if (!hasFocus) {
            // Leaving a field rewrites it from the value last accepted into qp. For example,
            // typing "-5" in the price field leaves qp.unitPrice unchanged, and this restores the
            // old price. The discount and price watchers check focus, so this setText does not
            // feed back into them.
            switch (v.getId()) {
                case R.id.act_quotation_edt_unit_price://单价
                    edtUnitPrice.setText(CommonUtils.formatThousands(qp.unitPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                    // The error is cleared because the field now shows a stored, accepted value.
                    edtUnitPrice.setError(null);
                    break;
                case R.id.act_quotation_edt_count://数量
                    edtCount.setText(qp.quantity.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    break;
                case R.id.act_quotation_edt_discount://折扣
                    edtDiscount.setText(qp.discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    edtDiscount.setError(null);
                    break;

                default:
                    break;
            }
            //更新总价
            txtTotal.setText(CommonUtils.formatThousands(qp.total.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        }
    }


    /**
     * 函数功能描述:处理动作栏item的选择事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://返回上一级
                // Finishing without setResult returns no edited line to the caller.
                finish();
                break;
            default:

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /* 数量 变化监听 */
    private TextWatcher myCountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            int len = s.length();
            BigDecimal quantity = null;
            try {
                // Empty text is ignored, so clearing the field to retype keeps the previous
                // quantity in qp.
                if (len > 0) {//输入不能为空，刷新
                    // Text that is not a number throws here, and the catch below ignores it,
                    // leaving qp unchanged.
                    quantity = new BigDecimal(s.toString().trim());
                    // Only quantities above zero pass (compareTo == 1). 0 and negatives show the
                    // error and keep the previous quantity.
                    if (null != quantity && quantity.compareTo(BigDecimal.ZERO) == 1) {
                        qp.quantity = quantity;//数量
                        // The total stays at full scale and is rounded only for display: 100 ×
                        // (0.85 × 3) = 255.00.
                        qp.total = qp.unitPrice.multiply(qp.discount.multiply(qp.quantity));//总价
                        //格式化,总价显示
                        BigDecimal total = qp.total.setScale(2, BigDecimal.ROUND_HALF_UP);
                        txtTotal.setText(CommonUtils.formatThousands(total.toString()));
                    } else {
                        edtCount.setError("数量不能小于等于0");
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };


    /* 折扣 变化监听 */
    private TextWatcher myDiscountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            // The focus check means only the user's typing is parsed. Text set by init or
            // onFocusChange while the field is unfocused is skipped.
            try {
                //输入不能为空
                if (edtDiscount.isFocused() && s.length() > 0) {
                    BigDecimal dis = new BigDecimal(s
                            .toString().trim());


                    // Accepts 0 through 1 inclusive: != -1 means not below zero, and != 1 means
                    // not above one. A value of 1.2 shows the error, and qp.discount keeps its old
                    // value.
                    if (null != dis && dis.compareTo(BigDecimal.ZERO) != -1
                            && dis.compareTo(BigDecimal.ONE) != 1) {
                        qp.discount=dis;
                        qp.total = qp.unitPrice.multiply(qp.discount.multiply(qp.quantity));
                        //格式化,总价显示
                        BigDecimal total = qp.total.setScale(2, BigDecimal.ROUND_HALF_UP);
                        txtTotal.setText(CommonUtils.formatThousands(total.toString()));
                        //格式化,折后价显示
                        BigDecimal afterDis = dis.multiply(qp.unitPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        txtAfterDiscount.setText(CommonUtils.formatThousands(afterDis.toString()));

                    } else {
                        edtDiscount.setError("折扣应介于0和1之间");
                    }

                }
            } catch (Exception e) {

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };


    /* 单价 变化监听 */
    private TextWatcher myPriceWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            //去逗号
            String str = s.toString().replaceAll(",", "");

            // As in the discount watcher, only edits made while the field has focus are parsed.
            try {
                //输入不能为空
                if (edtUnitPrice.isFocused() && s.length() > 0) {
                    BigDecimal unitPrice = new BigDecimal(str.trim());


                    // Zero is an allowed price; only negatives are rejected.
                    if (unitPrice.compareTo(BigDecimal.ZERO) >= 0) {
                        qp.unitPrice = unitPrice;
                        qp.total = qp.unitPrice.multiply(qp.discount.multiply(qp.quantity));
                        //格式化,总价显示
                        BigDecimal total = qp.total.setScale(2, BigDecimal.ROUND_HALF_UP);
                        //格式化,折后价显示
                        BigDecimal afterDis = unitPrice.multiply(qp.discount).setScale(2, BigDecimal.ROUND_HALF_UP);
                        txtTotal.setText(CommonUtils.formatThousands(total.toString()));
                        txtAfterDiscount.setText(CommonUtils.formatThousands(afterDis.toString()));

                    } else {
                        edtUnitPrice.setError("单价不能小于0");
                    }

                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

}
