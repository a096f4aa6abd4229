package com.norletor.ui.cloudnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.contact.model.ContactItem;

import java.util.ArrayList;

/**
 * Rows are ContactItem beans, each supplying an icon, a name and a click callback. The list is
 * kept by reference.
 */
public  class DetailActivity$MyAdapter extends BaseAdapter {
		
	
		
		public DetailActivity$MyAdapter( DetailActivity activity,ArrayList beans) {  
	        this.activity=activity;
			this.beans = beans;     
	        inflater = LayoutInflater.from(activity);  
	    }  
		DetailActivity activity;
		ArrayList beans;
		LayoutInflater inflater;
	   
	    @Override  
	    public int getCount() {  
	        // A null list counts as empty, but getItem still needs a real list.
	        return beans==null?0:beans.size();  
	    }  
	   
	    @Override  
	    public Object getItem(int position) {  
	        return beans.get(position);  
	    }  
	   
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	   
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) { 
	    	// A new row is inflated on every call and convertView is never reused. This gives
	    	// every row a fresh listener bound to its current position.
	    	convertView=(ViewGroup) inflater.inflate(2130903362, null);  
	       ImageView img=(ImageView)convertView.findViewById(R.id.img);
	       TextView text=(TextView)convertView.findViewById(R.id.text); 
	    
	    	   img.setBackgroundDrawable(((ContactItem)beans.get(position)).icon);
	       text.setText(((ContactItem)beans.get(position)).name);   
	       // Clicking anywhere on the row runs that bean's callback and closes the popup.
	       convertView.setOnClickListener(new DetailActivity$MyAdapter$1(this, position));   
	    	
	        return convertView;  
	    }  
	}
