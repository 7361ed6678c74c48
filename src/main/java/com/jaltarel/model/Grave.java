/*
 * Splits one reply line into final fields and formats itself for the result list as surname, name
 * and both dates. A bad date throws ParseException, while a bad number or a short line throws an
 * unchecked exception.
 */
package com.jaltarel.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One grave as the data host sends it: a line of fields split by ';'.
 */
public class Grave {

	/**
	 * SimpleDateFormat is not thread-safe, and this one is shared by all graves, so parsing and
	 * formatting should stay on one thread.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private final int graveyardNumber;
	private final String surname;
	private final String name;
	private final Date birthDate;
	private final Date deathDate;
	private final String sector;
	private final String row;
	private final String number;
	private final int mapX;
	private final int mapY;
	private final String graveyardDetails;
	private final String info;

	/**
	 * Reads graveyardNumber;surname;name;birthDate;deathDate;sector;row;number;mapX;mapY;
	 * graveyardDetails;info with dates as yyyy-MM-dd.
	 */
	public Grave(String line) throws ParseException {
		// The -1 limit keeps trailing empty fields, so a line ending in ";" for an empty info
		// still has 12 fields; with fewer than 12, fields[11] throws
		// ArrayIndexOutOfBoundsException.
		String[] fields = line.split(";", -1);
		graveyardNumber = Integer.parseInt(fields[0]);
		surname = fields[1];
		name = fields[2];
		birthDate = DATE_FORMAT.parse(fields[3]);
		deathDate = DATE_FORMAT.parse(fields[4]);
		sector = fields[5];
		row = fields[6];
		number = fields[7];
		mapX = Integer.parseInt(fields[8]);
		mapY = Integer.parseInt(fields[9]);
		graveyardDetails = fields[10];
		info = fields[11];
	}

	public int getGraveyardNumber() {
		return graveyardNumber;
	}

	public String getSurname() {
		return surname;
	}

	public String getName() {
		return name;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public Date getDeathDate() {
		return deathDate;
	}

	public String getSector() {
		return sector;
	}

	public String getRow() {
		return row;
	}

	public String getNumber() {
		return number;
	}

	public int getMapX() {
		return mapX;
	}

	public int getMapY() {
		return mapY;
	}

	public String getGraveyardDetails() {
		return graveyardDetails;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		// For example "Kowalczyk Marek (1950-12-24 – 2020-04-11)", which is the text a search row
		// shows.
		return surname + " " + name + " (" + DATE_FORMAT.format(birthDate) + " – " + DATE_FORMAT.format(deathDate) + ")";
	}
}
