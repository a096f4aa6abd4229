package com.rd.bean;

/**
 * Five public strings with no parser of their own, and the fields of a registration (passed
 * between the register screens).
 */
public class BasicRecord extends BaseBean{
	public String first;
	public String second;
	public String third;
	public String fourth;
	public String fifth;
	public String company;
	public String name;
	public String nick;
	public String account;
	public String phone;
	public String email;
	public String password;
	public String pwd;
}
