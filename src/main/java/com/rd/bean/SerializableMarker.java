package com.rd.bean;

import java.io.Serializable;

/**
 * 序列化标志
 */
public class SerializableMarker implements Serializable { 
	
}
