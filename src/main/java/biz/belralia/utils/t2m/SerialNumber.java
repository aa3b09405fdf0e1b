package biz.belralia.utils.t2m;

import java.util.Comparator;

public class SerialNumber 
{
	
	public final byte year;
	public final byte week;
	public final short num;
	public final byte pcode;
	
	/**
	 * create a serial number object from its fields
	 * @param year
	 * @param week
	 * @param num
	 * @param pcode
	 */
	public SerialNumber(byte year, byte week, short num, byte pcode)
	{
		this.year = year;
		this.week = week;
		this.num = num;
		this.pcode = pcode;
	}
	
	/**
	 * decode a serial number from string
	 * @param sn the serial number
	 * @return created serial number obj
	 */
	public static SerialNumber decode(String sn)
	{
		if(sn == null)
			throw new IllegalArgumentException("Serial number cannot be null");
		// The expected layout is yyww-nnnn-pp. "2312-0045-07" gives year 23, week 12, num 45,
		// pcode 7. Positions 4 and 9 are skipped whatever they hold, and non-digit fields throw
		// NumberFormatException.
		if (sn.length() !=12  )
			throw new IllegalArgumentException("Serial number must be yyww-nnnn-pp");
		byte year = Byte.parseByte(sn.substring(0, 2));
		byte week = Byte.parseByte(sn.substring(2, 4));
		short num = Short.parseShort(sn.substring(5, 9));
		byte code = Byte.parseByte(sn.substring(10));
		return new SerialNumber(year, week, num, code);
	}
	
	@Override 
	public String toString()
	{
		return String.format("%02d%02d-%04d-%02d", year,week,num,pcode);
	}
	
	@Override
	public int hashCode()
	{
		// Hash and equality both go through the formatted string, so they stay consistent.
		return toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		return toString().equals(obj.toString());
	}

	/**
	 * Bit layout: pcode bits 0-7, num bits 8-17, week bits 18-23, year bits 24-30 (262144 is 2^18,
	 * 16777216 is 2^24).
	 */
	public static SerialNumber decode(int bitArray)
	{
		byte productCode = (byte)(bitArray % 256);
		short sequenceNumber = (short)((bitArray /256)%1024);
		byte weekNumber = (byte)((bitArray /262144)%64);
		byte yearNumber = (byte)((bitArray / 16777216)%128);
		return new SerialNumber(yearNumber, weekNumber, sequenceNumber, productCode);
	}
	
	public int encode()
	{
		// Same layout as decode(int). Year 23, week 12, num 45, pcode 7 gives 389033223. A num above
		// 1023 does not fit its 10 bits and is refused.
		if (num > 1023)
			throw new IllegalStateException("Serial number " + this + " has a number too large to encode");
		return (year << 24) + (week << 18) + (num << 8) + pcode;
	}

    private static class ProductionDateComparator implements Comparator<SerialNumber> {
        @Override
        public int compare(SerialNumber sn1, SerialNumber sn2) {
          // Only year then week are compared, so units from the same week compare as 0 whatever
          // their num.
          if (sn1.year == sn2.year) {
            return sn1.week - sn2.week;
          }
          return sn1.year - sn2.year;
        }
    }

    public static final ProductionDateComparator productionDateComparator = new ProductionDateComparator();

}
