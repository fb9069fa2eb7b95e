/*
 * Shared base for the JSON models: unknown JSON keys are skipped, and hasValue tests strings.
 */
package com.mobile.shnarped.jsonparser;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseModel {

	protected boolean hasValue(String value){
		return (value != null && value.length() > 0) ? true : false;
	}
	
}
