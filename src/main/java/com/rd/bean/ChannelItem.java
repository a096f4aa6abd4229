/*
 * Channel entry holding boxed id, type and selection values, a name and an optional NewsPrograma
 * program; the two constructors differ only in setting the program.
 */
package com.rd.bean;

import com.norletor.core.news.NewsPrograma;

import java.io.Serializable;

/**
 * @ClassName	: ChannelItem 
 * @Description	: 栏目
 */
public class ChannelItem implements Serializable {
	/** 栏目对应ID **/
	public Integer id;
	/** 栏目对应NAME **/
	public String name;
	/** 栏目对应程序值 **/
	public NewsPrograma program;
	// 栏目类型
	public Integer type;
	/** 栏目是否选中 **/
	public Integer selected;

	public ChannelItem() {
	}

	// 初始化频道
	public ChannelItem(int id, String name, int type, int selected) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.selected = selected;
	}

	// 初始化频道程序
	public ChannelItem(int id, String name, int type, int selected, NewsPrograma program) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.selected = selected;
		this.program = program;
	}

	/**
	 * Unboxes id, so it throws NullPointerException when id was never set, as after the no-arg
	 * constructor.
	 */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public NewsPrograma getProgram() {
		return program;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", name=" + name + ", selected=" + selected + "]";
	}

}
