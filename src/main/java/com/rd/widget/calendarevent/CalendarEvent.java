/*
 * Persists calendar events for the logged-in user through an ORMLite DAO and arms one wake-up
 * alarm for the next event due. Events arrive as JSON through parse, which also derives alertTime
 * from the start time and the lead minutes. store replaces a row by deleting any row with the same
 * id and then inserting. sync stores a batch, then cancels and re-arms the alarm. setAlarm and
 * cancelAlarm build matching PendingIntents for CalendarEventAlarmService, so only one reminder is
 * pending at a time.
 */
package com.rd.widget.calendarevent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/***
 * 日历对象
 */
@DatabaseTable(tableName = "calendarevent")
public class CalendarEvent implements IProguardFields,Serializable,Cloneable {

	private static final long serialVersionUID = 1907939831218491851L;

	

	/**
	 * Primary key. setId stores it uppercase, and delete and get uppercase their argument to
	 * match.
	 */
	@DatabaseField(id = true)
	private String id = "";

	@DatabaseField()
	private String companyId = "";

	@DatabaseField()
	private String userId = "";

	@DatabaseField()
	private String title = "";

	@DatabaseField()
	private String startTime = "";

	@DatabaseField()
	private String endTime = "";

	@DatabaseField()
	private String parentId = "";

	@DatabaseField()
	private String url = "";

	@DatabaseField()
	private String type = "";

	@DatabaseField()
	private String sourceId = "";

	@DatabaseField()
	private String eventType = "";

	@DatabaseField()
	private int importantRate = 0;

	@DatabaseField()
	private Boolean isAlert = false;

	/**
	 * Lead time in minutes before startTime at which the reminder fires; parse uses it to compute
	 * alertTime.
	 */
	@DatabaseField()
	private int aheadOfTime = 0;

	@DatabaseField()
	private String persons = "";

	@DatabaseField()
	private Boolean done = false;

	/**
	 * Derived in parse, in the same yyyy-MM-dd HH:mm pattern; it keeps its empty default if
	 * startTime cannot be parsed.
	 */
	@DatabaseField()
	private String alertTime = "";
	
	/**
	 * Shared pattern used to derive alertTime. Its fixed-width, zero-padded layout makes text
	 * order match time order, and the alertTime comparison in getNextByUser relies on that.
	 */
	private final static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * The intent has the same component, action and request code 0 as the one setAlarm builds.
	 * Extras are not part of intent matching, so this cancels the alarm armed there.
	 */
	public  static void cancelAlarm(AppContext ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent it = new Intent(ctx, CalendarEventAlarmService.class);
		it.setAction(CalendarEventAlarmService.class.getName());
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);
	}

	/**
	 * Uppercases the id to match the stored form; does nothing when no row matches.
	 */
	public static void delete(AppContext ctx, String id) throws SQLException {
		List list = DaoManager.getInstance(ctx).dao_CalendarEvent.queryBuilder().where().eq("id", id.toUpperCase()).query();
		if (list.size() > 0) {
			DaoManager.getInstance(ctx).dao_CalendarEvent.delete(list);
		}
	}

	/**
	 * Compares two events field by field; null on either side gives false. alertTime is not among
	 * the compared fields.
	 */
	public static Boolean equals(CalendarEvent source, CalendarEvent target) {
		if (source == null || target == null) {
			return false;
		} else {
			if (source.getId().equals(target.getId()) 
					&& source.getCompanyId().equals(target.getCompanyId()) 
					&& source.getUserId().equals(target.getUserId()) 
					&& source.getTitle().equals(target.getTitle()) 
					&& source.getStartTime().equals(target.getStartTime()) 
					&& source.getEndTime().equals(target.getEndTime()) 
					&& source.getParentId().equals(target.getParentId()) 
					&& source.getUrl().equals(target.getUrl())  
					&& source.getType().equals(target.getType()) 
					&& source.getSourceId().equals(target.getSourceId()) 
					&& source.getEventType().equals(target.getEventType()) 
					&& source.getImportantRate()==target.getImportantRate() 
					&& source.getIsAlert().equals(target.getIsAlert()) 
					&& source.getAheadOfTime()==target.getAheadOfTime() 
					&& source.getPersons().equals(target.getPersons()) 
					&& source.getDone().equals(target.getDone()) 
					){
				return true;
			} else {
				return false;
			}
		}
	}

	public static CalendarEvent get(AppContext ctx, String id) throws SQLException {
		return (CalendarEvent) DaoManager.getInstance(ctx).dao_CalendarEvent.queryBuilder().where().eq("id", id.toUpperCase()).queryForFirst();
	}

	/**
	 * Any failure, including a database error, is swallowed and yields an empty list.
	 */
	public static List getByUser(AppContext ctx, String userId) {
		List rtnList = new ArrayList();
		try {
			rtnList = DaoManager.getInstance(ctx).dao_CalendarEvent.queryBuilder().where().eq("userId", userId.toUpperCase()).query();
		} catch (Exception e) {
		}
		return rtnList;
	}

	/**
	 * Database errors propagate and other exceptions give an empty list. Rows are ordered by
	 * startTime ascending as text.
	 */
	public static List getByUserUnFinish(AppContext ctx, String userId) throws SQLException {
		List rtnList = new ArrayList();
		try {
			rtnList = DaoManager.getInstance(ctx).dao_CalendarEvent.queryBuilder().orderBy("startTime", true).where().eq("userId", userId.toUpperCase()).and()
					.ne("done", true).query();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
		}
		return rtnList;
	}

	 /**
	  * Picks this user's alert-enabled event with the earliest alertTime strictly later than the
	  * given minute, or null. The comparison is on text, so an event due in that same minute is
	  * not picked.
	  */
	 public static CalendarEvent getNextByUser(AppContext ctx,String userId,Date time) throws SQLException{
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 String nowStr=sdf.format(time);
		 return (CalendarEvent) DaoManager.getInstance(ctx).dao_CalendarEvent.queryBuilder().orderBy("alertTime", true).where().eq("isalert",true).and().eq("userId",userId.toUpperCase()).and().gt("alertTime", nowStr).queryForFirst();
	 }
	 
	/**
	 * Reads every listed JSON key. The uppercasing setters throw if asString yields null.
	 */
	public static CalendarEvent parse(JsonNode item) {
		CalendarEvent source = new CalendarEvent();
		source.setId(item.get("id").asString());
		source.setCompanyId(item.get("companyid").asString());
		source.setUserId(item.get("userid").asString());
		source.setTitle(item.get("title").asString());
		source.setStartTime(item.get("starttime").asString());
		source.setEndTime(item.get("endtime").asString());
		source.setParentId(item.get("parentid").asString());
		source.setUrl(item.get("url").asString());
		source.setType(item.get("type").asString());
		source.setSourceId(item.get("sourceid").asString());
		source.setEventType(item.get("eventtype").asString());
		source.setImportantRate(item.get("importantrate").asInt());
		source.setIsAlert(item.get("isalert").asBoolean());
		source.setAheadOfTime(item.get("aheadoftime").asInt());
		source.setPersons(item.get("persons").asString());
		source.setDone(item.get("done").asBoolean());
		// With a positive lead time, alertTime is startTime minus that many minutes, e.g. a start
		// of 09:30 with aheadoftime 15 gives 09:15. With zero or a negative value the start time
		// is used as it is.
		if(item.get("aheadoftime").asInt()>0){
			// alert time is the start time minus the lead time in minutes
			String timeStr=item.get("starttime").asString();
			int alertSpeed=item.get("aheadoftime").asInt();
			try {
				Date tmpDate=sdf.parse(timeStr);
				Date alertTime=new Date(tmpDate.getTime()-alertSpeed*60*1000);
				String alertStr=sdf.format(alertTime);
				source.setAlertTime(alertStr);
			} catch (ParseException e) {
				LogUtil.logException(e);
			}
		}else{
			source.setAlertTime(item.get("starttime").asString());
		}
		
		return source;
	}
	
	/**
	 * Arms one RTC_WAKEUP alarm at the alertTime of the logged-in user's next due event and passes
	 * its id under cid. With request code 0 and FLAG_UPDATE_CURRENT, a later call overwrites the
	 * earlier alarm. If no event qualifies, nothing is set. Every exception is logged, not thrown.
	 */
	public static void setAlarm(AppContext ctx,Date currentTime){
		try {
			CalendarEvent  source=getNextByUser(ctx,AppContextAttachForStart.getInstance().getLoginUid(),currentTime);
			if(source!=null){
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date alertTime=sdf.parse(source.getAlertTime());
				 AlarmManager am=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
				 Intent it=new Intent(ctx,CalendarEventAlarmService.class);
				 Bundle bundle=new Bundle();
		         bundle.putString("cid",source.getId());
				it.setAction(CalendarEventAlarmService.class.getName());
				it.putExtras(bundle);
				PendingIntent pendingIntent=PendingIntent.getService(ctx,0, it,PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, alertTime.getTime(), pendingIntent);
			}
		} catch (SQLException e) {
			LogUtil.logException(e);
		} catch (ParseException e) {
			LogUtil.logException(e);
		}catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	
	/**
	 * An existing row with this id is removed before the insert, so storing an existing event
	 * overwrites it. A null event is ignored.
	 */
	public static void store(AppContext ctx, CalendarEvent source) throws SQLException {
		if (source != null) {
			CalendarEvent.delete(ctx, source.getId());
			DaoManager.getInstance(ctx).dao_CalendarEvent.create(source);
		}
	}

	/**
	 * Stores each event in list order, then rebuilds the alarm from the current time. A
	 * SQLException from store stops the loop before the alarm is touched.
	 */
	public static void sync(AppContext ctx, List dataSource) throws SQLException {
		Iterator vitor = dataSource.iterator();
		while (vitor.hasNext()) {
			CalendarEvent source = (CalendarEvent) vitor.next();
			CalendarEvent.store(ctx, source);
		}
		CalendarEvent.cancelAlarm(ctx);
		CalendarEvent.setAlarm(ctx,Calendar.getInstance().getTime());
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return (CalendarEvent) super.clone();
	}
	
	public int getAheadOfTime() {
		return aheadOfTime;
	}

	public String getAlertTime() {
		return alertTime;
	}

	public String getCompanyId() {
		return companyId;
	}

	public Boolean getDone() {
		return done;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getEventType() {
		return eventType;
	}

	public String getId() {
		return id;
	}

	public int getImportantRate() {
		return importantRate;
	}

	public Boolean getIsAlert() {
		return isAlert;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPersons() {
		return persons;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public void setAheadOfTime(int aheadOfTime) {
		this.aheadOfTime = aheadOfTime;
	}

	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId.toUpperCase();
	}

	public void setDone(Boolean done) {
		this.done = done;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * The setters for id, companyId, parentId, sourceId and userId uppercase their input, so a
	 * null argument throws NullPointerException.
	 */
	public void setId(String id) {
		this.id = id.toUpperCase();
	}

	public void setImportantRate(int importantRate) {
		this.importantRate = importantRate;
	}

	public void setIsAlert(Boolean isAlert) {
		this.isAlert = isAlert;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId.toUpperCase();
	}

	public void setPersons(String persons) {
		this.persons = persons;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId.toUpperCase();
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId.toUpperCase();
	}

}
