/*
 * Turns JSON strings into model objects with Jackson. Each static method builds its own
 * ObjectMapper with JsonParserNamingStrategy and reads the whole string as one model or as an
 * ArrayList of models. On failure it prints the stack trace and returns null, so callers must
 * check for null. No state is shared between calls, and parseSectionList and parseStats first look
 * into the JSON with org.json before Jackson reads it.
 */
package com.mobile.shnarped.jsonparser;

import com.mobile.shnarped.jsonparser.stats.ForwardStats;
import com.mobile.shnarped.jsonparser.stats.GoalieStats;
import com.mobile.shnarped.jsonparser.stats.StatBase;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * Returns null if the text is not valid JSON or cannot be mapped to a Post; Jackson's parse
	 * and mapping errors are IOExceptions, so they land in the catch.
	 */
	public static Post parsePost(String stringJSON){
		Post post = null;
		try {
			ObjectMapper m = new ObjectMapper();
			m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
			DeserializationConfig dc = m.getDeserializationConfig();
			SerializationConfig sc = m.getSerializationConfig();
			post = m.readValue(stringJSON, new TypeReference<Post>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
		return post;
	}
	
	public static AbstractList<Post> parsePostList(String stringJSON) {
		AbstractList<Post> posts =null;
		try {
	        ObjectMapper m = new ObjectMapper();
	        m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
	        // The result is an ArrayList exposed as AbstractList; an empty JSON array gives an
	        // empty list, not null.
	        posts = m.readValue(stringJSON, new TypeReference<ArrayList<Post>>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
        return posts;
	}
	
	public static AbstractList<Notification> parseNotificationList(String stringJSON) {
		AbstractList<Notification> notifications =null;
		try {
	        ObjectMapper m = new ObjectMapper();
	        m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
	        notifications = m.readValue(stringJSON, new TypeReference<ArrayList<Notification>>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
        return notifications;
	}
	
	/**
	 * Expects an object that wraps the list, such as {"sections": [...]}; the text under the
	 * sections key is handed to Jackson as a list of Section.
	 */
	public static AbstractList<Section> parseSectionList(String stringJSON) {
		AbstractList<Section> sections =null;
		try {
			JSONObject jsonRoot = new JSONObject(stringJSON);
	        ObjectMapper m = new ObjectMapper();
	        m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
	        // A missing sections key, or input that is not a JSON object, raises JSONException,
	        // which is caught below, so the method returns null.
	        sections = m.readValue(jsonRoot.getString("sections"), new TypeReference<ArrayList<Section>>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
        return sections;
	}

	public static User parseUser(String stringJSON){
		User user = null;
		try {
			ObjectMapper m = new ObjectMapper();
			m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
			user = m.readValue(stringJSON, new TypeReference<User>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public static AbstractList<User> parseUserList(String stringJSON) {
		AbstractList<User> users =null;
		try {
	        ObjectMapper m = new ObjectMapper();
	        m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
	        users = m.readValue(stringJSON, new TypeReference<ArrayList<User>>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
        return users;
	}
	
	public static FollowInfo parseFollow(String stringJSON) {
		FollowInfo follow = null;
		try {
	        ObjectMapper m = new ObjectMapper();
	        m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
	        follow = m.readValue(stringJSON, new TypeReference<FollowInfo>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
        return follow;
	}
	
	public static Error parseError(String stringJSON) {
		Error error = null;
		try {
			ObjectMapper m = new ObjectMapper();
			m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
			error = m.readValue(stringJSON, new TypeReference<Error>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
		return error;
	}
	
	public static Session parseSession(String stringJSON){
		Session session = null;
		try {
			ObjectMapper m = new ObjectMapper();
			m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();
			session = m.readValue(stringJSON, new TypeReference<Session>() { });
		} catch (IOException e) {
			e.printStackTrace();
		}
		return session;
	}
	
	/**
	 * Picks the concrete stats class from the goalie flag that checkStatType finds, then reads the
	 * whole string again with Jackson; any exception, not just IOException, yields null.
	 */
	public static StatBase parseStats(String stringJSON){
		StatBase statBase = null;
		try{
			ObjectMapper mapper = new ObjectMapper();
			mapper.setPropertyNamingStrategy(new JsonParserNamingStrategy());
			
			// For example, a first season entry of {"goalie": true} selects GoalieStats, while
			// {"goalie": false}, no goalie key or no season array at all falls through to
			// ForwardStats.
			if(checkStatType(stringJSON)) {		// Goalie stats
				statBase = mapper.readValue(stringJSON, new TypeReference<GoalieStats>() { });
			} else {							// Forward stats
				statBase = mapper.readValue(stringJSON, new TypeReference<ForwardStats>() { });
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return statBase;
	}

	
	/**
	 * Looks only at the first element of the array under the season key from StatBase.StatKey; any
	 * failure there, such as a missing key or an empty array, is printed and counts as not a
	 * goalie.
	 */
	private static boolean checkStatType(String json){
		boolean isGoaler = false;
		try{		
			JSONObject root = new JSONObject(json);
			JSONArray array = root.getJSONArray(StatBase.StatKey.Season.getValue());
			JSONObject season = array.getJSONObject(0);
			// has() is checked first because getBoolean throws on a missing key.
			isGoaler = season.has("goalie") && season.getBoolean("goalie");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isGoaler;
	}
}
