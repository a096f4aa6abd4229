/*
 * Hosts an article page made of a fixed frame that holds the subclass's content view, a toolbar
 * for commenting, favouriting, voting and reporting, and a paged comment list below it. onCreate
 * builds the frame, reads the article id and other extras from the launching Intent, publishes the
 * article through showToolBar and adds a share button to the top bar. Comments load once the
 * window first gains focus, then one page at a time whenever the list stops scrolling at its end.
 * The isCommentLoading flag blocks overlapping requests and also marks that the last page has
 * arrived. Returning from CommentActivity with RESULT_OK triggers refresh.
 */
package com.norletor.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.Article;
import com.norletor.core.api.Comment;
import com.norletor.core.api.CommentPage;
import com.norletor.core.api.UserInfo;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;
import com.norletor.ui.share.ShareDialog;
import com.norletor.ui.sns.adapter.CommentAdapter;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.widget.conversation.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class ContainerActivity extends BaseActivity {

	/**
	 * Request code used when opening CommentActivity; onActivityResult reloads comments only when
	 * this code comes back with RESULT_OK.
	 */
	public static final int REQUESTCODE_ADDCOMMENT = 1;
	
	/**
	 * Read from the "id" Intent extra in onCreate and sent with every server call here (publish,
	 * favourite, votes, comment paging, share) and to the report and comment screens.
	 */
	protected String _articleId = null;
	
	/**
	 * 举报类型
	 */
	protected String impeachType = "Aticle";

    /**
     * Filled from the Intent extras "title", "type", "pic" and "url" in showToolBar; _title and
     * _url also go into the share content.
     */
    String _title = "";
    String _type = "";
    String _pic = "";
	String _url = "";
	
	CommentToolbar _toobarView;
    boolean _isFav = false;
    boolean canShare = true;
    
    /**
     * Zero-based index of the next comment page to request; loadComments advances it after each
     * page and refresh resets it to 0.
     */
    int _pageIndex = 0;
    int _pageSize = 20;
    
    //布局
	ListView _listView;
	CommentAdapter _adapter;
	LinearLayout _layout_comment_title;
	LinearLayout _layout_sns_toolbar;
	LinearLayout _layout_content;
	View _layout_sns_line;
	LinearLayout _layout_up_down;
	View _layout_button_up;
	TextView _text_r_up;
	View _layout_button_down;
	TextView _text_r_down;
	
	Activity _activity = null;
	/**
	 * Passed as the "title" extra to CommentActivity; setCommentText replaces it together with the
	 * on-screen texts.
	 */
	String _commentTitle="评论";
	
	protected String _bitmapUrl;
	
	/**
	 * Lets onWindowFocusChanged start the first comment load only once.
	 */
	private boolean isFisrt = true;
	
	/**
	 * True while a comment request is in flight, and left true once the server reports no more
	 * pages, so further scrolls do nothing until refresh clears it.
	 */
	protected boolean isCommentLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
        // Calls the superclass version because this class overrides setContentView to insert into
        // _layout_content, which is not looked up until a few lines below.
        super.setContentView(R.layout.container_activity);
        setTitle("示例应用");
        _listView = (ListView)findViewById(R.id.list_comment);
        
        // Adding a header shifts every comment's list position up by one, which the end-of-list
        // check in render relies on.
        View headView = LayoutInflater.from(this).inflate(R.layout.container_comment_head, null);
        _listView.addHeaderView(headView);
        
        _layout_content = (LinearLayout)findViewById(R.id.layout_content);
        _layout_sns_toolbar = (LinearLayout)findViewById(R.id.layout_sns_toolbar);
        _layout_sns_line = findViewById(R.id.layout_sns_line);
        _layout_comment_title = (LinearLayout)findViewById(R.id.layout_comment_title);
        _layout_up_down = (LinearLayout)findViewById(R.id.layout_up_down);
        _text_r_up = (TextView)findViewById(R.id.text_r_up);
        _text_r_down = (TextView)findViewById(R.id.text_r_down);
        _layout_button_up = findViewById(R.id.layout_button_up);
        _layout_button_down = findViewById(R.id.layout_button_down);
        
        _articleId = getIntent().getStringExtra("id");
     
        
        // render hides the toolbar, divider, comment title and vote row; they stay hidden until
        // the publish callback in showToolBar or the first non-empty comment page shows them.
        render();
        
        _toobarView = new CommentToolbar(this, _layout_sns_toolbar);
        
        showToolBar(getIntent());
        
        View view = LayoutInflater.from(_context).inflate(R.layout.top_bar_view, null);
    	ImageView _btnShare = (ImageView)view.findViewById(R.id.btnShare);
    	LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
		        ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		// Converts a 15dp right margin to pixels with rounding: density 2.0 gives 15 * 2 + 0.5 =
		// 30.5, cast to 30; density 1.5 gives 23.
		float scale = getResources().getDisplayMetrics().density;
		
		parames.setMargins(0, 0,
		        (int) (15 * scale + 0.5f), 0);
		
    	view.setLayoutParams(parames);
    	_btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		
		getTopBar().addView(view);
    }
	
	/**
	 * Subclasses calling setContentView get their layout appended to _layout_content inside the
	 * frame built in onCreate, so they must call it only after super.onCreate has run.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(_context).inflate(layoutResID, null);
		_layout_content.addView(view);
	}
	
	/**
	 * Looks up text_title and text_go_conment on the activity, so it only works once onCreate has
	 * set up the frame.
	 */
	protected void setCommentText(String commentTitle, String commentHint){
		_commentTitle = commentTitle;
		TextView titleText = (TextView)findViewById(R.id.text_title);
		titleText.setText(_commentTitle);
		
		TextView commentText = (TextView)findViewById(R.id.text_go_conment);
		commentText.setText(commentHint);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first time the window gains focus starts a load; later focus changes are
		// ignored.
		if (isFisrt && hasFocus) {
			isFisrt = false;
			loadComments();
		}
	}
	
	private void render(){
        _adapter = new CommentAdapter(this, null);
        _listView.setAdapter(_adapter);
        _listView.setDivider(null);

        _listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // The header holds list position 0, so with n comments the last one sits at
                    // position n. Example: with 20 comments loaded, a last visible position of 20
                    // equals the count and requests the next page.
                    final int count = _adapter.getCount();
                    final int pos = _listView.getLastVisiblePosition();
                    if( pos == count ){
                    	loadComments();
                    }
                    break;
                }
            }});
        
        _layout_sns_toolbar.setVisibility(View.GONE);
        _layout_sns_line.setVisibility(View.GONE);
        _layout_comment_title.setVisibility(View.GONE);
        _layout_up_down.setVisibility(View.GONE);
        
        _layout_button_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				up();
			}
		});
        
        _layout_button_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				down();
			}
		});
	}
	
	/**
	 * When set to false, share() does nothing, so the top-bar share button stops responding.
	 */
	protected void setCanShare(boolean isShare){
		canShare = isShare;
	}
	
	/**
	 * Overridable hooks that feed share(); the defaults give _bitmapUrl, an empty SMS text and no
	 * message model.
	 */
	protected String getShareBitmapUrl() {	
		return _bitmapUrl;
	}
	
	protected String getSms() {	
		return "";
	}
	
	protected MessageModel getMessageModel(){
		return null;
	}
	
	/**
	 * Assembles the share content from the title, URL and the hook values, then opens ShareDialog
	 * with the hide list. Article.share is reported as soon as the dialog opens, whether or not a
	 * target is then picked.
	 */
	final void share(){
		if(canShare){
			MessageModel messageModel = getMessageModel();
			ShareContent content = new ShareContent("示例应用", _title, getShareBitmapUrl(),_url, null,getSms(),messageModel,LoginUtil.getLoginNickname());
			List hides = getHides();
			// A subclass may return null from getHides; a new empty list is used instead, so the
			// add below cannot fail.
			if(hides == null){
				hides = new ArrayList();
			}
			// Without a message model, ShareType.lyyjiaoliu is added to the list of entries passed
			// as hides to ShareDialog.
			if(messageModel==null){
				hides.add(ShareType.lyyjiaoliu);
			}
			ShareDialog shareDialog = new com.norletor.ui.share.ShareDialog(_activity, content,"",hides);
			shareDialog.show();
			
			Article.share(LoginUtil.getLoginUid2(), _articleId);
		}
	}
	
	protected List getHides(){
		List hides = new ArrayList();
		return hides;
	}
	
	/**
	 * Reads the article metadata from the Intent and publishes it under _articleId. On success the
	 * toolbar, divider and vote row become visible and the up and down counts are filled in. An
	 * error string is toasted and leaves them hidden. It then syncs the user and asks whether the
	 * article is a favourite, updating _isFav and the star icon.
	 */
	protected void showToolBar(Intent intent){
		_title = intent.getStringExtra("title");
	    _type = intent.getStringExtra("type");
	    _pic = intent.getStringExtra("pic");
	    _url = intent.getStringExtra("url");
		
		Article.publishArticle(_articleId, 
				_title,_pic,_type,_url, 
				new JsonCallback() {
					public void exec(String content,JsonNode json){
						if( content != null ){
							ToastUtil.showErrorToast(_context, content);
						}else{
							if (_layout_sns_toolbar != null) {
								_layout_sns_toolbar.setVisibility(View.VISIBLE);
							}
							if (_layout_sns_line != null) {
								_layout_sns_line.setVisibility(View.VISIBLE);
							}
							if (_layout_up_down != null) {
								_layout_up_down.setVisibility(View.VISIBLE);
							}
							Article article = Article.parseArticle(json);
							if( article != null ){
								if (_text_r_up != null) {
									_text_r_up.setText("" + article.getUp());
								}
								if (_text_r_down != null) {
									_text_r_down.setText("" + article.getDown());
								}
							}
						}
				   }
		});
		
		UserInfo.syncUser();
		
		Article.checkFavourite(_articleId, new JsonCallback() {
			public void exec(String content,JsonNode json){
				if( content != null ){
					ToastUtil.showErrorToast(_context, content);
				}else{
					try{
						// A missing or unreadable "result" leaves _isFav unchanged, and the icon
						// is still set from it.
						if(json != null) {						
							_isFav = json.getBoolean("result" );
						} 
					}catch(Exception e){}
					
					if (_toobarView != null) {
						_toobarView.setFavourite(_isFav);
					}
				}
		   }
		});
	}
	
	/**
	 * Any error text is toasted. Otherwise the toolbar's up icon is switched on whether or not the
	 * vote counted, and only a successful vote copies the response's "Up" field into the counter.
	 */
	private void up(View _view){
		Article.upvote(_articleId, new JsonCallback() {
			public void exec(String content,JsonNode json){
				if( !ToastUtil.isEmpty(content) ){
					ToastUtil.showErrorToast(_context, content);
				}else{
					boolean result = json.getBoolean("Success");
					if(_toobarView != null) {
						_toobarView.setUp(true);
					}
		            if( result ){
		            	if (_text_r_up != null) {
		            		_text_r_up.setText(json.getString("Up"));
		            	}
		            	ToastUtil.showErrorToast(_context, "赞成功了");
		            } else {
		            	ToastUtil.showErrorToast(_context, "已经赞过了");
		            }
		        }
			}
		});
	}
	
	final void up(){
		up(null);
	}
	
	/**
	 * Follows the same flow as up but leaves the toolbar icon alone; a successful vote writes the
	 * response's "Down" field into the down counter.
	 */
	final void down(){
		Article.downvote(_articleId, new JsonCallback() {
			public void exec(String content,JsonNode json){
				if( !ToastUtil.isEmpty(content) ){
					ToastUtil.showErrorToast(_context, content);
				}else{
					boolean result = json.getBoolean("Success");
					if( result ){
						if (_text_r_down != null) {
							_text_r_down.setText(json.getString("Down"));
						}
						ToastUtil.showErrorToast(_context, "踩成功了");
		            } else {
		            	ToastUtil.showErrorToast(_context, "已经踩过了");
		            }
		        }
			}
		});
	}
	
	/**
	 * Opens ImpeachActivity with the article id and impeachType, which subclasses change through
	 * setImpeachType.
	 */
	final void impeach(){
		Intent intent = new Intent(this, ImpeachActivity.class);
		intent.putExtra("id", _articleId);
		intent.putExtra("type",impeachType);
		this.startActivity(intent);
	}
	
	protected void setImpeachType(String type){
		impeachType = type;
	}
	
	/**
	 * Looks up the buttons inside the toolbar layout and routes their clicks back to the owning
	 * activity, whose _isFav flag it reads and writes.
	 */
	class CommentToolbar {
		
		View _button_comment;
		View _button_to;
		View _button_fav;
		View _button_up;
		View _button_impeach;
		
		final ContainerActivity activity;

		public CommentToolbar(ContainerActivity activity, View view) {
			this.activity = activity;
			_button_comment = view.findViewById(R.id.button_comment);
			_button_to = view.findViewById(R.id.button_to);
			_button_fav = view.findViewById(R.id.button_fav);
			_button_up = view.findViewById(R.id.button_up);
			_button_impeach = view.findViewById(R.id.button_impeach);
			init();
		}
		
		private void init(){
			_button_comment.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, CommentActivity.class);					
					intent.putExtra("articleId", activity._articleId);
					intent.putExtra("title", activity._commentTitle);
					activity.startActivityForResult(intent, REQUESTCODE_ADDCOMMENT);
				}
			});
			
			_button_to.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
				}
			});

			_button_fav.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The button stays disabled until the callback runs, so a second tap cannot
					// send another request before the first answers; both callbacks re-enable it,
					// even on error.
					_button_fav.setEnabled(false);

					// The current _isFav picks the request: favourite when off, unfavourite when
					// on. The flag and icon change only after the server reports no error.
					if(!activity._isFav) {
						Article.favourite(activity._articleId, new JsonCallback(){
				            public void exec( String exception, JsonNode resultNode){
				            	_button_fav.setEnabled(true);
				            	if( !ToastUtil.isEmpty(exception) ) {
					    			ToastUtil.showErrorToast(activity._context, exception);
				            	} else {
				            		activity._isFav = true;
				            		ToastUtil.showErrorToast(activity._context, "收藏成功了");
				            		setFavourite(activity._isFav);
				            	}
				            }
				        });
					} else {
						Article.unfavourite(activity._articleId, new JsonCallback(){
				            public void exec( String exception, JsonNode resultNode){
				            	_button_fav.setEnabled(true);
				            	if( !ToastUtil.isEmpty(exception) ) {
					    			ToastUtil.showErrorToast(activity._context, exception);
				            	} else {
				            		activity._isFav = false;
				            		ToastUtil.showErrorToast(activity._context, "取消收藏成功了");
				            		setFavourite(activity._isFav);
				            	}
				            }
				        });
					}
				}
			});
			
			_button_up.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					activity.up();
				}
			});
			
			_button_impeach.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					activity.impeach();
				}
			});
		}

		/**
		 * Swaps the img_bottom image inside the favourite button between the on and off star
		 * drawables.
		 */
		public void setFavourite(boolean Favourite) {
			if(Favourite) {
				((ImageView)_button_fav.findViewById(R.id.img_bottom)).setImageResource(R.drawable.ic_favorite_on);
			} else {
				((ImageView)_button_fav.findViewById(R.id.img_bottom)).setImageResource(R.drawable.ic_favorite_off);
			}
		}
		
		public void setUp(boolean isUp) {
			if(isUp) {
				((ImageView)_button_up.findViewById(R.id.imgUp)).setImageResource(R.drawable.do_good_up);
			} else {
				((ImageView)_button_up.findViewById(R.id.imgUp)).setImageResource(R.drawable.do_good_down);
			}
		}
	}
	
	/**
	 * Clears the page index and the loading flag, which may still be true after the last page, so
	 * loadComments starts again from page 0.
	 */
	protected void refresh(){
		_pageIndex = 0;
		isCommentLoading = false;
		loadComments();
	}
	
	/**
	 * Requests page _pageIndex of _pageSize comments unless a request is running or the last page
	 * has arrived. The flag is cleared when the reply arrives, and the comment title shows once
	 * the total is above zero.
	 */
	protected void loadComments(){
		
		if(isCommentLoading){
			return;
		}
		
		isCommentLoading = true;
		
		Comment.loadArticleComments(_articleId, _pageIndex, _pageSize , new Callback<CommentPage>(){
            public void exec( String exception, CommentPage page){
            	isCommentLoading = false;
            	if( !ToastUtil.isEmpty(exception) ) {
	    			ToastUtil.showErrorToast(_context, exception);
            	} else {
            		if( page != null ) {
	                	if( page.getMax() > 0 && _layout_comment_title != null ) {
	                		_layout_comment_title.setVisibility(View.VISIBLE);
	                	}
	                	
	                	// Example: with a total of 35 and page size 20, the first page gives index
	                	// 1 and 35 > 20, so loading continues. The second gives index 2 and 35 <=
	                	// 40, so the flag stays set and paging stops.
	                	_pageIndex = _pageIndex + 1;
	                	if( page.getMax() <= _pageIndex * _pageSize ) {
	                		isCommentLoading = true;
	                	}
	                	
	            		if( _adapter != null ){
	        				// Each page goes to push, so pages collect in the adapter in load
	        				// order.
	        				_adapter.push(page.getItems());
	            		}
            		}
            	}
            }
		});
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUESTCODE_ADDCOMMENT == requestCode && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
