/*
 * Holds only an empty nested bean type, with no fields or methods.
 */
package com.belvitra.assistant.activity.unBooking.bean;

public class PresellSqbDtoListMode {

	public static class PresellSqbDtoClientBean {
	}
}
