/*
 * Holds one feed post as read from JSON: its ids, linked users, entities, display hints, counts,
 * flags, text and media URLs, plus an optional related post and game stats. Two getters rewrite
 * the stored type on the way out, so the post-type and cell-type checks below see derived values,
 * not raw ones. Nested JSON under related_posts and stats goes through private deserializers that
 * build fresh ObjectMappers. The related post is parsed recursively as another Post. The stats are
 * parsed twice, once to read their Type and again as the matching subclass.
 */
package com.mobile.shnarped.jsonparser;

import com.mobile.shnarped.database.Entity;

import java.io.IOException;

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

public class Post extends BaseModelWithId {
	
	/**
	 * Each id and its matching object (related post, publisher, recipient, stats game) are set
	 * independently, and nothing here keeps the id in step with the object.
	 */
	private long mRelatedPostId = 0;
	private Post mRelatedPost = null;
	
	private long mPublisherId = 0;
	private User mPublisher = null;
	
	private long mRecipientId = 0;
	private User mRecipient = null;
	
	private Entity [] mEntities = null;
	
	private long mStatsGameId = 0;
	private StatsGame mStatsGame = null;
	
	/**
	 * Raw cell type; getDisplayCellType can replace it based on mPostType, so read it through the
	 * getter.
	 */
	private String mDisplayCellType = "";	
	private String mDisplayContentType = "";
	private long mDisplayContentId = 0;
	private long mDisplayPostId = 0;
	private String mDisplayUrl = "";
	
	private String mCreatedAt = "";
	private String mUpdatedAt = "";
	
	/**
	 * Raw type text; getPostType reports 'schedule' as 'game', and getDisplayCellType and every
	 * is* check derive their answers from it.
	 */
	private String mPostType = "";
	private String mPostTypeDescription = "";
	
	private long mCommentCount = 0;
	private long mPoundCount = 0;
	/**
	 * This and the boxed Booleans below stay null until set; unboxing a null one throws
	 * NullPointerException.
	 */
	private Boolean mDidPound = null;
	
	private Boolean mStream = null;
	private Boolean mFeatured = null;
	private Boolean mProfile = null;	
	private Boolean mStall = null;
	
	private String mTitle = "";
	private String mBody = "";
	private String mImageUrl = "";
	private String mImageThumbUrl = "";
	
	private String mLinkName = "";
	private String mLinkUrl = "";
	private String mEmbedUrl = "";
	private String mEmbedHtml = "";
	
	private String mShareTwitter = "";
	
	private String mShareMessage = "";
	private String mTimestamp = "";

	public Post(){
		super();
	}	
	
	// -----------------------------------------------------------------------------
	// Public getters/setters
	// -----------------------------------------------------------------------------
	
	public long getPublisherId() {
		return mPublisherId;
	}
	public void setPublisherId(long publisherId) {
		mPublisherId = publisherId;
	}	
	public User getPublisher() {
		return mPublisher;
	}
	public void setPublisher(User user) {
		mPublisher = user;
	}	
	
	public long getRecipientId() {
		return mRecipientId;
	}
	public void setRecipientId(long recipientId) {
		mRecipientId = recipientId;
	}
	public User getRecipient() {
		return mRecipient;
	}
	public void setRecipient(User user) {
		mRecipient = user;
	}
	
	public Entity [] getEntities() {
		return mEntities;
	}
	public void setEntities(Entity [] entities) {
		mEntities = entities;
	}
	
	@JsonProperty("display_type")
	public String getDisplayCellType() {
		// Matches the raw type case-insensitively: 'schedule' gives 'game', 'comment' or
		// 'comment_notification' gives 'long', and anything else, a null type included, returns
		// the stored cell type. Serializing through this getter writes the derived value, not the
		// stored one.
		if(mPostType != null && mPostType.equalsIgnoreCase("schedule")) return "game";
		if(mPostType != null && (mPostType.equalsIgnoreCase("comment") || mPostType.equalsIgnoreCase("comment_notification"))) return "long";
		return mDisplayCellType;
	}	
	public void setDisplayCellType(String type) {
		mDisplayCellType = type;
	}
	
	public String getDisplayContentType() {
		return mDisplayContentType;
	}
	public void setDisplayContentType(String type) {
		mDisplayContentType = type;
	}
	
	public long getDisplayContentId() {
		return mDisplayContentId;
	}
	public void setDisplayContentId(long displayContentId) {
		mDisplayContentId = displayContentId;
	}
	
	public long getDisplayPostId() {
		return mDisplayPostId;
	}

	public void setDisplayPostId(long displayPostId) {
		mDisplayPostId = displayPostId;
	}

	public String getDisplayUrl() {
		return mDisplayUrl;
	}
	public void setDisplayUrl(String url) {
		mDisplayUrl = url;
	}	
	
	public String getCreatedAt() {
		return mCreatedAt;
	}
	public void setCreatedAt(String timestamp) {
		mCreatedAt = timestamp;
	}
	
	public String getUpdatedAt() {
		return mUpdatedAt;
	}
	public void setUpdatedAt(String timestamp) {
		mUpdatedAt = timestamp;
	}
	
	@JsonProperty("type")
	public String getPostType() {
		// A raw type of 'Schedule' comes back as 'game', so isComment, isShare and isAcknowledge
		// compare against 'game' and never see the original text.
		if(mPostType != null && mPostType.equalsIgnoreCase("schedule")) return "game";
		return mPostType;
	}
	public void setPostType(String type) {
		mPostType = type;
	}
	
	@JsonProperty("type_description")
	public String getPostTypeDescription() {
		return mPostTypeDescription;
	}
	public void setPostTypeDescription(String typeDescription) {
		mPostTypeDescription = typeDescription;
	}
	
	public long getCommentCount() {
		return mCommentCount;
	}
	public void setCommentCount(long commentCount) {
		mCommentCount = commentCount;
	}
	
	public long getPoundCount() {
		return mPoundCount;
	}
	public void setPoundCount(long poundCount) {
		mPoundCount = poundCount;
	}
	
	public Boolean getDidPound() {
		return mDidPound;
	}
	public void setDidPound(Boolean pounded) {
		mDidPound = pounded;
	}
	
	public Boolean isStream() {
		return mStream;
	}
	public void setStream(Boolean stream) {
		mStream = stream;
	}
	
	public Boolean isFeatured() {
		return mFeatured;
	}
	public void setFeatured(Boolean featured) {
		mFeatured = featured;
	}
	
	public Boolean isProfile() {
		return mProfile;
	}
	
	public void setProfile(Boolean profile) {
		mProfile = profile;
	}	
	
	public Boolean isStall() {
		return mStall;
	}	
	
	public void setStall(Boolean isStall) {
		mStall = isStall;
	}	
	
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getBody() {
		return mBody;
	}
	public void setBody(String body) {
		mBody = body;
	}
	
	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}	
	
	public String getImageThumbUrl() {
		return mImageThumbUrl;
	}
	public void setImageThumbUrl(String imageThumbUrl) {
		mImageThumbUrl = imageThumbUrl;
	}
	
	public String getLinkName() {
		return mLinkName;
	}
	public void setLinkName(String linkName) {
		mLinkName = linkName;
	}
	
	public String getLinkUrl() {
		return mLinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}
	
	public String getEmbedUrl() {
		return mEmbedUrl;
	}
	public void setEmbedUrl(String embedUrl) {
		mEmbedUrl = embedUrl;
	}
	
	public String getEmbedHtml() {
		return mEmbedHtml;
	}
	public void setEmbedHTML(String embedHtml) {
		mEmbedHtml = embedHtml;
	}	
	
	public String getShareTwitter() {
		return mShareTwitter;
	}
	
	public void setShareTwitter(String shareTwitter) {
		mShareTwitter = shareTwitter;
	}	
	
	public String getShareMessage() {
		return mShareMessage;
	}
	
	public void setShareMessage(String shareMessage) {
		mShareMessage = shareMessage;
	}
	
	public String getTimestamp() {
		return mTimestamp;
	}
	
	public void setTimestamp(String timestamp) {
		mTimestamp = timestamp;		
	}
	
	public long getRelatedPostId() {
		return mRelatedPostId;
	}
	
	public void setRelatedPostId(long id) {
		mRelatedPostId = id;		
	}

	/**
	 * The related_posts JSON array is read by JsonRelatedPostDeserializer, which keeps only its
	 * first element.
	 */
	@JsonProperty("related_posts")
	@JsonDeserialize(using=JsonRelatedPostDeserializer.class)
	public Post getRelatedPost() {
		return mRelatedPost;
	}	
	
	public void setRelatedPost(Post post) {
		mRelatedPost = post;		
	}	
	
	public long getStatsGameId() {
		return mStatsGameId;
	}
	
	public void setStatsGameId(long id) {
		mStatsGameId = id;		
	}	
	
	/**
	 * The stats object is resolved by JsonStatsDeserializer into a StatsGame, StatsForward or
	 * StatsGoalie.
	 */
	@JsonProperty("stats")
	@JsonDeserialize(using=JsonStatsDeserializer.class)
	public StatsGame getStatsGame() {
		return mStatsGame;
	}	
	
	public void setStatsGame(StatsGame stats) {
		mStatsGame = stats;		
	}	
	
	// -----------------------------------------------------------------------------
	// Public Interfaces
	// -----------------------------------------------------------------------------
	
	// boolean method
	public Boolean hasLink(){		
		// True when any of image URL, thumbnail URL, link URL, embed URL or embed HTML is non-null
		// and non-empty; e.g. a post with only a link URL of "x" gives true.
		if (( getImageUrl() != null && getImageUrl().length() > 0) || (getImageThumbUrl() != null && getImageThumbUrl().length() > 0) ||
			(getLinkUrl() != null && getLinkUrl().length() > 0) || (getEmbedUrl() != null && getEmbedUrl().length() > 0) || (getEmbedHtml() != null && getEmbedHtml().length() > 0)) {
			return true;
		}			
		return false;
	}
	
	public Boolean hasImage(){
		// Narrower than hasLink: a link URL or embed HTML alone gives false, while an embed URL on
		// its own counts as an image.
		if ((getImageUrl() != null && getImageUrl().length() > 0) || (getImageThumbUrl() != null && getImageThumbUrl().length() > 0) || 
			(getEmbedUrl() != null && getEmbedUrl().length() > 0)) {
			return true;
		}			
		return false;
	}
	
	public Boolean hasStats(){
		// Checks only the object reference; mStatsGameId is not consulted.
		if(getStatsGame() != null) return true;
		return false;
	}	
	
	// boolean method
	public Boolean isShort(){		
		// Goes through getDisplayCellType, so a comment post reports 'long' and is never short,
		// whatever cell type was stored.
		if ( getDisplayCellType() != null && getDisplayCellType().length() > 0 && getDisplayCellType().equalsIgnoreCase("short")) {
			return true;
		}			
		return false;		
	}
	
	// boolean method
	public Boolean isGameScore(){		
		// A 'schedule' post always counts as a game score here, because the getter rewrites its
		// cell type to 'game'.
		if ( getDisplayCellType() != null && getDisplayCellType().length() > 0 && getDisplayCellType().equalsIgnoreCase("game")) {
			return true;
		}			
		return false;		
	}
	
	// boolean method
	public Boolean isComment(){		
		// Compares the derived type; 'comment_notification' does not match here, though
		// getDisplayCellType treats it like 'comment'.
		if ( getPostType() != null && getPostType().length() > 0 && getPostType().equalsIgnoreCase("comment")) {
			return true;
		}			
		return false;		
	}
	
	// boolean method
	public Boolean isShare(){		
		if ( getPostType() != null && getPostType().length() > 0 && getPostType().equalsIgnoreCase("share_notification")) {
			return true;
		}			
		return false;		
	}	
	
	// boolean method
	public Boolean isAcknowledge(){		
		// Accepts both the plain and the notification form, unlike isComment and isShare.
		if ( getPostType() != null && getPostType().length() > 0 && (getPostType().equalsIgnoreCase("acknowledge") || getPostType().equalsIgnoreCase("acknowledge_notification"))) {
			return true;
		}			
		return false;		
	}

	// -----------------------------------------------------------------------------
	// Private Interfaces
	// -----------------------------------------------------------------------------
	
	private static class JsonStatsDeserializer extends JsonDeserializer<StatsGame> {        
        @Override
	    public StatsGame deserialize(JsonParser jsonParser, DeserializationContext context) 
	    		throws IOException, JsonProcessingException {
	    	// Reads the whole stats object into a tree so it can be turned back into text and
	    	// parsed more than once.
	    	ObjectCodec oc = jsonParser.getCodec();
	        JsonNode root = oc.readTree(jsonParser);
	        
	        //now create a new ObjectMapper to parse the piece of JSON you need.
	        ObjectMapper mapper = new ObjectMapper();	        
	        
	        mapper.getDeserializationConfig();
	        mapper.getSerializationConfig();

	        // map as a generic game first to read its type
	        StatsGame stats = mapper.readValue(root.toString(), new TypeReference<StatsGame>(){});
	        // Picks the subclass from Type, ignoring case: 'Forward' reparses as StatsForward,
	        // 'goalie' as StatsGoalie, and any other value such as 'game' keeps the base StatsGame
	        // from the first pass. No naming strategy is set, so keys come only from the
	        // @JsonProperty names.
	        if(stats.isForward()){
	        	// map as forward
	        	stats = mapper.readValue(root.toString(), new TypeReference<StatsForward>(){});
	        } else if(stats.isGoalie()){
	        	// map as goalie
	        	stats = mapper.readValue(root.toString(), new TypeReference<StatsGoalie>(){});
	        }
	        return stats;
	    }		
	}
	
	private static class JsonRelatedPostDeserializer extends JsonDeserializer<Post> {        
        @Override
	    public Post deserialize(JsonParser jsonParser, DeserializationContext context) 
	    		throws IOException, JsonProcessingException {
	    	ObjectCodec oc = jsonParser.getCodec();
	        // Takes element 0 of the array; an empty array gives null here, and so no related post.
	        JsonNode root = oc.readTree(jsonParser).get(0);
	        if (root == null)
	        	return null;
	        
	        //now create a new ObjectMapper to parse the piece of JSON you need.
	        ObjectMapper mapper = new ObjectMapper();
	        // The nested post's keys are mapped through JsonParserNamingStrategy, and its own
	        // related_posts and stats pass through these same deserializers again.
	        mapper.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        
	        mapper.getDeserializationConfig();
	        mapper.getSerializationConfig();

	        Post post = mapper.readValue(root.toString(), new TypeReference<Post>(){});
	        return post;
	    }		
	}
		
}
