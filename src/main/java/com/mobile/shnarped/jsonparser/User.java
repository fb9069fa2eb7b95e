/*
 * Models a user account parsed from JSON: profile strings, flags, counts, a follow state, and at
 * most one nested player, team or fan object. Jackson binds plain keys through the getter/setter
 * pairs. The three nested objects are each built by a private deserializer that re-parses its
 * subtree with JsonParserNamingStrategy. The helper checks near the end read only fields already
 * bound. The type checks also need mType to be set first.
 */
package com.mobile.shnarped.jsonparser;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.type.TypeReference;

public class User extends BaseModelWithId
{
	/**
	 * Reference fields start null so a key missing from the JSON stays apart from an empty or
	 * false value; the id and count fields start at 0.
	 */
	private String mName = null;
	private String mAvatarThumbUrl = null;
	private String mAvatarUrl = null;
	private String mCoverUrl = null;
	private String mType = null;
	private Boolean mPrivate = null;
	private Boolean mVerified = null;
	private long mPoundCount = 0;
	private String mEmail = null;
	private String mExtra = null;
	private String mTwitter = null;
	private String mBio = null;
	private String mSocialUrl = null;
	private String mSocialEmbed = null;
	private String mTag = null;
	private Boolean mPush = null;
	/**
	 * Bound from the JSON key "following"; the follow checks compare it, ignoring case, with
	 * "none", "following" and "requested".
	 */
	private String mFollowedByMeState = null;
	private Boolean mRequestedByMeState = null;
	private long mFollowingCount = 0;
	private long mFollowersCount = 0;
	private Integer mSortRank = null;
	private Boolean mStallAvailable = null;
	private long mPlayerId = 0;
	private Player mPlayer = null;
	private long mTeamId = 0;
	private Team mTeam = null;
	private long mFanId = 0;
	private Fan mFan = null;	
	private String mAuthToken = null;
	
	
	/**
	 * Builds the nested Player by reading the current subtree into a JsonNode, then parsing its
	 * text again with a new ObjectMapper set to JsonParserNamingStrategy, so the player's keys are
	 * mapped by that strategy. A fresh mapper is made on every call.
	 */
	private static class JsonPlayerDeserializer extends JsonDeserializer<Player> 
	{
	    @Override
	    public Player deserialize(org.codehaus.jackson.JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException 
	    {
	        ObjectCodec oc = jp.getCodec();
	        JsonNode node = oc.readTree(jp);			
	        ObjectMapper mapper = new ObjectMapper();
	        mapper.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        mapper.getDeserializationConfig();
	        mapper.getSerializationConfig();	        
	        return mapper.readValue(node.toString(), new TypeReference<Player>(){});
		}
	}
	
	/**
	 * Same steps as JsonPlayerDeserializer, producing a Team from the "team" subtree;
	 * JsonFanDeserializer below does the same for "fan".
	 */
	private static class JsonTeamDeserializer extends JsonDeserializer<Team> 
	{
	    @Override
	    public Team deserialize(org.codehaus.jackson.JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException 
	    {
	        ObjectCodec oc = jp.getCodec();
	        JsonNode node = oc.readTree(jp);			
	        ObjectMapper mapper = new ObjectMapper();
	        mapper.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        mapper.getDeserializationConfig();
	        mapper.getSerializationConfig();	        
	        return mapper.readValue(node.toString(), new TypeReference<Team>(){});
		}
	}
	
	private static class JsonFanDeserializer extends JsonDeserializer<Fan> 
	{
	    @Override
	    public Fan deserialize(org.codehaus.jackson.JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException 
	    {
	        ObjectCodec oc = jp.getCodec();
	        JsonNode node = oc.readTree(jp);			
	        ObjectMapper mapper = new ObjectMapper();
	        mapper.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        mapper.getDeserializationConfig();
	        mapper.getSerializationConfig();	        
	        return mapper.readValue(node.toString(), new TypeReference<Fan>(){});
		}
	}
	
	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getAvatarThumbUrl()
	{
		return mAvatarThumbUrl;
	}

	public void setAvatarThumbUrl(String avatarThumbUrl)
	{
		mAvatarThumbUrl = avatarThumbUrl;
	}

	public String getAvatarUrl()
	{
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		mAvatarUrl = avatarUrl;
	}
	
	/**
	 * Only the thumbnail URL is tested, so a user with mAvatarUrl set but no thumbnail reports
	 * false.
	 */
	public boolean hasAvatar()
	{
		return hasValue(getAvatarThumbUrl());
	}

	public String getCoverUrl()
	{
		return mCoverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		mCoverUrl = coverUrl;
	}
	
	public boolean hasCover()
	{
		return hasValue(getCoverUrl());
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public Boolean isPrivate()
	{
		return mPrivate;
	}

	public void setPrivate(Boolean privateBool)
	{
		mPrivate = privateBool;
	}

	public Boolean isVerified()
	{
		return mVerified;
	}

	public void setVerified(Boolean verified)
	{
		mVerified = verified;
	}

	public long getPoundCount()
	{
		return mPoundCount;
	}

	/**
	 * Takes an int and widens it into the long field, so values set here stay within int range
	 * although the getter returns long; the follower and following count setters work the same
	 * way.
	 */
	public void setPoundCount(int poundCount)
	{
		mPoundCount = poundCount;
	}

	public String getEmail()
	{
		return mEmail;
	}

	public void setEmail(String email)
	{
		mEmail = email;
	}
	
	/**
	 * False when hasValue rejects the email or when it equals "verified" exactly; the test is
	 * case-sensitive, so "Verified" is not caught by it.
	 */
	public boolean hasEmail()
	{
		return hasValue(getEmail()) && !(getEmail().equals("verified"));
	}

	public String getExtra()
	{
		return mExtra;
	}

	public void setExtra(String extra)
	{
		mExtra = extra;
	}

	public String getTwitter()
	{
		return mTwitter;
	}

	public void setTwitter(String twitter)
	{
		mTwitter = twitter;
	}

	public String getBio()
	{
		return mBio;
	}

	public void setBio(String bio)
	{
		mBio = bio;
	}

	public String getSocialUrl()
	{
		return mSocialUrl;
	}

	public void setSocialUrl(String socialUrl)
	{
		mSocialUrl = socialUrl;
	}

	public String getSocialEmbed()
	{
		return mSocialEmbed;
	}

	public void setSocialEmbed(String socialEmbed)
	{
		mSocialEmbed = socialEmbed;
	}

	public String getTag()
	{
		return mTag;
	}

	public void setTag(String tag)
	{
		mTag = tag;
	}

	public Boolean isPush()
	{
		return mPush;
	}

	public void setPush(Boolean push)
	{
		mPush = push;
	}
	
	/**
	 * Renames the property to the JSON key "following", so the follow state is read from that key.
	 */
	@JsonProperty("following")
	public String getFollowedByMeState()
	{
		return mFollowedByMeState;
	}

	public void setFollowedByMeState(String followedByMeState)
	{
		mFollowedByMeState = followedByMeState;
	}
	
	public Boolean getRequestedByMeState()
	{
		return mRequestedByMeState;
	}

	public void setRequestedByMeState(Boolean requestedByMeState)
	{
		mRequestedByMeState = requestedByMeState;
	}

	public long getFollowingCount()
	{
		return mFollowingCount;
	}

	public void setFollowingCount(int followingCount)
	{
		mFollowingCount = followingCount;
	}

	public long getFollowersCount()
	{
		return mFollowersCount;
	}

	public void setFollowersCount(int followersCount)
	{
		mFollowersCount = followersCount;
	}

	public Integer getSortRank()
	{
		return mSortRank;
	}

	public void setSortRank(Integer sortRank)
	{
		mSortRank = sortRank;
	}

	public Boolean isStallAvailable()
	{
		return mStallAvailable;
	}

	public void setStallAvailable(Boolean stallAvailable)
	{
		mStallAvailable = stallAvailable;
	}
	
	public long getPlayerId()
	{
		return mPlayerId;
	}
	
	public void setPlayerId(long playerId)
	{
		mPlayerId = playerId;
	}	

	/**
	 * The custom deserializer is declared on the getter and applies to the whole "player"
	 * property, so setPlayer receives the object JsonPlayerDeserializer builds; team and fan below
	 * follow the same pattern.
	 */
	@JsonProperty("player")
	@JsonDeserialize(using = JsonPlayerDeserializer.class)	
	public Player getPlayer()
	{
		return mPlayer;
	}

	public void setPlayer(Player player)
	{
		mPlayer = player;
	}
	
	public long getTeamId()
	{
		return mTeamId;
	}
	
	public void setTeamId(long teamId)
	{
		mTeamId = teamId;
	}	

	@JsonProperty("team")
	@JsonDeserialize(using = JsonTeamDeserializer.class)	
	public Team getTeam()
	{
		return mTeam;
	}

	public void setTeam(Team team)
	{
		mTeam = team;
	}
	
	public long getFanId()
	{
		return mFanId;
	}
	
	public void setFanId(long fanId)
	{
		mFanId = fanId;
	}	

	@JsonProperty("fan")
	@JsonDeserialize(using = JsonFanDeserializer.class)	
	public Fan getFan()
	{
		return mFan;
	}

	public void setFan(Fan fan)
	{
		mFan = fan;
	}
	
	public String getAuthToken()
	{
		return mAuthToken;
	}

	public void setAuthToken(String authToken) 
	{
		this.mAuthToken = authToken;
	}

	/**
	 * mType must be non-null because equals is called on it directly; otherwise this and the two
	 * checks below throw NullPointerException.
	 */
	public Boolean isOfTypePlayer()
	{
		return mType.equals("player") ? true : false; 
	}
	
	public Boolean isOfTypeTeam()
	{
		return mType.equals("team") ? true : false;		
	}
	
	public Boolean isOfTypeFan()
	{
		return mType.equals("fan") ? true : false;
	}
	
	/**
	 * False only when the user is not verified and is a team or player. Verified false with type
	 * "team" gives false; type "fan" gives true. Verified true gives true without reading mType.
	 * isVerified() is unboxed, so mVerified must be non-null.
	 */
	public Boolean isPerson()
	{
		return (!isVerified() && (isOfTypeTeam() || isOfTypePlayer())) ? false : true;
	}
	
	/**
	 * True for any non-null state other than "none" in any case, so "following", "requested" or an
	 * unknown value all count; null gives false.
	 */
	public Boolean isFollowedOrPendingByMe()
	{
		return (mFollowedByMeState != null && !(mFollowedByMeState.equalsIgnoreCase("none"))) ? true : false;		
	}
	
	/**
	 * Unlike isFollowedOrPendingByMe, this and the next check each match one exact state, ignoring
	 * case.
	 */
	public Boolean isFollowedByMe()
	{
		return (mFollowedByMeState != null && mFollowedByMeState.equalsIgnoreCase("following")) ? true :false;
	}
	
	public Boolean isFollowedByMeRequest()
	{
		return (mFollowedByMeState != null && mFollowedByMeState.equalsIgnoreCase("requested")) ? true :false;
	}
	
	/**
	 * Returns "Unspecified" when there is no Fan or the Fan has no favourite-team user; otherwise
	 * returns that object's getName(), which may itself be null.
	 */
	public String getFavTeamName()
	{
		return (mFan != null && mFan.getFavTeamUser() != null) ? mFan.getFavTeamUser().getName() : "Unspecified";
	}
}
