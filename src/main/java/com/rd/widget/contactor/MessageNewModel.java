/*
 * Turns one JSON response node into two lists: message models from the "messages" array, parsed by
 * MessageModel.parseList, and Command objects from the "commands" array. Command.parse copies flat
 * string fields. Its "commandcontent" field arrives as a JSON string, so it is wrapped in a new
 * JsonNode and handed to CommandContent.parse. The result is one MessageNewModel whose nested
 * Command and CommandContent objects are plain holders filled through their setters.
 */
package com.rd.widget.contactor;

import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.widget.conversation.MessageModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageNewModel {
	/**
	 * Raw list; after parse it holds MessageNewModel.Command objects, in the order the "commands"
	 * array gives them.
	 */
	private List commands;
	/**
	 * Raw list holding whatever MessageModel.parseList returns for the "messages" array.
	 */
	private List messageModels;

	/**
	 * Messages are parsed before commands and neither list is null-checked here, so a missing key
	 * behaves however JsonNode.getList and the two parseList methods handle it.
	 */
	public static MessageNewModel parse(AppContext appContext, JsonNode node) {
		MessageNewModel messageNewModel = new MessageNewModel();
		messageNewModel.setMessageModels(MessageModel.parseList(appContext,
				node.getList("messages")));
		messageNewModel.setCommands(MessageNewModel.Command.parseList(node
				.getList("commands")));
		return messageNewModel;
	}

	public List getCommands() {
		return commands;
	}

	public List getMessageModels() {
		return messageModels;
	}

	public void setCommands(List commands) {
		this.commands = commands;
	}

	public void setMessageModels(List messageModels) {
		this.messageModels = messageModels;
	}

	public static class Command {
		private String command;
		/**
		 * Holds the parsed form of the nested JSON text, not the raw string.
		 */
		private CommandContent commandcontent;
		private String createdate;
		private String creator;
		private String id;
		private String target;
		private String toId;

		public static MessageNewModel.Command parse(JsonNode node) {
			MessageNewModel.Command command = new MessageNewModel.Command();
			command.setCreatedate(node.getString("createdate"));
			command.setTarget(node.getString("target"));
			command.setCommand(node.getString("command"));
			command.setId(node.getString("id"));
			command.setToId(node.getString("toId"));
			// The "commandcontent" value is itself a JSON document stored as text, so it is read
			// as a string and reparsed as a separate node before its fields can be read.
			command.setCommandcontent(CommandContent.parse(new JsonNode(node
					.getString("commandcontent"))));
			command.setCreator(node.getString("creator"));
			return command;
		}

		/**
		 * Parses each element in order. nodes must not be null, and an empty input gives
		 * an empty list rather than null.
		 */
		public static List parseList(List nodes) {
			List commands = new ArrayList();
			// The loop body is empty; each element is parsed and appended in the update clause, so
			// every element must be a JsonNode or the cast throws.
			for (Iterator iterator = nodes.iterator(); iterator
					.hasNext(); commands
					.add(MessageNewModel.Command.parse((JsonNode) iterator
							.next())))
				;
			return commands;
		}

		public String getCommand() {
			return command;
		}

		public MessageNewModel.CommandContent getCommandcontent() {
			return commandcontent;
		}

		public String getCreatedate() {
			return createdate;
		}

		public String getCreator() {
			return creator;
		}

		public String getId() {
			return id;
		}

		public String getTarget() {
			return target;
		}

		public String getToId() {
			return toId;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public void setCommandcontent(MessageNewModel.CommandContent commandcontent) {
			this.commandcontent = commandcontent;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		/**
		 * The parameter is named tId but is stored in toId, which getToId returns.
		 */
		public void setToId(String tId) {
			this.toId = tId;
		}
	}

	public static class CommandContent {
		private String date;
		private String fromid;
		private String id;
		private String myid;
		private String text;
		private String toid;

		/**
		 * Copies six string fields straight from the node with no conversion, so dates and ids
		 * stay as strings.
		 */
		public static MessageNewModel.CommandContent parse(JsonNode node) {
			MessageNewModel.CommandContent commandContent = new MessageNewModel.CommandContent();
			commandContent.setId(node.getString("id"));
			commandContent.setDate(node.getString("date"));
			commandContent.setMyid(node.getString("myid"));
			commandContent.setFromid(node.getString("fromid"));
			commandContent.setToid(node.getString("toid"));
			commandContent.setText(node.getString("text"));
			return commandContent;
		}

		public String getDate() {
			return date;
		}

		public String getFromid() {
			return fromid;
		}

		public String getId() {
			return id;
		}

		public String getMyid() {
			return myid;
		}

		public String getText() {
			return text;
		}

		public String getToid() {
			return toid;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setFromid(String fromid) {
			this.fromid = fromid;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setMyid(String myid) {
			this.myid = myid;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setToid(String toid) {
			this.toid = toid;
		}
	}
}
