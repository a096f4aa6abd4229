package com.rd.base;

/**
 * 大多数界面的基类：与 BaseSherlockFragmentActivity 相同
 */
public class BaseSherlockActivity extends BaseSherlockFragmentActivity {
}
