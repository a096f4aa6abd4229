/*
 * Pairs an int with any object so both travel as one value.
 */
package com.rd.widget.conversation;

/**
 * 多线程传递多个参数
 */
final class HandlerObject {
	int args;
	Object item;
}
