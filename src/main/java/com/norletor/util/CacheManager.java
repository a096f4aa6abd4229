/*
 * Static cache of at most maxSize (5) objects that evicts the oldest-inserted key first, using
 * keys to record insertion order.
 */
package com.norletor.util;

import com.rd.common.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class CacheManager {
	@SuppressWarnings("rawtypes")
	private static HashMap cache = new HashMap();
	private static Queue keys = new LinkedList();
	private static int maxSize = 5;
	
	public static Object get(String key)
	{
		try{
			if (cache.containsKey(key))
			  return cache.get(key);			
		}
		catch(Exception ex)
		{
			LogUtil.logException(ex);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public static void put(String key, Object obj)
	{
		try{
			// Only new keys are queued, so overwriting a key keeps its original place in eviction
			// order.
			if (!cache.containsKey(key))
				keys.offer(key);
			cache.put(key, obj);
			//如果cache中的对象数超过maxSize，则删除最先添加的对象
			if (cache.size()>maxSize)
			{
				// With six entries, the oldest queued key is polled and dropped, bringing the
				// count back to five.
				String key2 = (String)keys.poll();
				cache.remove(key2);
			}	
		}catch(Exception ex)
		{
			LogUtil.logException(ex);
		}	
	}
	
	public static void remove(String key)
	{
		keys.remove(key);
		cache.remove(key);
	}
}
