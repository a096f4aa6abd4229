/*
 * Models an SNS user profile and builds the User and Comments requests that sync, load, follow,
 * unfollow and restyle users. Users are cached in CacheManager under their user id: loadUser reads
 * that cache and UserLoadCallback fills it. Each call that changes user data (sync, follow,
 * unfollow, background) first removes the affected entries, so the next loadUser fetches from the
 * server. The static postLoaded flag, set by UserPostCallback, makes syncUser post the signed-in
 * user's profile only until one post succeeds, unless forced.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.LoginUtil;
import com.norletor.util.CacheManager;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.common.LogUtil;

import java.io.Serializable;

public class UserInfo extends BaseModel implements Serializable {

	/**
	 * Set to true only by UserPostCallback after a successful post and never reset here, so later
	 * syncUser() calls without force send nothing.
	 */
	static boolean postLoaded = false;

	private String userId;
	private String name;
	private String pic;
	
	private int fans;
	private int follow;
	/**
	 * 存背景图的在线地址
	 */
	private String background;


	public static void syncUser() {
		syncUser(false);
	}

	public static void syncUser(boolean force) {
		if (postLoaded == false || force) {
			// Drops the signed-in user's cache entry before posting, so the next loadUser for that
			// user goes to the server.
			CacheManager.remove(LoginUtil.getLoginUid2());
			String url = "Post/" + LoginUtil.getLoginUid2();
			getRequest("User", url).addParam("name", LoginUtil.getLoginDisplayName())
					.addParam("pic", LoginUtil.getEncodedLoginUid()).upload(new UserPostCallback());
		}
	}


	public static void loadUser(String userId, String name, Callback callback) {
		UserInfo user = (UserInfo) CacheManager.get(userId);
		if (user != null) {
			// A cache hit is handed to ToastUtil.postDelayed with a delay argument of 100 instead
			// of being called back directly, so the callback does not run inside loadUser.
			ToastUtil.postDelayed(new UserInfoTask(callback, user), 100);
		} else {
			// On a miss, the userId goes into the action path, and UserLoadCallback stores the
			// parsed user under that same userId.
			getRequest("User", "Get/" + userId).addParam("name", name)
					.addParam("pic", ToastUtil.getUserPic(userId)).post(new UserLoadCallback(callback, userId));
		}
	}

	public static UserInfo parseUser(JsonNode node) {
		// A null node is replaced by an empty JsonNode so the reads below still run; what they
		// return then depends on JsonNode.
		if (node == null) {
			node = new JsonNode((Object) null);
		}
		UserInfo user = new UserInfo();
		user.setDate(node.getString("Date"));
		String name = node.getString("Name");
		// A name that is the literal string "null" is stored as a single space.
		user.setName(ToastUtil.isEqual(name, "null") ? " " : name);
		user.setPic(node.getString("Pic"));
		user.setUserId(node.getString("Id"));
		user.setBackground(node.getString("Background"));
		user.setFans(node.getInt("Fans"));
		user.setFollow(node.getInt("Follow"));
		return user;
	}

	public static void loadComments(String uid, boolean withFollow, int pageIndex, int pageSize, Callback callback) {
		getRequest("Comments", "UserComments").addParam("uid", uid)
				.addParam("withFollow", withFollow).addParam("pageIndex", pageIndex).addParam("pageSize", pageSize)
				.post(new CommentPageCallback(callback));
	}

	public static void followUser(String followUid, Callback callback) {
		// Both cache entries are removed because a follow changes the counts of both users. The
		// followUid parameter carries the signed-in user, and uid carries the user being followed.
		CacheManager.remove(LoginUtil.getLoginUid2());
		CacheManager.remove(followUid);
		getRequest("User", "FollowUser").addParam("followUid", LoginUtil.getLoginUid2())
				.addParam("uid", followUid).upload(new UserInfoCallback(callback));
	}

	public static void unfollowUser(String followUid, Callback callback) {
		CacheManager.remove(LoginUtil.getLoginUid2());
		CacheManager.remove(followUid);
		LogUtil.logError("unFollow uid : " + followUid);
		getRequest("User", "UnFollowUser").addParam("followUid", LoginUtil.getLoginUid2())
				.addParam("uid", followUid).upload(new UnfollowCallback(callback));
	}

	public static void checkFollow(String pageUid, Callback callback) {
		getRequest("User", "IsFollow").addParam("followUid", LoginUtil.getLoginUid2())
				.addParam("uid", pageUid).upload(new IsFollowCallback(callback));
	}

	public static void updateBackground(String imageUrl, Callback callback) {
		// Only the signed-in user's entry is dropped, since only that user's background changes.
		CacheManager.remove(LoginUtil.getLoginUid2());
		getRequest("User", "SetBackground/" + LoginUtil.getLoginUid2())
				.addParam("backgroundUrl", imageUrl).upload(new PassThroughCallback(callback));
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}


	public String getPic() {
		return pic;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

}
