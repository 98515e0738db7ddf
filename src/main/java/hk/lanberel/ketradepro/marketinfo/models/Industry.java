/*
 * Binds one industry entry: the code comes from key ic, and the display name from whichever JSON
 * key equals the current language suffix. Getters turn null into an empty string, and toString
 * shows the name.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;

public class Industry {
	private String code;
	private String name;
	@Override
	public String toString() {
		return getName();
	}

	@JsonProperty("ic")
	public String getCode() {
		return code == null ? "" : code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonAnySetter
	public void set(String key, Object value) {
		// Keys other than the suffix are dropped.
		if(key != null){
			if(key.equals(MarketInfoManager.getInstance().getLanguageSuffix())){
				setName((String) value);
			}
		}
	}

}
