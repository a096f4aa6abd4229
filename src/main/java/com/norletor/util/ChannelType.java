package com.norletor.util;

/**
 * Robot chat channel: XIAOMI is the general chat robot, PANLI the labour-law expert.
 */
public enum ChannelType {
	XIAOMI, PANLI
}
