/*
 * Holds a country's common name as one public string field.
 */
package com.ixsafen.dto;

public class CountryName {
	public String common;
}
