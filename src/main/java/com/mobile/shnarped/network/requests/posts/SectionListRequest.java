/*
 * Base for GET requests that return sections, each holding arrays of users and posts. Subclasses
 * supply the path and may override getParameters. The response is parsed with
 * JsonParser.parseSectionList. When no error was recorded, each section's users and then its posts
 * are inserted into the local database.
 */
package com.mobile.shnarped.network.requests.posts;

import android.content.Context;

import com.mobile.shnarped.database.DatabaseManager;
import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.Section;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

abstract public class SectionListRequest extends NetworkRequestWithResults<AbstractList<Section>> {

	@Override
	protected HttpRequestBase createHttpRequest(String apiEndpoint) throws IOException {
		String req = this.getSectionListUrl();
		
        String[] params = this.getParameters();
        for (int i = 0; i < params.length; i++) {
            // The first parameter always opens with '?', so paths from getSectionListUrl must not
            // already carry a query string.
            if (i == 0) req += "?" + params[i];
            else req += "&" + params[i];
        }
        
		return new HttpGet(apiEndpoint + req);
	}
	
	@Override
	protected AbstractList<Section> processResults(String jsonString) {
		AbstractList<Section> sections = JsonParser.parseSectionList(jsonString);
		return sections;
	}
	
	protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (this.authToken != null && this.authToken.length() > 0) {
            parameters.add("auth_token=" + this.authToken);
        }
        if (this.page > 0) {
            parameters.add("page=" + this.page);
        }
		return parameters.toArray(new String[parameters.size()]);
	}

	@Override
	protected void finalizeRequest(Context context, DatabaseManager databaseManager) {
		if (this.error == null) {
			
			// Null results are skipped. Within a section a null user or post array is skipped,
			// while the other is still saved.
			if (this.results != null) {
				for (int i = 0; i < this.results.size(); i++)
				{
					AbstractList<User> users;
					if (this.results.get(i).getUsers() != null) {
						// The array is wrapped in an ArrayList to pass it as the AbstractList the
						// insert call is given.
						users = new ArrayList<User>(Arrays.asList(this.results.get(i).getUsers()));
						databaseManager.insertUserList(users);				
					}
	
					AbstractList<Post> posts;
					if (this.results.get(i).getPosts() != null) {
						posts = new ArrayList<Post>(Arrays.asList(this.results.get(i).getPosts()));
						databaseManager.insertPostList(posts);
					}				
				}
			}
			
		}
	}
	
	
	// Protected - implemented by subclasses
	
	abstract protected String getSectionListUrl();
	
}
