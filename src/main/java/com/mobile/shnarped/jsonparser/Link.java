/*
 * Model of a link attached to an event, with image and embed data and a LinkType that picks a
 * drawable icon. Jackson fills it through the setters; the link type comes from a text value
 * mapped by JsonLinkTypeDeserializer, while LinkType.fromInt maps a drawable id back to its type.
 * String fields start empty, so the has-checks report false until a value is set.
 */
package com.mobile.shnarped.jsonparser;

import com.mobile.shnarped.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class Link extends BaseModelWithId {

	/**
	 * Each constant carries a drawable resource id as its id, except UndefinedLink, which uses 0.
	 */
	public enum LinkType {
		UndefinedLink(0),
		UrlLink(R.drawable.event_icon_link),
		VideoLink(R.drawable.event_icon_video),
		ImageLink(R.drawable.event_icon_image),
		GameLink(R.drawable.event_icon_game);
		
		private final int mId;
		
		private LinkType(int id) {
			mId = id;			
	    }
		
		public int getId(){
			return mId;
		}
		
		/**
		 * Filled by the static block below; this field is declared before that block, so it
		 * already exists when the block runs after the constants are built.
		 */
		private static final Map<Integer,LinkType> INT_TO_TYPE_MAP = new HashMap<Integer, LinkType>();
		/**
		 * Returns the type whose drawable id matches, or UndefinedLink for any unknown id, so it
		 * never returns null; fromInt(0) gives UndefinedLink.
		 */
		public static LinkType fromInt(int id) {
			LinkType linkType = INT_TO_TYPE_MAP.get(id);
			if(linkType == null){
				linkType = UndefinedLink;
			}
			return linkType;
		}
		static {
	        for (LinkType type : LinkType.values())
	            INT_TO_TYPE_MAP.put(type.getId(), type);
	    }
	}

	private long mEventId = 0;
	private String mImageUrl = "";
	private String mImageThumbUrl = "";
	private LinkType mLinkType = LinkType.UndefinedLink;
	private String mLinkName = "";
	private String mLinkUrl = "";
	private String mEmbedUrl = "";
	private String mEmbed = "";

	public Link() {
		
	}
	
	/**
	 * Leaves the link type as UndefinedLink.
	 */
	public Link(String name, String imageUrl, String imageThumbUrl){
		mLinkName = name;
		mImageUrl = imageUrl;
		mImageThumbUrl = imageThumbUrl;
	}
	
	public Link(LinkType linkType, String title, String url){
		this.mLinkType = linkType;
		this.mLinkName = title;
		this.mLinkUrl = url;
	}

	public long getEventId() {
		return mEventId;
	}

	public void setEventId(long eventId) {
		this.mEventId = eventId;
	}
	public boolean hasImage()
	{
		return hasValue(getImageUrl());
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public String getImageThumbUrl() {
		return mImageThumbUrl;
	}

	public void setImageThumbUrl(String imageThumbUrl) {
		this.mImageThumbUrl = imageThumbUrl;
	}
	
	public boolean hasLinkType()
	{
		return getLinkType() != LinkType.UndefinedLink;
	}
	
	@JsonDeserialize(using = JsonLinkTypeDeserializer.class)
	public LinkType getLinkType() {
		// A null set through setLinkType is read back as UndefinedLink, so hasLinkType is false
		// for null as well.
		return mLinkType == null ? LinkType.UndefinedLink : mLinkType;
	}

	public void setLinkType(LinkType linkType) {
		this.mLinkType = linkType;
	}

	public String getLinkName() {
		return mLinkName;
	}

	public void setLinkName(String linkName) {
		this.mLinkName = linkName;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}

	public String getEmbedUrl() {
		return mEmbedUrl;
	}

	public void setEmbedUrl(String embedUrl) {
		this.mEmbedUrl = embedUrl;
	}
	
	public boolean hasEmbed()
	{
		return hasValue(getEmbed());
	}

	public String getEmbed() {
		return mEmbed;
	}

	public void setEmbed(String embed) {
		this.mEmbed = embed;
	}

	private static class JsonLinkTypeDeserializer extends JsonDeserializer<LinkType> {

		@Override
		public LinkType deserialize(org.codehaus.jackson.JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException {
			ObjectCodec oc = jsonParser.getCodec();
			JsonNode node = oc.readTree(jsonParser);
			LinkType iconType = LinkType.UndefinedLink;

			String nodeValue = node.asText();

			// The match is exact and case-sensitive: "video" gives VideoLink, but "Video", a
			// number or any other text gives UndefinedLink.
			if (nodeValue.equals("link")) {
				iconType = LinkType.UrlLink;
			} else if (nodeValue.equals("video")) {
				iconType = LinkType.VideoLink;
			} else if (nodeValue.equals("image")) {
				iconType = LinkType.ImageLink;
			} else if (nodeValue.equals("game")) {
				iconType = LinkType.GameLink;
			}

			return iconType;
		}

	}
}
