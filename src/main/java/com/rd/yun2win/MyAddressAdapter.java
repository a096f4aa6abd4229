/*
 * Binds the activity's source list to list rows, reading source on every call rather than keeping
 * a copy, so the activity must call notifyDataSetChanged after changing it. Each bind gives the
 * row listeners tied to its current position. Edit opens the editor with request 101 and records
 * editPos, and delete asks for confirmation before calling deleteAddress. Checking the box returns
 * that address as the activity's result and closes it.
 */
package com.rd.yun2win;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rd.bean.AddressTemplate;
import com.rd.common.DialogUtil;

import java.io.Serializable;

class MyAddressAdapter extends BaseAdapter
{
	final AddressListActivity activity;
	boolean flag = true;
	
	MyAddressAdapter(AddressListActivity activity){this.activity = activity;}
	
	@Override
	public int getCount()
	{
		// Zero rows until the activity holds a list.
		return activity.source == null ? 0 : activity.source.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return activity.source == null ? null : (AddressTemplate)activity.source.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2)
	{
		ViewHolder holder = null;
		// Inflates and looks up child views only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (view == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.activity_addressmanage_item, null);
			holder = new ViewHolder(activity);
			holder.txtNo = (TextView) view.findViewById(R.id.txtNo);
			holder.txtName = (TextView) view.findViewById(R.id.txtName);
			holder.txtPhone = (TextView) view.findViewById(R.id.txtPhone);
			holder.txtAddress = (TextView) view.findViewById(R.id.txtAddress);
			holder.ckb = (CheckBox) view.findViewById(R.id.checkbox);
			holder.btnEdit = (Button) view.findViewById(R.id.btnEdit);
			holder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		holder.txtNo.setText((position + 1) + "");
		holder.txtName.setText(((AddressTemplate)activity.source.get(position)).getName());
		holder.txtPhone.setText(((AddressTemplate)activity.source.get(position)).getPhone());
		holder.txtAddress.setText(((AddressTemplate)activity.source.get(position)).getAddressContent());
		// Listeners are replaced on every bind because a recycled row may now show a different
		// position.
		holder.btnEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        Intent intent = new Intent(activity, AddressOperateActivity.class);
				intent.putExtra("address", (Serializable)activity.source.get(position));
		        // request code for editing an existing address
		        activity.startActivityForResult(intent, 101);
				// Set after the start call; the result arrives later on the main thread, so
				// onActivityResult still sees this value.
				activity.editPos = position;
			}
		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtil.showTwoButtonDialog(activity, "提示", "您确定要删除该地址？", "删除", "取消", true, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The id is read when the user confirms, from whatever row sits at this
						// position at that moment.
						activity.deleteAddress(position , ((AddressTemplate) activity.source.get(position)).getId());
					}
				}, null, null);
			}
		});
		holder.ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked)
			{
				// Only checking acts; unchecking changes nothing.
				if(checked)
				{
					Intent intent = new Intent();
					intent.putExtra("address", (Serializable)activity.source.get(position));
					activity.setResult(AddressListActivity.RESULT_OK, intent);
					activity.finish();
				}
			}
		});
		return view;
	}
}
