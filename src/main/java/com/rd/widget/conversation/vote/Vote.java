package com.rd.widget.conversation.vote;

import com.norletor.util.JsonNode;
import com.rd.bean.BaseBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A group vote as returned by vote_search / vote_get (parse) and votewithchoices_get
 * (parseResult): {id, title, description, votetype, maxchoisecount, dateline, isanonymous,
 * creator, creatorname, createtime, options:[{id, text, image, count}], attachments:[{id, name,
 * size}]}; the result call adds choices:[optionid] (the login user's own choices) and
 * results:[{optionid, count, users:[{id, name}]}].
 */
public class Vote extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Ends every option name in the "options" field sent to vote_store. */
	public static final String OPTION_SEPARATE = "$_o_$,";
	/** Ends every attachment storage id in the "storageIds" field sent to vote_store. */
	public static final String FID_SEPARATE = ",";
	/** Ends every option image id in the "imageIds" field sent to vote_store. */
	public static final String IMAGEID_SEPARATE = ",";

	/** Colours of the result bars, taken in turn by option position. */
	private static final String[] PERCENT_COLORS = { "#f9a12f", "#3fb4e8", "#8cc63f", "#ee5a5a",
			"#a57fd6", "#2fc2a6", "#f47ab3", "#7d8fa8" };

	private String id = "";
	private String title = "";
	private String description = "";
	private String votetype = "";
	private String maxchoisecount = "1";
	private String dateline = "";
	private String isanonymous = "false";
	private String creator = "";
	private String creatorname = "";
	private String createtime = "";
	private List options = new ArrayList();
	private List attachments = new ArrayList();
	private List choices = new ArrayList();
	private List voteResult = new ArrayList();

	/** One choice of the vote; select is the local voting mark. */
	public static class Option implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id = "";
		private String optionText = "";
		private String optionImage = "";
		private String count = "0";
		private boolean select = false;

		public String getId() {
			return id;
		}

		public String getOptionText() {
			return optionText;
		}

		public String getOptionImage() {
			return optionImage;
		}

		public String getCount() {
			return count;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}

	/** The tally of one option: how many chose it and who. */
	public static class voteResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public String optionid = "";
		public String count = "0";
		public List users = new ArrayList();

		public String getCount() {
			return count;
		}

		public List getUsers() {
			return users;
		}
	}

	/** A voter. */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id = "";
		private String name = "";

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** A file attached to the vote; id is its storage file id, size its length in bytes. */
	public static class Attachment implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id = "";
		private String name = "";
		private String size = "0";

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSize() {
			return size;
		}
	}

	public static Vote parse(JsonNode node) {
		Vote vote = new Vote();
		vote.id = node.getString("id");
		vote.title = node.getString("title");
		vote.description = node.getString("description");
		vote.votetype = node.getString("votetype");
		String max = node.getString("maxchoisecount");
		vote.maxchoisecount = max.length() == 0 ? "1" : max;
		vote.dateline = node.getString("dateline");
		String anonymous = node.getString("isanonymous");
		vote.isanonymous = anonymous.length() == 0 ? "false" : anonymous.toLowerCase(Locale.US);
		vote.creator = node.getString("creator");
		vote.creatorname = node.getString("creatorname");
		vote.createtime = node.getString("createtime");
		for (JsonNode o : node.get("options").asList()) {
			Option option = new Option();
			option.id = o.getString("id");
			option.optionText = o.getString("text");
			option.optionImage = o.getString("image");
			String count = o.getString("count");
			option.count = count.length() == 0 ? "0" : count;
			vote.options.add(option);
		}
		for (JsonNode a : node.get("attachments").asList()) {
			Attachment att = new Attachment();
			att.id = a.getString("id");
			att.name = a.getString("name");
			att.size = String.valueOf(a.get("size").asLong());
			vote.attachments.add(att);
		}
		return vote;
	}

	/**
	 * Reads the vote with the login user's choices and the tallies. The result list is kept in the
	 * order of the options, so index i of getVoteResult belongs to option i; an option without a
	 * tally entry gets its own count and no users.
	 */
	public static Vote parseResult(JsonNode node) {
		Vote vote = parse(node);
		for (JsonNode c : node.get("choices").asList()) {
			vote.choices.add(c.isObject() ? c.getString("optionid") : c.asString());
		}
		List<JsonNode> results = node.get("results").asList();
		for (Object o : vote.options) {
			Option option = (Option) o;
			voteResult res = new voteResult();
			res.optionid = option.id;
			res.count = option.count;
			for (JsonNode r : results) {
				if (option.id.equals(r.getString("optionid"))) {
					res.count = String.valueOf(r.get("count").asInt());
					for (JsonNode u : r.get("users").asList()) {
						User user = new User();
						user.id = u.getString("id");
						user.name = u.getString("name");
						res.users.add(user);
					}
					break;
				}
			}
			vote.voteResult.add(res);
		}
		return vote;
	}

	/**
	 * A vote stays open through its dateline day: "yyyy-MM-dd" or a longer "yyyy-MM-dd HH:mm:ss"
	 * compares by its date part. A blank or unreadable dateline means no deadline.
	 */
	public static boolean isVotable(String dateline) {
		if (dateline == null || dateline.trim().length() < 10) {
			return true;
		}
		String day = dateline.trim().substring(0, 10).replace('/', '-');
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return true;
		}
		return today.compareTo(day) <= 0;
	}

	public static String votePercentColor(int position) {
		return PERCENT_COLORS[Math.abs(position) % PERCENT_COLORS.length];
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getVotetype() {
		return votetype;
	}

	public String getMaxChoiseCount() {
		return maxchoisecount;
	}

	public String getDateline() {
		return dateline;
	}

	public String getIsAnonymous() {
		return isanonymous;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreatorName() {
		return creatorname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public List getOptions() {
		return options;
	}

	public List getAttachments() {
		return attachments;
	}

	public List getChoices() {
		return choices;
	}

	public List getVoteResult() {
		return voteResult;
	}
}
