/*
 * Model of a fan profile read by Jackson: plain fields come in through the setters, and the
 * favourite_team object is turned into a User by a private deserializer. The favourite team's id
 * and its User object are kept in separate fields, and nothing here keeps them in step.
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

public class Fan extends BaseModelWithId implements Serializable {
	
	private String mFirstName = null;
	private String mLastName = null;
	private String mGender = null;
	private String mBirthdate = null;
	private long mFavTeamUserId = 0L;
	private User mFavTeamUser = null; // favourite_team

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String gender) {
		this.mGender = gender;
	}

	public String getBirthdate() {
		return mBirthdate;
	}

	public void setBirthdate(String birthdate) {
		this.mBirthdate = birthdate;
	}
	
	public long getFavTeamUserId() {
		return mFavTeamUserId;
	}

	public void setFavTeamUserId(long favTeamUserId) {
		this.mFavTeamUserId = favTeamUserId;
	}
	
	@JsonProperty("favourite_team")
	@JsonDeserialize(using = JsonUserDeserializer.class)
	public User getFavTeamUser() {
		return mFavTeamUser;
	}

	public void setFavTeamUser(User favTeamUser) {
		this.mFavTeamUser = favTeamUser;
	}

	/**
	 * Reads the whole favourite_team subtree, writes it back to JSON text and parses that with a
	 * fresh ObjectMapper set to JsonParserNamingStrategy, so the User is built under that naming
	 * strategy whatever the outer mapper's settings are.
	 */
	private static class JsonUserDeserializer extends JsonDeserializer<User> {

		@Override
		public User deserialize(org.codehaus.jackson.JsonParser jsonParser, DeserializationContext context)	
				throws IOException, JsonProcessingException {
			ObjectCodec oc = jsonParser.getCodec();
	        JsonNode node = oc.readTree(jsonParser);
	        
	        ObjectMapper m = new ObjectMapper();
	        m.setPropertyNamingStrategy(new JsonParserNamingStrategy());
	        DeserializationConfig dc = m.getDeserializationConfig();
	        SerializationConfig sc = m.getSerializationConfig();

	        return m.readValue(node.toString(), new TypeReference<User>() { });
		}
		
	}
}
