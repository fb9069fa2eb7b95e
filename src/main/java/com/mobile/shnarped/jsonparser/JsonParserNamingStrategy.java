package com.mobile.shnarped.jsonparser;

import org.codehaus.jackson.map.PropertyNamingStrategy;

/**
 * Maps camelCase bean names to snake_case JSON keys (imageURL -> image_url); names already in
 * snake_case pass through unchanged.
 */
public class JsonParserNamingStrategy extends PropertyNamingStrategy.LowerCaseWithUnderscoresStrategy {
}
