/*
 * Adds company-profile text to the stock identity inherited from Stock: chairman, shares issued,
 * industry, a date and two profile texts read from "cd" and "cp". Each getter returns an empty
 * string when its field is null, and the setters store values as given. setStock copies the
 * identity in from another Stock.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CoInfoProfile extends Stock{
	@JsonProperty("cm")
	private String chaireman;
	
	@JsonProperty("isc")
	private String shareIssued;
	
	@JsonProperty("i")
	private String industry;
	
	@JsonProperty("ad")
	private String date;
	
	@JsonProperty("cd")
	private String profile;
	
	@JsonProperty("cp")
	private String l_profile;
	
	public void setStock(Stock stock) {
		super.copyFrom(stock);
	}

	public String getChaireman() {
		return chaireman==null?"":chaireman;
	}

	public void setChaireman(String chaireman) {
		this.chaireman = chaireman;
	}

	public String getShareIssued() {
		return shareIssued==null?"":shareIssued;
	}

	public void setShareIssued(String shareIssued) {
		this.shareIssued = shareIssued;
	}

	public String getIndustry() {
		return industry==null?"":industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getDate() {
		return date==null?"":date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getProfile() {
		return profile==null?"":profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}
	/**
	 * Sets the text read from "cp"; getProfile returns the separate "cd" text.
	 */
	public void set_l_Profile(String l_profile) {
		this.l_profile = l_profile;
	}

	public String get_l_Profile() {
		return l_profile==null?"":l_profile;
	}

	public Stock getStock() {
		return this;
	}
	
}
