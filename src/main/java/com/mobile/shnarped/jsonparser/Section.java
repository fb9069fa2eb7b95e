/*
 * Holds one named section of content: its name, type, URL, count text and either posts, users or a
 * stats block. The stats block is parsed by a private deserializer that inspects the raw JSON with
 * org.json to choose GoalieStats or ForwardStats. Jackson then maps the same text into the chosen
 * class.
 */
package com.mobile.shnarped.jsonparser;

import com.mobile.shnarped.jsonparser.stats.ForwardStats;
import com.mobile.shnarped.jsonparser.stats.GoalieStats;
import com.mobile.shnarped.jsonparser.stats.StatBase;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class Section extends BaseModel implements Serializable {	
	
	private String mName = "";	
	private String mType = "";
	private String mUrl = "";
	/**
	 * Kept as text, so no number parsing happens here.
	 */
	private String mCount = "";
	
	private Post[] mPosts = null;
	private User[] mUsers = null;
	private StatBase mStatBase = null;
	
	public Section(){
		super();
	}
	
	// -----------------------------------------------------------------------------
	// Public getters/setters
	// -----------------------------------------------------------------------------
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setType(String type) {
		mType = type;
	}	
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}		
	
	public String getCount() {
		return mCount;
	}
	
	public void setCount(String count) {
		mCount = count;
	}	
	
	public Post[] getPosts() {
		return mPosts;
	}
	
	public void setPosts(Post[] posts) {
		mPosts = posts;
	}
	
	public User[] getUsers() {
		return mUsers;
	}
	
	public void setUsers(User[] users) {
		mUsers = users;
	}	
	
	/**
	 * The stats key is read by JsonStatsDeserializer, which returns either GoalieStats or
	 * ForwardStats typed as StatBase.
	 */
	@JsonProperty("stats")
	@JsonDeserialize(using=JsonStatsDeserializer.class)
	public StatBase getStatBase() {
		return mStatBase;
	}	
	
	public void setStatBase(StatBase stats) {
		mStatBase = stats;		
	}	
	
	// -----------------------------------------------------------------------------
	// Private Interfaces
	// -----------------------------------------------------------------------------
	
	private static class JsonStatsDeserializer extends JsonDeserializer<StatBase> {        
        @Override
	    public StatBase deserialize(JsonParser jsonParser, DeserializationContext context) 
	    		throws IOException, JsonProcessingException {
	    	ObjectCodec oc = jsonParser.getCodec();
	        JsonNode root = oc.readTree(jsonParser);
	        
	        //now create a new ObjectMapper to parse the piece of JSON you need.
	        ObjectMapper mapper = new ObjectMapper();	        
	        
	        mapper.getDeserializationConfig();
	        mapper.getSerializationConfig();

	        //parse the stats into the StatBase object
	        StatBase stats;
	        // checkStatType reads the same text with org.json and picks goalie only on an explicit
	        // true; every other outcome maps as ForwardStats.
	        if(checkStatType(root.toString())){
	        	// map as goalie
	        	stats = mapper.readValue(root.toString(), new TypeReference<GoalieStats>(){});
	        } else {
	        	// map as forward
	        	stats = mapper.readValue(root.toString(), new TypeReference<ForwardStats>(){});	        	
	        }
	        return stats;
	    }
	    
		// true when the first season entry is flagged as goalie stats
		private static boolean checkStatType(String input){
	    	boolean isGoalieStats = false;
	    	try {		    	
	    		JSONObject jsonObject = new JSONObject(input);
	    		JSONArray seasonArray = jsonObject.getJSONArray(StatBase.StatKey.Season.getValue());
	    		// Only element 0 of the season array is examined; e.g.
	    		// [{"goalie":true},{"goalie":false}] still gives goalie.
	    		JSONObject statsObject = seasonArray.getJSONObject(0);
	    		// The has check lets an absent goalie key fall through as false instead of
	    		// throwing.
	    		if(statsObject.has("goalie") && statsObject.getBoolean("goalie")){
	    			isGoalieStats = true;
	    		}
	    	} catch (Exception e){
	    		e.printStackTrace();
	    	}
	    	return isGoalieStats;
	    }
	}		
}
