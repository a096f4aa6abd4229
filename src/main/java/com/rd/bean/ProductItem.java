/*
 * Represents a product entry stored with ORMLite through DaoManager's dao_productitem and built
 * from server JSON by fromRecord. Entries are grouped by _ParentId and ordered by _Position.
 * listByParentId reads one group sorted by position, and compareTo sorts the same way in memory.
 * replaceAll swaps all stored entries for a new list inside one transaction.
 */
package com.rd.bean;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductItem implements IProguardFields, Comparable {
	/**
	 * _Id is the primary key, so create with an id that already exists fails instead of
	 * overwriting the row.
	 */
	@DatabaseField(id = true, unique = true)
	private String _Id;
	@DatabaseField
	private String _ParentId;
	@DatabaseField
	private String _TemplateId;
	@DatabaseField
	private String _Title;
	@DatabaseField
	private String _Pic;
	@DatabaseField
	private int _Position;
	@DatabaseField
	private String _Type;
	@DatabaseField
	private String _Remark;
	@DatabaseField
	private String _Price;
	
	/**
	 * Reads each column from the JSON key of the same name without the underscore, so Id fills _Id
	 * and Position fills _Position.
	 */
	public static ProductItem fromRecord(JsonNode node) {
		ProductItem item = new ProductItem();
		item.setId(node.get((Object) "Id").asString());
		item.setParentId(node.get((Object) "ParentId").asString());
		item.setTitle(node.get((Object) "Title").asString());
		item.setTemplateId(node.get((Object) "TemplateId").asString());
		item.setPic(node.get((Object) "Pic").asString());
		item.setPosition(node.get((Object) "Position").asInt());
		item.setType(node.get((Object) "Type").asString());
		item.setRemark(node.get((Object) "Remark").asString());
		item.setPrice(node.get((Object) "Price").asString());
		return item;
	}
	
	/**
	 * A blank parentId skips the filter and returns every item. Results are always sorted by
	 * ascending _Position, and a database error is logged and yields an empty list.
	 */
	public static List listByParentId(Context context, String parentId){
		try{
			QueryBuilder builder = DaoManager.getInstance(context).dao_productitem.queryBuilder();
			if(!CommonUtils.isBlank(parentId)) builder.where().eq("_ParentId", parentId);
			builder.orderBy("_Position", true);
			return builder.query();
		}catch(SQLException e){
			LogUtil.logException(e);
		}
		return new ArrayList();
	}
	
	public static void replaceAll(final Context context, final List listProductItem) {
		try{
			TransactionManager.callInTransaction(DaoManager.getInstance(context).dao_productitem.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
			DeleteBuilder builder = DaoManager.getInstance(context).dao_productitem.deleteBuilder();
			// _Id is the key, so this matches every row and empties the table before the inserts.
			// The delete and inserts run in one transaction, so an error rolls back to the old rows.
			builder.where().isNotNull("_Id"); builder.delete();
			// Each element must be a ProductItem. A wrong type or a repeated _Id throws inside the
			// transaction and undoes the delete.
			for(Object item:listProductItem){
				ProductItem productItem = (ProductItem)item;
				DaoManager.getInstance(context).dao_productitem.create(productItem);
			}
					return null;
				}
			});
		}catch(SQLException e){
			// The error is logged and not rethrown, so the caller gets no sign that the replace
			// did not happen.
			LogUtil.logException(e);
		}
	}

	/**
	 * Orders items by position: 3 against 5 gives -2, so the lower position sorts first. A null
	 * other counts as equal.
	 */
	public int comparePosition(ProductItem other) {
		if (other == null)
			return 0;

		return (getPosition() - other.getPosition());
	}
	
	public String getId() {  
        return this._Id;  
    } 
	public void setPosition(int value) {  
        this._Position = value;  
    }  
	public void setId(String value) {  
        this._Id = value;  
    }  
	
	public String getParentId() {  
        return this._ParentId;  
    }  
	public void setParentId(String value) {  
        this._ParentId = value;  
    }  
	public String getTitle() {  
        return this._Title;  
    }  
	public void setTitle(String value) {  
        this._Title = value;  
    }
	
	/**
	 * Lets a list sort in the same order listByParentId returns. An argument that is not a
	 * ProductItem throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return comparePosition((ProductItem) o);
	}
	public String getTemplateId() {
		return _TemplateId;
	}
	public void setTemplateId(String _TemplateId) {
		this._TemplateId = _TemplateId;
	}
	public String getPic() {
		return _Pic;
	}
	public void setPic(String _Pic) {
		this._Pic = _Pic;
	}
	public int getPosition() {
		return _Position;
	}
	
	public void setType(String _Type) {
		this._Type = _Type;
	}  
	public String getType() {
		return _Type;
	}
	public void setRemark(String _Remark){
		this._Remark = _Remark;
	}
	public String getRemark(){
		return _Remark;
	}
	public void setPrice(String _Price){
		this._Price = _Price;
	}
	public String getPrice(){
		return _Price;
	}
	
}
