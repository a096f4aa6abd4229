package com.rd.base;

/**
 * 带 ActionBarSherlock 菜单的界面基类：与 BaseSherlockFragmentActivity 相同
 */
public class BaseActivity extends BaseSherlockFragmentActivity {
}
