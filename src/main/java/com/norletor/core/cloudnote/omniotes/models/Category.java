package com.norletor.core.cloudnote.omniotes.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag that a note can carry. color is the colour int written as a decimal string, the form
 * DetailActivity parses with Integer.parseInt.
 */
public class Category implements Parcelable {

	private int id;
	private String name;
	private String description;
	private String color;

	public Category() {
	}

	public Category(int id, String name, String description, String color) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Category)) {
			return false;
		}
		Category c = (Category) o;
		return id == c.id && (name == null ? c.name == null : name.equals(c.name));
	}

	@Override
	public int hashCode() {
		return id * 31 + (name != null ? name.hashCode() : 0);
	}

	@Override
	public String toString() {
		return name != null ? name : "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(description);
		out.writeString(color);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in.readInt(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
