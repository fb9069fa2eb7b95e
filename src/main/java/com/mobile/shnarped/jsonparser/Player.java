/*
 * Model of a player profile read by Jackson: text fields for bio and contract data, a jersey
 * number, and the current team as a User built by a private deserializer. Each hasX method reports
 * whether its field holds a usable value, with an empty string or a jersey of 0 counting as
 * absent. The team id and the team object are separate fields, and nothing here keeps them in
 * step.
 */
package com.mobile.shnarped.jsonparser;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.type.TypeReference;

public class Player extends BaseModelWithId implements Serializable {

	/**
	 * Text fields start empty rather than null, so the hasX checks return false until a non-empty
	 * value is set.
	 */
	private String mImageURL = "";
	private String mTwitter = "";
	private String mHometown = "";
	private String mPosition = "";
	private String mWeight = "";
	private String mWeightMetric = "";
	private String mHeight = "";
	private String mHeightMetric = "";
	private String mShoots = "";
	private String mCapHit = "";
	private String mContractThru = "";
	private int mJersey = 0;
	private String mDraft = "";
	private long mCurrentTeamId = 0;
	private User mCurrentTeam = null; // current_team

	public String getImageURL() {
		return mImageURL;
	}

	public void setImageURL(String imageURL) {
		this.mImageURL = imageURL;
	}

	public String getTwitter() {
		return mTwitter;
	}

	public void setTwitter(String twitter) {
		this.mTwitter = twitter;
	}

	public String getHometown() {
		return mHometown;
	}

	public void setHometown(String hometown) {
		this.mHometown = hometown;
	}

	public boolean hasHometown() {
		return hasValue(getHometown());
	}

	public String getPosition() {
		return mPosition;
	}

	public void setPosition(String position) {
		this.mPosition = position;
	}

	public boolean hasPosition() {
		return hasValue(getPosition());
	}

	public int getJersey() {
		return mJersey;
	}

	public void setJersey(int jersey) {
		this.mJersey = jersey;
	}

	/**
	 * Only positive numbers count, so the default 0 or a negative value gives false; jersey 17
	 * gives true.
	 */
	public boolean hasJersey() {
		return getJersey() > 0;
	}

	public String getWeight() {
		return mWeight;
	}

	public void setWeight(String weight) {
		this.mWeight = weight;
	}

	public boolean hasWeight() {
		return hasValue(getWeight());
	}

	public String getHeight() {
		return mHeight;
	}

	public void setHeight(String height) {
		this.mHeight = height;
	}

	public boolean hasHeight() {
		return hasValue(getHeight());
	}

	public String getShoots() {
		return mShoots;
	}

	public void setShoots(String shoots) {
		this.mShoots = shoots;
	}

	public String getCapHit() {
		return mCapHit;
	}

	public void setCapHit(String capHit) {
		this.mCapHit = capHit;
	}

	public boolean hasCapHit() {
		return hasValue(getCapHit());
	}

	public String getContractThru() {
		return mContractThru;
	}

	public void setContractThru(String contractThru) {
		this.mContractThru = contractThru;
	}

	public boolean hasContractThru() {
		return hasValue(getContractThru());
	}

	public String getDraft() {
		return mDraft;
	}

	public void setDraft(String draft) {
		this.mDraft = draft;
	}

	public boolean hasDraft() {
		return hasValue(getDraft());
	}

	public String getWeightMetric() {
		return mWeightMetric;
	}

	public void setWeightMetric(String weightMetric) {
		this.mWeightMetric = weightMetric;
	}

	public String getHeightMetric() {
		return mHeightMetric;
	}

	public void setHeightMetric(String heightMetric) {
		this.mHeightMetric = heightMetric;
	}

	public long getCurrentTeamId() {
		return mCurrentTeamId;
	}

	public void setCurrentTeamId(long currentTeamId) {
		this.mCurrentTeamId = currentTeamId;
	}

	/**
	 * Checks only the User object; a team id set through setCurrentTeamId without a User still
	 * reports no team.
	 */
	public boolean hasTeam() {
		return getCurrentTeam() != null ? true : false;
	}

	/**
	 * The annotations on the getter bind the current_team key to this property and send its value
	 * through JsonUserDeserializer.
	 */
	@JsonProperty("current_team")
	@JsonDeserialize(using = JsonUserDeserializer.class)
	public User getCurrentTeam() {
		return mCurrentTeam;
	}

	public void setCurrentTeam(User currentTeam) {
		this.mCurrentTeam = currentTeam;
	}

	/**
	 * Same steps as the favourite-team reader in Fan: the subtree is read through the parser's
	 * codec, turned back into JSON text and parsed as a User by a new ObjectMapper with
	 * JsonParserNamingStrategy.
	 */
	private static class JsonUserDeserializer extends JsonDeserializer<User> {

		@Override
		public User deserialize(org.codehaus.jackson.JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException {
			ObjectCodec oc = jsonParser.getCodec();
			JsonNode node = oc.readTree(jsonParser);

			ObjectMapper m = new ObjectMapper();
			m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
			DeserializationConfig dc = m.getDeserializationConfig();
			SerializationConfig sc = m.getSerializationConfig();

			// A new ObjectMapper is created on every call, once for each player's team value.
			return m.readValue(node.toString(), new TypeReference<User>() {
			});
		}

	}
}
