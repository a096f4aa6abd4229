/*
 * Fetches a paged case list, chart data and a person's info from the remote service. Each method
 * fills a parameter map and picks an https or http address according to
 * AppContextAttach.isHttpsLogin for the given context. It then posts through the inherited _post
 * and passes the parsed JsonNode to a bean parser. An AppException is rethrown unchanged, and any
 * other exception is wrapped by AppException.network.
 */
package com.rd.api;

import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.bean.CaseNote;
import com.rd.bean.IndexedList;
import com.rd.bean.ItemGroup;
import com.rd.bean.PersonInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiLawer extends ApiClient{

	/**
	 * 案件列表
	 */
	public static IndexedList lawyor_cases_list(AppContext mqc, String id,String countId,int begin, int end)
			throws AppException {
		String url;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("countId", countId);
		params.put("begin", begin);
		params.put("end", end);
		// The scheme follows this context's login mode, so the same request goes out over http
		// whenever that check returns false.
		if (AppContextAttach.getInstance().isHttpsLogin(mqc))
			url = "https://service.example/client/lawyor_cases_list";
		else
			url = "http://service.example/client/lawyor_cases_list";
		try {
			JsonNode reslove = _toJson(_post(mqc, url, params, null));
			List<CaseNote> al = new ArrayList<CaseNote>();
			// The reply is read as a list array plus a max number; each list entry becomes a
			// CaseNote, and max is stored next to the entries in the IndexedList.
			for (JsonNode item : reslove.get("list").getList()) {
				CaseNote news = CaseNote.parseCaseNote(item);
				al.add(news);
			}
			int max = reslove.get("max").getInt();
			return new IndexedList(al, max);
		} catch (Exception e) {
			// Any other failure, including one while parsing the reply, is wrapped by
			// AppException.network, so callers handle only AppException.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	/**
	 * 图表数据
	 */
	public static ItemGroup lawyor_chart(AppContext ac, String id,String chartId) throws AppException {
		String url;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("chartId", chartId);
		if (AppContextAttach.getInstance().isHttpsLogin(ac))
			url = "https://service.example/client/lawyor_chart";
		else
			url = "http://service.example/client/lawyor_chart";
		try {
		    JsonNode reslove = _toJson(_post(ac, url, params, null));
          // ItemGroup.parse receives the whole reply node.
          return ItemGroup.parse(reslove);			
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 个人信息
	 */
	public static PersonInfo lawyor_show(AppContext ac, String id) throws AppException {
		String url;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		if (AppContextAttach.getInstance().isHttpsLogin(ac))
			url = "https://service.example/client/lawyor_show";
		else
			url = "http://service.example/client/lawyor_show";
		try {
		    JsonNode reslove = _toJson(_post(ac, url, params, null));
		    // PersonInfo.parse likewise receives the whole reply node.
		    return PersonInfo.parse(reslove);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}	
}
