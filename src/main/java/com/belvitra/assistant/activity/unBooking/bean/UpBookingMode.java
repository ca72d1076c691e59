/*
 * Holds only an empty nested bean type, with no fields or methods.
 */
package com.belvitra.assistant.activity.unBooking.bean;

public class UpBookingMode {

	public static class UnBookingClientItem {
	}
}
