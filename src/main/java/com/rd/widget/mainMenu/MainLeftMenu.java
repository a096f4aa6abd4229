/*
 * Builds the side-menu fragment. onCreateView inflates the layout, wires each entry to this
 * fragment's onClick or an inline listener, and shows the app version. It then shows the user's
 * name, loads the avatar and asks for a media column for the stored uid. Several entries start
 * another screen for a result, and onActivityResult refreshes the name or avatar when those
 * screens return. For a scanned code, onActivityResult runs the login request on a background task
 * and reports the outcome in a toast.
 */
package com.rd.widget.mainMenu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.UserInfo;
import com.norletor.core.media.MediaInfo;
import com.norletor.ui.appVersion.AppVersionActivity;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.ui.favourite.CollectActivity;
import com.norletor.ui.news.NewsListActivity;
import com.norletor.ui.recommend.RecommendActivity;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.ui.sns.SettingActivity;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.actions.ActionRunner;
import com.rd.actions.OpenUrl;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.yun2win.CaptureActivity;
import com.rd.yun2win.FeedbackEmailActivity;
import com.rd.yun2win.R;

public class MainLeftMenu extends Fragment implements View.OnClickListener{
    /**
     * onActivityResult branches on these request codes, so they must stay distinct. It handles
     * SETTING, CHANGE_HEAD_IMAGE, MY_PAGE and QrcodeLogin; other codes only reach super.
     */
    int REQUESTCODE_SETTING = 1;
    int REQUESTCODE_CHANGE_HEAD_IMAGE = 2;
    int REQUESTCODE_MY_PAGE = 3;
    int REQUESTCODE_RECOMMEND=1021;
    int REQUESTCODE_QrcodeLogin=1026;


    /**
     * _uid is filled once by the constructor. _userName is set by loadUser and onActivityResult,
     * and onClick forwards both to the column screen.
     */
    String _uid;
    String _userName;
    String _nickName;

    TextView _text_my_name;
    ImageView _my_ico;

    View _layout_button_setting;


    //推荐
    View recommend_ll;
    //专栏UI
    View special_column_ll;
    /**
     * Assigned only when getSpecialColumn's fetch yields a parsed record; it stays null otherwise.
     */
    String mediaPic;


    TextView version;

    /**
     * Null until onCreateView runs. It must be set before loadUser and onActivityResult, which
     * pass it to getLoginInfo.
     */
    AppContext _context;
    public MainLeftMenu() {

        // The uid is read once, when the fragment is created. The column lookup and the column
        // screen use this stored value and do not read it again later.
        _uid = LoginUtil.getLoginUid2();

    }

    private void aboutUs()
    {
        // WebViewActivity receives the page address under "url", its heading under "Title" and
        // false under "ShowTitle".
        Intent intent=new Intent(getActivity(), WebViewActivity.class);
        //地址
        intent.putExtra("url", "http://203.0.113.7/aboutus");
        //标题
        intent.putExtra("Title", "关于星禾");
        intent.putExtra("ShowTitle",false);
        startActivity(intent);
    }

    private void getRecommend()
    {
        // A Handler built with no Looper argument binds to the creating thread, so the view
        // changes in handleMessage run there and not on the executor thread.
        final Handler handler= new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0)
                {
                    recommend_ll.setOnClickListener(MainLeftMenu.this);
                    recommend_ll.setVisibility(View.VISIBLE);
                }
            }
        };

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try
                {
                    //否是获取了推荐码
                    String recommendNo= ApiClient.getRecommendNo();
                    // The invitation entry is shown only when no recommend number comes back. A
                    // non-blank number, or an exception, which is only logged, leaves the entry as
                    // the layout set it.
                    if(CommonUtils.isBlank(recommendNo))
                    {
                        handler.sendEmptyMessage(0);
                    }
                }
                catch (Exception ex)
                {
                    LogUtil.logException(ex);
                }
            }
        });

    }

    /**
     * 获得主持人专栏
     */
    private void getSpecialColumn()
    {
        // The entry is hidden first, so it becomes visible and clickable only after a fetch with
        // no error yields a non-null MediaInfo.
        special_column_ll.setVisibility(View.GONE);
        MediaInfo.fetchMedia(_uid,new JsonCallback() {
            @Override
            public void exec(String error,JsonNode json) {
                if(CommonUtils.isBlank(error))
                {
                    MediaInfo mediaInfo = MediaInfo.fromRecord(json);
                    if(mediaInfo!=null)
                    {
                        mediaPic=mediaInfo.getPicture();
                        special_column_ll.setVisibility(View.VISIBLE);
                        special_column_ll.setOnClickListener(MainLeftMenu.this);
                    }
                }
            }
        });
    }
    final void openSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // When SettingActivity returns, onActivityResult re-reads the user name for this request
        // code.
        startActivityForResult(intent, REQUESTCODE_SETTING);
    }

    private void renderSetting() {
        _layout_button_setting
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSetting();
                    }
                });

        _my_ico.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When MyPageActivity returns, onActivityResult refreshes the name and, if the
                // head picture changed, the avatar.
                Intent intent = new Intent(getActivity(),MyPageActivity.class );
                startActivityForResult(intent, REQUESTCODE_MY_PAGE);
            }
        });
    }

    protected void loadUser() {
        // The name comes from the local login info and is shown at once. The avatar is filled in
        // later by the UserInfo callback.
        _userName = AppContextAttachForStart.getInstance().getLoginInfo(
                _context).getUserName();
        _text_my_name.setText(_userName);
        UserInfo.loadUser(AppContextAttachForStart.getInstance()
                        .getLoginUid(), _userName, new Callback<UserInfo>() {
                    @Override
                    public void exec(String error, UserInfo user) {

                        ImageView clientView=_my_ico;

                        String head = "";
                        // The avatar is replaced only when there is no error, the user is non-null
                        // and the user has a name. In every other case the view keeps what it
                        // already shows.
                        if (ToastUtil.isEmpty(error) && user != null
                                && !ToastUtil.isEmpty(user.getName())) {
                            head = user.getPic();
                            ImageLoaderManager.getInstance().displayWithLoading(head,
                                    clientView, R.drawable.lyy_avatar);
                        }

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_MY_PAGE) {
            _userName = AppContextAttachForStart.getInstance().getLoginInfo(
                    _context).getUserName();
            _text_my_name.setText(_userName);

            // The cache is cleared before the reload, so the loader fetches the picture again
            // instead of serving the old one. The encoded login uid is used as the image key.
            if (AppContextAttach.getInstance().changedHead) {
                ImageLoaderManager.getInstance().clearCache();
                ImageLoaderManager.getInstance().displayWithLoading(LoginUtil.getEncodedLoginUid(),
                        _my_ico,R.drawable.lyy_avatar);
            }
        } else if (requestCode == REQUESTCODE_SETTING) {
            _userName = AppContextAttachForStart.getInstance().getLoginInfo(
                    _context).getUserName();
            _text_my_name.setText(_userName);
        } else if (requestCode == REQUESTCODE_CHANGE_HEAD_IMAGE) {
            // The avatar is refreshed and the contact list reloaded only when the returning screen
            // put true under "upLoadState".
            boolean upLoadState = data.getBooleanExtra("upLoadState",false);
            if(upLoadState){
                ImageLoaderManager.getInstance().clearCache();
                ImageLoaderManager.getInstance().displayWithLoading(LoginUtil.getEncodedLoginUid(),
                        _my_ico, R.drawable.lyy_avatar);

                AppContextAttach.getInstance().loadContactorViewContactors();
            }
        } else if (requestCode == REQUESTCODE_QrcodeLogin && resultCode == Activity.RESULT_OK && data != null) {
            // The scanned code is the address that confirms the login on the other device.
            final String url = data.getStringExtra("msg");
            // The activity is captured here, on the main thread, because getActivity() can return
            // null once the fragment is detached while the background request is still running.
            final Activity activity = getActivity();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The login request runs on the executor thread. Its boolean result is handed
                    // back to the UI thread, because the toast must be shown there.
                    final boolean ok = ApiClient.QrcodeLogin(_context, url);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(activity, ok ? "扫码登录成功" : "扫码登录失败");
                        }
                    });
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // A view id with no case here does nothing.
        switch(v.getId())
        {
            //收藏
            case R.id.collect:
                intent = new Intent(getActivity(),CollectActivity.class );
                startActivity(intent);
                break;
            case R.id.special_column://专栏
                intent = new Intent(getActivity(), NewsListActivity.class);
                // The uid is passed both as "id" and as "sourceUrl", and the user name as
                // "source".
                intent.putExtra("id", _uid);
                intent.putExtra("source",_userName);
                intent.putExtra("sourceUrl", _uid);
                startActivity(intent);
                break;
            case R.id.button_background1: //二维码
                // The action is looked up by its name string, with an empty argument.
                ActionRunner.runActionByName("actions.OpenShareSelf", getActivity(), "");
                break;
            case R.id.feedback://意见反馈
                intent = new Intent(getActivity(),FeedbackEmailActivity.class );
                startActivity(intent);
                break;
            case R.id.check_update://版本更新
                intent = new Intent(getActivity(),AppVersionActivity.class );
                startActivity(intent);
                break;
            case R.id.service_title:
                aboutUs();
                break;
            case R.id.invitation_friend:
                //推荐
                intent=new Intent(getActivity(),RecommendActivity.class);
                startActivityForResult(intent, REQUESTCODE_RECOMMEND);
                break;
            case R.id.image_ico_edit://更多活动
                // OpenUrl takes a single comma-joined string made of a title, the page address and
                // false. openVersionCompar in the chapter version screen builds the same shape.
                ActionRunner.runActionClass(OpenUrl.class, getActivity(),"星禾活动,http://203.0.113.7/hd" + ",false");
                break;
            case R.id.rl_scan://扫一扫登录
                intent=new Intent(getActivity(),CaptureActivity.class);
                startActivityForResult(intent, REQUESTCODE_QrcodeLogin);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        _context = AppContext.getAppContext();

        // The layout is inflated without a parent, so the returned view is handed to the fragment
        // manager unattached.
        View view= inflater.inflate(R.layout.lyy_main_left, null);

        _text_my_name = (TextView) view.findViewById(R.id.text_my_name);

        _layout_button_setting = view.findViewById(R.id.layoutsetting);
        _my_ico=(ImageView)view.findViewById(R.id.my_ico);

        // Each menu entry below is routed to this fragment's onClick, which switches on the view
        // id.
        View collectView=view.findViewById(R.id.collect);
        collectView.setOnClickListener(this);

        View fabuView=view.findViewById(R.id.button_background1);
        fabuView.setOnClickListener(this);//二维码分享

        View feedBackView=view.findViewById(R.id.feedback);
        feedBackView.setOnClickListener(this);

        View checkUpdate=view.findViewById(R.id.check_update);
        checkUpdate.setOnClickListener(this);

        View oftenLocation=view.findViewById(R.id.service_title);
        oftenLocation.setOnClickListener(this);

        //更多活动
        View eventView=view.findViewById(R.id.image_ico_edit);
        eventView.setOnClickListener(this);

        //扫一扫登录
        View rlscan=view.findViewById(R.id.rl_scan);
        rlscan.setOnClickListener(this);
        //获得推荐
        recommend_ll=view.findViewById(R.id.invitation_friend);
        // The invitation entry is clickable from the start. Whether it is visible depends on the
        // layout.
        recommend_ll.setOnClickListener(this);

        //主持人专栏
        special_column_ll=view.findViewById(R.id.special_column);

        //显示版本号
        version=(TextView)view.findViewById(R.id.version_tv);
        try {
            // If the package lookup fails, the exception is swallowed and the version view keeps
            // its layout text.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version.setText(pi.versionName);

        } catch (Exception ex) {
            // 取不到版本号时不显示
        }


        // These calls come last because each one uses the views and _context assigned above.
        loadUser();
        renderSetting();
        getSpecialColumn();
        return view;
    }

}
