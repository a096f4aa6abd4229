/*
 * Maps rows of the ORMLite table label, one label name per owner uid, and offers static helpers to
 * add, remove, check and list labels. Every helper filters or stamps rows with the uid from
 * AppContextAttachForStart.getLoginUpperUid(), so each user works only with their own labels. add
 * relies on delete to keep a single row per name and user.
 */
package com.rd.widget.contactor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="label")
public class Label implements IProguardFields,Serializable
{
	private static final long serialVersionUID = 5226523979809134305L;
	
	@DatabaseField
	private String labelname;
	@DatabaseField
	private String myid;	//当前登录用户的uid
	@DatabaseField
	private int isVisible;
	@DatabaseField
	private int locationX;
	@DatabaseField
	private int locationY;
	
	/*
	 * 添加标签
	 */
	@SuppressWarnings("rawtypes")
	public static void add(AppContext appContext,String name) throws SQLException
	{
		
		// A null name is ignored: no row is written and nothing is thrown.
		if(name != null)
		{
			// Any row with this name for this user is removed first, so adding "work" twice leaves
			// one row, not two.
			Label.delete(appContext, name);
			Label tmp = new Label();
			tmp.setLabelname(name);
			// Only name and owner are set here, so isVisible, locationX and locationY are stored
			// as 0.
			tmp.setMyid(AppContextAttachForStart.getInstance().getLoginUpperUid());
			DaoManager.getInstance(appContext).dao_label.create(tmp);
		}	
	}
	/*
	 * 删除标签
	 */
	@SuppressWarnings("rawtypes")
	public static void delete(AppContext appContext,String name) throws SQLException
	{
		if(name != null)
		{
			DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_label.deleteBuilder();
			// Both conditions are needed, since matching on the name alone would also delete
			// another user's label with the same name.
			deleteBuilder.where()
				  .eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				  .and()
				  .eq("labelname", name);
			PreparedDelete preparedDelete = deleteBuilder.prepare();
			DaoManager.getInstance(appContext).dao_label.delete(preparedDelete);
		}
	}
	/*
	 * 删除所有标签
	 */
	@SuppressWarnings("rawtypes")
	public static void deleteAll(AppContext appContext) throws SQLException
	{
		DeleteBuilder deleteBuilder = DaoManager.getInstance(appContext).dao_label.deleteBuilder();
		// Filters on the owner only, so every label of the current user is removed and other
		// users' rows stay.
		deleteBuilder.where()
			  .eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
		PreparedDelete preparedDelete = deleteBuilder.prepare();
		DaoManager.getInstance(appContext).dao_label.delete(preparedDelete);
	}
	/*
	 * 检查标签是否存在
	 */
	public static boolean isLabelNameExist(AppContext appContext,String labelname) throws SQLException
	{
		Label label = null;
		if(labelname != null)
		{
			// queryForFirst yields null when no row matches both name and owner, and the return
			// turns that into false. A null labelname also gives false without any query.
			label = (Label)
			DaoManager.getInstance(appContext).dao_label.queryBuilder()
										 			   .where()
										 			   .eq("labelname", labelname)
										 			   .and()
										 			   .eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
										 			   .queryForFirst();
		}
		return label == null ? false : true;
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List query(AppContext appContext) throws SQLException
	{
		List<Label> labelList = new ArrayList<Label>();
		QueryBuilder queryBuilder =  DaoManager.getInstance(appContext).dao_label.queryBuilder();
		
		Where wh =queryBuilder.where();
		// Returns this user's labels as Label objects in a raw List, empty when the user has none.
		wh.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
					
		labelList = queryBuilder.query();
		return labelList;
	}
	public int getIsVisible() {
		return isVisible;
	}
	public String getLabelname() {
		return labelname;
	}
	public int getLocationX() {
		return locationX;
	}
	public int getLocationY() {
		return locationY;
	}
	public String getMyid() {
		return myid;
	}
	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}
	public void setLabelname(String labelname) {
		this.labelname = labelname;
	}
	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}
	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}
	public void setMyid(String myid) {
		this.myid = myid;
	}
	
}
