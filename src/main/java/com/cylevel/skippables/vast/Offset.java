package com.cylevel.skippables.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds a VAST offset as either an absolute time in milliseconds or a percentage of the duration.
 * The parsing constructors set exactly one of them.
 */
public class Offset implements Parcelable {
	public static final Creator<Offset> CREATOR = new Creator<Offset>() {
		@Override
		public Offset createFromParcel(Parcel in) {
			return new Offset(in);
		}

		@Override
		public Offset[] newArray(int size) {
			return new Offset[size];
		}
	};
	private Long millis;
	private Float percent;

	protected Offset(Parcel in) {
		// Each nullable field is preceded by a presence byte, where 0 means null. The order must
		// match writeToParcel.
		if (in.readByte() == 0) {
			millis = null;
		} else {
			millis = in.readLong();
		}
		if (in.readByte() == 0) {
			percent = null;
		} else {
			percent = in.readFloat();
		}
	}

	private Offset(@NonNull Float percent) {
		this.percent = percent;
	}

	private Offset(long millis) {
		this.millis = millis;
	}

	/**
	 * Parses a given string according to the possible values:
	 * "00:00:00.000" format
	 * "00:00:00" another format
	 * "xx.xxx%" percentage of duration
	 * "xx%" percentage of duration
	 *
	 * @param offset the offset text to parse
	 * @return Offset object, or null for a null or blank string
	 * @throws VastException if doesn't passes the format.
	 */
	public static Offset parse(@NonNull String offset) throws VastException {
		if (offset == null || offset.isEmpty()) return null;

		String off = offset.trim();
		if (off.isEmpty()) return null;

		boolean isPercent = off.endsWith("%");
		if (isPercent) {
			// Drops the trailing '%', so "25%" becomes 25.0 and "12.5%" becomes 12.5.
			String str = off.substring(0, off.length() - 1);
			try {
				Float value = Float.valueOf(str);
				return new Offset(value);
			} catch (NumberFormatException e) {
				throw new VastException(900);
			}
		}

		// "00:01:05.250" splits into three parts. A fourth part is accepted but never read.
		String[] split = off.split(":");
		if (split.length != 3 && split.length != 4) {
			throw new VastException(900);
		}

		try {
			int hours = Integer.valueOf(split[0]);
			int minutes = Integer.valueOf(split[1]);
			// seconds may carry a milliseconds part after a dot
			String[] secondsMillis = split[2].split("\\.");
			int milliseconds = 0;
			int seconds;
			if (secondsMillis.length == 2) {
				seconds = Integer.valueOf(secondsMillis[0]);
				// The fraction is of a second: ".5" is 500 ms, and digits past the third are dropped.
				milliseconds = Integer.valueOf((secondsMillis[1] + "00").substring(0, 3));
			} else {
				seconds = Integer.valueOf(split[2]);
			}

			// For example, 00:01:05.250 gives (0 + 60 + 5) * 1000 + 250 = 65250.
			long millis = (hours * 60 * 60 + minutes * 60 + seconds) * 1000 + milliseconds;
			return new Offset(millis);
		} catch (NumberFormatException e) {
			throw new VastException(900, e);
		}
	}

	/**
	 * Translates the offset according to the total duration in seconds
	 *
	 * @param totalDurationSeconds total duration used for percentage offsets
	 * @return the seconds that should be at, or -1 if no offset is set.
	 */
	public int toSeconds(int totalDurationSeconds) {
		float out;
		// A percentage takes precedence over millis. For example, 25% of 120 seconds rounds to 30,
		// and 65250 ms becomes 65.25, which rounds to 65.
		if (percent != null) {
			out = totalDurationSeconds * (percent / 100f);
		} else if (millis != null) {
			out = millis / 1000f;
		} else
			return -1;
		return Math.round(out);
	}

	@Nullable
	public Long getMillis() {
		return millis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes a presence byte before each value, in the order the Parcel constructor reads them
		// back.
		if (millis == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeLong(millis);
		}
		if (percent == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeFloat(percent);
		}
	}
}
