/*
 * Static helpers for binary data and scores: they concatenate byte arrays, convert an int to and
 * from four little-endian bytes, and split a score string at its first underscore.
 */
package com.calvetro.traceclass.tool;

public class DataTool {
	/**
	 * 字节数组拼接
	 * @param srcA
	 * @param srcB
	 * @return
	 */
	public static byte[] joinByteArray(byte[] srcA,byte[] srcB){
		byte[] newByte = new byte[srcA.length+srcB.length];
		System.arraycopy(srcA, 0, newByte, 0, srcA.length);
		System.arraycopy(srcB, 0, newByte, srcA.length, srcB.length);
		return newByte;
	}


    public static byte[] Int2Bytes(int val)
    {
        byte[] buf = new byte[4];
        // Writes the lowest byte first, so 258 becomes {2, 1, 0, 0}; the byte cast keeps only the
        // low 8 bits of each masked value.
        buf[0] = (byte) (val & 0xFF);
        buf[1] = (byte) ((val & 0xFF00)  >> 8);
        buf[2] = (byte) ((val & 0xFF0000) >> 16);
        buf[3] = (byte) (( val & 0xFF000000)  >> 24);
        return  buf;
    }
    
    public static int Bytes2Int(byte[] buf, int offset)
    {
    	// Each byte is rebuilt as an unsigned 0 to 255 value, with the sign bit adding 128, so {2,
    	// 1, 0, 0} reads back as 258; four bytes must exist from offset.
    	int val = (buf[offset] & 0x80) ==0 ? 0 : 128;
    	val += (buf[offset] & 0x7F);
    	int val2 = (buf[offset + 1] & 0x80) ==0 ? 0 : 128;
    	val2 += (buf[offset + 1] & 0x7F);
        val += (val2  << 8);
        
        int val3 = (buf[offset + 2] & 0x80) ==0 ? 0 : 128;
        val3 += (buf[offset + 2] & 0x7F);
        val += (val3 << 16);
        
        int val4 = (buf[offset + 3] & 0x80) ==0 ? 0 : 128;
        val4 += (buf[offset + 3] & 0x7F);
        val += (val4 << 24);
        return val;
    }

	/**
	 * 分割成绩
	 * @param strScore
	 * @return
     */
	public static String[] splitScore(String strScore){
		String []scores = new String[2];
		scores[0] = "";
		scores[1] = "";
		if(strScore != null){
			// The input must contain '_': "80_A" splits into "80" and "A", and null leaves both
			// parts as empty strings.
			int index = strScore.indexOf("_");
			scores[0] = strScore.substring(0, index);
			scores[1] = strScore.substring(index+1);
		}
		return scores;
	}

}
