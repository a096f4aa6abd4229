/*
 * Backs a list of comment rows: it binds each Comment to a recycled row view and handles taps that
 * like a comment, reply to it, open its article or open the author's page. A comment whose content
 * starts with "{" is read as JSON holding text, an address and attachments, and is drawn with an
 * image grid and a voice clip. Rows share a single popup menu and a single MediaPlayer. showPop
 * records which row the popup acts on, and playback keeps track of which row's icon belongs to the
 * clip that is playing. push and pushone merge new comments in by id and then notify the list so
 * it redraws.
 */
package com.norletor.ui.sns.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.api.Comment;
import com.norletor.core.api.UserInfo;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.core.cloudnote.omniotes.log.LogUtils;
import com.norletor.ui.sns.CommentActivity;
import com.norletor.ui.sns.CommentDetailActivity;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.ui.sns.articles.ArticleFactory;
import com.norletor.util.ToastUtil;
import com.norletor.util.JsonNode;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.LogUtil;
import com.rd.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Backing list, used as raw Comment elements. Positions from getView tags and from
	 * _popPosition index into it, so any change must be followed by notifyDataSetChanged.
	 */
	List _list;
	/**
	 * Base context of the owning activity, used for inflating, toasts and media data sources.
	 * Screens are started through _activity instead.
	 */
	Context _context;
	/**
	 * Activity that starts the reply, detail and home-page screens and receives the reply result
	 * for request code 1.
	 */
	private Activity _activity;
	/**
	 * Id of the signed-in user, set through setUserId; openHomePage uses it to skip opening one's
	 * own page.
	 */
	private String userId;

        private View btn_pop_commond, btn_pop_up, btn_pop_down;
        private ImageView btn_pop_close;
        private TextView text_pop_up, text_pop_down;
        /**
         * Single popup menu shared by all rows, built once in initPopWindow and re-anchored by
         * showPop.
         */
        PopupWindow popupWindow;
        /**
         * The one player currently tracked. It is null when idle, released or finished, which is
         * what playback checks to decide between starting and stopping.
         */
        MediaPlayer mPlayer = null;
        /**
         * Play/pause icon of the row whose clip was last started, so its icon can be reset when
         * playback is stopped from another row.
         */
        private ImageView mPlayingView = null;

        /**
         * Row index the popup buttons act on; showPop sets it before the popup is visible.
         */
        int _popPosition = 0;

        /**
         * Builds the shared popup once and wires its buttons. Every handler reads the comment at
         * _popPosition when tapped, not when it was wired, so showPop must run first.
         */
        private void initPopWindow() {
                View popupWindow_view = LayoutInflater.from(_context).inflate(R.layout.item_comment_operator, null);
                popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A non-null background drawable is needed for PopupWindow to handle outside
                // touches and the back key on older platform versions; transparent keeps the
                // layout's own look.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

                btn_pop_close = (ImageView) popupWindow_view.findViewById(R.id.btn_pop_close);
                btn_pop_up = popupWindow_view.findViewById(R.id.btn_pop_up);
                btn_pop_down = popupWindow_view.findViewById(R.id.btn_pop_down);
                btn_pop_commond = popupWindow_view.findViewById(R.id.btn_pop_commond);
                text_pop_up = (TextView) popupWindow_view.findViewById(R.id.text_pop_up);
                text_pop_down = (TextView) popupWindow_view.findViewById(R.id.text_pop_down);

                btn_pop_up.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {

                                final Comment comment = (Comment) _list.get(_popPosition);
                                Comment.upComment(comment.getId(),
                                                new JsonCallback() {
                                                        // A non-empty message is shown as a toast and the
                                                        // popup stays open. Otherwise Success decides
                                                        // between storing the server's new like count and
                                                        // showing a fixed toast, and the popup is dismissed
                                                        // in both cases.
                                                        public void exec(String message, JsonNode data) {
                                                                if (!ToastUtil.isEmpty(message)) {
                                                                        ToastUtil.showToast(_context,message);
                                                                } else {
                                                                        if (data.getBoolean("Success")) {
                                                                                // Stores the count returned by the server instead of
                                                                                // adding one locally, so the row shows the server's
                                                                                // total.
                                                                                comment.setUp(data.getInt("Up"));
                                                                                notifyDataSetChanged();
                                                                        } else {
                                                                                ToastUtil.showToast(_context,"您已经赞过了");
                                                                        }
                                                                        popupWindow.dismiss();
                                                                }

                                                        }
                                                });

                        }
                });

                btn_pop_down.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                                final Comment comment = (Comment) _list.get(_popPosition);
                                Comment.downComment(comment.getId(),
                                                new JsonCallback() {
                                                        // Same flow as the like handler, but it updates the
                                                        // dislike count from the "Down" field.
                                                        public void exec(String message, JsonNode data) {
                                                                if (!ToastUtil.isEmpty(message)) {
                                                                        ToastUtil.showToast(_context,message);
                                                                } else {
                                                                        if (data.getBoolean("Success")) {
                                                                                comment.setDown(data.getInt("Down"));
                                                                                notifyDataSetChanged();
                                                                        } else {
                                                                                ToastUtil.showToast(_context,"您已经踩过了");
                                                                        }
                                                                        popupWindow.dismiss();
                                                                }
                                                        }
                                                });
                        }
                });

                // Reply button: opens the reply screen for the comment under the popup, then
                // closes the popup.
                btn_pop_commond.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                                Comment comment = (Comment) _list.get(_popPosition);
                                openAddComment(comment);
                                popupWindow.dismiss();
                        }
                });
        }

        /**
         * Copies the given list into a new ArrayList, so later push and clear calls change only
         * the adapter's own list. A null list gives an empty adapter. The popup is built here so
         * that showPop can be called as soon as the adapter exists.
         */
        public CommentAdapter(Activity activity, List list) {
                _context = activity.getBaseContext();
                _activity = activity;
                _list = new ArrayList();
                if (list != null) {
                        _list.addAll(list);
                }
                initPopWindow();

        }

        /**
         * Opens the reply screen with the comment's id under the "commentId" extra, using request
         * code 1 so the activity can react to the result.
         */
        final void openAddComment(Comment comment) {
                String commentId = comment.getId();
                Intent intent = new Intent(_activity, CommentActivity.class);
                intent.putExtra("commentId", commentId);
                _activity.startActivityForResult(intent, 1);
        }

        /**
         * Delegates to ArticleFactory, which picks how to show the article.
         */
        final void openArticle(Article article) {
                ArticleFactory.open(article, _activity);
        }


        /**
         * Passes the whole comment as a Serializable under the "comment" key, so Comment must stay
         * serializable for this to work.
         */
        private void openDetail(Comment comment) {
                Intent intent = new Intent(_activity, CommentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", comment);
                intent.putExtras(bundle);
                _activity.startActivity(intent);
        }

        /**
         * Opens another user's page. It does nothing for a null id or for the signed-in user's own
         * id, compared case-insensitively. When no own id has been set, myUId is null, equals
         * returns false and the page opens.
         */
        final void openHomePage(String userId) {
                if (userId == null)
                        return;

                // The null check avoids calling toLowerCase on a missing own id.
                String myUId = this.userId == null ? this.userId : this.userId.toLowerCase();
                if (userId.toLowerCase().equals(myUId))
                        return;

                Intent intent = new Intent(_activity, MyPageActivity.class);
                intent.putExtra("uid", userId);

                _activity.startActivity(intent);
        }

        /**
         * Example: row 2 plays, and a tap on row 2 stops it and shows the play icon again. A tap
         * on row 5 while row 2 plays stops row 2, resets its icon and starts row 5.
         */
        final void playback(Uri param, ImageView view) {
                // This toggles: if a player is playing, stop it and show the play icon on its row;
                // a tap on another row then starts that row's clip. Otherwise start a new player
                // and show the pause icon. Only the player in mPlayer is tracked.
                if (mPlayer != null && mPlayer.isPlaying()) {
                        stopPlaying();
                        // mPlayingView is set whenever mPlayer is, so it cannot be null here.
                        mPlayingView.setImageResource(R.drawable.play_sign_bottom);
                        if (mPlayingView != view) {
                                view.setImageResource(R.drawable.pause_sign_bottom);
                                startPlaying(param, view);
                        }

                } else {
                        // The pause icon is shown before prepare runs, because prepare blocks
                        // until the clip is ready.
                        view.setImageResource(R.drawable.pause_sign_bottom);
                        startPlaying(param, view);
                }

        }

        /**
         * Creates a fresh player per clip and prepares it synchronously on the calling thread. The
         * row's view is remembered first so a later stop can reset its icon.
         */
        private void startPlaying(Uri param, final ImageView view) {
                mPlayer = new MediaPlayer();
                mPlayingView = view;
                try {
                        mPlayer.setDataSource(_context, param);
                        mPlayer.prepare();
                        mPlayer.start();
                        // The listener is attached after start. It releases the finished player
                        // and resets the icon of the row captured here.
                        mPlayer.setOnCompletionListener(new OnCompletionListener() {

                                public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                        // mPlayer is cleared only if it is still this player, so a
                                        // player started later for another row is not dropped from
                                        // tracking.
                                        if (mPlayer == mp) {
                                                mPlayer = null;
                                        }
                                        view.setImageResource(R.drawable.play_sign_bottom);

                                }
                        });
                } catch (IOException e) {
                        LogUtils.d("prepare() failed");
                        stopPlaying();
                        view.setImageResource(R.drawable.play_sign_bottom);
                }
        }

        /**
         * Releases the tracked player and forgets it. It is safe to call when nothing is playing.
         */
        private void stopPlaying() {
                if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                }
        }

        /**
         * Empties the list and redraws, so any row index kept in tags or in _popPosition no longer
         * points at a comment.
         */
        public void clear() {
                _list.clear();
                notifyDataSetChanged();
        }

        public int getCount() {

                return _list.size();
        }

        public Object getItem(int index) {

                return _list.get(index);
        }

        /**
         * Item ids are just positions, so they change whenever push reorders the list.
         */
        public long getItemId(int index) {
                return index;
        }

        /**
         * Binds one row. The holder and its click listeners are created only the first time a view
         * is inflated; on every bind the row index or user id is written into view tags. The
         * listeners read those tags when tapped, so a recycled view always acts on the comment it
         * currently shows.
         */
        public View getView(final int index, View view, ViewGroup arg2) {
                if (view == null) {
                        view = LayoutInflater.from(_context).inflate(R.layout.item_comment, null);
                }

                // A null tag means the view is new, because a holder is stored in the tag once its
                // children have been looked up.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                        holder = new ViewHolder(this);
                        holder.imgArticle = (ImageView) view.findViewById(R.id.img_a_art);
                        holder.imgUser = (ImageView) view.findViewById(R.id.img_user);

                        holder.textName = (TextView) view.findViewById(R.id.text_user);
                        holder.textDate = (TextView) view.findViewById(R.id.text_date);
                        holder.textUp = (TextView) view.findViewById(R.id.text_up);

                        holder.textReply = (TextView) view.findViewById(R.id.text_reply);
                        holder.textArticleTitle = (TextView) view.findViewById(R.id.text_a_title);
                        holder.textContent = (TextView) view.findViewById(R.id.text_content);

                        holder.layoutArticle = view.findViewById(R.id.layout_article);

                        holder.layoutReply = view.findViewById(R.id.layout_reply);

                        holder.buttonLayoutUp = view.findViewById(R.id.button_layout_up);

                        holder.buttonLayoutOper = view.findViewById(R.id.button_layout_oper);
                        holder.buttonLayoutComment = view
                                        .findViewById(R.id.button_layout_comment);
                        holder.textComment = (TextView) view.findViewById(R.id.text_comment);

                        holder.imgcorder = (ImageView) view.findViewById(R.id.img_corder);
                        holder.textfeeltent = (TextView) view.findViewById(R.id.text_feeltent);
                        holder.textcorder = (TextView) view.findViewById(R.id.text_corder);
                        holder.locationtext = (TextView) view.findViewById(R.id.text_location);

                        holder.layoutfeel = view.findViewById(R.id.layout_feeltent);
                        holder.layoutrecorder = view.findViewById(R.id.layout_recorder);
                        holder.layoutlacation = view.findViewById(R.id.layout_location);
                        holder.gridview = (NoScrollGridView) view.findViewById(R.id.gridview);

                        // The article area opens the article of the comment whose index was last
                        // stored in this view's tag.
                        holder.layoutArticle.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                        int index = (Integer) view.getTag();
                                        Comment comment = (Comment) _list.get(index);
                                        openArticle(comment.getArticle());
                                }
                        });

                        // Like button on the row itself. It uses the same server call and result
                        // handling as the popup's like button, but there is no popup to dismiss.
                        holder.buttonLayoutUp.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                        int i = (Integer) view.getTag();
                                        final Comment comment = (Comment) _list.get(i);
                                        if (comment != null) {
                                                Comment.upComment(comment.getId(),
                                                                new JsonCallback() {
                                                                        public void exec(String message, JsonNode data) {
                                                                                // Message, then Success: a server message wins;
                                                                                // otherwise the returned count is stored and the
                                                                                // list redraws, or a fixed toast is shown when the
                                                                                // like was refused.
                                                                                if (!ToastUtil.isEmpty(message)) {
                                                                                        ToastUtil.showToast(_context,message);
                                                                                } else {
                                                                                        if (data.getBoolean("Success")) {
                                                                                                comment.setUp(data.getInt("Up"));
                                                                                                notifyDataSetChanged();
                                                                                        } else {
                                                                                                ToastUtil.showToast(_context,"您已经赞过了");
                                                                                        }
                                                                                }

                                                                        }
                                                                });

                                        }

                                }
                        });

                        holder.textReply.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                        int index = (Integer) view.getTag();
                                        Comment comment = (Comment) _list.get(index);

                                        if (comment.getReplyCount() < 0) {
                                        }

                                }
                        });

                        // Reply button on the row; its tag holds the row index that was set during
                        // binding.
                        holder.buttonLayoutComment.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                        int i = (Integer) view.getTag();
                                        Comment comment = (Comment) _list.get(i);
                                        openAddComment(comment);

                                }
                        });
                        // The avatar's tag holds the author's user id rather than an index, so the
                        // listener can open the home page without reading the list.
                        holder.imgUser.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                        String userId = (String) view.getTag();
                                        openHomePage(userId);

                                }
                        });

                        view.setTag(holder);
                }

                // Per-bind part: everything below runs on every call and must set each view's
                // visibility explicitly, because a recycled view keeps the state left by its
                // previous row.
                Comment comment = (Comment) _list.get(index);
                UserInfo user = comment.getUser();
                Article article = comment.getArticle();
                boolean isDetailComment = false;
                // Written on every bind because the avatar listener reads the user id from this
                // tag.
                holder.imgUser.setTag(user.getUserId());
                holder.textName.setText(user.getName());
                holder.textDate.setText(ToastUtil.formatDate(comment.getDate()));
                holder.textUp.setText(comment.getUp() + "");

                if (!ToastUtil.isEmpty(comment.getContent())) {
                        // Content starting with "{" is taken as structured JSON, and anything else
                        // is plain text. If parsing fails, the catch block falls back to showing
                        // the raw string.
                        if (comment.getContent().startsWith("{")) {
                                try {
                                        JSONObject ar = new JSONObject(comment.getContent());
                                        final JsonNode jsons = new JsonNode(ar);

                                        // Keys read from the JSON: "text" for the body, "address"
                                        // for the place, "adressshow" for the show flag and "atts"
                                        // for attachments.
                                        String feeltext = jsons.getString("text");
                                        String location = jsons.getString("address");
                                        String adressshow = jsons.getString("adressshow");

                                        // The structured layout replaces the plain text view for
                                        // this row.
                                        holder.layoutfeel.setVisibility(View.VISIBLE);
                                        holder.textContent.setVisibility(View.GONE);

                                        if (!ToastUtil.isEmpty(feeltext)) {
                                                holder.textfeeltent.setVisibility(View.VISIBLE);
                                                holder.textfeeltent.setText(feeltext);
                                        } else {
                                                holder.textfeeltent.setVisibility(View.GONE);
                                        }

                                        // The recorder starts hidden and is shown again only if an
                                        // attachment of type "audio" is found below.
                                        holder.layoutrecorder.setVisibility(View.GONE);

                                        // Each attachment is a JsonNode with name, type, bigid,
                                        // smallid and time. Audio goes to the recorder; each other
                                        // non-empty type adds an image entry to the grid.
                                        List atts = jsons.getList("atts");

							/** 获取userid用于查找附件 **/
                                        String userId = comment.getUser().getUserId();

							/** 最终要显示的图片的list **/
                                        List<ArrayMap> itemlist = new ArrayList<ArrayMap>();

                                        if (atts != null && atts.size() > 0) {

                                                for (int i = 0; i < atts.size(); i++) {
                                                        JsonNode item = (JsonNode) atts.get(i);
                                                        String filename = item.getString("name");
                                                        String type = item.getString("type");
                                                        String bigid = item.getString("bigid");
                                                        String smallid = item.getString("smallid");
                                                        String times = item.getString("time");

                                                        // Attachments with an empty type are skipped
                                                        // entirely.
                                                        if (!ToastUtil.isEmpty(type)) {
                                                                if (type.equals("audio")) {

                                                                        holder.layoutrecorder.setVisibility(View.VISIBLE);

									/** 设置录音的时间 **/
                                                                        if ("0".equals(times)) {
                                                                                times = "1";
                                                                        }
                                                                        holder.textcorder.setText(times + "\"");

									/** 找到录音文件 **/
                                                                        final String audioPath = NoteApi.getFileBytes(userId, bigid);
                                                                        // The row index doubles as the view id of the play
                                                                        // icon, so the click handler below can find the icon
                                                                        // inside the clicked recorder layout with
                                                                        // findViewById(index).
                                                                        holder.imgcorder.setId(index);

                                                                        // A new listener is set on each bind, so the clip it
                                                                        // plays always matches the row currently shown.
                                                                        holder.layoutrecorder.setOnClickListener(new OnClickListener() {

                                                                                public void onClick(View view) {
                                                                                        playback(Uri.parse(audioPath), (ImageView) view.findViewById(index));
                                                                                }
                                                                        });

                                                                } else {
									/** 找到小图路径 **/
                                                                        String smallpathuRL = NoteApi.getFileBytes(userId, smallid);
                                                                        String bigpathpath = NoteApi.getFileBytes(userId, bigid);
                                                                        // Each image entry keeps a thumbnail path under
                                                                        // "smallpath" and a full-size path under "bigpath"
                                                                        // for ImgAdapter.
                                                                        ArrayMap definearm = new ArrayMap();
                                                                        definearm.put("smallpath", smallpathuRL);
                                                                        definearm.put("bigpath", bigpathpath);
                                                                        itemlist.add(definearm);
                                                                }
                                                        }
                                                }

                                        }

                                        // The grid gets a fresh ImgAdapter on every bind and is
                                        // hidden when no image attachment was found.
                                        if (itemlist != null && itemlist.size() > 0) {
                                                holder.gridview.setVisibility(View.VISIBLE);
                                                ImgAdapter imgAdapter = new ImgAdapter(_context);
                                                imgAdapter.setdate(itemlist);
                                                holder.gridview.setAdapter(imgAdapter);
                                        } else {
                                                holder.gridview.setVisibility(View.GONE);
                                        }

                                        // The location is shown only if an address is present and
                                        // the flag equals "isshow".
                                        if (!ToastUtil.isEmpty(location) && !ToastUtil.isEmpty(adressshow) && adressshow.equals("isshow")) {
                                                holder.layoutlacation.setVisibility(View.VISIBLE);
                                                holder.locationtext.setText(location);

                                        } else {
                                                holder.layoutlacation.setVisibility(View.GONE);
                                        }
                                        // Reached only after the JSON was parsed and bound. It
                                        // later selects the reply-count layout for comments
                                        // without an article.
                                        isDetailComment = true;

                                } catch (JSONException e) {
                                        holder.layoutfeel.setVisibility(View.GONE);
                                        holder.textContent.setVisibility(View.VISIBLE);
                                        holder.textContent.setText(comment.getContent());
                                        LogUtil.logException(e);
                                }

                        } else {
                                holder.layoutfeel.setVisibility(View.GONE);
                                holder.textContent.setVisibility(View.VISIBLE);
                                holder.textContent.setText(comment.getContent());
                        }

                } else {
                        // Empty or missing content is shown as a fixed label in place of the body.
                        holder.layoutfeel.setVisibility(View.GONE);
                        holder.textContent.setVisibility(View.VISIBLE);
                        holder.textContent.setText("收藏了");

                }

                // Three layouts follow. With an article, the article area, reply link and reply
                // button are shown, and the button's counter is the article's comment count.
                // Without an article, a structured comment shows the reply link with its own reply
                // count, and a plain one hides both the article and the reply area.
                if (article != null) {
                        holder.textArticleTitle.setText(article.getTitle());

                        if (comment.getReplyCount() > 0) {
                                // The reply link text includes the reply count and is blank when
                                // there are no replies.
                                holder.textReply.setText("查看" + comment.getReplyCount() + "条评论");
                        } else {
                                holder.textReply.setText("");
                        }

                        ImageLoaderManager.getInstance().displayWithLoading(article.getPic(), holder.imgArticle, R.drawable.imageholder5);
                        holder.layoutArticle.setVisibility(View.VISIBLE);
                        holder.layoutReply.setVisibility(View.VISIBLE);
                        holder.buttonLayoutComment.setVisibility(View.VISIBLE);
                        // Index tags are written for the views whose listeners read them, and only
                        // for the views visible in this layout.
                        holder.buttonLayoutComment.setTag(index);
                        holder.textComment.setText("" + article.getCommentCount());
                        holder.textReply.setTag(index);
                        holder.layoutArticle.setTag(index);
                } else {
                        if (isDetailComment) {

                                if (comment.getReplyCount() > 0) {
                                        holder.textReply.setText("查看" + comment.getReplyCount() + "条评论");
                                } else {
                                        holder.textReply.setText("");
                                }
                                holder.layoutArticle.setVisibility(View.GONE);
                                holder.layoutReply.setVisibility(View.VISIBLE);
                                holder.buttonLayoutComment.setVisibility(View.VISIBLE);
                                holder.textComment.setText("" + comment.getReplyCount());
                                holder.buttonLayoutComment.setTag(index);
                                holder.textReply.setTag(index);
                        } else {
                                holder.layoutArticle.setVisibility(View.GONE);
                                holder.layoutReply.setVisibility(View.GONE);
                                holder.buttonLayoutComment.setVisibility(View.VISIBLE);
                                holder.buttonLayoutComment.setVisibility(View.VISIBLE);
                                holder.textComment.setText("" + comment.getReplyCount());
                                holder.buttonLayoutComment.setTag(index);
                        }

                }

                // A new popAction per bind carries this row's index, so the shared popup acts on
                // the row whose menu button was tapped.
                holder.buttonLayoutOper.setOnClickListener(new popAction(this, index));

                ImageLoaderManager.getInstance().displayWithLoading(user.getPic(), holder.imgUser, R.drawable.profilemage_default);
                // The like button's tag is written on every bind, whichever layout was chosen
                // above.
                holder.buttonLayoutUp.setTag(index);
                return view;
        }

        /**
         * Merges a page of comments by id: a match replaces the stored comment in place, and
         * anything else is appended. The whole list is then sorted by the comments' natural
         * ordering. Example: list [A, B] and moreList [B2, C], where B2 has B's id, give [A, B2,
         * C] before sorting. Null or empty input changes nothing and skips the redraw.
         */
        public void push(List moreList) {

                if (moreList == null || moreList.size() == 0)
                        return;

                if (_list == null) {
                        _list = new ArrayList();
                        _list.addAll(moreList);
                } else {

                        int size = moreList.size();

                        // Each incoming comment is compared with the current list, which includes
                        // comments appended earlier in this loop, so a duplicate id within
                        // moreList replaces the first copy.
                        for (int i = 0; i < size; ++i) {
                                Comment comment = (Comment) moreList.get(i);
                                if (comment == null)
                                        continue;

                                int listSize = _list.size();
                                boolean pushed = false;
                                for (int j = 0; j < listSize; ++j) {
                                        Comment tmpComment = (Comment) _list.get(j);
                                        // Null slots in the list are skipped instead of being
                                        // compared.
                                        if (tmpComment == null)
                                                continue;

                                        if (tmpComment.getId().equals(comment.getId())) {
                                                _list.set(j, comment);
                                                pushed = true;
                                                break;
                                        }
                                }

                                if (!pushed)
                                        _list.add(comment);
                        }
                }

                // Sorting needs Comment elements that are mutually Comparable; otherwise it throws
                // at runtime.
                Collections.sort(_list);

                notifyDataSetChanged();
        }

        /**
         * Adds or replaces one comment by id. A replacement keeps its current position and is not
         * sorted; only a new comment is appended and then placed by sorting.
         */
        public void pushone(Comment comment) {
                if (comment == null)
                        return;

                int size = _list.size();
                boolean inserted = false;

                for (int i = 0; i < size; ++i) {
                        Comment comment2 = (Comment) _list.get(i);
                        if (comment2 == null)
                                continue;

                        // The incoming comment's id is dereferenced, so it must have an id.
                        if (comment.getId().equals(comment2.getId())) {

                                _list.set(i, comment);
                                inserted = true;
                                break;
                        }
                }

                if (!inserted) {

                        _list.add(comment);

                        Collections.sort(_list);
                }
                notifyDataSetChanged();
        }

        /**
         * Should be set before rows are tapped, so that openHomePage can recognise the user's own
         * avatar.
         */
        public void setUserId(String userId) {
                this.userId = userId;
        }

        /**
         * Anchors the shared popup at screen coordinates x and y and points its buttons at row
         * popPosition. The counters are filled from that comment each time, because the popup is
         * reused across rows.
         */
        public void showPop(View parent, int x, int y, int popPosition) {
                _popPosition = popPosition;
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
                // Focus and outside-touch are set after showing, and update() applies them to the
                // window that is already visible.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                popupWindow.isShowing();

                btn_pop_close.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                                popupWindow.dismiss();

                        }
                });

                // Throws if popPosition is past the end of the list, for example after clear.
                Comment comment = (Comment) _list.get(_popPosition);
                if (comment != null) {
                        text_pop_up.setText(comment.getUp() + "");
                        text_pop_down.setText(comment.getDown() + "");
                }
        }

	/**
	 * Caches a row's child views in the row view's tag, so findViewById runs only once per
	 * inflated view.
	 */
	static class ViewHolder {
		final CommentAdapter adapter;

		ViewHolder(CommentAdapter adapter) {
			this.adapter = adapter;
		}

		ImageView imgArticle, imgUser;
		TextView textName, textDate, textUp, textReply, textComment,
				textArticleTitle, textContent, locationtext,textcorder,textfeeltent;
		View layoutArticle, layoutReply, buttonLayoutUp, buttonLayoutOper,
				buttonLayoutComment,layoutfeel,layoutrecorder,layoutlacation;
		ImageView imgcorder;
		NoScrollGridView gridview;
	}

	/**
	 * Menu-button listener for one row: it holds the row index from the bind that created it and
	 * opens the popup at the button's location on screen.
	 */
	public static class popAction implements OnClickListener {
		final CommentAdapter adapter;
		int position;

		public popAction(CommentAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		public void onClick(View v) {
			int[] location = new int[2];
			// The screen coordinates of the button's top-left corner are passed to showAtLocation
			// with NO_GRAVITY, so the popup opens over the tapped button.
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			adapter.showPop(v, x, y, position);
		}

	}

}
