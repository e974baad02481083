/*
 * Maps one country entry from JSON with Jackson, ignoring unknown properties, and sorts entries
 * alphabetically by common name.
 */
package com.ixsafen.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryCodeItem implements Comparable<CountryCodeItem>, Serializable {
	public CountryName name;
	public String cca2;
	public String cca3;
	public int ccn3;
	@JsonIgnore
	public Integer callingCode;
	/**
	 * The JSON key callingCode fills this list, while the single Integer above is skipped by
	 * Jackson.
	 */
	@JsonProperty("callingCode")
	public List<Integer> callingCodes;
	@Override
	public int compareTo(CountryCodeItem another) {
		return name.common.compareTo(another.name.common);
	}

}
