/*
 * Shows one comment in full, along with its replies and the users who upvoted it. onCreate reads
 * the Comment passed in the intent. init then fills the header, chooses between plain text and a
 * JSON body (text, attachments, address), wires the reply, upvote and avatar clicks, and starts
 * getUps and getReplies. Both loaders run asynchronously and render in their callbacks. Replying
 * opens CommentActivity with request code 1, and a RESULT_OK return reloads the replies; one
 * MediaPlayer field is shared by the audio toggle, its completion listener and onDestroy.
 */
package com.norletor.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.cloudnote.omniotes.log.LogUtils;
import com.norletor.ui.sns.adapter.ImgAdapter;
import com.norletor.ui.sns.articles.ArticleFactory;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.LogUtil;
import com.rd.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity {
	/**
	 * Comment being shown. It is set once in onCreate and read by every handler, and init
	 * dereferences it without a null check.
	 */
	Comment _comment;
	Activity _activity;
	/**
	 * Current audio player, or null when none is held. Every path that releases it also resets it
	 * to null, and playback relies on that to tell idle from playing.
	 */
	MediaPlayer mPlayer = null;
	String _uid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the one openAddComment uses, so only a successful return from the reply screen
		// reloads the replies.
		if (1 == requestCode) {
			if (RESULT_OK == resultCode) {
				getReplies();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		setTitle("评论");
		_activity = this;
		Intent intent = getIntent();
		// The "comment" extra is required, since init reads it and its user without checking for
		// null.
		_comment = (Comment) intent.getSerializableExtra("comment");
		_uid = LoginUtil.getLoginUid2();
		init();
	}

	@Override
	protected void onDestroy() {
		// Releases any held player so audio does not keep playing after the screen is gone.
		stopPlaying();
		super.onDestroy();
	}

	/**
	 * @category 初始化界面
	 */
	private void init() {
		ImageView iv_article_img = (ImageView) findViewById(R.id.iv_article_img);
		ImageView avatar = (ImageView) findViewById(R.id.iv_comment_avatar);
		TextView name = (TextView) findViewById(R.id.tv_comment_name);
		TextView date = (TextView) findViewById(R.id.tv_comment_date);
		TextView up = (TextView) findViewById(R.id.tv_comment_up);
		TextView tv_article_titel = (TextView) findViewById(R.id.tv_article_title);
		TextView tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
		View rl_comment_acticle = findViewById(R.id.rl_comment_acticle);
		View ll_cmt_tool = findViewById(R.id.ll_cmt_tool);
		View tv_comment_reply = findViewById(R.id.tv_comment_reply);
		View tv_comment_up = findViewById(R.id.tv_comment_up_detail);
		final ImageView iv_playback = (ImageView) findViewById(R.id.iv_playback);
		TextView tv_comment_content_smart = (TextView) findViewById(R.id.tv_comment_content_smart);
		TextView tv_audio_time = (TextView) findViewById(R.id.tv_audio_time);
		TextView tv_address_show = (TextView) findViewById(R.id.tv_address_show);
		View ll_comment_content_smart = findViewById(R.id.ll_comment_content_smart);
		final View rl_cmt_audio = findViewById(R.id.rl_cmt_audio);
		final View rl_address_show = findViewById(R.id.rl_address_show);
		NoScrollGridView noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		// 评论数据解析
		Comment comment = _comment;
		UserInfo user = comment.getUser();
		Article article = comment.getArticle();
		// 用户信息
		avatar.setTag(user.getUserId());
		name.setText(user.getName());
		date.setText(ToastUtil.formatDate(comment.getDate()));
		up.setText(comment.getUp() + "");
		ImageLoaderManager.getInstance().displayWithLoading(user.getPic(),
				avatar, R.drawable.img_loading);
		// 判断content是否是json格式，如果是json，则去图文音数据
		boolean isJson = false;
		// Only content that starts with an opening brace is tried as JSON. If parsing throws, the
		// catch shows the raw string and isJson stays false, so the layout below treats it as
		// plain text.
		if (comment.getContent().startsWith("{")) {
			try {
				final JSONObject obj = new JSONObject(comment.getContent());
				JsonNode node = new JsonNode(obj);
				// 文本
				String text = node.getString("text");
				String address = node.getString("address");
				String adressshow = node.getString("adressshow");

				ll_comment_content_smart.setVisibility(View.VISIBLE);
				tv_comment_content.setVisibility(View.GONE);
				if (!ToastUtil.isEmpty(text)) {
					tv_comment_content_smart.setText(text);
				}
				// The audio row starts hidden and is shown only when an audio attachment turns up
				// in atts.
				rl_cmt_audio.setVisibility(View.GONE);
				List<JsonNode> atts = node.getList("atts");
				String cmt_uid = user.getUserId();
				List<ArrayMap<String, String>> photoPath = new ArrayList<>();
				if (atts != null && atts.size() > 0) {
					for (int i = 0; i < atts.size(); i++) {
						JsonNode node2 = atts.get(i);
						String filename = node2.getString("name");
						String suffix = node2.getString("type");
						String bigid = node2.getString("bigid");
						String smallid = node2.getString("smallid");
						String time = node2.getString("time");
						// Attachments with an empty type are skipped. Type "audio" drives the
						// audio row, and any other non-empty type is treated as an image with
						// small and big file ids.
						if (!ToastUtil.isEmpty(suffix)) {
							if (suffix.equals("audio")) {
								// 录音
								rl_cmt_audio.setVisibility(View.VISIBLE);
								// A length of "0" is shown as one second: time "0" displays 1"
								// while "5" displays 5".
								if ("0".equals(time)) {
									time = "1";
								}
								tv_audio_time.setText(time + "\"");
								// The string returned for the big id is parsed as a Uri on click.
								// With several audio attachments, each one replaces the listener
								// and the time text, so the last one wins.
								final String jsonString = NoteApi.getFileBytes(
										cmt_uid, bigid);
								rl_cmt_audio
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												playback(
														Uri.parse(jsonString),
														iv_playback);
											}
										});
							} else {
								// Each image becomes a map with smallpath and bigpath entries,
								// which is the shape passed to ImgAdapter.setdate below.
								ArrayMap<String, String> photoMap = new ArrayMap<String, String>();
								String smallPath = NoteApi.getFileBytes(
										cmt_uid, smallid);
								String bigPath = NoteApi.getFileBytes(cmt_uid,
										bigid);
								photoMap.put("smallpath", smallPath);
								photoMap.put("bigpath", bigPath);
								photoPath.add(photoMap);
							}
						}
					}
				}
				if (photoPath != null && photoPath.size() > 0) {
					noScrollgridview.setVisibility(View.VISIBLE);
					ImgAdapter photoAdapter = new ImgAdapter(_context);
					photoAdapter.setdate(photoPath);
					noScrollgridview.setAdapter(photoAdapter);
				} else {
					noScrollgridview.setVisibility(View.GONE);
				}
				// The address row appears only when address is non-empty and adressshow is exactly
				// "isshow". Any other flag hides it, even when an address exists.
				if (!ToastUtil.isEmpty(address)
						&& !ToastUtil.isEmpty(adressshow)
						&& adressshow.equals("isshow")) {
					rl_address_show.setVisibility(View.VISIBLE);
					tv_address_show.setText(address);
				} else {
					rl_address_show.setVisibility(View.GONE);
				}
				isJson = true;
			} catch (JSONException e) {
				ll_comment_content_smart.setVisibility(View.GONE);
				tv_comment_content.setVisibility(View.VISIBLE);
				tv_comment_content.setText(comment.getContent());
				LogUtil.logException(e);
			}
		} else {
			ll_comment_content_smart.setVisibility(View.GONE);
			tv_comment_content.setVisibility(View.VISIBLE);
			tv_comment_content.setText(comment.getContent());
		}
		// There are three layouts. With an article, the article card, tool bar and reply button
		// all show, and the card opens the article. Without an article but with parsed JSON, the
		// tool bar and reply button show without the card. Plain text with no article hides all
		// three.
		if (article != null) {
			tv_article_titel.setText(article.getTitle());
			ImageLoaderManager.getInstance().displayWithLoading(
					article.getPic(), iv_article_img, R.drawable.img_loading);
			rl_comment_acticle.setVisibility(View.VISIBLE);
			ll_cmt_tool.setVisibility(View.VISIBLE);
			tv_comment_reply.setVisibility(View.VISIBLE);
			rl_comment_acticle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openArticle(_comment.getArticle());
				}
			});
		} else if (isJson) {
			rl_comment_acticle.setVisibility(View.GONE);
			ll_cmt_tool.setVisibility(View.VISIBLE);
			tv_comment_reply.setVisibility(View.VISIBLE);
		} else {
			rl_comment_acticle.setVisibility(View.GONE);
			ll_cmt_tool.setVisibility(View.GONE);
			tv_comment_reply.setVisibility(View.GONE);
		}
		// Reply opens CommentActivity for a result; onActivityResult reloads the replies when it
		// returns RESULT_OK.
		tv_comment_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddComment(_comment);
			}
		});
		tv_comment_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				up();
			}
		});
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String uid = (String) view.getTag();
				openHomePage(uid);
			}
		});
		// Both loaders are asynchronous, so the upvoter strip and the reply list fill
		// independently, in whichever order their responses arrive.
		getUps();
		getReplies();
	}

	/**
	 * @category 加载并且渲染回复
	 */
	private void getReplies() {
		// Always passes the fixed arguments 0 and 10, so a reload repeats the same request and
		// replaces the list rather than appending to it.
		Comment.loadReplies(_comment.getId(), 0, 10, new Callback<CommentPage>() {
			@Override
			public void exec(String err, CommentPage page) {
				// An empty error string means success. A null page renders an empty list, which
				// clears any replies shown before.
				if (ToastUtil.isEmpty(err)) {
					List<Comment> comments = new ArrayList<Comment>();
					if (page != null) {
						comments.clear();
						List<Comment> commentsList = page.getItems();
						for (Comment comment : commentsList) {
							comments.add(comment);
						}
					}
					renderReplies(comments);
				} else {
					ToastUtil.showToast(_context, err);
				}
			}
		});
	}

	/**
	 * @category 渲染回复 (适配器)
	 */
	final void renderReplies(List<Comment> comments) {
		ListView lv = (ListView) findViewById(R.id.lv_comment_detail_replies);
		// 设置listview分隔线
		lv.setDivider(getResources().getDrawable(R.drawable.lv_item_divider));
		// A new adapter is built on every render, so the list reflects only the latest result.
		lv.setAdapter(new MyAdapter(comments));
	}

	/**
	 * @category 给评论点赞
	 */
	final void up() {
		Comment.upComment(_comment.getId(), new JsonCallback() {
			@Override
			public void exec(String err, JsonNode node) {
				if (ToastUtil.isEmpty(err)) {
					// On success the count comes from the response's Up field rather than a local
					// increment. When Success is false, a fixed message is shown and the count is
					// left unchanged.
					if (node.getBoolean("Success")) {
						_comment.setUp(node.getInt("Up"));
						TextView up = (TextView) findViewById(R.id.tv_comment_up);
						up.setText(_comment.getUp() + "");
					} else {
						ToastUtil.showToast(_context, "您已经踩过了");
					}
				} else {
					ToastUtil.showToast(_context, err);
				}
			}
		});
	}

	/**
	 * dig用户
	 */
	private void getUps() {
		// A count of zero or less skips the request and hides the icon and panel. Otherwise users
		// are requested with the arguments 0 and 6.
		if (_comment.getUp() <= 0) {
			findViewById(R.id.iv_dg_icon).setVisibility(View.GONE);
			findViewById(R.id.layout_up_panel).setVisibility(View.GONE);
		} else {
			Comment.loadUpsUsers(_comment.getId(), 0, 6, new JsonCallback() {
				@Override
				public void exec(String err, JsonNode json) {
					if (ToastUtil.isEmpty(err)) {
						List<UserInfo> users = new ArrayList<UserInfo>();
						for (JsonNode node : json.getList("Items")) {
							users.add(UserInfo.parseUser(node));
						}
						renderUps(users);
					} else {
						ToastUtil.showToast(_context, err);
					}
				}
			});
		}
	}

	/**
	 * @category 渲染点赞
	 */
	final void renderUps(List<UserInfo> ups) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_dg_user);
		// The strip is cleared first, so a repeated render does not stack avatars. An empty list
		// hides the strip entirely.
		ll.removeAllViews();
		if (ups.size() <= 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}
		for (UserInfo user : ups) {
			ImageView iv = new ImageView(_context);
			ll.addView(iv);
			// LinearLayout.LayoutParams takes raw pixels, so each avatar is 110 by 70 pixels
			// regardless of screen density.
			iv.setLayoutParams(new LinearLayout.LayoutParams(110, 70));
			ImageLoaderManager.getInstance().displayWithLoading(user.getPic(),
					iv, R.drawable.img_loading);
			iv.setTag(user.getUserId());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String uid = (String) view.getTag();
					openHomePage(uid);
				}
			});
		}
	}

	/**
	 * @category 打开文章
	 */
	final void openArticle(Article article) {
		ArticleFactory.open(article, _activity);
	}

	/**
	 * @category 打开回复评论
	 */
	final void openAddComment(Comment cmt) {
		String id = cmt.getId();
		Intent i = new Intent(_activity, CommentActivity.class);
		i.putExtra("commentId", id);
		// Request code 1 must match the check in onActivityResult, or the replies will not reload
		// after posting.
		_activity.startActivityForResult(i, 1);
	}

	/**
	 * @category 打开user的homepage
	 */
	final void openHomePage(String uid) {
		Intent i = new Intent(_activity, MyPageActivity.class);
		i.putExtra("uid", uid);
		_activity.startActivity(i);
	}

	/**
	 * Adapter over the reply list. It holds the list it was given and binds each row from a
	 * Comment.
	 */
	class MyAdapter extends BaseAdapter {
		List _list;

		public MyAdapter(List list) {
			_list = list;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered. Every field and listener is
			// rebound on each call, so a recycled row never keeps the previous reply's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.comment_small, null);
			}
			Comment comment = (Comment) _list.get(position);
			UserInfo user = comment.getUser();
			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.iv_comment_avatar);
			ImageLoaderManager.getInstance().displayWithLoading(user.getPic(),
					avatar, R.drawable.img_loading);
			TextView name = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			TextView date = (TextView) convertView
					.findViewById(R.id.tv_comment_date);
			name.setText(user.getName());
			date.setText(ToastUtil.formatDate(comment.getDate()));
			TextView content = (TextView) convertView.findViewById(R.id.tv_c);
			// Reply content is shown as raw text, without the JSON handling the main comment gets.
			content.setText(comment.getContent());
			avatar.setTag(user.getUserId());
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String uid = (String) view.getTag();
					openHomePage(uid);
				}
			});
			return convertView;
		}
	}

	/**
	 * 播放或者停止录音
	 * 
	 * @param uri
	 */
	final void playback(Uri uri, ImageView iv) {
		// Acts as a toggle. A playing player is released and its icon reset; otherwise the playing
		// icon is set and a new player is started.
		if (mPlayer != null && mPlayer.isPlaying()) {
			stopPlaying();
			iv.setImageResource(R.drawable.jianting_05);
		} else {
			iv.setImageResource(R.drawable.jianting_01);
			startPlaying(uri, iv);
		}
	}

	/**
	 * 停止播放
	 */
	private void stopPlaying() {
		// Releasing frees the native player, and nulling the field makes the next playback call
		// start fresh.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 开始播放
	 * 
	 * @param uri
	 * @param iv
	 */
	private void startPlaying(Uri uri, final ImageView iv) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(_context, uri);
			// prepare blocks until the source is ready. An IOException from setDataSource or
			// prepare releases the player and resets the icon.
			mPlayer.prepare();
			mPlayer.start();
			// On completion the player is released and the field cleared, so the next click starts
			// over. The parameter shadows the field, hence the qualified this.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mPlayer) {
					mPlayer.release();
					CommentDetailActivity.this.mPlayer = null;
					iv.setImageResource(R.drawable.jianting_05);
				}
			});
		} catch (IOException e) {
			LogUtils.logError("prepare() failed");
			stopPlaying();
			iv.setImageResource(R.drawable.jianting_05);
		}
	}
}
