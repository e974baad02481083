/*
 * Holds a country's common name as one public string field.
 */
package com.ixsafen.dto;

import java.io.Serializable;

public class CountryName implements Serializable {
	public String common;
}
