/*
 * Named kinds of database entities: tables and views.
 */
package com.ixsafen.util;

public class Enums {
	public enum DBEntityTypesEnum {
		Table, View;
	}
}
