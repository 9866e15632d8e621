/*
 * Serves real-time push over websockets: it builds the JSON action string sent to clients, lists
 * users with an open login session, and groups each user's live websocket sessions by the language
 * recorded in that session. getOnLineUserIds reads the session history table, and
 * getUserSessionLangGroupInfo resolves session ids per user under the current request's account.
 * The private UserSessionInfo holder exists only so its fields can feed the stream grouping.
 */
package kd.bos.message.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.pushservice.WebSocketIdReader;
import kd.bos.session.SessionDAO;
import kd.bos.session.SessionDAOFactory;

public class MsgSessionUtil {

	private static Log logger = LogFactory.getLog(MsgSessionUtil.class);
	
	/**
	 * 构造websocket指令字符串
	 *
	 */
	public static String buildWebSocketAction(String actionName,Object param) {


		List<Object> acts = new ArrayList<>(10);
		Map<String, Object> action = new HashMap<>(16);

		// The result is a one-element JSON array holding {"a": actionName, "p": [...]}.
		action.put("a", actionName);
		List<Object> paras = new ArrayList<>(10);
		action.put("p", paras);
		// A List argument is flattened into the parameter list. Anything else, null included,
		// becomes a single element, so ("x", [1, 2]) gives p = [1, 2] and ("x", null) gives p =
		// [null].
		if(param instanceof List){
			paras.addAll((List<?>)param);
		}else{
			paras.add(param);
		}
		
		acts.add(action);
		return SerializationUtils.toJsonString(acts);
	}

	
	/**
	 * 当前在线用户列表
	 */
	public static List<Long> getOnLineUserIds(){

		List<Long> userIds = new ArrayList<>();

		QFilter useridFilter = new QFilter("userid",">",0);
		// A session with no logout time is treated as still online, and userid > 0 drops rows
		// without a real user.
		QFilter logouttimeFilter = new QFilter("logouttime","is null",null);

		QFilter []qFilters = new QFilter[]{useridFilter,logouttimeFilter};

		// The distinct option collapses multiple open sessions of one user into a single id.
		// try-with-resources closes the DataSet even if reading a row fails.
		try (DataSet ds = ORM.create().queryDataSet("getOnlineUserIds","bos_smc_onlinesession_his","userid",qFilters,null,-1, WithDistinctable.get())) {
			while(ds.hasNext()) {
				Row row = ds.next();
				userIds.add(row.getLong("userid"));
			}
		}
        logger.info("getOnlineUserIds size:" + userIds.size());

		return userIds;
	}

	/**
	 * 获取在线用户对应的语言组信息
	 * 返回结果是 : Key1:语言,Key2:表示userId , 值表示: 此用户在对应语言下可用的Session组
	 *
	 */
	public static Map<String,Map<String,List<String>>> getUserSessionLangGroupInfo(List<Long> userList, boolean isToAll){


		List<UserSessionInfo> sessionList = new ArrayList<>(10);
			String userId;
			String[] sessionIds;
			// Session ids are looked up under the current request's account, so users are resolved
			// only within that account.
			String accountId = RequestContext.get().getAccountId();
			for(Long userIdLong : userList) {
				userId = userIdLong.toString();
				sessionIds = WebSocketIdReader.getWSSessionIdByUser(accountId,userId);
				// Users with no live websocket session add no entries, so they do not appear
				// anywhere in the returned map.
				if(sessionIds !=null && sessionIds.length>0) {
					for(String sessionId : sessionIds) {
						SessionDAO sessionDAO = SessionDAOFactory.getSessionDAO(sessionId);
						String lang = sessionDAO.getAttribute("language");
						// A session without a stored language is grouped under the platform
						// default language.
						if(lang ==null) {
							lang = Lang.defaultLang().name();
						}

						UserSessionInfo sessionInfo = new UserSessionInfo(userId, sessionId, lang);
						sessionList.add(sessionInfo);
					}
				}
			}

		//Key1:语言,Key2:表示userId , 值表示: 此用户在对应语言下可用的Session组
		Map<String,Map<String,List<String>>> userSessionMap = sessionList.stream().
				collect(Collectors.groupingBy(UserSessionInfo::getLang,Collectors.groupingBy(UserSessionInfo::getUserId,Collectors.mapping(UserSessionInfo::getSessionId, Collectors.toList()))));
		// For example, user 5 with session s1 in language A and s2 in language B yields {A: {5:
		// [s1]}, B: {5: [s2]}}.
		return userSessionMap;
	}



	/**
	 * Immutable row of user id, session id and language, created once per live session for the
	 * grouping above.
	 */
	private static class UserSessionInfo{
		private String userId;
		private String sessionId;
		private String lang;
		
		UserSessionInfo(String userId,String sessionId,String lang){
			this.userId = userId;
			this.sessionId = sessionId;
			this.lang = lang;
		}

		public String getUserId() {
			return userId;
		}

		 

		public String getSessionId() {
			return sessionId;
		}



		public String getLang() {
			return lang;
		}

	}

}
