/*
 * Holds one search query string and the Date paired with it, as plain mutable fields that stay
 * null until set and are never validated.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.Date;

/**
 * Represent hold the search data for suggestion
 * 
 */
class SearchSuggestion {
	private String query;
	private Date date;

	public String getQuery() {
		return query;
	}

	public void setQuery(String queryString) {
		this.query = queryString;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date queryDate) {
		this.date = queryDate;
	}

}
