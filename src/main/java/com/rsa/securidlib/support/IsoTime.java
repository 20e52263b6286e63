package com.rsa.securidlib.support;

import java.util.Calendar;
import java.util.Date;

/**
 * <code>IsoTime</code> represents the ISO time values required to calculate
 * SecurID token code values.
 */
public class IsoTime {
	/**
	 * All fields are UTC; no time zone is applied. Field values are only correct for non-negative
	 * millis.
	 */
	private long epochMillis; // msec since 1970, midnight

	private int year; // year (e.g. 2010)

	private int month; // Month (0-relative, e.g. 0=Jan)

	private int day; // day of month (1-relative)

	private int hour; // 0..23

	private int minute; // 0..59

	private int second; // 0..59

	private int millisecond; // 0..999
	  
    private void setFromDate(Date d) {
        epochMillis=d.getTime();
        computeFieldsFromMillis();
    }

    private void setMillisRaw(long val) {
        epochMillis=val;
        computeFieldsFromMillis();
    }

    private int getFieldByCode(int fieldCode) {
        switch(fieldCode) {
			case Calendar.DATE:
				return day;
			case Calendar.HOUR_OF_DAY:
				return hour;
            case Calendar.MILLISECOND:
                return millisecond;
            case Calendar.MINUTE:
                return minute;
            case Calendar.MONTH:
                return month;
            case Calendar.SECOND:
                return second;
            case Calendar.YEAR:
                return year;
            default:
                return 0;
        }
    }

    // convert integer to BCD, e.g. 19=0x19, 50=0x50
    private byte toBcdByte(int n) {
        // This is valid BCD only for 0..99. Values 100..255 give a high nibble above 9 (123
        // becomes 0xC3), and values outside 0..255 become 0xFF.
        if ((n < 0) || (255 < n)) {
            return (byte)0xFF;
        }
        n = (int) ((n / 10) * 16 + (n % 10));
        return (byte)n;
    }

    private void setToNow() {
        setFromDate(new Date());
    }

    private long getEpochMillis() {
        return epochMillis;
    }

    /* re-compute base data */
    private void computeEpochMillis() {
        // leap days in the years before the current one
        long nLeapDays=(year-1968) / 4 - (year % 4 == 0 ? 1 : 0);
        epochMillis=(year-1970)*365 + nLeapDays;
        // The deliberate fall-through adds the days of every month before month. The leap day is
        // counted only from March on.
        switch(month) {
        case 11:
            epochMillis += 30;
        case 10:
            epochMillis += 31;
        case 9:
            epochMillis += 30;
        case 8:
            epochMillis += 31;
        case 7:
            epochMillis += 31;
        case 6:
            epochMillis += 30;
        case 5:
            epochMillis += 31;
        case 4:
            epochMillis += 30;
        case 3:
            epochMillis += 31;
        case 2:
            epochMillis += 28;
            epochMillis += (year % 4 == 0) ? 1 : 0 ;
        case 1:
            epochMillis += 31;
        }
        epochMillis += day - 1;
        // epochMillis holds days at this point and is scaled up in place through hours, minutes
        // and seconds to milliseconds.
        epochMillis *= 24;
        epochMillis += hour;
        epochMillis *= 60;
        epochMillis += minute;
        epochMillis *= 60;
        epochMillis += second;
        epochMillis *= 1000;
        epochMillis += millisecond;
	}

	/* re-compute date/time */
	private void computeFieldsFromMillis() {
		long nSeconds, nMinutes, nHours, nDays;
		long v = epochMillis;
		millisecond = (int) (v % 1000);
		v = v / 1000;
		second = (int) (v % 60);
		nSeconds = v / 60;
		minute = (int) (nSeconds % 60);
		nMinutes = nSeconds / 60;
		hour = (int) (nMinutes % 24);
		nHours = nMinutes / 24;
		// nDays is 1-based, so 1970-01-01 is day 1. The loops subtract whole years, then month
		// lengths from January on. What remains is the day of the month.
		nDays = nHours / 1 + 1;
		for (year = 1970;; year++) {
			int sz = (year % 4 == 0) ? 366 : 365;
			if (nDays > sz) {
				nDays -= sz;
			} else {
				break;
			}
		}
		month = 0;
		for (;;) {
			if (nDays > 31) {
				nDays -= 31;
				month++;
			} else {
				break;
			}
			int l = (year % 4 == 0) ? 1 : 0;
			if (nDays > (28 + l)) {
				nDays -= (28 + l);
				month++;
			} else {
				break;
			}
			if (nDays > 31) {
				nDays -= 31;
				month++;
			} else {
				break;
			}
			if (nDays > 30) {
				nDays -= 30;
				month++;
			} else {
				break;
			}
			if (nDays > 31) {
				nDays -= 31;
				month++;
			} else {
				break;
			}
			if (nDays > 30) {
				nDays -= 30;
				month++;
			} else {
				break;
			}
			if (nDays > 31) {
				nDays -= 31;
				month++;
			} else {
				break;
			}
			if (nDays > 31) {
				nDays -= 31;
				month++;
			} else {
				break;
			}
			if (nDays > 30) {
				nDays -= 30;
				month++;
			} else {
				break;
			}
			if (nDays > 31) {
				nDays -= 31;
				month++;
			} else {
				break;
			}

			if (nDays > 30) {
				nDays -= 30;
				month++;
			} else {
				break;
			}
			break;
		}
		day = (int) nDays;
	}
	
	/**
	 * Creates a new <code>IsoTime</code> object set to the current system time.
	 */
	public IsoTime() {
		setToNow();
	}
    
    /**
     * Calculates the number of seconds between the supplied time and this
     * instance's time.
     * 
     * @param otherTime - IsoTime object to use for calculation
     * @return <code>int</code> seconds since previous specified time
     * @throws IllegalArgumentException if invalid (null) parameter provided
     */
    public int secondsSince(IsoTime otherTime) {
        if (otherTime == null) {
            throw new IllegalArgumentException("cannot subtract a null ISOTime");
        }
        int nDiff= getEpochSeconds() - otherTime.getEpochSeconds();
        return nDiff;
    }

    /**
     * Creates a new <code>IsoTime</code> object set to the time represented
     * by a clone of the current object. 
     * 
     *  @return The new IsoTime instance. 
     */
    @Override
    public IsoTime clone()
    {
        // The constructor reads the system clock first; all fields are then overwritten.
        IsoTime rval= new IsoTime();
        rval.epochMillis=epochMillis;
        rval.year=year;
        rval.month=month;
        rval.day=day;
        rval.hour=hour;
        rval.minute=minute;
        rval.second=second;
        rval.millisecond=millisecond;
        return rval;
    }
    
    /**
     * Sets this instance's time value to nSecSinceEpoch seconds since the epoch
     *
     * @param nSecSinceEpoch - seconds since the epoch
     */
    public void setEpochSeconds(int nSecSinceEpoch) {
        // compute and set
        long nMillisSinceEpoch=nSecSinceEpoch*1000L;
        setMillisRaw(nMillisSinceEpoch);
        computeFieldsFromMillis();
    }
    
    /**
     * Sets this instance's time value to millisSinceEpoch milliseconds since the epoch
     *
     * @param millisSinceEpoch - milliseconds since the epoch
     */
    public void setEpochMillis(long millisSinceEpoch) {
        setMillisRaw(millisSinceEpoch);
        computeFieldsFromMillis();
    }

    /**
     * Returns the calendar year (Gregorian) of the this instance.
     * 
     * @return calendar year (Gregorian) in 4-digit value (i.e. 2010)
     */
    public int getYear() { return getFieldByCode(Calendar.YEAR); }

    
    /**
     * Returns the first <code>digits</code> BCD bytes of this time, in the order:
     * century, year within century, month (1..12), day, hour, minute, second,
     * hundredths of a second.
     * 
     * @param digits - number of bytes to return
     * @return The BCD encoded time bytes
     * @throws IllegalArgumentException if fewer than 2 bytes are requested
     */
    public byte[] toBcdDigits(int digits) {
        // At least 2 bytes are required, because the century and year bytes are always written.
        if (digits <= 1) throw new IllegalArgumentException("must request at least 1 digits");
        byte[] rval=new byte[digits];
        rval[0] = toBcdByte(getFieldByCode(Calendar.YEAR) / 100);
        rval[1] = toBcdByte(getFieldByCode(Calendar.YEAR) % 100);
        if (rval.length >= 3) {
            rval[2] = toBcdByte(getFieldByCode(Calendar.MONTH) + 1);
            if (rval.length >= 4) {
                rval[3] = toBcdByte(getFieldByCode(Calendar.DATE));
                if (rval.length >= 5) {
                    rval[4] = toBcdByte(getFieldByCode(Calendar.HOUR_OF_DAY));
                    if (rval.length >= 6) {
                        rval[5] = toBcdByte(getFieldByCode(Calendar.MINUTE));
                        if (rval.length >= 7) {
                            rval[6] = toBcdByte(getFieldByCode(Calendar.SECOND));
                            if (rval.length >= 8) {
                                // Milliseconds divided by 10 give hundredths of a second, 0..99.
                                rval[7] = toBcdByte(getFieldByCode(Calendar.MILLISECOND)/10);
                            }
                        }
                    }
                }
            }
        }
        return rval;
    }

    /**
     * Returns the <i>calendar</i> month (Gregorian) of the this instance.
     * Months are 1..12 valid (i.e. the java.util.Calendar long-integer month value plus 1)
     * 
     * @return calendar month, 1-relative (1..12) 
     */
    public int getMonth() { return getFieldByCode(Calendar.MONTH)+1; }

    /**
     * Adjust time to most recent time-step digital clock previous to current time
     * 
     * @param nIntervalSeconds - time step interval (seconds)
     */
    public void alignToInterval(int nIntervalSeconds) {       
        // Integer division truncates, so 125 s with a 60 s interval becomes 120. An interval of 0
        // throws ArithmeticException.
        setEpochSeconds(getEpochSeconds()/nIntervalSeconds * nIntervalSeconds);
    }

    /**
     * Gets the <i>calendar</i> day (Gregorian) of the this instance.
     * 
     * @return calendar day, 1-relative (not 0-relative)
     */
    public int getDay() { return getFieldByCode(Calendar.DAY_OF_MONTH); }

    /**
     * Advances the time stamp by the requested number of seconds plus one
     * 
     * @param nNumSeconds - seconds to advance
     */
    public void advanceSeconds(int nNumSeconds) {
        // Millis are rebuilt from the fields before adding. The addition is done in int, so it
        // wraps when nNumSeconds exceeds 2,147,482.
        computeEpochMillis();
        epochMillis += (nNumSeconds+1) * 1000;
        computeFieldsFromMillis();
    }

    /**
     * Retrieves the <i>calendar</i> hour (Gregorian) of the this instance.
     * 
     * @return calendar hour, 0..23 (24-hour clock) 
     */
    public int getHour() { return getFieldByCode(Calendar.HOUR_OF_DAY); }

    /**
     * Returns the seconds since the epoch.
     *
     * @return seconds since the epoch
     */
    public int getEpochSeconds() {
        // Fits in an int only up to 2^31 - 1 seconds.
        return (int)(getEpochMillis()/1000);
    }
    
    /**
     * Gets the RSA SecurID Time Step value for this instance: the number of
     * 30-second steps relative to a fixed offset, masked to 24 bits.
     * 
     *   @return The time step value.  
     */
    public int getTimeStep() {
        // Counts 30-second steps from a fixed offset and keeps the low 24 bits. A step one below
        // the offset becomes 0xFFFFFF.
        return (int) ((getEpochSeconds() / 30) - 16830720) & 0xffffff;
    }
}
