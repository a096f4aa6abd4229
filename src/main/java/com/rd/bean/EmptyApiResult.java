/*
 * ApiResult with no content; parse ignores its node and returns a new instance.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * 空结果
 */
public class EmptyApiResult extends ApiResult{
	public static EmptyApiResult parse(JsonNode jNode){
		return new EmptyApiResult();
	}
}
